/*
 * Wraps the body of addTableArea as an AspectJ around-closure, so the monitor aspect can run it
 * when it proceeds; the state array holds the service, the setting and the join point.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.TableAreaSettingVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableAreaSettingServiceImpl$AddTableAreaClosure extends AroundClosure {
    public TableAreaSettingServiceImpl$AddTableAreaClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only the captured state is used; the proceed arguments are ignored.
        TableAreaSettingServiceImpl.addTableAreaBody((TableAreaSettingServiceImpl) state[0], (TableAreaSettingVo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
