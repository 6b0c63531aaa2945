package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.MenuTotalStock;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.dao.impl.StoreStockInventoryDaoImpl;

/**
 * Stock inventory keyed by item id, bound to StoreStockInventoryDaoImpl. The stock number is a
 * double, so fractional quantities pass through unchanged. The average cost price is updated
 * separately, through updateStoreStockInventoryAvePrice.
 */
@Repository(StoreStockInventoryDaoImpl.class)
public interface IStoreStockInventoryDao {

	/**
	 * 获取库存集合总金额
	 * @return
	 * @throws MException
	 */
	public MenuTotalStock getStoreStockInventoryTotalStock() throws MException;
	
	/**
	 * 根据商品ID
	 * 获取商品库存信息
	 * @param itemId
	 * @return
	 * @throws MException
	 */
	public StoreStockInventory getStoreStockInventoryByItemID(String itemId) throws MException;

	/**
	 * 根据商品ID
	 * 更新库存记录
	 * @param itemId
	 * @param number
	 * @throws MException
	 */
	public void updateStockNumberByItemID(String itemId,double number) throws MException;

	/**
	 * 更新商品成本平均价
	 * @param itemId
	 * @param avePrice
	 * @throws MException
	 */
	public void updateStoreStockInventoryAvePrice(String itemId,double avePrice) throws MException;

	/**
	 * 根据商品ID
	 * 删除库存信息
	 * @param itemId
	 * @throws MException
	 */
	public void deleteStoreStockInventoryByItemID(String itemId) throws MException;
}
