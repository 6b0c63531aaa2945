/*
 * Closure passed to MonitorAspect by updateTable: run ignores its argument array and calls
 * updateTableBody with the service, setting and join point held in state, returning null.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateTableClosure extends AroundClosure {
	public UpdateTableClosure(Object[] args) {
		super(args);
	}
	public java.lang.Object run(Object[] args) {
		Object[] state = this.state;
		com.norrilio.model.service.impl.TableSettingServiceImpl.updateTableBody((com.norrilio.model.service.impl.TableSettingServiceImpl)state[0],(com.norrilio.controller.entity.setting.TableSettingVo)state[1],(JoinPoint) state[2]);
		return null;
	}
}
