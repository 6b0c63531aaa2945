/*
 * Wraps single-statement reads and deletes of table bookings. Each one runs a SQL statement that
 * DbQuery looks up by name, binding the booking or table id as the only parameter, or nothing for
 * the full list. Booking lists are read straight into TableBookVo, while the lookup by key returns
 * the StoreTableBook row.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTableBookDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTableBook;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreTableBookDaoImpl implements IStoreTableBookDao{	
	/**
	 * Built once in the static block and shared by every constructor call.
	 */
	private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

	static {
		Factory factory = new Factory("StoreTableBookDaoImpl.java", StoreTableBookDaoImpl.class);
		CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreTableBookDaoImpl", "", "", ""), 13);
	}

	public StoreTableBookDaoImpl() {
		// Hands the new instance to the autowiring aspect
		JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public void deleteStoreTableBookByPrimaryKey(String bookID) throws MException {
		DbUtils.execSql(DbQuery.getSql("deleteStoreTableBookByPrimaryKey"), bookID);		
	}

	@Override
	public StoreTableBook getStoreTableBookByPrimaryKey(String bookID) throws MException {
		return DbUtils.queryObject(StoreTableBook.class, DbQuery.getSql("getStoreTableBookByPrimaryKey"), bookID);
	}

	@Override
	public List<TableBookVo> getTableBookVoListByTableID(String tableID) throws MException {
		// Returns every booking the statement matches for one table id, mapped directly to the
		// view type with no further processing.
		return DbUtils.queryList(TableBookVo.class, DbQuery.getSql("getTableBookVoListByTableID"), tableID);
	}

	@Override
	public List<TableBookVo> getTableBookVoList() throws MException {
		return DbUtils.queryList(TableBookVo.class, DbQuery.getSql("getTableBookVoList"));
	}
}
