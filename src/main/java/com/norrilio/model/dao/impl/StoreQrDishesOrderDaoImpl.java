/*
 * Reads, counts, updates and deletes StoreQrDishesOrder rows. Most methods fetch a named SQL
 * statement from DbQuery, and a few use inline SQL. Each then passes the statement with its bind
 * values to DbUtils, which returns a count, a row, a list or nothing. Methods keep no instance
 * state, so they can be called in any order. The only shared state is the static join point built
 * at class load, which every constructor hands to AutowiredAspect.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;

import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreQrDishesOrderDaoImpl
            implements IStoreQrDishesOrderDao
{
    /**
     * Set once by the static block and reused by every constructor, so the signature is not
     * rebuilt for each instance.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static
    {
        // Runs at class load, so constructorJoinPoint is non-null before any constructor passes it
        // to Factory.makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("StoreQrDishesOrderDaoImpl.java", StoreQrDishesOrderDaoImpl.class);
        // The constructor signature carries empty strings for parameter types, names and
        // exceptions, matching the no-argument constructor below.
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreQrDishesOrderDaoImpl", "", "", ""), 15);
    }

    // Lets the autowiring aspect handle the new instance
    public StoreQrDishesOrderDaoImpl()
    {
        // Binds the shared static part to this instance as both this and target, so the aspect
        // sees the object being built.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public int getQrDishesOrderCountByState(int qrDishesState) throws MException
    {
        String sql = DbQuery.getSql("getQrDishesOrderCountByState");
        // The state is bound as text, so state 3 is passed as "3".
        return DbUtils.getCount(sql, String.valueOf(qrDishesState));
    }

    @Override
    public int getQrDishesOrderCountByTableIdAndState(String tableId, int qrDishesState) throws MException
    {
        String sql = DbQuery.getSql("getQrDishesOrderCountByTableIdAndState");
        // Bind order is table id first, then the state as text, and the named statement's
        // placeholders must follow that order.
        return DbUtils.getCount(sql, tableId, String.valueOf(qrDishesState));
    }
    
    @Override
    public StoreQrDishesOrder getStoreQrDishesOrderByPrimaryKey(String orderId) throws MException
    {
        String sql = DbQuery.getSql("getStoreQrDishesOrderByPrimaryKey");
        return DbUtils.queryObject(StoreQrDishesOrder.class, sql, orderId);
    }

    @Override
    public StoreQrDishesOrder getStoreQrDishesOrderByPosBillId(String posBillId) throws MException
    {
        String sql = DbQuery.getSql("getStoreQrDishesOrderByPosBillId");
        return DbUtils.queryObject(StoreQrDishesOrder.class, sql, posBillId);
    }

    @Override
    public List<StoreQrDishesOrder> getStoreQrDishesOrderListByPosBillId(String posBillId) throws MException
    {
        // Uses the same statement key as the single-row lookup above but keeps every matching row,
        // not just one.
        String sql = DbQuery.getSql("getStoreQrDishesOrderByPosBillId");
        return DbUtils.queryList(StoreQrDishesOrder.class, sql, posBillId);
    }

    @Override
    public List<QrDishesOrderVo> getQrDishesOrderVoListByStateArray(String tableId,int pageIndex, int pageSize,int... state) throws MException
    {

        String dbSql;
        // Both branches splice the state values into the template's %s with String.format before
        // binding. Only the table branch adds tableId, after the paging arguments.
        if(CheckUtils.isEmpty(tableId))  //支持离开台台的查询
        {
            dbSql = DbQuery.getSql("getQrDishesOrderVoListByStateArray");
            // With no states passed, state is an empty array, and the IN text is whatever
            // DbUtils.getInSql returns for it.
            dbSql = String.format(dbSql, DbUtils.getInSql(state));
        }
        else
        {
            dbSql = DbQuery.getSql("getQrDishesOrderVoListByTableIdAndStateArray");
            dbSql = String.format(dbSql, DbUtils.getInSql(state));
            // Returns early so the table-free query at the end does not run.
            return DbUtils.queryList(QrDishesOrderVo.class, dbSql, pageIndex, pageSize, tableId);
        }

        return DbUtils.queryList(QrDishesOrderVo.class, dbSql, pageIndex, pageSize);
    }

    @Override
    public List<StoreQrDishesOrder> getUploadQrDishesOrderReceiveList() throws MException {
        String sql = DbQuery.getSql("getUploadQrDishesOrderReceiveList");
        return DbUtils.queryList(StoreQrDishesOrder.class, sql);
    }

    @Override
    public List<StoreQrDishesOrder> getUploadQrDishesOrderCompleteList() throws MException {
        String sql = DbQuery.getSql("getUploadQrDishesOrderCompleteList");
        return DbUtils.queryList(StoreQrDishesOrder.class, sql);
    }

    @Override
    public void updateStoreQrDishesOrderCompleteByPosBillId(String posBillId,String billTime) throws MException
    {
        String sql = DbQuery.getSql("updateStoreQrDishesOrderCompleteByPosBillId");
        // billTime is bound before posBillId, so the statement's first placeholder must take the
        // bill time.
        DbUtils.execSql(sql, billTime, posBillId);
    }

    @Override
    public void updateStoreQrDishesOrderCancelByPosBillId(String posBillId,String taskId) throws MException {
        String sql = DbQuery.getSql("updateStoreQrDishesOrderCancelByPosBillId");
        // taskId is bound first and posBillId second, matching the statement's placeholder order.
        DbUtils.execSql(sql, taskId, posBillId);
    }

    @Override
    public void updateStoreQrDishesOrderReceiveUploadByOrderId(String orderId) throws MException
    {
        String dbSql = DbQuery.getSql("updateStoreQrDishesOrderReceiveUploadByOrderId");
        DbUtils.execSql(dbSql, orderId);
    }

    @Override
    public void updateStoreQrDishesOrderCompleteUploadByPosBillId(String posBillId) throws MException {
        String dbSql = DbQuery.getSql("updateStoreQrDishesOrderCompleteUploadByPosBillId");
        DbUtils.execSql(dbSql, posBillId);
    }

    @Override
    public void deleteStoreQrDishesOrderByLeftCreateTime(long createTime) throws MException {
        String dbSql = DbQuery.getSql("deleteStoreQrDishesOrderByLeftCreateTime");
        // Converts the epoch-millisecond cutoff to a date-time string before binding, and the
        // named statement compares rows against it.
        DbUtils.execSql(dbSql, TimeUtils.getDateTime(createTime));
    }

    @Override
    public String getLastOperateTimeByMeal() throws MException {
        // A descending sort with limit 1 gives the latest lastOperateTime among type 1 rows.
        String sql = "select lastOperateTime from StoreQrDishesOrder where type=1 order by lastOperateTime desc limit 1";
        return DbUtils.queryString(sql);
    }

    @Override
    public String getLastOperateTimeByDishes() throws MException {
        // Same latest-time lookup, but across rows of type 0 or 2.
        String sql = "select lastOperateTime from StoreQrDishesOrder where type in (0,2) order by lastOperateTime desc limit 1";
        return DbUtils.queryString(sql);
    }

    @Override
    public List<QrDishesOrderVo> queryAutoPrintMealOrderList(int pageIndex,int pageSize) throws MException {
        // Only rows created in the last hour qualify. At 12:30 the bound cutoff is 11:30, so an
        // 11:15 order is skipped. Results are ordered by orderTime, then mealId.
        String dbSql="select * from StoreQrDishesOrder where type=1 and qrDishesState=1 and createTime>=? and autoPrintState=0 order by orderTime,mealId";

        return DbUtils.queryList(QrDishesOrderVo.class, dbSql, pageIndex, pageSize,
                TimeUtils.getDateTime(TimeUtils.addMinute(new Date(),-60).getTime()));
    }

    @Override
    public List<QrDishesOrderVo> queryAutoPrintMealOrderCancelList(int pageIndex,int pageSize) throws MException {
        // The window is ten minutes on lastOperateTime rather than createTime. At 12:30 the cutoff
        // is 12:20.
        String dbSql="select * from StoreQrDishesOrder where type=1 and qrDishesState=4 and lastOperateTime>=? and cancelAutoPrintState=0 order by orderTime,mealId";

        return DbUtils.queryList(QrDishesOrderVo.class, dbSql, pageIndex, pageSize,
                TimeUtils.getDateTime(TimeUtils.addMinute(new Date(),-10).getTime()));
    }

    @Override
    public List<QrDishesOrderVo> queryMealOrderList(int pageIndex, int pageSize, int qrDishesState) throws MException {
        String dbSql="select * from StoreQrDishesOrder where type=1 and qrDishesState=? order by createTime desc";
        // The paging arguments come first, then the state as text for the single placeholder, with
        // the newest rows first.
        return DbUtils.queryList(QrDishesOrderVo.class, dbSql, pageIndex, pageSize, String.valueOf(qrDishesState));
    }


}
