/*
 * Reads promotion activity configurations, either filtered by a type code or fetched by numeric
 * primary key. The filter method picks one of three named SQL statements depending on the code it
 * is given.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStorePromoteActiveConfigDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePromoteActiveConfig;

import java.util.List;

public class StorePromoteActiveConfigDaoImpl implements IStorePromoteActiveConfigDao{

	@Override
	public List<StorePromoteActiveConfig> getStorePromoteActiveConfigList(int isPackage)
			throws MException {
		// -1 selects every type; 3 covers types 3 and 4 together
		if (isPackage==-1){
			String sql = DbQuery.getSql("getStorePromoteActiveConfigList");
			return DbUtils.queryList(StorePromoteActiveConfig.class, sql);
		}else 
			if (isPackage==3){
			String sql = DbQuery.getSql("getStorePromoteActiveConfigListByTypeIn");
			// getInSql(3,4) is formatted into the statement's %s placeholder, so this branch binds
			// no arguments.
			sql=String.format(sql, DbUtils.getInSql(3,4));
			return DbUtils.queryList(StorePromoteActiveConfig.class, sql);
		}else{
			String sql = DbQuery.getSql("getStorePromoteActiveConfigListByType");
			// Any other code is bound to the single-type statement as its string form; for
			// example, 1 becomes "1".
			return DbUtils.queryList(StorePromoteActiveConfig.class, sql,String.valueOf(isPackage));
		}
	}

	@Override
	public StorePromoteActiveConfig getStorePromoteActiveConfigByPrimaryKey(
			long promoteConfigID) throws MException {
		// The long key is passed as its decimal string; for example, 42 becomes "42".
		return DbUtils.queryObjectByPrimaryKey(StorePromoteActiveConfig.class,
				String.valueOf(promoteConfigID));
	}
}
