/*
 * Closure passed to MonitorAspect by getLastTableId: run calls getLastTableIdBody with the service
 * and join point held in state, then boxes the int with Conversions.intObject so an Object is
 * returned.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetLastTableIdClosure extends AroundClosure {
	public GetLastTableIdClosure(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		return Conversions.intObject(com.norrilio.model.service.impl.TableSettingServiceImpl.getLastTableIdBody((com.norrilio.model.service.impl.TableSettingServiceImpl)state[0],(JoinPoint) state[1]));
	}
}
