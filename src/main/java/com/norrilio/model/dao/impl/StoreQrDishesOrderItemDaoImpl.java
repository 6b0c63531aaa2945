/*
 * Reads and purges the item rows of QR dish orders. Each method looks up a named statement in
 * DbQuery and runs it through DbUtils with string arguments. Every instance is handed to
 * AutowiredAspect during construction, using a constructor descriptor built once at class load.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreQrDishesOrderItemDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.util.TimeUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreQrDishesOrderItemDaoImpl
            implements IStoreQrDishesOrderItemDao
{
    /**
     * Constructor descriptor shared by all instances; the static block fills it before any
     * constructor runs.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static
    {
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("StoreQrDishesOrderItemDaoImpl.java", StoreQrDishesOrderItemDaoImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreQrDishesOrderItemDaoImpl", "", "", ""),
                12);
    }

    // Lets the autowiring aspect handle the new instance
    public StoreQrDishesOrderItemDaoImpl()
    {
        // The new instance serves as both the executing object and the target of the join point.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public List<StoreQrDishesOrderItem> getStoreQrDishesOrderItemListByOrderId(String orderId) throws MException
    {
        String sql = DbQuery.getSql("getStoreQrDishesOrderItemListByOrderId");
        // Returns the items of one order mapped to StoreQrDishesOrderItem, in the order the
        // statement yields them.
        return DbUtils.queryList(StoreQrDishesOrderItem.class, sql, orderId);
    }

    @Override
    public void deleteStoreQrDishesOrderItemByLeftCreateTime(long createTime) throws MException {
        String dbSql = DbQuery.getSql("deleteStoreQrDishesOrderItemByLeftCreateTime");
        // The millisecond cutoff is formatted to a date-time string before binding, the same way
        // the order DAO purges its rows.
        DbUtils.execSql(dbSql, TimeUtils.getDateTime(createTime));
    }
}
