/*
 * Wraps the body of deleteTableArea as an AspectJ around-closure, so the monitor aspect can run it
 * when it proceeds; the state array holds the service, the delete setting and the join point.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.setting.TableAreaSettingDeleteVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableAreaSettingServiceImpl$DeleteTableAreaClosure extends AroundClosure {
    public TableAreaSettingServiceImpl$DeleteTableAreaClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts expect the order the service packs them in: service, setting, join point.
        TableAreaSettingServiceImpl.deleteTableAreaBody((TableAreaSettingServiceImpl) state[0], (TableAreaSettingDeleteVo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
