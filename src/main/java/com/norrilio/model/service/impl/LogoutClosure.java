/*
 * Proceeds a logout call by passing the instance, user id and join point from state to logoutBody,
 * then returning null.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogoutClosure extends AroundClosure {
    public LogoutClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        UserServiceImpl.logoutBody((UserServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
