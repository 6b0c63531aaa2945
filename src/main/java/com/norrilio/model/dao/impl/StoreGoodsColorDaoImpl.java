/*
 * Looks up goods colors: the full list mapped to GoodsColorVo, or one StoreGoodsColor found by
 * primary key or by name.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreGoodsColorDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreGoodsColor;

import java.util.List;

public class StoreGoodsColorDaoImpl implements IStoreGoodsColorDao {

	public List<GoodsColorVo> getGoodsColorList() throws MException {
		String sql = DbQuery.getSql("getGoodsColorList");
		return DbUtils.queryList(GoodsColorVo.class, sql);
	}

	/**
	 * Uses the primary-key lookup in DbUtils, so no named statement is needed; the key is passed
	 * as text, so 15 becomes "15".
	 */
	public StoreGoodsColor getStoreGoodsColorByPrimaryKey(long primaryKey) throws MException {
		return DbUtils.queryObjectByPrimaryKey(StoreGoodsColor.class, String.valueOf(primaryKey));
	}

	public StoreGoodsColor getStoreGoodsColorByName(String name) throws MException {
		String sql = DbQuery.getSql("getStoreGoodsColorByName");
		return DbUtils.queryObject(StoreGoodsColor.class, sql, name);
	}

}
