/*
 * Data access for the goods attached to a tax rule config, turning a config id into lists of
 * TaxRuleConfigGoodsVo rows through DbUtils. The goodsType argument picks which named query from
 * DbQuery is used, so item-level and category-level entries come from different SQL.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.TaxRuleConfigGoodsVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTaxRuleConfigGoodsDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

import java.util.List;

public class StoreTaxRuleConfigGoodsDaoImpl implements IStoreTaxRuleConfigGoodsDao {
	public StoreTaxRuleConfigGoodsDaoImpl(){};

	@Override
	public List<TaxRuleConfigGoodsVo> getTaxRuleConfigGoodsListByConfigId(long configId, int goodsType)
			throws MException {
		// GOODS and CATEGORY ids from PromoteValidGoodsTypeEnum each map to their own named query.
		// The numeric config id is passed as a String parameter, the same way ids are passed
		// throughout these DAOs.
		if(goodsType == PromoteValidGoodsTypeEnum.GOODS.getId()){
    		return DbUtils.queryList(TaxRuleConfigGoodsVo.class, DbQuery.getSql("getTaxRuleConfigGoodsListByConfigIdForGoods"), String.valueOf(configId));
    	}else if(goodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()){
    		return DbUtils.queryList(TaxRuleConfigGoodsVo.class, DbQuery.getSql("getTaxRuleConfigGoodsListByConfigIdForCategory"), String.valueOf(configId));
    	}
    	// Any goodsType matching neither enum id returns null instead of a list, so callers must
    	// check for null before iterating.
    	return null;
	}

	@Override
	public List<TaxRuleConfigGoodsVo> getTaxRuleConfigGoodsListByConfigIdWithVice(long configId, int goodsType)
			throws MException {
        // Reads every StoreTaxRuleConfigGoods row for the config with inline SQL instead of a
        // named query.
        return DbUtils.queryList(TaxRuleConfigGoodsVo.class,
                "select * from StoreTaxRuleConfigGoods where configId=?", String.valueOf(configId));
	}
}
