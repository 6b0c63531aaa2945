/*
 * Commission records read per bill or, for sales records, per bill item, and pruned by a
 * create-time cutoff passed as a String.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.impl.StoreCommissionRecordDaoImpl;

import java.util.List;

@Repository(StoreCommissionRecordDaoImpl.class)
public interface IStoreCommissionRecordDao {

    List<StoreCommissionRecord> getListByBillId(String billID) throws MException;

    List<StoreCommissionRecord> getSalesListByBillItemId(String billItemID) throws MException;

    void deleteByLeftCreateTime(String leftCreateTime) throws MException;
}
