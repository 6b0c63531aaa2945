/*
 * Lets around advice resume a captured updateClothingGoods call by replaying it from the stored
 * state.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.ClothingGoodsUpdateVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuSettingServiceImpl$AjcClosure27 extends AroundClosure {

	public MenuSettingServiceImpl$AjcClosure27(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// The body's result is handed back unchanged; slots hold service, goods value and join
		// point, in order.
		return MenuSettingServiceImpl.updateClothingGoods_aroundBody26((MenuSettingServiceImpl) state[0],
				(ClothingGoodsUpdateVo) state[1], (JoinPoint) state[2]);
	}
}
