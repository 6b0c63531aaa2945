/*
 * Reads, pages, counts, checks and deletes rows of the OnlinePayWaitingRechargeRecord table, with
 * every statement written inline and run through DbUtils. Lookup and deletion key a record by bill
 * id and amount, and the existence check keys it by record code. getCheckResultList and
 * getCheckResultCount share the state=1 filter, so the count gives the total behind the list's
 * pages.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IOnlinePayWaitingRechargeRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.OnlinePayWaitingRechargeRecord;

import java.util.List;

public class OnlinePayWaitingRechargeRecordDaoImpl implements IOnlinePayWaitingRechargeRecordDao {
    @Override
    public OnlinePayWaitingRechargeRecord getByBillIdAndAmount(String billId, double amount) throws MException {
        // The double is bound as its Java string form, so an amount of 10 is sent as "10.0".
        // deleteByBillIdAndAmount binds the pair the same way, so for the same arguments both
        // methods match the same rows.
        return DbUtils.queryObject(OnlinePayWaitingRechargeRecord.class, "select * from OnlinePayWaitingRechargeRecord where " +
                "billId=? and amount=?", billId, String.valueOf(amount));
    }

    @Override
    public List<OnlinePayWaitingRechargeRecord> getCheckResultList(int offset, int pageCount) throws MException {
        return DbUtils.queryList(OnlinePayWaitingRechargeRecord.class, "select * from OnlinePayWaitingRechargeRecord where " +
                "state=1", offset, pageCount);
    }

    @Override
    public void deleteByBillIdAndAmount(String billId, double amount) throws MException {
        DbUtils.execSql("delete from OnlinePayWaitingRechargeRecord where " +
                "billId=? and amount=?", billId, String.valueOf(amount));
    }

    @Override
    public List<OnlinePayWaitingRechargeRecord> getList(int offset, int limit) throws MException {
        return DbUtils.queryList(OnlinePayWaitingRechargeRecord.class, "select * from OnlinePayWaitingRechargeRecord " +
                "order by createTime desc", offset, limit);
    }

    @Override
    public int getCheckResultCount() throws MException {
        return DbUtils.getCount("select * from OnlinePayWaitingRechargeRecord where state=1");
    }

    @Override
    public boolean isExist(String recordCode) throws MException {
        return DbUtils.isExist("select * from OnlinePayWaitingRechargeRecord where recordCode=?", recordCode);
    }
}
