/*
 * Moves an open bill to another table. It validates the target table (exists, not stopped, area
 * present), the user (exists, not stopped) and the source bill. It frees the source table when at
 * most one unchecked-out bill sits on it, then rebuilds the bill for the target table with a
 * sub-table number, keeps the bill's id and marks the target table in use. The new bill, old bill,
 * target table and user go on param for ChangeTablePrintHandler.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

/*换台*/
public class ChangeTableHandler implements IHandler<TableParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;

    @Override
    public TableParam handleRequest(TableParam param)
            throws MException {
        StoreTable toTable = mStoreTableDao.getStoreTableByPrimaryKey(param.toTableID);
        if (toTable == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_NULL);
        }
        if (toTable.IsStop == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_STOP);
        }
        StoreTableArea tableArea = mStoreTableAreaDao.getStoreTableAreaByPrimaryKey(toTable.TableAreaID);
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
        StoreBill fromBill = mStoreBillDao.getStoreBillByPrimaryKey(param.fromBillID);
        if (fromBill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }

        // The source table is set to state 0 when the list is empty or holds one entry; with two
        // or more bills the table keeps its state.
        List<TableBillVo> list = mStoreBillDao.getUnCheckoutTableBillListByTableID(fromBill.TableID);
        if (CheckUtils.isEmpty(list) || list.size() == 1) {
            mStoreTableDao.updateTableState(fromBill.TableID, 0);
        }

        //子单号处理
        int SubTableID = mStoreBillDao.getLastSubTableID(toTable.TableID);
        if (toTable.TableState == 1) {
            SubTableID += 1;
        }

        StoreBill bill = BillBuilder.buildStoreBill(fromBill, toTable, tableArea, user, SubTableID);
        // The rebuilt bill takes the source bill's id, so DbUtils.update writes to the existing
        // bill rather than adding a new one.
        bill.BillID = param.fromBillID;
        bill.IsUploaded--;

        DbUtils.update(bill);
        toTable.TableState = 1;
        DbUtils.update(toTable);

        param.BillID = bill.BillID;
        param.storeTable = toTable;
        param.fromBill = fromBill;
        param.bill = bill;
        param.user = user;
        return param;
    }
}
