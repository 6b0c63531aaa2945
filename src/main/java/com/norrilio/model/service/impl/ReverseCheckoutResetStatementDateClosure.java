/*
 * Lets MonitorAspect's around advice run reverseCheckoutResetStatementDateBody. Its run ignores
 * its args, takes the instance from state slot 0, unboxes the date in slot 1 with
 * Conversions.longValue and passes the join point in slot 2.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings({"unused"})
public class ReverseCheckoutResetStatementDateClosure extends AroundClosure {
	public ReverseCheckoutResetStatementDateClosure(Object[] state) {
		super(state);
	}
	@Override
	public Object run(Object[] args) throws Throwable {
		Object[] temp = this.state;
		BillStatementDateServiceImpl.reverseCheckoutResetStatementDateBody((BillStatementDateServiceImpl) temp[0], Conversions.longValue(temp[1]), (JoinPoint) temp[2]);
		return null;
	}
}
