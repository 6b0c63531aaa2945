/*
 * Reads store user positions, which are ordered by their sort column. It can list them all, report
 * the current highest sort value or load one position by primary key.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreUserPositionDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreUserPosition;

import java.util.List;

public class StoreUserPositionDaoImpl implements IStoreUserPositionDao {
	public StoreUserPositionDaoImpl(){};

	@Override
	public List<StoreUserPosition> getList() throws MException {
		return DbUtils.queryList(StoreUserPosition.class, "select * from StoreUserPosition order by sort");
	}

	@Override
	public int getLastSort() throws MException {
		// Sorting descending with limit 1 yields the largest sort value, for example 7 when the
		// existing sorts are 1, 3 and 7.
		return DbUtils.queryInt("select sort from StoreUserPosition order by sort desc limit 1");
	}

	@Override
	public StoreUserPosition getById(long id) throws MException {
		// The long id is converted to a String before the primary-key lookup.
		return DbUtils.queryObjectByPrimaryKey(StoreUserPosition.class, String.valueOf(id));
	}
}
