package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreMenuTasteTypeDaoImpl;

import java.util.List;

/**
 * 口味
 */
@Repository(StoreMenuTasteTypeDaoImpl.class)
public interface IStoreMenuTasteTypeDao{


    /**
     * 获取口味
     */
    List<MenuTasteTypeVo> getMenuTasteTypeVoList() throws MException;

    /**
     * 获取口味
     */
    List<MenuTasteTypeVo> getMenuTasteTypeVoListByMenuId(String menuId) throws MException;
    
    /**
     * 获取口味
     */
    List<MenuTasteTypeVo> getMenuTasteTypeVoListByIn(List<String> ids) throws MException;
}
