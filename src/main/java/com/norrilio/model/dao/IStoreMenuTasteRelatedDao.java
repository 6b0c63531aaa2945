package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreMenuTasteRelatedDaoImpl;

/**
 * 口味和商品关联
 */
@Repository(StoreMenuTasteRelatedDaoImpl.class)
public interface IStoreMenuTasteRelatedDao{
	/**
     * 删除商品口味
     */
    void deleteStoreMenuTasteRelatedByMenuId(String menuId) throws MException;
}
