/*
 * Reads and updates StoreBill rows for bill lookup, table sub-bills, checkout and return listings,
 * upload tracking and online payment state. Most methods fetch their SQL by name from DbQuery and
 * a few write it inline, and all of them run it through DbUtils, with each value to bind converted
 * to a String first. Many readers come in pairs that run the same query but map the rows to
 * StoreBill in one case and to BillVo in the other. The only shared state read is the store id in
 * StoreCache, and it only sets the upload batch size.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.http.entity.BillData;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class StoreBillDaoImpl implements IStoreBillDao {
    @Override
    public void resetMainBillID(String shiftBillID) throws MException {
        DbUtils.execSql(DbQuery.getSql("resetMainBillID"), shiftBillID);
    }

    @Override
    public boolean isSubTableIDExistByTableID(String tableID, Integer subTableID) throws MException {
        // The Integer sub-table id goes through String.valueOf, so a null id is sent as the text
        // "null" and not as SQL NULL.
        return DbUtils.isExist(DbQuery.getSql("isSubTableIDExistByTableID"), tableID, String.valueOf(subTableID));
    }

    @Override
    public int getLastSubTableID(String tableID) throws MException {
        return DbUtils.queryInt(DbQuery.getSql("getLastSubTableID"), tableID);
    }

    @Override
    public void updateMainBillID(String billID, String mainBillID) throws MException {
        // mainBillID is bound before billID, so the named statement's placeholders must take the
        // new main id first and the bill id second.
        DbUtils.execSql(DbQuery.getSql("updateMainBillID"), mainBillID, billID);
    }

    @Override
    public void updateUnShiftStoreBillIsArchived(String time) throws MException {
        DbUtils.execSql(DbQuery.getSql("updateUnShiftStoreBillIsArchived"), time);
    }

    @Override
    public void updateStoreBillIsUploaded(String time, Integer isUploaded) throws MException {
        // Here the time comes before the flag, while updateStoreShiftUploadFailReason binds the
        // reason before the time. Each order must match the placeholders of its own named
        // statement.
        DbUtils.execSql(DbQuery.getSql("updateStoreBillIsUploaded"), time, String.valueOf(isUploaded));
    }

    @Override
    public void updateStoreShiftUploadFailReason(String time, String failReason) throws MException {
        DbUtils.execSql(DbQuery.getSql("updateStoreShiftUploadFailReason"), failReason, time);
    }

    @Override
    public void deleteStoreBillByPrimaryKey(String primaryKey) throws MException {
        DbUtils.execSql(DbQuery.getSql("deleteStoreBillByPrimaryKey"), primaryKey);
    }

    @Override
    public StoreBill getStoreBillByPrimaryKey(String primaryKey) throws MException {
        StoreBill storeBill = DbUtils.queryObject(StoreBill.class, DbQuery.getSql("getStoreBillByPrimaryKey"), primaryKey);
        return storeBill;
    }

    @Override
    public BillVo getBillVoByPrimaryKey(String primaryKey) throws MException {
        // Runs the same named query as getStoreBillByPrimaryKey and maps the row onto BillVo
        // instead.
        return DbUtils.queryObject(BillVo.class, DbQuery.getSql("getStoreBillByPrimaryKey"), primaryKey);
    }

    @Override
    public String getUnShiftStoreBillFirstTime() throws MException {
        String time = DbUtils.queryString(DbQuery.getSql("getUnShiftStoreBillFirstTime"));
        return time;
    }

    @Override
    public List<StoreBill> getStoreBillListByMainBillID(String mainBillID) throws MException {
        List<StoreBill> list = DbUtils.queryList(StoreBill.class
                , DbQuery.getSql("getStoreBillListByMainBillID")
                , mainBillID);
        return list;
    }

    @Override
    public List<BillVo> getBillVoListByMainBillID(String mainBillID) throws MException {
        // Uses the same named query as getStoreBillListByMainBillID. Only the mapped class
        // differs.
        List<BillVo> list = DbUtils.queryList(BillVo.class
                , DbQuery.getSql("getStoreBillListByMainBillID")
                , mainBillID);
        return list;
    }

    @Override
    public List<StoreBill> getUnCheckoutStoreBillListByTableID(String tableID) throws MException {
        List<StoreBill> list = DbUtils.queryList(StoreBill.class
                , DbQuery.getSql("getUnCheckoutStoreBillListByTableID")
                , tableID);
        return list;
    }

    @Override
    public List<BillVo> getUnCheckoutBillVoListByTableID(String tableID) throws MException {
        // Shares its named query with getUnCheckoutStoreBillListByTableID and maps each row to
        // BillVo.
        List<BillVo> list = DbUtils.queryList(BillVo.class
                , DbQuery.getSql("getUnCheckoutStoreBillListByTableID")
                , tableID);
        return list;
    }

    @Override
    public List<TableBillVo> getUnCheckoutTableBillListByTableID(String tableID) throws MException {
        // Uses a separate named query whose rows are mapped to TableBillVo.
        List<TableBillVo> list = DbUtils.queryList(TableBillVo.class
                , DbQuery.getSql("getUnCheckoutTableBillListByTableID")
                , tableID);
        return list;
    }

    @Override
    public List<StoreBill> getUnCheckoutStoreBillList() throws MException {
        List<StoreBill> list = DbUtils.queryList(StoreBill.class, DbQuery.getSql("getUnCheckoutStoreBillList"));
        return list;
    }

    @Override
    public List<BillVo> getCheckoutBillVoList(Integer billType,Long beginMileTime,Long endMileTime, int offset, int rows) throws MException {
        // Picks one of four named queries based on which filters are null: billType alone, time
        // range alone, both, or neither. The range is detected by beginMileTime only, so
        // endMileTime is converted whenever beginMileTime is set. In each call the paging values
        // come before the filter values. For example, billType=2 with beginMileTime=null runs
        // getCheckoutBillVoListByBillType with "2".
        if (billType!=null&&beginMileTime==null) {
            return DbUtils.queryList(BillVo.class, DbQuery.getSql("getCheckoutBillVoListByBillType"), offset, rows, String.valueOf(billType));
        }
        if (billType==null&&beginMileTime!=null) {
            return DbUtils.queryList(BillVo.class, DbQuery.getSql("getCheckoutBillVoListByCheckoutTime"), offset, rows, TimeUtils.getDateTime(beginMileTime),TimeUtils.getDateTime(endMileTime));
        }
        if (billType!=null&&beginMileTime!=null){
            return DbUtils.queryList(BillVo.class, DbQuery.getSql("getCheckoutBillVoListByBillTypeAndTime"), offset, rows, String.valueOf(billType),TimeUtils.getDateTime(beginMileTime),TimeUtils.getDateTime(endMileTime));
        }
        return DbUtils.queryList(BillVo.class, DbQuery.getSql("getCheckoutBillVoList"), offset, rows);
    }

    @Override
    public List<BillVo> getChangeBackBillVoList(Integer billType, Long beginMileTime, Long endMileTime, int offset, int rows) throws MException {
        // Return (billType 1) and exchange (billType 3) bills only; the query is chosen by which
        // filters are null, as in getCheckoutBillVoList.
        if (billType != null && beginMileTime == null) {
            return DbUtils.queryList(BillVo.class, DbQuery.getSql("getChangeBackBillVoListByBillType"), offset, rows, String.valueOf(billType));
        }
        if (billType == null && beginMileTime != null) {
            return DbUtils.queryList(BillVo.class, DbQuery.getSql("getChangeBackBillVoListByCheckoutTime"), offset, rows, TimeUtils.getDateTime(beginMileTime), TimeUtils.getDateTime(endMileTime));
        }
        if (billType != null && beginMileTime != null) {
            return DbUtils.queryList(BillVo.class, DbQuery.getSql("getChangeBackBillVoListByBillTypeAndTime"), offset, rows, String.valueOf(billType), TimeUtils.getDateTime(beginMileTime), TimeUtils.getDateTime(endMileTime));
        }
        return DbUtils.queryList(BillVo.class, DbQuery.getSql("getChangeBackBillVoList"), offset, rows);
    }

    @Override
    public List<BillVo> getChangeBackSelectBillVoList(String searchText, int offset, int rows) throws MException {
        // Empty text, as CheckUtils.isEmpty judges it, lists change-back bills with no filter.
        // Otherwise the text becomes a pattern, so ab'c turns into '%ab''c%'.
        if (CheckUtils.isEmpty(searchText))
            return DbUtils.queryList(BillVo.class, DbQuery.getSql("getChangeBackSelectBillVoList"), offset, rows);
        // the text is inlined into a quoted SQL literal, so single quotes are escaped
        String likeText = "'%" + searchText.replace("'", "''") + "%'";
        // The named query is a format string that needs four %s slots. Each slot receives the same
        // quoted pattern, so one search text is matched in four places.
        return DbUtils.queryList(BillVo.class, String.format(DbQuery.getSql("getChangeBackSelectBillVoListLikeSearchText"), likeText, likeText, likeText, likeText), offset, rows);
    }

    @Override
    public List<BillVo> getBillVoListByBackSrcBillID(String BackSrcBillID) throws MException {
        return DbUtils.queryList(BillVo.class, DbQuery.getSql("getBillVoListByBackSrcBillID"), BackSrcBillID);
    }

    @Override
    public List<StoreBill> getStoreBillListByBackSrcBillID(String BackSrcBillID) throws MException {
        // Reuses the query named for the BillVo variant and maps the same rows to StoreBill.
        return DbUtils.queryList(StoreBill.class, DbQuery.getSql("getBillVoListByBackSrcBillID"), BackSrcBillID);
    }

    @Override
    public List<StoreBill> getUnShiftStoreBillList() throws MException {
        List<StoreBill> list = DbUtils.queryList(StoreBill.class, DbQuery.getSql("getUnShiftStoreBillList"));
        return list;
    }

    @Override
    public List<BillVo> getHangBillVoList() throws MException {
        return DbUtils.queryList(BillVo.class, DbQuery.getSql("getHangBillVoList"));
    }

    @Override
    public List<BillData> getUploadBillDataList() throws MException {
        // store 50751 gets a larger upload limit
        int logNum=3;
        if (StoreCache.getStoreId()==50751){
            logNum=10;
        }

        // The limit is bound as a String parameter of the named upload query. It is 3 by default
        // and 10 when the cached store id matches.
        List<BillData> billDataList = DbUtils.queryList(BillData.class
                , DbQuery.getSql("getUploadBillDataList")
                , String.valueOf(logNum));
        return billDataList;
    }

    @Override
    public boolean hasUnUploadCheckoutBillByCheckoutTimeSection(String startTime, String endTime) throws MException {
        // The named count query binds startTime then endTime. A count of 1 or more returns true
        // and 0 returns false.
        int count = DbUtils.getCount(DbQuery.getSql("hasUnUploadCheckoutBillByCheckoutTimeSection"), startTime,endTime);
        return  count>0;
    }

    @Override
    public List<StoreBill> getStoreBillListByLeftCreateTime(String createTime) throws MException {
        return DbUtils.queryList(StoreBill.class,DbQuery.getSql("getStoreBillListByLeftCreateTime"), createTime);
    }

    @Override
    public List<BillVo> queryCheckoutBillVoListLikeBillID(String billID, int offset, int rows) throws MException {
        // the id is inlined into a quoted SQL literal, so single quotes are escaped
        String likeText = "'%" + (billID == null ? null : billID.replace("'", "''")) + "%'";
        // All four %s slots receive the same pattern, so BILL1 becomes '%BILL1%'. A null billID
        // passes through the ternary as null, which string concatenation turns into the text null,
        // giving the pattern '%null%'.
        return DbUtils.queryList(BillVo.class, String.format(DbQuery.getSql("queryCheckoutBillVoListLikeBillID"), likeText, likeText, likeText, likeText), offset, rows);
    }

    @Override
    public List<BillVo> queryWaitingPayBillVoList(int offset, int rows) throws MException {
        return DbUtils.queryList(BillVo.class,DbQuery.getSql("queryWaitingPayBillVoList"), offset, rows);
    }

    @Override
    public List<BillVo> queryCheckResultWaitingPayBillVoList(int offset, int rows) throws MException {
        // Shares its where clause with queryWaitingPayBillCount, so that count is the total behind
        // these pages. A row needs billType=2, IsCheckOuting=1 and onlinePayState=1 together to
        // appear.
        return DbUtils.queryList(BillVo.class,"select * from StoreBill where billType=2 and IsCheckOuting=1 and onlinePayState=1", offset, rows);
    }

    @Override
    public int queryWaitingPayBillCount() throws MException {
        return DbUtils.getCount("select * from StoreBill where billType=2 and IsCheckOuting=1 and onlinePayState=1");
    }

    @Override
    public StoreBill getWaitingPayBillByOriginalIDAndSumToPay(String originalBillID, double sumToPay) throws MException {
        // sumToPay is bound as its Java string form, so 25 is sent as "25.0".
        // getWaitingPayBillListByOriginalIDAndSumToPay runs the same named query but returns the
        // full list of matches instead of one object.
        return DbUtils.queryObject(StoreBill.class,DbQuery.getSql("getWaitingPayBillByOriginalIDAndSumToPay"), originalBillID,String.valueOf(sumToPay));
    }

    @Override
    public List<StoreBill> getUploadFailStoreBillList() throws MException {
        return DbUtils.queryList(StoreBill.class,DbQuery.getSql("getUploadFailStoreBillList"));
    }

    @Override
    public void updateIsDeleted(String billID) throws MException {
        // Sets IsDeleted=1 on the matching row rather than issuing a delete statement.
        DbUtils.execSql("update StoreBill set IsDeleted=1 where BillID=?", billID);
    }

    @Override
    public void updateOnlinePayState(String billID,int state) throws MException {
        // The state is bound as a string and the row is matched by BillID. The waiting-pay queries
        // above select only rows whose onlinePayState is 1.
        DbUtils.execSql("update StoreBill set onlinePayState=? where BillID=?", String.valueOf(state), billID);
    }

    @Override
    public boolean isExist(String billID) throws MException {
        return DbUtils.isExist("select * from StoreBill where BillID=?", billID);
    }

    @Override
    public List<StoreBill> getWaitingPayBillListByOriginalIDAndSumToPay(String originalID, double sumToPay) throws MException {
        // An explicit String[] fills the same varargs slot as separate arguments would, so
        // originalID binds first and sumToPay second.
        return DbUtils.queryList(StoreBill.class,DbQuery.getSql("getWaitingPayBillByOriginalIDAndSumToPay"),new String[]{originalID,String.valueOf(sumToPay)});
    }

}
