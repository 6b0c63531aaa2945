/*
 * Lets around advice resume a captured addClothingGoods call by replaying it from the stored
 * state.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.ClothingGoodsAddVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuSettingServiceImpl$AjcClosure25 extends AroundClosure {

	public MenuSettingServiceImpl$AjcClosure25(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// The body's result is handed back unchanged; slots hold service, goods value and join
		// point, in order.
		return MenuSettingServiceImpl.addClothingGoods_aroundBody24((MenuSettingServiceImpl) state[0],
				(ClothingGoodsAddVo) state[1], (JoinPoint) state[2]);
	}
}
