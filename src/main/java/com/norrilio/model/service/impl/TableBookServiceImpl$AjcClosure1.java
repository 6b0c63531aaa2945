/*
 * Carries the arguments of one addBook call so the monitor aspect can run the booking body later.
 * Its run method unpacks the stored state and calls TableBookServiceImpl.addBookBody with it.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.TableBookVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableBookServiceImpl$AjcClosure1 extends AroundClosure {
    public TableBookServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order is target, booking, user id, join point, which matches the array built
        // in TableBookServiceImpl.addBook.
        Object target = this.state[0];
        Object arg1 = this.state[1];
        Object arg2 = this.state[2];
        Object joinPoint = this.state[3];
        TableBookServiceImpl.addBookBody((TableBookServiceImpl) target, (TableBookVo) arg1, (String) arg2, (JoinPoint) joinPoint);
        // addBookBody returns void, so running this closure yields null.
        return null;
    }
}
