/*
 * Lets around advice resume a captured deleteMenu call by replaying it from the stored state.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.MenuSettingDeleteVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuSettingServiceImpl$AjcClosure5 extends AroundClosure {

	public MenuSettingServiceImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		MenuSettingServiceImpl.deleteMenu_aroundBody4((MenuSettingServiceImpl) state[0],
				(MenuSettingDeleteVo) state[1], (JoinPoint) state[2]);
		// The wrapped body returns nothing, so run yields null to satisfy its Object result type.
		return null;
	}
}
