/*
 * Declares store-level operations: an init check, deleting store data against a voucher text, and
 * updating the store and its info. It also sets a vice cashier count with a check code, manages
 * chain relations between int store ids, and moves a trial version to standard with an activation
 * code.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.setting.StoreInfoUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.service.impl.StoreServiceImpl;

@Service(value = StoreServiceImpl.class)
public interface IStoreService {
    /**
     * The only method in this interface that declares no MException.
     */
    boolean isInit();
    void deleteStoreData(String voucherText) throws MException;
    void updateStore(Store store) throws MException;
    /**
     * viceCashierCount is a boxed Integer, so null can be passed.
     */
    void setViceCashierNum(Integer viceCashierCount, String checkCode) throws MException;

    StoreChain addChainRelation(int chainStoreID, int mainStoreID, String relationName) throws MException;

    void deleteStoreChain(int id) throws MException;

    void setMainStoreChain(int currentStoreID, int mainStoreID) throws MException;

    void trialVersionToStandardByCode(int version, String activationCode) throws MException;

    void updateStoreInfo(StoreInfoUpdateVo storeInfoVo) throws MException;
}
