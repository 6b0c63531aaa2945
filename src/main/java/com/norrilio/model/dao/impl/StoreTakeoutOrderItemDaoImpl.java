/*
 * Reads the items of one takeout order and deletes items older than a time cutoff, each through
 * one SQL statement that DbQuery looks up by name. The order id is bound as the String given,
 * while the cutoff is a long converted with String.valueOf.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTakeoutOrderItemDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreTakeoutOrderItemDaoImpl implements IStoreTakeoutOrderItemDao{	
	private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

	static {
		Factory factory = new Factory("StoreTakeoutOrderItemDaoImpl.java", StoreTakeoutOrderItemDaoImpl.class);
		CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreTakeoutOrderItemDaoImpl", "", "", ""), 11);
	}

	public StoreTakeoutOrderItemDaoImpl() {
		// Hands the new instance to the autowiring aspect
		JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public List<StoreTakeoutOrderItem> getStoreTakeoutOrderItemListByTakeoutOrderId(String orderId) throws MException {
		// Unlike the order DAO, whose methods take long ids, this lookup takes the order id as a
		// String and binds it unchanged.
		return DbUtils.queryList(StoreTakeoutOrderItem.class, DbQuery.getSql("getStoreTakeoutOrderItemListByTakeoutOrderId"), orderId);
	}

	@Override
	public void deleteStoreTakeoutOrderItemByLeftCreateTime(long time) throws MException {
		// A cutoff of 1700 reaches the statement as "1700".
		DbUtils.execSql(DbQuery.getSql("deleteStoreTakeoutOrderItemByLeftCreateTime"), String.valueOf(time));
	}	
}
