/*
 * Proceeds a login call: state holds instance, account, password and join point in that order, and
 * run returns loginBody's UserVo.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginClosure extends AroundClosure {
    public LoginClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        return UserServiceImpl.loginBody((UserServiceImpl) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
