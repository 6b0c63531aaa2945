/*
 * Reads every tax rule configuration the named SQL statement returns, mapped straight to
 * TaxRuleConfigVo, with no parameters bound. The constructor first passes the new instance to
 * AutowiredAspect, using a constructor join point built once in the static block.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTaxRuleConfigDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreTaxRuleConfigDaoImpl implements IStoreTaxRuleConfigDao{
	private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

	static {
		Factory factory = new Factory("StoreTaxRuleConfigDaoImpl.java", StoreTaxRuleConfigDaoImpl.class);
		CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreTaxRuleConfigDaoImpl", "", "", ""), 11);
	}

	public StoreTaxRuleConfigDaoImpl() {
		// Hands the new instance to the autowiring aspect
		JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public List<TaxRuleConfigVo> getTaxRuleConfigList() throws MException {
		// Rows map directly to the view type; no parsing or filtering happens here.
		return DbUtils.queryList(TaxRuleConfigVo.class, DbQuery.getSql("getTaxRuleConfigList"));
	}
}
