/*
 * Declares reads of goods units, as MenuUnitVo views or StoreMenuUnit entities, keyed by menu ID,
 * a list of menu IDs or a menu unit price code. It also declares a delete by menu ID and updates
 * of tax rate and stock. Every method can throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.impl.StoreMenuUnitDaoImpl;

import java.util.List;

/**
 * 商品单位
 */
@Repository(StoreMenuUnitDaoImpl.class)
public interface IStoreMenuUnitDao{
    /**
     * 获取商品计量单位
     */
    List<MenuUnitVo> getMenuUnitVoListByMenuID(String menuID) throws MException;

    /**
     * 获取商品计量单位
     */
    List<MenuUnitVo> getMenuUnitVoListByMenuIDList(List<String> menuIDs) throws MException;

    /**
     * 获取商品计量单位
     */
    MenuUnitVo getMenuUnitVo(String menuUnitPriceCode,String menuID) throws MException;

	/**
	 * 删除商品计量单位
	 */
	void deleteStoreMenuUnitByByMenuID(String menuID) throws MException;
	
	/**
	 * 获取商品单位
	 */
	StoreMenuUnit getStoreMenuUnitByMenuUnitPriceCode(String menuUnitPriceCode) throws MException;

    List<StoreMenuUnit> getStoreMenuUnitByMenuID(String menuID) throws MException;

    /**
     * Counterpart of IStoreMenuDao.updateStoreMenuTaxRateToAll for unit rows.
     */
    void updateStoreMenuUnitTaxRateToAll(double taxRate) throws MException;

    /**
     * Writes the stock number, upload flag and tax rate for one unit id in a single call.
     */
    void updateStoreMenuUnitStockNumber(String id, double stockNumber, int upload, double taxRate) throws MException;

    String getStoreMenuUnitCodeByMenuIDAndMenuUnit(String id, String menuUnit) throws MException;

    StoreMenuUnit getStoreMenuUnitByMenuIDAndFirstLargeUnitStock(String id) throws MException;
}
