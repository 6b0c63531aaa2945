/*
 * Read-only lookups of store users, either as StoreUser entities fetched by id or user name, or as
 * a UserVo list produced by a named query. Each method makes exactly one DbUtils call.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreUser;

import java.util.List;

public class StoreUserDaoImpl implements IStoreUserDao {

    public StoreUserDaoImpl() {
    }

    @Override
    public StoreUser getStoreUserByPrimaryKey(String  userId) throws MException
    {
        // The SQL text comes from DbQuery by name, and userId is bound as its single parameter.
        return DbUtils.queryObject(StoreUser.class, DbQuery.getSql("getStoreUserByPrimaryKey"), userId);
    }
	@Override
	public StoreUser getStoreUserByUserName(String userName) throws MException {
		// Exact match on UserName through a bound parameter, so the name is never concatenated
		// into the SQL.
		return DbUtils.queryObject(StoreUser.class,"SELECT * FROM StoreUser WHERE UserName=?",userName);
	}

	@Override
	public List<UserVo> getUserVoList() throws MException {
		return DbUtils.queryList(UserVo.class, DbQuery.getSql("getUserVoList"));
	}
}
