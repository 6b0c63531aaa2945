/*
 * Reads and updates dining tables through DbUtils, mostly with SQL that DbQuery looks up by name.
 * State updates bind the new value first and the id second, converting Integer values to text with
 * String.valueOf. Reads return StoreTable rows or TableVo views.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTable;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreTableDaoImpl implements IStoreTableDao{
	private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

	static {
		Factory factory = new Factory("StoreTableDaoImpl.java", StoreTableDaoImpl.class);
		CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreTableDaoImpl", "", "", ""), 12);
	}

	public StoreTableDaoImpl() {
		// Hands the new instance to the autowiring aspect
		JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public void updateTableState(String tableID, Integer state) throws MException {
		// For state 2 and table T1 the bound values are "2" then "T1"; a null state reaches the
		// statement as the text "null", because String.valueOf does not throw on null.
		DbUtils.execSql(DbQuery.getSql("updateTableState"), String.valueOf(state), tableID);
	}

	@Override
	public void updateStoreTableBookState(String bookID, Integer bookState) throws MException {
		DbUtils.execSql(DbQuery.getSql("updateStoreTableBookState"), String.valueOf(bookState), bookID);		
	}
	
	@Override
	public void resetAllStoreTableTableState() throws MException {
		// Binds no parameters, so it acts on every row the named statement selects.
		DbUtils.execSql(DbQuery.getSql("resetAllStoreTableTableState"));
	}	
	
	@Override
	public StoreTable getStoreTableByPrimaryKey(String tableId) throws MException {
		return DbUtils.queryObject(StoreTable.class, DbQuery.getSql("getStoreTableByPrimaryKey"), tableId);
	}

	@Override
	public List<TableVo> getTableVoList() throws MException {
		return DbUtils.queryList(TableVo.class, DbQuery.getSql("getTableVoList"));
	}

	@Override
	public List<TableVo> getTableVoListOrderByTableName() throws MException {
		// Unlike the other reads, this query is written inline; it returns all StoreTable columns
		// sorted by TableName.
		return DbUtils.queryList(TableVo.class, "SELECT * FROM StoreTable ORDER BY TableName");
	}

	@Override
	public String getStoreTableLastTableId() throws MException {
		return DbUtils.queryString(DbQuery.getSql("getStoreTableLastTableId"));
	}
}
