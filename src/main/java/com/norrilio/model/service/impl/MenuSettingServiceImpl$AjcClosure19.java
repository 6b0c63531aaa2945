/*
 * Lets around advice resume a captured addRetailGoodsList call by replaying it from the stored
 * state.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.RetailGoodsAddVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuSettingServiceImpl$AjcClosure19 extends AroundClosure {

	public MenuSettingServiceImpl$AjcClosure19(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slots hold the service, the goods value and the join point, in that order.
		return MenuSettingServiceImpl.addRetailGoodsList_aroundBody18((MenuSettingServiceImpl) state[0],
				(RetailGoodsAddVo) state[1], (JoinPoint) state[2]);
	}
}
