/*
 * Lets around advice resume a captured updateMenuCustomSet call by replaying it from the stored
 * state.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.MenuCustomSetSettingVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuSettingServiceImpl$AjcClosure13 extends AroundClosure {

	public MenuSettingServiceImpl$AjcClosure13(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		MenuSettingServiceImpl.updateMenuCustomSet_aroundBody12((MenuSettingServiceImpl) state[0],
				(MenuCustomSetSettingVo) state[1], (JoinPoint) state[2]);
		// The wrapped body returns nothing, so run yields null to satisfy its Object result type.
		return null;
	}
}
