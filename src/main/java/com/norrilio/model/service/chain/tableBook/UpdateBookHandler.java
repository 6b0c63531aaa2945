/*
 * Applies an edit to an existing table booking on the server and in the local store. It loads the
 * old booking by param.tableBook.BookID and sends the edited booking through the same remote call
 * used to add one. It then updates the local row from param.tableBook and sets the new table's
 * booking state to 1. When the edit moves the booking to another table, the old table is reset to
 * 0 unless it still has bookings.
 */
package com.norrilio.model.service.chain.tableBook;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableBookDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class UpdateBookHandler implements IHandler<TableBookParam> {

    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;

    @Autowired
    private IStoreUserDao mStoreUserDao;

    @Autowired
    private IStoreTableDao mStoreTableDao;

    @Autowired
    private IStoreTableBookDao mStoreTableBookDao;

    @Override
    public TableBookParam handleRequest(TableBookParam param) throws MException {
        // The old row is read before the update so that its TableID is still available for the
        // comparison after DbUtils.update overwrites it.
        StoreTableBook oldStoreTableBook = mStoreTableBookDao.getStoreTableBookByPrimaryKey(param.tableBook.BookID);
        if (oldStoreTableBook == null) {
            // 桌台预约信息不存在
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_BOOK_NULL);
        }
        int storeId = StoreCache.getStoreId();
        try {
            Result result = Api.addBookSync(storeId, param.tableBook);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw new MException(e.getCode(), e.getMessage());
        }

        StoreTableBook storeTableBook = MappingUtils.mapping(param.tableBook, StoreTableBook.class);
        DbUtils.update(storeTableBook);

        // 更新预定状态
        mStoreTableDao.updateStoreTableBookState(storeTableBook.TableID, 1);
        // Example: moving a booking from table A to table B sets B to 1 and then rechecks A.
        // Because the update is already written, the moved booking no longer counts toward A, so A
        // drops to 0 only if no other booking remains on it.
        if (!CheckUtils.isEquals(oldStoreTableBook.TableID, storeTableBook.TableID)) {
            // 说明桌台转移。
            List<TableBookVo> tableBookVoList = mStoreTableBookDao.getTableBookVoListByTableID(oldStoreTableBook.TableID);
            if (CheckUtils.isEmpty(tableBookVoList)) {
                // 当该桌台没有预约时更新桌台状态。
                mStoreTableDao.updateStoreTableBookState(oldStoreTableBook.TableID, 0);
            }
        }
        return param;
    }

}
