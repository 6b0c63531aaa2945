/*
 * Declares reads of StoreMenuProperty entities for one menu ID or a list of menu IDs, and a delete
 * keyed by menu ID.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.impl.StoreMenuPropertyDaoImpl;

import java.util.List;

/**
 * Names StoreMenuPropertyDaoImpl as its implementation through the project's Repository
 * annotation.
 */
@Repository(StoreMenuPropertyDaoImpl.class)
public interface IStoreMenuPropertyDao{
    /**
     * 获取属性信息
     */
    List<StoreMenuProperty> getStoreMenuPropertyListByMenuId(String menuID) throws MException;

    /**
     * 获取属性信息
     */
    List<StoreMenuProperty> getStoreMenuPropertyListByMenuIdList(List<String> menuIDs) throws MException;

    /**
     * 删除属性信息
     */
    void deleteStoreMenuPropertyByMenuId(String menuID) throws MException;

}
