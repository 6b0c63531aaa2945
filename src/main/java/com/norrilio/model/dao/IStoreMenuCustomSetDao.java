package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreMenuCustomSetDaoImpl;

import java.util.List;

/**
 * 订购项目
 */
@Repository(StoreMenuCustomSetDaoImpl.class)
public interface IStoreMenuCustomSetDao{
    /**
     * 获取预点菜信息
     */
    List<MenuCustomSetVo> getMenuCustomSetVoListByMenuID(String menuID) throws MException;

    /**
     * 删除预点菜信息
     */
    void deleteStoreMenuCustomSetByMenuID(String menuID) throws MException;
}
