/*
 * Reads and reorders subject rows: lookup by primary key or by name, reading the last sort value,
 * and setting a subject's sort. Each method fetches a named statement from DbQuery and runs it
 * through DbUtils, binding numbers as text. A descriptor built at class load lets every new
 * instance be passed to AutowiredAspect.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreSubjectDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreSubject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreSubjectDaoImpl
            implements IStoreSubjectDao
{
    /**
     * Filled once by the static initializer and reused by every constructor call.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static
    {
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("StoreSubjectDaoImpl.java", StoreSubjectDaoImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreSubjectDaoImpl", "", "", ""), 9);
    }

    // Lets the autowiring aspect handle the new instance
    public StoreSubjectDaoImpl()
    {
        // The new instance serves as both this and target of the join point.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public StoreSubject getStoreSubjectByPrimaryKey(String subjectID) throws MException
    {
        String sql = DbQuery.getSql("getStoreSubjectByPrimaryKey");
        return DbUtils.queryObject(StoreSubject.class, sql, subjectID);
    }

    @Override
    public StoreSubject getStoreSubjectBySubjectName(String subjectName) throws MException
    {
        String sql = DbQuery.getSql("getStoreSubjectBySubjectName");
        // Looks up by name rather than id and maps one row to StoreSubject.
        return DbUtils.queryObject(StoreSubject.class, sql, subjectName);
    }

    @Override
    public int getStoreSubjectLastSort() throws MException
    {
        String sql = DbQuery.getSql("getStoreSubjectLastSort");
        // Returns the single integer that queryInt reads from the statement; no default is applied
        // here.
        return DbUtils.queryInt(sql);
    }

    @Override
    public void updateStoreSubjectSort(String subjectID, int sort) throws MException
    {
        String sql = DbQuery.getSql("updateStoreSubjectSort");
        // The sort goes first as text and the id second, so sort 3 for subject S1 binds "3", then
        // "S1".
        DbUtils.execSql(sql, String.valueOf(sort), subjectID);
    }
}
