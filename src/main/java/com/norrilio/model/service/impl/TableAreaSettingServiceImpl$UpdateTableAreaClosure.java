/*
 * Wraps the body of updateTableArea as an AspectJ around-closure, so the monitor aspect can run it
 * when it proceeds; the state array holds the service, the setting and the join point.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.TableAreaSettingVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableAreaSettingServiceImpl$UpdateTableAreaClosure extends AroundClosure {
    public TableAreaSettingServiceImpl$UpdateTableAreaClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The proceed arguments are ignored, so the body always runs with the values captured at
        // call time.
        TableAreaSettingServiceImpl.updateTableAreaBody((TableAreaSettingServiceImpl) state[0], (TableAreaSettingVo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
