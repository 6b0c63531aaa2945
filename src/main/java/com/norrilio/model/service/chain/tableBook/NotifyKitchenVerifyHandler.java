/*
 * Prepares the parameter for sending an existing booking's order to the kitchen. It checks that
 * the user in param.UserID exists and is not stopped, then that the booking in param.BookID
 * exists. It then loads the bill and items stored under that same ID, because a booking's bill
 * uses the booking ID. It fills in the user, bill, items and booking, which are the inputs that
 * AddBookBillKitchenPrintHandler reads.
 */
package com.norrilio.model.service.chain.tableBook;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreTableBookDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;

import java.util.List;

public class NotifyKitchenVerifyHandler implements IHandler<TableBookParam> {

    @Autowired
    private IStoreUserDao mStoreUserDao;

    @Autowired
    private IStoreTableBookDao mStoreTableBookDao;

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Override
    public TableBookParam handleRequest(TableBookParam param) throws MException {
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
        if (user == null) {
            // 用户不存在
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        if (user.StopFlag == 1) {
            // 用户已经被停用
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        // 查询预约信息。
        StoreTableBook tableBook = mStoreTableBookDao.getStoreTableBookByPrimaryKey(param.BookID);
        if (tableBook == null) {
            // 桌台预约信息不存在
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_BOOK_NULL);
        }

        // The bill and items are passed on exactly as found; the print step returns without
        // printing when the mapped item list is empty.
        StoreBill bill = mStoreBillDao.getStoreBillByPrimaryKey(param.BookID);
        List<StoreBillItem> billItems = mStoreBillItemDao.getStoreBillItemListByBillID(param.BookID);
        param.user = user;
        param.storeBill = bill;
        param.storeBillItemList = billItems;
        param.storeTableBook = tableBook;
        return param;
    }

}
