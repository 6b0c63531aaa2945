package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreMenuSetDoImpl;

import java.util.List;

/**
 * 可以套餐
 */
@Repository(StoreMenuSetDoImpl.class)
public interface IStoreMenuSetDao{
    /**
     * 获取可以套餐信息
     */
    List<MenuSetVo> getMenuSetVoListByMenuID(String menuID) throws MException;

    /**
     * 删除可以套餐信息
     */
    void deleteStoreMenuSetByMenuID(String menuID) throws MException;
}
