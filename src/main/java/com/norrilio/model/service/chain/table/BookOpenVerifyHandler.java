/*
 * Validates a reservation-open request and loads the records that later steps need. In order, it
 * checks that the local date is synced, that the reservation, the table and the table's area
 * exist, that the table is not stopped or occupied by an unchecked-out bill, and that the user
 * exists and is not stopped. The first failing check throws MException. On success it stores the
 * user, reservation, table, area, bill and bill items on param.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableBookDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class BookOpenVerifyHandler implements IHandler<TableParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreTableBookDao mStoreTableBookDao;

    @Override
    public TableParam handleRequest(TableParam param)
            throws MException {
        // The date check comes first, so no DAO is queried while the local date is not synced.
        if (!DateSyncManager.getInstance().checkLocalDateSyncState()) {
            throw MExceptionBuilder.buildFailed(R.string.date_not_sync);
        }
        StoreTableBook storeTableBook = mStoreTableBookDao.getStoreTableBookByPrimaryKey(param.BookID);
        if (storeTableBook == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_BOOK_NULL);
        }
        StoreTable table = mStoreTableDao.getStoreTableByPrimaryKey(param.TableID);
        if (table == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_NULL);
        }
        if (table.IsStop == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_STOP);
        }

        // A table with TableState 1 is rejected only while an unchecked-out bill is still on it;
        // state 1 with no such bill passes.
        if (table.TableState == 1) {
            if (!CheckUtils.isEmpty(mStoreBillDao.getUnCheckoutBillVoListByTableID(table.TableID))) {
                throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_USING);
            }
        }

        StoreTableArea tableArea = mStoreTableAreaDao.getStoreTableAreaByPrimaryKey(table.TableAreaID);
        if (tableArea == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_AREA_NULL);
        }

        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
        if (user == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        if (user.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }

        // The bill and its items are looked up by BookID, not BillID, and a missing bill is left
        // null; BookOpenHandler then builds and inserts a new one.
        StoreBill bill = mStoreBillDao.getStoreBillByPrimaryKey(param.BookID);
        List<StoreBillItem> billItemList = mStoreBillItemDao.getStoreBillItemListByBillID(param.BookID);

        param.user = user;
        param.storeTableBook = storeTableBook;
        param.bill = bill;
        param.storeBillItemList = billItemList;
        param.storeTable = table;
        param.storeTableArea = tableArea;
        return param;
    }
}
