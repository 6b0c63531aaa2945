/*
 * Carries one queryTableAreaList call for the monitor aspect. Its run method returns whatever
 * TableQueryServiceImpl.queryTableAreaListBody builds.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableQueryServiceImpl$AjcClosure1 extends AroundClosure {
    public TableQueryServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot 0 is the service instance and slot 1 the join point, matching the array in
        // queryTableAreaList.
        Object target = this.state[0];
        Object joinPoint = this.state[1];
        return TableQueryServiceImpl.queryTableAreaListBody((TableQueryServiceImpl) target, (JoinPoint) joinPoint);
    }
}
