package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.impl.StoreMenuBarCodeDaoImpl;

import java.util.List;

/**
 * 商品条码
 */
@Repository(StoreMenuBarCodeDaoImpl.class)
public interface IStoreMenuBarCodeDao{
    
    /**
     * 获取商品条码列表
     */
    List<StoreMenuBarCode> getStoreMenuBarCodeListByMenuID(String menuID) throws MException;
    
    /**
     * 获取商品条码列表
     */
    List<StoreMenuBarCode> getStoreMenuBarCodeListByMenuIDList(List<String> menuIDs) throws MException;
    
    /**
     * 获取商品条码（同一个商品下，条码不能重复）
     */
	StoreMenuBarCode getStoreMenuBarCodeForExist(String menuID, String barCode) throws MException;
	
	/**
	 * 删除商品条码
	 */
	void deleteStoreMenuBarCodeByMenuID(String menuID) throws MException;

	/**
	 * 获取商品条码
	 */
	StoreMenuBarCode getStoreMenuBarCodeByPrimaryKey(String id) throws MException;

    /**
     * 获取商品条码列表
     */
	List<StoreMenuBarCode> getStoreMenuBarCodeListByBarCode(String barCode) throws MException;

    /**
     * 获取商品条码列表
     */
	List<StoreMenuBarCode> getStoreMenuBarCodeListByMenuIDAndCode(String menuID, String barCode) throws MException;
}
