/*
 * Event carrying the SystemValueAddedServiceRecord list from a payment result; the list is kept by
 * reference, not copied.
 */
package com.norrilio.support.eventBus;

import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;

import java.util.List;

/**
 * 增值服务支付结果
 */
public class ValueAddedServicePayResultEvent {

    public List<SystemValueAddedServiceRecord> list;

    public ValueAddedServicePayResultEvent(List<SystemValueAddedServiceRecord> list) {
        this.list = list;
    }
}
