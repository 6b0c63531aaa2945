/*
 * Deletes and lists StoreActivityLog rows. Each statement is fetched by name from DbQuery and run
 * through DbUtils, so the SQL text itself is kept outside this class.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreActivityLogDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreActivityLog;

import java.util.List;

public class StoreActivityLogDaoImpl implements IStoreActivityLogDao {
    @Override
    public void deleteStoreActivityLogByPrimaryKey(String primaryKey) throws MException {
        DbUtils.execSql(DbQuery.getSql("deleteStoreActivityLogByPrimaryKey"), primaryKey);
    }

    @Override
    public void deleteStoreActivityLogByLeftCreateTime(long timeBeforeSevenDays) throws MException {
        // The cutoff long is bound as its decimal string, so the named statement receives and
        // compares the value in that text form.
        DbUtils.execSql(DbQuery.getSql("deleteStoreActivityLogByLeftCreateTime"), String.valueOf(timeBeforeSevenDays));
    }

    @Override
    public List<StoreActivityLog> getUploadActivityLogList() throws MException {
        return DbUtils.queryList(StoreActivityLog.class, DbQuery.getSql("getUploadActivityLogList"));
    }
}
