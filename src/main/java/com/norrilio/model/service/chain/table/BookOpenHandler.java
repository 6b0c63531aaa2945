/*
 * Opens a table from a reservation. It first confirms the reservation with the remote service
 * through Api.openBookSync for the current store. Only when that succeeds does it delete the local
 * reservation row, clear the table's booking flag if no reservations remain for it, create or
 * reuse the bill, and mark the table in use. It reads param.storeTable, storeTableArea, user, bill
 * and BookID, which BookOpenVerifyHandler fills, and it writes param.bill and param.BillID for
 * later handlers.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreTableBookDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

/*预定开台*/
public class BookOpenHandler implements IHandler<TableParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreTableBookDao mStoreTableBookDao;

    @Override
    public TableParam handleRequest(TableParam param)
            throws MException {
        int shopId = StoreCache.getStoreId();
        try {
            // The remote call runs before any local change, so a failed or rejected sync leaves
            // the local reservation, table and bill as they were.
            Result res = Api.openBookSync(shopId, param.BookID);
            if (!ResultHelper.isSuccess(res)) {
                throw MExceptionBuilder.buildException(res);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw new MException(e.getCode(), e.getMessage());
        }
        mStoreTableBookDao.deleteStoreTableBookByPrimaryKey(param.BookID);

        // This check runs after this reservation is deleted, so BookState is reset to 0 only when
        // it was the table's last reservation; the table update below saves the new value.
        if (CheckUtils.isEmpty(mStoreTableBookDao.getTableBookVoListByTableID(param.TableID))) {
            param.storeTable.BookState = 0;
        }

        StoreBill bill = param.bill;
        // A bill already stored under the reservation's id is reused with billFrom set to 0 and
        // updated; otherwise a new bill is built with the table, area, user, people count and
        // device, then inserted.
        if (bill == null) {
            bill = BillBuilder.buildStoreBill(param.storeTable, param.storeTableArea, param.user, param.peopleCount, param.devId, 0);
            DbUtils.insert(bill);
            param.bill = bill;
        } else {
            bill.billFrom = 0;
            DbUtils.update(bill);
        }

        param.storeTable.TableState = 1;//使用中
        DbUtils.update(param.storeTable);
        param.BillID = bill.BillID;
        return param;
    }
}
