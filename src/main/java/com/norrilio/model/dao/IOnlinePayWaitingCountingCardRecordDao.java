/*
 * Waiting records for counting-card purchases paid online. They are looked up by business id and
 * amount, deleted by business id, and listed in pages given by fromIndex and size.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.OnlinePayWaitingCountingCardRecord;
import com.norrilio.model.dao.impl.OnlinePayWaitingCountingCardRecordDaoImpl;

import java.util.List;

@Repository(OnlinePayWaitingCountingCardRecordDaoImpl.class)
public interface IOnlinePayWaitingCountingCardRecordDao {

    boolean isExist(String businessID) throws MException;

    OnlinePayWaitingCountingCardRecord getByBillIdAndAmount(String businessID, double amount) throws MException;

    /**
     * Deletes by business id alone, unlike the recharge DAO, whose delete also matches the amount.
     */
    void deleteByBillId(String businessID) throws MException;

    List<OnlinePayWaitingCountingCardRecord> getList(int fromIndex, int size) throws MException;

    int getCheckResultCount() throws MException;

    List<OnlinePayWaitingCountingCardRecord> getCheckResultList(int fromIndex, int size) throws MException;
}
