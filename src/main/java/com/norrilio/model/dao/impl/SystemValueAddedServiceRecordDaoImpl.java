/*
 * Tracks value-added service records by read state: one call fetches a record still marked unread,
 * and another marks a record as read by id. Calling them in that order walks through unread
 * records one at a time.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.ISystemValueAddedServiceRecordDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;

public class SystemValueAddedServiceRecordDaoImpl implements ISystemValueAddedServiceRecordDao {
	public SystemValueAddedServiceRecordDaoImpl(){};

	@Override
	public SystemValueAddedServiceRecord getSystemValueAddedServiceRecordUnRead() throws MException {
		// Returns a single object, so the named query decides which unread record is picked.
		return DbUtils.queryObject(SystemValueAddedServiceRecord.class, DbQuery.getSql("getSystemValueAddedServiceRecordUnRead"));
	}

	@Override
	public void setSystemValueAddedServiceRecordHasRead(long id) throws MException {
		// The id is passed as a String to the named update that sets the read flag.
		DbUtils.execSql(DbQuery.getSql("setSystemValueAddedServiceRecordHasRead"), String.valueOf(id));
	}
}
