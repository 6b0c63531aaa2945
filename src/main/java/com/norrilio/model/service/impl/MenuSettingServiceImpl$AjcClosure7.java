/*
 * Lets around advice resume a captured addMenuSet call by replaying it from the stored state.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.MenuSetSettingVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuSettingServiceImpl$AjcClosure7 extends AroundClosure {

	public MenuSettingServiceImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		MenuSettingServiceImpl.addMenuSet_aroundBody6((MenuSettingServiceImpl) state[0],
				(MenuSetSettingVo) state[1], (JoinPoint) state[2]);
		// The wrapped body returns nothing, so run yields null.
		return null;
	}
}
