/*
 * Lets around advice resume a captured updateMenuSaleOut call by replaying it from the stored
 * state.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.MenuSettingStateVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuSettingServiceImpl$AjcClosure15 extends AroundClosure {

	public MenuSettingServiceImpl$AjcClosure15(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		MenuSettingServiceImpl.updateMenuSaleOut_aroundBody14((MenuSettingServiceImpl) state[0],
				(MenuSettingStateVo) state[1], (JoinPoint) state[2]);
		// The wrapped body returns nothing, so run yields null to satisfy its Object result type.
		return null;
	}
}
