/*
 * Declares reads of StorePromoteActiveConfig entities: a list filtered by an int state, or one
 * entity by a long primary key.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StorePromoteActiveConfig;
import com.norrilio.model.dao.impl.StorePromoteActiveConfigDaoImpl;

import java.util.List;

/**
 * 促销活动
 */
@Repository(StorePromoteActiveConfigDaoImpl.class)
public interface IStorePromoteActiveConfigDao{

    /**
     * 获取活动配置
     *
     * @param state 状态
     */
    List<StorePromoteActiveConfig> getStorePromoteActiveConfigList(int state) throws MException;

    /**
     * The key is a primitive long, unlike the String keys of most sibling DAOs.
     */
    StorePromoteActiveConfig getStorePromoteActiveConfigByPrimaryKey(long id) throws MException;
}
