/*
 * Declares reads of first-level goods categories as MenuFirstCategoryVo views or
 * StoreMenuFirstCategory entities, a sync-clearing call, and two sort calls: one reads the last
 * sort value and one sets a category's sort. Each method can throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuFirstCategory;
import com.norrilio.model.dao.impl.StoreMenuFirstCategoryDaoImpl;

import java.util.List;

/**
 * 商品一级分类<br/>
 * @Package com.norrilio.model.dao
 * @ClassName IStoreMenuFirstCategoryDao
 */
@Repository(StoreMenuFirstCategoryDaoImpl.class)
public interface IStoreMenuFirstCategoryDao{
    /**
     * 获取商品一级分类信息
     */
    MenuFirstCategoryVo getMenuFirstCategoryVoByPrimaryKey(String id) throws MException;
    
    /**
     * 获取商品一级分类列表
     */
    List<MenuFirstCategoryVo> getMenuFirstCategoryVoList() throws MException;
    
	/**
	 * 清除商品同步标识
	 */
	void clearSync() throws MException;

	StoreMenuFirstCategory getStoreMenuFirstCategoryByPrimaryKey(String id) throws MException;

    /**
     * Returns a primitive int, so the result cannot be null.
     */
    int getStoreMenuFirstCategoryLastSort() throws MException;

    void updateStoreMenuFirstCategorySort(String id, int sort) throws MException;
}
