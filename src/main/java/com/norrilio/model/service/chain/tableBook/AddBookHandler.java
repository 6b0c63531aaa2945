/*
 * Registers a new table booking with the remote service and then records it locally. It first
 * calls the server with the store ID from StoreCache and param.tableBook. Only after a successful
 * result does it map the booking to a StoreTableBook, insert it, set the booked table's booking
 * state to 1, and place the entity on param.storeTableBook for later handlers.
 */
package com.norrilio.model.service.chain.tableBook;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.MappingUtils;

public class AddBookHandler implements IHandler<TableBookParam> {
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;

    @Override
    public TableBookParam handleRequest(TableBookParam param) throws MException {
        int storeId = StoreCache.getStoreId();
        try {
            // A failed result becomes an MException that is rethrown with the same code and
            // message, so nothing is written locally when the server rejects the booking.
            Result result = Api.addBookSync(storeId, param.tableBook);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw new MException(e.getCode(), e.getMessage());
        }

        StoreTableBook storeTableBook = MappingUtils.mapping(param.tableBook, StoreTableBook.class);
        DbUtils.insert(storeTableBook);

        // 更新预定状态
        mStoreTableDao.updateStoreTableBookState(storeTableBook.TableID, 1);
        param.storeTableBook = storeTableBook;
        return param;
    }

}
