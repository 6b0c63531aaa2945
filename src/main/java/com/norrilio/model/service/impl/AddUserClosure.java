/*
 * Carries the state packed by UserServiceImpl.addUser (instance, UserSettingVo, join point) and,
 * when the around advice proceeds, runs addUserBody with it and returns null.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.UserSettingVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddUserClosure extends AroundClosure {
    public AddUserClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        UserServiceImpl.addUserBody((UserServiceImpl) state[0], (UserSettingVo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
