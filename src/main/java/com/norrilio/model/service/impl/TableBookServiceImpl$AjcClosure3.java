/*
 * Carries the arguments of one cancelBook call for the monitor aspect. Its run method unpacks them
 * and calls TableBookServiceImpl.cancelBookBody.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableBookServiceImpl$AjcClosure3 extends AroundClosure {
    public TableBookServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The slots are read in the same order that TableBookServiceImpl.cancelBook stores them:
        // target, booking id, user id, join point.
        Object target = this.state[0];
        Object arg1 = this.state[1];
        Object arg2 = this.state[2];
        Object joinPoint = this.state[3];
        TableBookServiceImpl.cancelBookBody((TableBookServiceImpl) target, (String) arg1, (String) arg2, (JoinPoint) joinPoint);
        return null;
    }
}
