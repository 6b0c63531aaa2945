/*
 * Declares one operation that removes the stock bill report rows of a bill, chosen by its string
 * bill id; it may throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreStockBillReportDaoImpl;

@Repository(StoreStockBillReportDaoImpl.class)
public interface IStoreStockBillReportDao {

	/**
	 * 根据单据ID
	 * 删除库存单据报表
	 * @param billId
	 * @throws MException
	 */
	public void deleteStoreStockBillReportByBillId(String billId) throws MException;
	
}
