/*
 * Closure passed to MonitorAspect by deleteTable: run ignores its argument array and calls
 * deleteTableBody with the service, TableSettingDeleteVo and join point held in state, returning
 * null.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteTableClosure extends AroundClosure {
	public DeleteTableClosure(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		com.norrilio.model.service.impl.TableSettingServiceImpl.deleteTableBody((com.norrilio.model.service.impl.TableSettingServiceImpl)state[0],(com.norrilio.controller.entity.setting.TableSettingDeleteVo)state[1],(JoinPoint) state[2]);
		return null;
	}
}
