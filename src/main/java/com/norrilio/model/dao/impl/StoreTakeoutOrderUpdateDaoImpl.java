/*
 * Runs named SQL statements from DbQuery against takeout order update rows. It can list rows with
 * no parameters, flag one row by id, list the rows for one order id and delete rows by a time
 * cutoff. Each long argument is bound as text through String.valueOf.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTakeoutOrderUpdateDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreTakeoutOrderUpdateDaoImpl implements IStoreTakeoutOrderUpdateDao{	
	private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

	static {
		Factory factory = new Factory("StoreTakeoutOrderUpdateDaoImpl.java", StoreTakeoutOrderUpdateDaoImpl.class);
		CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreTakeoutOrderUpdateDaoImpl", "", "", ""), 12);
	}

	public StoreTakeoutOrderUpdateDaoImpl() {
		// Hands the new instance to the autowiring aspect
		JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}
	
	@Override
	public void updateStoreTakeoutOrderUpdateReceiveUploadById(long id) throws MException {
		// Flags one row by its long id, which is bound as text.
		DbUtils.execSql(DbQuery.getSql("updateStoreTakeoutOrderUpdateReceiveUploadById"), String.valueOf(id));
	}	
	
	@Override
	public List<StoreTakeoutOrderUpdate> getTakeoutOrderUpdateUploadList() throws MException{
		// Takes no parameter and maps every returned row to StoreTakeoutOrderUpdate.
		return DbUtils.queryList(StoreTakeoutOrderUpdate.class, DbQuery.getSql("getTakeoutOrderUpdateUploadList"));
	}
	
	@Override
	public List<StoreTakeoutOrderUpdate> getStoreTakeoutOrderUpdateListByOrderId(long orderId) throws MException {
		// An order id of 42 is bound as "42", and every update row the statement matches for it is
		// returned.
		return DbUtils.queryList(StoreTakeoutOrderUpdate.class, DbQuery.getSql("getStoreTakeoutOrderUpdateListByOrderId"), String.valueOf(orderId));
	}

	@Override
	public void deleteStoreTakeoutUpdateOrderByLeftCreateTime(long time) throws MException{
		// Has the same cutoff shape as the order and item deletes, so all three can be given one
		// time value.
		DbUtils.execSql(DbQuery.getSql("deleteStoreTakeoutUpdateOrderByLeftCreateTime"), String.valueOf(time));
	}	

}
