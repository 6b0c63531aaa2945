/*
 * Declares value-added service operations: list a store's service configs, fetch an unread pay
 * result record, mark a record read by its long id, and start a free trial.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.controller.impl.ValueAddedServiceControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;

import java.util.List;

@Controller(ValueAddedServiceControllerImpl.class)
public interface IValueAddedServiceController {
    List<StoreValueAddedServiceConfigVo> getStoreValueAddedServiceList() throws MException;
    SystemValueAddedServiceRecord getUnReadPayResult() throws MException;
    void setPayResultHasRead(long recordId) throws MException;
    /**
     * Returns a list of the same StoreValueAddedServiceConfigVo type that
     * getStoreValueAddedServiceList returns.
     */
    List<StoreValueAddedServiceConfigVo> valueAddedServiceFreeTrial(String displayName, String displayCode) throws MException;
}
