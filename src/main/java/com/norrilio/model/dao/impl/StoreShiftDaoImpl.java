/*
 * Maintains shift records. It sets a shift's upload flag, deletes a shift by key, lists shift data
 * for upload and fetches the single shift row returned by the getStoreShiftOn statement. Each
 * method takes a named statement from DbQuery and hands it, with string arguments, to DbUtils.
 * Instances are passed to AutowiredAspect on construction through a join-point descriptor prepared
 * in the static initializer.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.ShiftUploadData;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreShiftDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreShift;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreShiftDaoImpl
            implements IStoreShiftDao
{
    /**
     * Constructor descriptor shared by all instances; the static initializer sets it once.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static
    {
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("StoreShiftDaoImpl.java", StoreShiftDaoImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreShiftDaoImpl", "", "", ""), 12);
    }

    // Lets the autowiring aspect handle the new instance
    public StoreShiftDaoImpl()
    {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void updateStoreShiftIsUploaded(String shiftID, int isUploaded) throws MException
    {
        String sql = DbQuery.getSql("updateStoreShiftIsUploaded");
        // The shift id is passed first and the flag second, converted to text, so 1 becomes "1".
        DbUtils.execSql(sql, shiftID, String.valueOf(isUploaded));
    }

    @Override
    public void deleteStoreShiftByPrimaryKey(String shiftID) throws MException
    {
        String sql = DbQuery.getSql("deleteStoreShiftByPrimaryKey");
        // Deletes only the shift row; its payment rows are removed separately by
        // StoreShiftPaymentDaoImpl.
        DbUtils.execSql(sql, shiftID);
    }

    @Override
    public List<ShiftUploadData> getUploadShiftList() throws MException
    {
        String sql = DbQuery.getSql("getUploadShiftList");
        // Maps rows to ShiftUploadData, a controller-level type, instead of the StoreShift entity.
        return DbUtils.queryList(ShiftUploadData.class, sql);
    }

    @Override
    public StoreShift getStoreShiftOn() throws MException
    {
        String sql = DbQuery.getSql("getStoreShiftOn");
        // No argument is bound, so the statement alone decides which shift row is returned.
        return DbUtils.queryObject(StoreShift.class, sql);
    }
}
