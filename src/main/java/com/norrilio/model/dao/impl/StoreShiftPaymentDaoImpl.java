/*
 * Deletes and lists the payment rows tied to one shift, keyed by shift ID. Both methods fetch a
 * named statement from DbQuery and run it through DbUtils with the ID as the only argument. Each
 * new instance is handed to AutowiredAspect using a constructor descriptor built once when the
 * class loads.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreShiftPaymentDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreShiftPayment;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreShiftPaymentDaoImpl
            implements IStoreShiftPaymentDao
{
    /**
     * Filled by initJoinPoints during class loading and reused by every constructor call.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static
    {
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("StoreShiftPaymentDaoImpl.java", StoreShiftPaymentDaoImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreShiftPaymentDaoImpl", "", "", ""), 11);
    }

    // Lets the autowiring aspect handle the new instance
    public StoreShiftPaymentDaoImpl()
    {
        // The join point carries the new instance as both this and target.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void deleteStoreShiftPaymentByShiftID(String shiftID) throws MException
    {
        String sql = DbQuery.getSql("deleteStoreShiftPaymentByShiftID");
        // Removes every payment row the statement matches for the shift, without touching the
        // shift row itself.
        DbUtils.execSql(sql, shiftID);
    }

    @Override
    public List<StoreShiftPayment> getStoreShiftPaymentListByShiftID(String shiftID) throws MException
    {
        String sql = DbQuery.getSql("getStoreShiftPaymentListByShiftID");
        // Returns the shift's payments mapped to StoreShiftPayment.
        return DbUtils.queryList(StoreShiftPayment.class, sql, shiftID);
    }
}
