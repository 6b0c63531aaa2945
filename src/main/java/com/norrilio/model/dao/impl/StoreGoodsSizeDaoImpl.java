/*
 * Finds a single goods size by its name, binding the name as the only parameter of the named
 * statement getStoreGoodsSizeByName.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreGoodsSizeDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreGoodsSize;

public class StoreGoodsSizeDaoImpl implements IStoreGoodsSizeDao {

	public StoreGoodsSize getStoreGoodsSizeByName(String name) throws MException {
		String sql = DbQuery.getSql("getStoreGoodsSizeByName");
		return DbUtils.queryObject(StoreGoodsSize.class, sql, name);
	}

}
