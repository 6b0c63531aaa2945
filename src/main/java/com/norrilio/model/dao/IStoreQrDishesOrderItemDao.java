/*
 * Declares data access for QR dish order items. One call reads every item of an order, given the
 * order id as a string, and the other deletes items created before a numeric time cutoff.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.model.dao.impl.StoreQrDishesOrderItemDaoImpl;

import java.util.List;

/**
 * The annotation takes StoreQrDishesOrderItemDaoImpl as its class argument.
 */
@Repository(StoreQrDishesOrderItemDaoImpl.class)
public interface IStoreQrDishesOrderItemDao {

	/**
	 * 根据订单id
	 * 获取订单项集合
	 * @param orderId
	 * @return
	 */
	public List<StoreQrDishesOrderItem> getStoreQrDishesOrderItemListByOrderId(String orderId) throws MException;

	/**
	 * 根据指定的创建时间临界点
	 * 删除其之前的所有记录
	 * @param leftCreateTime
	 * @throws MException
	 */
	public void deleteStoreQrDishesOrderItemByLeftCreateTime(long leftCreateTime) throws MException;
}
