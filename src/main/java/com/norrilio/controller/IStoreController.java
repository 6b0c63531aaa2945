package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.setting.StoreInfoUpdateVo;
import com.norrilio.controller.impl.StoreControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreChain;

/**
 * 商店相关操作业务
 */
@Controller(StoreControllerImpl.class)
public interface IStoreController {


    /**
     * 更新商店信息
     */
    void updateStoreInfo(StoreInfoUpdateVo storeInfoUpdateVo) throws MException;

    /**
     * 更新商店
     */
    void updateStore(Store store) throws MException;

    /**
     * 设置副收银数量
     */
    void setViceCashierNum(Integer cashierNum, String secrect) throws MException;

    /**
     * 删除商店全部数据
     */
    void deleteStoreData(String secrect) throws MException;

    /**
     * 添加关联商店
     */
    StoreChain addChainRelation(int mainId, int childId, String chainName) throws MException;

    /**
     * 删除关联商店
     */
    void deleteStoreChain(int storeId) throws MException;

    /**
     *  设置主账户
     */
    void setMainStoreChain(int storeId, int chainId) throws MException;

    /**
     * 是否已初始化
     */
    boolean isInit();

    /**
     * 激活码转为标准版
     */
    void trialVersionToStandardByCode(int storeId,String activationCode) throws MException;
}
