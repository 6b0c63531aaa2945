/*
 * Deletes and lists StoreBillItemCommission rows with inline SQL run through DbUtils, selected by
 * creation time, bill id or bill item id.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemCommissionDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItemCommission;

import java.util.List;

public class StoreBillItemCommissionDaoImpl implements IStoreBillItemCommissionDao {
    @Override
    public void deleteByLeftCreateTime(String time) throws MException {
        // Removes only rows whose createTime is strictly earlier than the given string, so a row
        // stamped exactly at that time is kept.
        DbUtils.execSql("delete from StoreBillItemCommission where createTime<?", time);
    }

    @Override
    public void deleteByBillId(String billId) throws MException {
        DbUtils.execSql("delete from StoreBillItemCommission where billId=?", billId);
    }

    @Override
    public List<StoreBillItemCommission> getListByBillItemId(String billItemId) throws MException {
        return DbUtils.queryList(StoreBillItemCommission.class,"select * from StoreBillItemCommission where billItemId=?", billItemId);
    }
}
