package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTableTypeDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTableType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Looks up store table types by primary key only.
 */
public class StoreTableTypeDaoImpl implements IStoreTableTypeDao{
	/**
	 * Built once at class load and reused for every construction of this class.
	 */
	private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

	static {
		Factory factory = new Factory("StoreTableTypeDaoImpl.java", StoreTableTypeDaoImpl.class);
		CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreTableTypeDaoImpl", "", "", ""), 9);
	}

	public StoreTableTypeDaoImpl() {
		// Hands the new instance to the autowiring aspect
		JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public StoreTableType getStoreTableTypeByPrimaryKey(String tableTypeId) throws MException {
		return DbUtils.queryObject(StoreTableType.class, DbQuery.getSql("getStoreTableTypeByPrimaryKey"), tableTypeId);
	}
}
