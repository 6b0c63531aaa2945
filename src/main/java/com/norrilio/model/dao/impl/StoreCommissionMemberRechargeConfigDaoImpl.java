/*
 * Reads and clears member-recharge commission settings keyed by position, employee and member
 * level, using inline SQL run through DbUtils. get narrows the lookup to one employee's setting.
 * getList returns every row for a position and level across all employees, and deleteByPositionId
 * removes every setting of a position.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreCommissionMemberRechargeConfigDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;

import java.util.List;

public class StoreCommissionMemberRechargeConfigDaoImpl implements IStoreCommissionMemberRechargeConfigDao {

	/**
	 * Matches all three keys exactly, with the long positionId bound as text, so 7 becomes "7",
	 * alongside employeeId and levelId.
	 */
	public StoreCommissionMemberRechargeConfig get(long positionId, String employeeId, String levelId) throws MException {
		String sql = "select * from StoreCommissionMemberRechargeConfig where positionId=? and employeeId=? and levelId=?";
		return DbUtils.queryObject(StoreCommissionMemberRechargeConfig.class, sql, String.valueOf(positionId), String.valueOf(employeeId), levelId);
	}

	public List<StoreCommissionMemberRechargeConfig> getList(long positionId, String levelId) throws MException {
		String sql = "select * from StoreCommissionMemberRechargeConfig where positionId=? and levelId=?";
		return DbUtils.queryList(StoreCommissionMemberRechargeConfig.class, sql, String.valueOf(positionId), levelId);
	}

	public void deleteByPositionId(long positionId) throws MException {
		String sql = "delete from StoreCommissionMemberRechargeConfig where positionId=?";
		DbUtils.execSql(sql, String.valueOf(positionId));
	}

}
