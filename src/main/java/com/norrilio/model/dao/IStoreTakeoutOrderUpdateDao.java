package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.model.dao.impl.StoreTakeoutOrderUpdateDaoImpl;

import java.util.List;

/**
 * Update records of takeout orders, bound to StoreTakeoutOrderUpdateDaoImpl. Records not yet
 * returned to PC are listed, and each is marked per id. Old records are purged by a creation-time
 * cutoff.
 */
@Repository(StoreTakeoutOrderUpdateDaoImpl.class)
public interface IStoreTakeoutOrderUpdateDao {

	/**
	 * 根据外卖订单ID
	 * 获取订单更新记录集合
	 * @param orderId
	 * @return
	 */
	public List<StoreTakeoutOrderUpdate> getStoreTakeoutOrderUpdateListByOrderId(long orderId) throws MException;
	
	/**
	 * 获取未被回传给PC的订单更新记录
	 * @return
	 * @throws MException
	 */
	public List<StoreTakeoutOrderUpdate> getTakeoutOrderUpdateUploadList() throws MException;

	/**
	 * 更新外卖订单更新收据状态
	 * @param id
	 * @throws MException
	 */
	public void updateStoreTakeoutOrderUpdateReceiveUploadById(long id) throws MException;

	/**
	 * 根据指定的创建时间临界点
	 * 删除其之前的所有记录
	 * @param leftCreateTime
	 * @throws MException
	 */
	public void deleteStoreTakeoutUpdateOrderByLeftCreateTime(long leftCreateTime) throws MException;
}
