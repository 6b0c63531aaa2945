/*
 * Exposes store administration through one store service: checking initialisation, cashier limits,
 * store info updates, store data deletion, chain relations, trial-to-standard upgrade and main
 * chain selection. Each method passes its arguments straight through, and every method except
 * isInit can throw MException.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IStoreController;
import com.norrilio.controller.entity.setting.StoreInfoUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.service.IStoreService;

public class StoreControllerImpl implements IStoreController {

    @Autowired
    private IStoreService mStoreService;

    @Override
    public boolean isInit() {
        // Declares no MException, unlike every other method here, so callers need no checked
        // exception handling for this check.
        return mStoreService.isInit();
    }

    @Override
    public void setViceCashierNum(Integer limitNum, String limitType) throws MException {
        mStoreService.setViceCashierNum(limitNum,limitType);
    }

    @Override
    public void updateStoreInfo(StoreInfoUpdateVo vo) throws MException {
        mStoreService.updateStoreInfo(vo);
    }

    @Override
    public void deleteStoreData(String secrekey) throws MException {
        // The key argument is forwarded unchanged; whether deletion is allowed is decided in the
        // service.
        mStoreService.deleteStoreData(secrekey);
    }

    @Override
    public StoreChain addChainRelation(int storeId, int chainId, String chainName) throws MException {
        return mStoreService.addChainRelation(storeId , chainId, chainName);
    }

    @Override
    public void trialVersionToStandardByCode(int chainId, String token) throws MException {
        mStoreService.trialVersionToStandardByCode(chainId, token);
    }

    @Override
    public void deleteStoreChain(int chainId) throws MException {
        mStoreService.deleteStoreChain(chainId);
    }

    @Override
    public void setMainStoreChain(final int chainId,int mainChain) throws MException {
        // chainId is final but only forwarded, so the modifier has no effect on what reaches the
        // service.
        mStoreService.setMainStoreChain(chainId,mainChain);
    }

    @Override
    public void updateStore(Store store) throws MException {
        mStoreService.updateStore(store);
    }

}
