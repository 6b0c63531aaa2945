/*
 * Fetches the goods or the categories attached to a promotion configuration, choosing the named
 * query by the valid-goods type. It also deletes goods links by configuration ID. Configuration
 * IDs are always bound as strings.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStorePromoteActiveConfigGoodsDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

import java.util.List;

public class StorePromoteActiveConfigGoodsDaoImpl implements
		IStorePromoteActiveConfigGoodsDao {

	@Override
	public List<PromoteActiveItemVo> getPromoteActiveItemByConfigId(
			long promoteConfigID,int gt) throws MException {
		// gt is compared against the enum's id values, so callers must pass the numeric id.
		if(gt==PromoteValidGoodsTypeEnum.GOODS.getId()){
			String sql = DbQuery.getSql("getPromoteActiveItemByConfigIdForGoods");
			return DbUtils.queryList(PromoteActiveItemVo.class, sql,
					String.valueOf(promoteConfigID));
		}
		
		if(gt==PromoteValidGoodsTypeEnum.CATEGORY.getId()){
			String sql = DbQuery.getSql("getPromoteActiveItemByConfigIdForCategory");
			return DbUtils.queryList(PromoteActiveItemVo.class, sql,
					String.valueOf(promoteConfigID));
		}
		// A type matching neither GOODS nor CATEGORY yields null rather than an empty list, so
		// callers must check for null.
		return null;
	}

	@Override
	public void deleteStorePromoteActiveConfigGoodsByConfigId( long promoteConfigID) throws MException {
		String sql = DbQuery.getSql("deleteStorePromoteActiveConfigGoodsByConfigId");
		DbUtils.execSql(sql, String.valueOf(promoteConfigID));	
	}

}
