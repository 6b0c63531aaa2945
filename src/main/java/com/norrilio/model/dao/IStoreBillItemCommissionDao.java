/*
 * Commission rows for each bill item, read by bill item id and removed either per bill or by a
 * create-time cutoff passed as a String.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.impl.StoreBillItemCommissionDaoImpl;

import java.util.List;

@Repository(StoreBillItemCommissionDaoImpl.class)
public interface IStoreBillItemCommissionDao {

    List<StoreBillItemCommission> getListByBillItemId(String billItemId) throws MException;

    void deleteByBillId(String billID) throws MException;

    void deleteByLeftCreateTime(String leftCreateTime) throws MException;
}
