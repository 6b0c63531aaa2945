/*
 * Returns store member recharge records through DbUtils.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMemberRechargeRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMemberRechargeRecord;

import java.util.List;

public class StoreMemberRechargeRecordDaoImpl implements IStoreMemberRechargeRecordDao {

	/**
	 * Passes only the entity class and no SQL, so which rows come back is decided entirely inside
	 * DbUtils.queryList.
	 */
	public List<StoreMemberRechargeRecord> getUnShiftStoreMemberRechargeRecordList() throws MException {
		return DbUtils.queryList(StoreMemberRechargeRecord.class);
	}

}
