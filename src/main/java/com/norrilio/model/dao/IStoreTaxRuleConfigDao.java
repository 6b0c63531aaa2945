/*
 * Declares one query that returns the tax rule configurations as a list of TaxRuleConfigVo view
 * objects; it may throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreTaxRuleConfigDaoImpl;

import java.util.List;

@Repository(StoreTaxRuleConfigDaoImpl.class)
public interface IStoreTaxRuleConfigDao {

	/**
	 * 获取税率配置规则列表
	 * @return
	 * @throws MException
	 */
	public List<TaxRuleConfigVo> getTaxRuleConfigList() throws MException;
}
