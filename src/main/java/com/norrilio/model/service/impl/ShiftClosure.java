/*
 * Wraps the shift body as an AspectJ around closure: state holds the service, the ShiftData
 * argument and the join point in that order, and run passes them to shiftBody, ignoring its own
 * args.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.ShiftData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShiftClosure extends AroundClosure {
    public ShiftClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        final Object[] state = this.state;
        final ShiftServiceImpl service = (ShiftServiceImpl) state[0];
        final ShiftData data = (ShiftData) state[1];
        return ShiftServiceImpl.shiftBody(service, data, ((JoinPoint)state[2]));
    }
}
