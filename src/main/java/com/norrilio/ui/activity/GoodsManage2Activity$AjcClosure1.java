/*
 * Carries a GoodsManage2Activity and its join point in state, so that LoginPrivilegeAspect can
 * later run the sales-out setting body; run passes both on and returns null.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoodsManage2Activity$AjcClosure1 extends AroundClosure {

	public GoodsManage2Activity$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		GoodsManage2Activity.doMenuSalesOutSettingClick_aroundBody0((GoodsManage2Activity) state[0],
				(JoinPoint) state[1]);
		return null;
	}
}
