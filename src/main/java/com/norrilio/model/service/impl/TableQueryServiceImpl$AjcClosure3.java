/*
 * Carries one queryTableBookListByTableId call for the monitor aspect. Its run method passes the
 * stored table id to the static body and returns its list.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableQueryServiceImpl$AjcClosure3 extends AroundClosure {
    public TableQueryServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The slot order is target, table id, join point, matching the array built in
        // queryTableBookListByTableId.
        Object target = this.state[0];
        Object arg1 = this.state[1];
        Object joinPoint = this.state[2];
        return TableQueryServiceImpl.queryTableBookListByTableIdBody((TableQueryServiceImpl) target, (String) arg1, (JoinPoint) joinPoint);
    }
}
