/*
 * Holds the service and join point captured by startCleanBook, and when the monitor aspect
 * proceeds it runs startCleanBookBody with them, ignoring the proceed arguments.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableBookCleanServiceImpl$StartCleanBookClosure extends AroundClosure {
    public TableBookCleanServiceImpl$StartCleanBookClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TableBookCleanServiceImpl.startCleanBookBody((TableBookCleanServiceImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
