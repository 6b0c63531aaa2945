/*
 * Deletes stock bill report rows for a given bill ID by running the named statement from DbQuery
 * through DbUtils. The static initializer prepares a constructor join-point descriptor so that
 * each new instance can be passed to AutowiredAspect.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreStockBillReportDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreStockBillReportDaoImpl
            implements IStoreStockBillReportDao
{
    /**
     * Built once by initJoinPoints when the class loads and reused by every constructor call.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static
    {
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("StoreStockBillReportDaoImpl.java", StoreStockBillReportDaoImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreStockBillReportDaoImpl", "", "", ""), 8);
    }

    // Lets the autowiring aspect handle the new instance
    public StoreStockBillReportDaoImpl()
    {
        // The new instance is passed as both the executing object and the target.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void deleteStoreStockBillReportByBillId(String billId) throws MException
    {
        String sql = DbQuery.getSql("deleteStoreStockBillReportByBillId");
        // This DAO offers only this delete, with the bill id as the sole bound argument.
        DbUtils.execSql(sql, billId);
    }
}
