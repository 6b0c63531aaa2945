/*
 * Declares the read of PromoteActiveItemVo items for one long activity config ID and state, and a
 * delete keyed by the same config ID.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StorePromoteActiveConfigGoodsDaoImpl;

import java.util.List;

/**
 * 活动商品
 */
@Repository(StorePromoteActiveConfigGoodsDaoImpl.class)
public interface IStorePromoteActiveConfigGoodsDao{

    /**
     * 获取活动商品
     * @param configId 活动ID
     * @param state 状态
     */
    List<PromoteActiveItemVo> getPromoteActiveItemByConfigId(long configId,int state) throws MException;
    /**
     * Takes no state, unlike the read above, which filters by one.
     */
    void deleteStorePromoteActiveConfigGoodsByConfigId(long configId) throws MException;
}
