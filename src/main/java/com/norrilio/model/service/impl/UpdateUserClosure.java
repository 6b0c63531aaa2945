/*
 * Proceeds updateUser: the instance, UserSettingVo and join point captured in state go to
 * updateUserBody, and null is returned for the void call.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.UserSettingVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateUserClosure extends AroundClosure {
    public UpdateUserClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        UserServiceImpl.updateUserBody((UserServiceImpl) state[0], (UserSettingVo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
