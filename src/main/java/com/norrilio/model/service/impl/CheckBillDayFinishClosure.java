/*
 * Lets MonitorAspect's around advice run checkBillDayFinishBody. Its run ignores its args, passes
 * the instance and join point from state slots 0 and 1, and returns null for the void method.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings({"unused"})
public class CheckBillDayFinishClosure extends AroundClosure {
	public CheckBillDayFinishClosure(Object[] state) {
		super(state);
	}
	@Override
	public Object run(Object[] args) throws Throwable {
		Object[] temp = this.state;
		BillStatementDateServiceImpl.checkBillDayFinishBody((BillStatementDateServiceImpl) temp[0], (JoinPoint) temp[1]);
		return null;
	}
}
