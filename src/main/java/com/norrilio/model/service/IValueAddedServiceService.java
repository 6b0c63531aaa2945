/*
 * Declares value-added service calls: the store's configured services, an unread pay result, a
 * test for whether one exists, and a call that marks one read by costInfoId. A free trial call
 * takes a check code and owner id and returns a configuration list.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreValueAddedServiceConfig;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.service.impl.ValueAddedServiceServiceImpl;

import java.util.List;

/**
 * @TITILE : 增值服务操作接口
 * @DESCRIPTION : 增值服务相关业务操作逻辑
 */
@Service(value = ValueAddedServiceServiceImpl.class)
public interface IValueAddedServiceService {
    public abstract List<StoreValueAddedServiceConfig> getStoreValueAddedServiceList() throws MException;

    public abstract void setPayResultHasRead(long costInfoId) throws MException;

    public abstract boolean hasUnReadPayResult() throws MException;

    public abstract SystemValueAddedServiceRecord getUnReadPayResult() throws MException;

    public abstract List<StoreValueAddedServiceConfig> valueAddedServiceFreeTrial(String checkCode, String ownerID) throws MException;

}
