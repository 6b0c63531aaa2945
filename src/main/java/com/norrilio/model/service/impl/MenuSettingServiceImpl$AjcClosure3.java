/*
 * Lets around advice resume a captured updateMenu call by replaying it from the stored state.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.MenuSettingVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuSettingServiceImpl$AjcClosure3 extends AroundClosure {

	public MenuSettingServiceImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slots hold the service, the menu value and the join point, in that order.
		return MenuSettingServiceImpl.updateMenu_aroundBody2((MenuSettingServiceImpl) state[0],
				(MenuSettingVo) state[1], (JoinPoint) state[2]);
	}
}
