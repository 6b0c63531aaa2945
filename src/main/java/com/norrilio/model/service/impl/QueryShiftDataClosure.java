/*
 * Wraps the queryShiftData body as an AspectJ around closure, so the monitor advice can run it on
 * proceed with the service and join point held in state; the args passed to run are ignored.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QueryShiftDataClosure extends AroundClosure {
    public QueryShiftDataClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        final Object[] state = this.state;
        final ShiftQueryServiceImpl service = (ShiftQueryServiceImpl) state[0];
        return ShiftQueryServiceImpl.queryShiftDataBody(service, ((JoinPoint)state[1]));
    }
}
