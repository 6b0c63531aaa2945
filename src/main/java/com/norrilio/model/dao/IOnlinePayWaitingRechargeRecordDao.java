/*
 * Waiting records for recharges paid online, found and deleted by business id plus amount. Plain
 * and check-result lists are paged by fromIndex and size, and there is a separate check-result
 * count.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.OnlinePayWaitingRechargeRecord;
import com.norrilio.model.dao.impl.OnlinePayWaitingRechargeRecordDaoImpl;

import java.util.List;

@Repository(OnlinePayWaitingRechargeRecordDaoImpl.class)
public interface IOnlinePayWaitingRechargeRecordDao {

    boolean isExist(String businessID) throws MException;

    OnlinePayWaitingRechargeRecord getByBillIdAndAmount(String businessID, double amount) throws MException;

    /**
     * Needs both business id and amount, so a record found through getByBillIdAndAmount can be
     * removed with the same pair.
     */
    void deleteByBillIdAndAmount(String businessID, double amount) throws MException;

    List<OnlinePayWaitingRechargeRecord> getList(int fromIndex, int size) throws MException;

    int getCheckResultCount() throws MException;

    List<OnlinePayWaitingRechargeRecord> getCheckResultList(int fromIndex, int size) throws MException;
}
