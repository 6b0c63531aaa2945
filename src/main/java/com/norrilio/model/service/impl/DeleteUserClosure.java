/*
 * Lets the around advice on deleteUser proceed: run unpacks instance, UserSettingDeleteVo and join
 * point in that slot order, calls deleteUserBody, and returns null for the void call.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.UserSettingDeleteVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteUserClosure extends AroundClosure {
    public DeleteUserClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        UserServiceImpl.deleteUserBody((UserServiceImpl) state[0], (UserSettingDeleteVo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
