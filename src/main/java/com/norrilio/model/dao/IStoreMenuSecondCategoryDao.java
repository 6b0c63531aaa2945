/*
 * Declares reads of second-level goods categories, as MenuSecondCategoryVo views or
 * StoreMenuSecondCategory entities. The reads cover all categories, one depart type ID, one menu
 * type ID, retail goods or retail weight goods. Sync clearing, a last-sort read and a per-id sort
 * setter are also declared. Every method can throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.impl.StoreMenuSecondCategoryDaoImpl;

import java.util.List;

/**
 * 商品二级分类
 */
@Repository(StoreMenuSecondCategoryDaoImpl.class)
public interface IStoreMenuSecondCategoryDao{

	/**
     * 获取商品二级分类信息
     */
    MenuSecondCategoryVo getMenuSecondCategoryVoByMenuTypeID(String menuTypeID) throws MException;
    
    /**
     * 获取商品二级分类列表
     */
    List<MenuSecondCategoryVo> getMenuSecondCategoryVoList() throws MException;

    /**
     * 获取商品二级分类列表
     */
    List<MenuSecondCategoryVo> getMenuSecondCategoryVoListByDepartTypeID(String departTypeID) throws MException;
    
	/**
	 * 清除商品同步标识
	 */
	void clearSyncState() throws MException;
	
	/**
	 * Entity form by primary key; getMenuSecondCategoryVoByMenuTypeID above returns the view keyed
	 * by menu type ID.
	 */
	StoreMenuSecondCategory getStoreMenuSecondCategoryByPrimaryKey(String id) throws MException;

    List<MenuSecondCategoryVo> getRetailMenuSecondCategoryVoList() throws MException;

    List<MenuSecondCategoryVo> getRetailWeightGoodsSecondCategoryList() throws MException;

    /**
     * 获取二级分类列表
     */
    List<StoreMenuSecondCategory> getStoreMenuSecondCategoryListByDepartTypeID(String departTypeID) throws MException;

    int getStoreMenuSecondCategoryLastSort() throws MException;

    void updateStoreMenuSecondCategorySort(String id, int sort) throws MException;
}
