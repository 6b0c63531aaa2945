/*
 * Cancels a table booking on the server and locally. It loads the stored booking by param.BookID
 * and asks the server to cancel it. It then deletes the booking row and flags the bill that shares
 * the booking's ID as deleted. Finally it resets the table's booking state to 0 unless the table
 * still has other bookings.
 */
package com.norrilio.model.service.chain.tableBook;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreTableBookDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class CancelBookHandler implements IHandler<TableBookParam> {
    @Autowired
    private IStoreTableBookDao mStoreTableBookDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;

    @Override
    public TableBookParam handleRequest(TableBookParam param) throws MException {
        // The booking is read before it is deleted because its TableID is still needed afterwards
        // to recheck the table.
        StoreTableBook tableBook = mStoreTableBookDao.getStoreTableBookByPrimaryKey(param.BookID);
        if (tableBook == null) {
            // 该桌台预约信息不存在
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_BOOK_NULL);
        }
        int storeId = StoreCache.getStoreId();
        try {
            // A failed result throws before any local change, so the local booking and bill stay
            // as they were.
            Result result = Api.cancelBookSync(storeId, param.BookID);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw new MException(e.getCode(), e.getMessage());
        }

        // 移除预订信息
        mStoreTableBookDao.deleteStoreTableBookByPrimaryKey(param.BookID);
        // Bills made for bookings take the booking ID as their bill ID, so the booking ID finds
        // the bill here.
        mStoreBillDao.updateIsDeleted(param.BookID);

        List<TableBookVo> tableBookVoList = mStoreTableBookDao.getTableBookVoListByTableID(tableBook.TableID);
        if (CheckUtils.isEmpty(tableBookVoList)) {
            // 当该桌台没有预约时更新桌台状态。
            mStoreTableDao.updateStoreTableBookState(tableBook.TableID, 0);
        }
        return param;
    }
}
