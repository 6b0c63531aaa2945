/*
 * Closure passed to MonitorAspect by addBatchTable: run ignores its argument array and calls
 * addBatchTableBody with the service, TableBatchAddVo and join point held in state, returning
 * null.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddBatchTableClosure extends AroundClosure {
	public AddBatchTableClosure(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		com.norrilio.model.service.impl.TableSettingServiceImpl.addBatchTableBody((com.norrilio.model.service.impl.TableSettingServiceImpl)state[0],(com.norrilio.controller.entity.table.TableBatchAddVo)state[1],(JoinPoint) state[2]);
		return null;
	}
}
