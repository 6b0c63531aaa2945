/*
 * Reads and deletes StoreBillItem rows. Most statements are fetched by name from DbQuery and run
 * by DbUtils, and one count is written inline. getBillItemVoByPrimaryKey reuses the StoreBillItem
 * primary-key query and maps the row to BillItemVo. The BillItemVo list by bill id has its own
 * named query rather than sharing the StoreBillItem one.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItem;

import java.util.List;

public class StoreBillItemDaoImpl implements IStoreBillItemDao {

    @Override
    public void deleteStoreBillItemByBillID(String BillID) throws MException {
        DbUtils.execSql(DbQuery.getSql("deleteStoreBillItemByBillID"), BillID);
    }

    @Override
    public StoreBillItem getStoreBillItemByPrimaryKey(String primaryKey) throws MException {
        StoreBillItem o = DbUtils.queryObject(StoreBillItem.class, DbQuery.getSql("getStoreBillItemByPrimaryKey"), primaryKey);
        return o;
    }

    @Override
    public List<StoreBillItem> getChildStoreBillItemListByMenuSetItemID(String menuSetItemId) throws MException {
        List<StoreBillItem> storeBillItemList = DbUtils.queryList(StoreBillItem.class
                , DbQuery.getSql("getChildStoreBillItemListByMenuSetItemID")
                , menuSetItemId);
        return storeBillItemList;
    }

    @Override
    public List<StoreBillItem> getStoreBillItemListByBillID(String billID) throws MException {
        return DbUtils.queryList(StoreBillItem.class
                , DbQuery.getSql("getStoreBillItemListByBillID")
                , billID);
    }

    @Override
    public List<BillItemVo> getBillItemVoListByBillID(String billID) throws MException {
        return DbUtils.queryList(BillItemVo.class
                , DbQuery.getSql("getBillItemVoListByBillID")
                , billID);
    }

    @Override
    public BillItemVo getBillItemVoByPrimaryKey(String primaryKey) throws MException {
        BillItemVo o = DbUtils.queryObject(BillItemVo.class, DbQuery.getSql("getStoreBillItemByPrimaryKey"), primaryKey);
        return o;
    }

    @Override
    public List<StoreBillItem> getUnShiftStoreBillItemList() throws MException {
        List<StoreBillItem> list = DbUtils.queryList(StoreBillItem.class, DbQuery.getSql("getUnShiftStoreBillItemList"));
        return list;
    }

    @Override
    public List<StoreBillItem> getUnShiftBackGoodsStoreBillItemList() throws MException {
        // Uses a named query separate from getUnShiftStoreBillItemList. Neither method takes
        // parameters.
        List<StoreBillItem> list = DbUtils.queryList(StoreBillItem.class, DbQuery.getSql("getUnShiftBackGoodsStoreBillItemList"));
        return list;
    }

    @Override
    public int getMenuCountByBillId(String billid) throws MException {
        // Counts the bill's item rows whose MenuSetType is anything but 2. A bill with rows of
        // types 0, 1 and 2 gives 2. Under SQL comparison rules, a row whose MenuSetType is NULL
        // also fails the != test and is not counted.
        int count = DbUtils.getCount("select * from StoreBillItem where BillID=? and MenuSetType!=2", billid);
        return count;
    }
}
