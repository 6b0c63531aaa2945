/*
 * Bulk deletes of bill report, online-pay waiting and stock batch records, each by a create-time
 * cutoff, through DataDeleteDaoImpl.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.DataDeleteDaoImpl;

@Repository(DataDeleteDaoImpl.class)
public interface IDataDeleteDao {

    void deleteStoreBillOperateReportByLeftCreateTime(long leftCreateTime) throws MException;

    /**
     * The online-pay deletes take the cutoff as a String, while the report and stock batch deletes
     * take a long.
     */
    void deleteOnlinePayWaitingRechargeRecordByLeftCreateTime(String leftCreateTime) throws MException;

    void deleteOnlinePayWaitingCountingCardRecordByLeftCreateTime(String leftCreateTime) throws MException;

    void deleteOnlinePayWaitingCheckoutRecordByLeftCreateTime(String leftCreateTime) throws MException;

    void deleteStoreGoodsStockBatchRecordByLeftCreateTime(long leftCreateTime) throws MException;
}
