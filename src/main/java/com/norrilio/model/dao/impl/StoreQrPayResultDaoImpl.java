/*
 * Handles QR payment results. It tests for and fetches a result that is not yet checked out, lists
 * results awaiting upload or belonging to a bill, flags a bill as handled or checked out, and
 * purges old rows. Most statements come from DbQuery by name and run through DbUtils; the paging
 * query and the checkout-state update use inline SQL. Depending on the method, lookups map rows
 * either to the controller-level QrPayResult or to the StoreQrPayResult entity. A descriptor built
 * at class load lets each new instance be passed to AutowiredAspect.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreQrPayResultDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.util.TimeUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreQrPayResultDaoImpl
            implements IStoreQrPayResultDao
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
        Factory factory = new Factory("StoreQrPayResultDaoImpl.java", StoreQrPayResultDaoImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreQrPayResultDaoImpl", "", "", ""), 13);
    }

    // Lets the autowiring aspect handle the new instance
    public StoreQrPayResultDaoImpl()
    {
        // The join point names the new instance as both this and target.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public boolean hasUnCheckoutQrPayResult() throws MException
    {
        String sql = DbQuery.getSql("hasUnCheckoutQrPayResult");
        // Reports only whether the statement yields a row; getUnCheckoutQrPayResult runs its own
        // statement to map the row.
        return DbUtils.isExist(sql);
    }

    @Override
    public QrPayResult getUnCheckoutQrPayResult() throws MException
    {
        String sql = DbQuery.getSql("getUnCheckoutQrPayResult");
        return DbUtils.queryObject(QrPayResult.class, sql);
    }

    @Override
    public List<StoreQrPayResult> getStoreQrPayResultReceiveUploadList() throws MException
    {
        String sql = DbQuery.getSql("getStoreQrPayResultReceiveUploadList");
        return DbUtils.queryList(StoreQrPayResult.class, sql);
    }

    @Override
    public QrPayResult getQrPayResultByBillId(String billId) throws MException
    {
        String sql = DbQuery.getSql("getQrPayResultByBillId");
        // Returns a single QrPayResult for the bill, while getStoreQrPayResultListByBillId returns
        // every entity row for it.
        return DbUtils.queryObject(QrPayResult.class, sql, billId);
    }

    @Override
    public List<StoreQrPayResult> getStoreQrPayResultListByBillId(String billId) throws MException {
        String sql = DbQuery.getSql("getStoreQrPayResultListByBillId");
        return DbUtils.queryList(StoreQrPayResult.class, sql, billId);
    }

    @Override
    public void updateStoreQrPayResultPosHandleStateByBillId(String billId) throws MException {
        String dbSql = DbQuery.getSql("updateStoreQrPayResultPosHandleStateByBillId");
        DbUtils.execSql(dbSql, billId);
    }

    @Override
    public void updateStoreQrPayResultCheckoutStateByBillId(String billId) throws MException {
        String dbSql = DbQuery.getSql("updateStoreQrPayResultCheckoutStateByBillId");
        DbUtils.execSql(dbSql, billId);
    }

    @Override
    public void deleteStoreQrPayResultByLeftCreateTime(long createTime) throws MException {
        String dbSql = DbQuery.getSql("deleteStoreQrPayResultByLeftCreateTime");
        // Rows are removed against a cutoff that TimeUtils.getDateTime formats from epoch
        // milliseconds.
        DbUtils.execSql(dbSql, TimeUtils.getDateTime(createTime));
    }

    @Override
    public List<StoreQrPayResult> getCheckResultList(int pageIndex, int pageSize) throws MException {
        // Checkout state 1 selects the rows to page through; no ORDER BY is given, so page
        // contents follow the database's row order.
        String dbSql = "select * from StoreQrPayResult where checkoutState=1";

        return DbUtils.queryList(StoreQrPayResult.class,dbSql,pageIndex,pageSize);
    }

    @Override
    public void updateCheckoutState(long id, int checkoutState) throws MException {
        String dbSql = "update StoreQrPayResult set checkoutState=? where id=?";
        // Both numbers are bound as text, the new state before the id, so (42, 2) binds "2" then
        // "42".
        DbUtils.execSql(dbSql,String.valueOf(checkoutState),String.valueOf(id));
    }
}
