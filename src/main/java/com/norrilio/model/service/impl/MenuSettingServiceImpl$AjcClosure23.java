/*
 * Lets around advice resume a captured deleteRetailGoods call by replaying it from the stored
 * state.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.RetailGoodsDeleteVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuSettingServiceImpl$AjcClosure23 extends AroundClosure {

	public MenuSettingServiceImpl$AjcClosure23(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		MenuSettingServiceImpl.deleteRetailGoods_aroundBody22((MenuSettingServiceImpl) state[0],
				(RetailGoodsDeleteVo) state[1], (JoinPoint) state[2]);
		// The wrapped body returns nothing, so run yields null to satisfy its Object result type.
		return null;
	}
}
