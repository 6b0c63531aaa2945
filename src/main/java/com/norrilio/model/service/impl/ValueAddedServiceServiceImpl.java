/*
 * Handles the store's value-added services. Unread payment results are read and marked through a
 * local record DAO. The service-list and free-trial calls go to the server, and on success they
 * replace the whole local StoreValueAddedServiceConfig table with the returned list, then clear
 * StoreValueAddedServiceCache.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.ISystemValueAddedServiceRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreValueAddedServiceConfig;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ValueAddedServiceListRsp;
import com.norrilio.model.service.IValueAddedServiceService;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class ValueAddedServiceServiceImpl implements IValueAddedServiceService {

    @Autowired
    private ISystemValueAddedServiceRecordDao mSystemValueAddedServiceRecordDao;

    @Override
    public SystemValueAddedServiceRecord getUnReadPayResult() throws MException {
        return mSystemValueAddedServiceRecordDao.getSystemValueAddedServiceRecordUnRead();
    }

    @Override
    public boolean hasUnReadPayResult() throws MException {
        // Runs the same query as getUnReadPayResult and reports true whenever that query finds a
        // record.
        SystemValueAddedServiceRecord record = mSystemValueAddedServiceRecordDao.getSystemValueAddedServiceRecordUnRead();
        return record != null;
    }

    @Override
    public void setPayResultHasRead(long recordId) throws MException {
        mSystemValueAddedServiceRecordDao.setSystemValueAddedServiceRecordHasRead(recordId);
    }

    @Override
    public List<StoreValueAddedServiceConfig> getStoreValueAddedServiceList() throws MException {
        ValueAddedServiceListRsp rsp = Api.getStoreValueAddedServiceList(StoreCache.getStoreId());
        if (!ResultHelper.isSuccess(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        //保存数据
        DbUtils.delete(StoreValueAddedServiceConfig.class);
        if (!CheckUtils.isEmpty(rsp.data)) {
            DbUtils.insertBatch(rsp.data);
        }
        //清除缓存
        StoreValueAddedServiceCache.clear();
        return rsp.data;
    }

    @Override
    public List<StoreValueAddedServiceConfig> valueAddedServiceFreeTrial(String serviceCode, String freeAccount) throws MException {
        // A blank serviceCode is rejected with PARAM_NULL before any request is made; freeAccount
        // is passed on without a check.
        if (CheckUtils.isEmpty(serviceCode)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        ValueAddedServiceListRsp rsp = Api.valueAddedServiceFreeTrial(StoreCache.getStoreId(), serviceCode, freeAccount);
        if (!ResultHelper.isSuccess(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        //保存数据
        DbUtils.delete(StoreValueAddedServiceConfig.class);
        if (!CheckUtils.isEmpty(rsp.data)) {
            DbUtils.insertBatch(rsp.data);
        }
        //清除缓存
        StoreValueAddedServiceCache.clear();
        return rsp.data;
    }
}
