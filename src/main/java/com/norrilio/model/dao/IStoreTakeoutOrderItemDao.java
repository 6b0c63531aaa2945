/*
 * Declares data access for takeout order items. One call fetches all items of an order, given its
 * id as a string, and the other deletes items created before a numeric time cutoff.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.model.dao.impl.StoreTakeoutOrderItemDaoImpl;

import java.util.List;

/**
 * The annotation takes StoreTakeoutOrderItemDaoImpl as its class argument.
 */
@Repository(StoreTakeoutOrderItemDaoImpl.class)
public interface IStoreTakeoutOrderItemDao {

	/**
	 * 根据订单id
	 * 获取订单项集合
	 * @param orderId
	 * @return
	 */
	public List<StoreTakeoutOrderItem> getStoreTakeoutOrderItemListByTakeoutOrderId(String orderId) throws MException;

	/**
	 * 根据指定的创建时间临界点
	 * 删除其之前的所有记录
	 * @param leftCreateTime
	 * @throws MException
	 */
	public void deleteStoreTakeoutOrderItemByLeftCreateTime(long leftCreateTime) throws MException;
}
