/*
 * Copies an existing bill as a new bill on a target table. It checks, in order, that the target
 * table exists and is not stopped, that its area exists, that the user exists and is active, and
 * that the source bill exists. It then picks a sub-table number, builds the new bill and copies of
 * the source items, and recounts the totals. Finally it marks the table occupied and stores the
 * table, the items and the bill. The new bill, its ID, the table, the user and an item view list
 * are set on the TableParam for the kitchen-print and template handlers.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CopyTableHandler implements IHandler<TableParam> {
    /**
     * Constructor join point description used to let AutowiredAspect fill the DAO fields when an
     * instance is created.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("CopyTableHandler.java", CopyTableHandler.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.chain.table.CopyTableHandler", "", "", ""),
                33);
    }

    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    public CopyTableHandler() {
        // 由 AutowiredAspect 注入 @Autowired 字段
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public TableParam handleRequest(TableParam param) throws MException {
        StoreTable storeTable = mStoreTableDao
                .getStoreTableByPrimaryKey(param.toTableID);
        if (storeTable == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_NULL);
        }
        if (storeTable.IsStop == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_STOP);
        }
        StoreTableArea area = mStoreTableAreaDao.getStoreTableAreaByPrimaryKey(storeTable.TableAreaID);
        if (area == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_AREA_NULL);
        }

        StoreUser user = mStoreUserDao
                .getStoreUserByPrimaryKey(param.UserID);
        if (user == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }

        if (user.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }


        StoreBill storeBill = mStoreBillDao.getStoreBillByPrimaryKey(param.fromBillID);
        if (storeBill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // For example, if the last sub-table ID is 2 and the table is already occupied (state 1),
        // the copy gets 3. On a free table it reuses 2.
        int subTableID = mStoreBillDao.getLastSubTableID(storeTable.TableID);
        if (storeTable.TableState == 1) {
            subTableID++;
        }
        StoreBill bill = BillBuilder.buildStoreBill(storeBill, storeTable, area, user, subTableID);
        List<StoreBillItem> storeBillItems = mStoreBillItemDao.getStoreBillItemListByBillID(param.fromBillID);
        // This stays null when the source bill has no items, and that null is passed on to the
        // recount, insertBatch and mappingList calls.
        List<StoreBillItem> billItems = null;
        if (!CheckUtils.isEmpty(storeBillItems)) {
            billItems = BillBuilder.buildStoreBillItemList(bill, storeBillItems);
        }
        //修改账单
        BillRecountUtils.recountStoreBill(bill, billItems);

        // The table is set to occupied even if it was free, so a later copy onto the same table
        // takes the incremented sub-table branch.
        storeTable.TableState = 1;
        DbUtils.update(storeTable);
        // The item rows are inserted before the bill row they belong to.
        DbUtils.insertBatch(billItems);
        DbUtils.insert(bill);

        // From here on, param.BillID refers to the new bill, not to param.fromBillID.
        param.BillID = bill.BillID;
        param.storeTable = storeTable;
        param.bill = bill;
        param.user = user;
        param.billItemList = CommUtils.parseToBillItemVoList(
                MappingUtils.mappingList(billItems, BillItemVo.class));
        return param;
    }

}
