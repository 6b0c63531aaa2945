package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.TaxRuleConfigGoodsVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreTaxRuleConfigGoodsDaoImpl;

import java.util.List;

/**
 * Goods of a tax rule config, bound to StoreTaxRuleConfigGoodsDaoImpl. Both queries take a config
 * id and a type and return TaxRuleConfigGoodsVo lists. The WithVice query is separate but takes
 * the same arguments.
 */
@Repository(StoreTaxRuleConfigGoodsDaoImpl.class)
public interface IStoreTaxRuleConfigGoodsDao {

	/**
	 * 根据税率配置id和类型
	 * 获取税率配置项集合
	 * @param taxRuleConfigId
	 * @param type
	 * @return
	 * @throws MException
	 */
	public List<TaxRuleConfigGoodsVo> getTaxRuleConfigGoodsListByConfigId(long taxRuleConfigId,int type) throws MException;

	/**
	 * 根据税率配置id和类型
	 * 获取税率配置项集合
	 * @param taxRuleConfigId
	 * @param type
	 * @return
	 * @throws MException
	 */
	public List<TaxRuleConfigGoodsVo> getTaxRuleConfigGoodsListByConfigIdWithVice(long taxRuleConfigId,int type) throws MException;
}
