/*
 * Declares data access for shift payment records keyed by a shift id passed as a string: read all
 * records of one shift, or delete that shift's records together; both may throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.dao.impl.StoreShiftPaymentDaoImpl;

import java.util.List;

@Repository(StoreShiftPaymentDaoImpl.class)
public interface IStoreShiftPaymentDao {

	/**
	 * 根据班次id
	 * 获取记录集合
	 * @return
	 * @throws MException
	 */
	public List<StoreShiftPayment> getStoreShiftPaymentListByShiftID(String id) throws MException;

	/**
	 * 根据班次id
	 * 删除记录集合
	 * @throws MException
	 */
	public void deleteStoreShiftPaymentByShiftID(String id) throws MException;
}
