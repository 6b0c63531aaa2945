/*
 * Cancels an open bill without taking any money. It first checks the bill and the operating user
 * and refuses with an MException before anything is written. It then frees the table, marks the
 * bill checked out with zero amounts under the cash subject, and writes the bill and a zero
 * payment. It completes the linked QR dish orders, deletes the prestored menu rows and passes the
 * bill's items to the sales-limit handler. The bill, the parsed items and the user are left on the
 * TableParam for the handlers that follow.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.ILocalBillMenuPrestoreDao;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.chain.bill.BillParam;
import com.norrilio.model.service.chain.bill.MenuSalesLimitUpdateHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CleanTableHandler implements IHandler<TableParam> {

/**
 * Describes this class's constructor execution. It is built once and reused by every constructor
 * call to form the join point handed to AutowiredAspect.
 */
private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

static {
    Factory factory = new Factory("CleanTableHandler.java", CleanTableHandler.class);
    CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
            factory.makeConstructorSig("1", "com.norrilio.model.service.chain.table.CleanTableHandler", "", "", ""),
            38);
}

@Autowired
private IStoreUserDao mStoreUserDao;
@Autowired
private IStoreBillDao mStoreBillDao;
@Autowired
private IStoreTableDao mStoreTableDao;
@Autowired
private IStoreBillItemDao mStoreBillItemDao;
@Autowired
private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;
@Autowired
private ILocalBillMenuPrestoreDao mLocalBillMenuPrestoreDao;

/**
 * The DAO fields are null until beforeConstructor returns, so no code placed before that call may
 * use them.
 */
public CleanTableHandler() {
    // 由 AutowiredAspect 注入 @Autowired 字段
    JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
    AutowiredAspect.aspectOf().beforeConstructor(point);
}

@Override
public TableParam handleRequest(TableParam param) throws MException {
//找到账单实体
    StoreBill billItem = mStoreBillDao.getStoreBillByPrimaryKey(param.BillID);
    if (billItem == null) {
        throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
    }

    // A bill with IsCheckOuting 2 or 3 is refused before anything is written.
    if (billItem.IsCheckOuting == 2 || billItem.IsCheckOuting == 3) {
        throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
    }

    // A non-empty MainBillID means the bill is merged under another bill, and such a bill is
    // refused with TABLE_MARGE.
    if (!CheckUtils.isEmpty(billItem.MainBillID)) {
        throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_MARGE);
    }

    StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
    if (user == null) {
        throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
    }
    if (user.StopFlag == 1) {
        throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
    }
//更改餐桌的状态
    List<StoreBill> billList = mStoreBillDao.getUnCheckoutStoreBillListByTableID(billItem.TableID);
    // A size of 1 means this is the table's last open bill, so the table is reset to state 0. With
    // two open bills, for example, the table state is left alone.
    if (CheckUtils.isEmpty(billList) || billList.size() == 1) {
        mStoreTableDao.updateTableState(billItem.TableID, 0);
    }
//找到支付方式
    StoreSubject subject = MSubjectEnum.CASH.getSubject(); // 全部是现金结
//写入账单数据
    billItem.IsCheckOuting = 3;
    billItem.CheckOutNull = 1;
    billItem.CheckOutTime = TimeUtils.nowDateTime();    //结帐时间
    billItem.CheckOutPersonID = user.UserID;
    billItem.CheckOutPerson = user.UserName;
    billItem.SumPaid = 0;
    billItem.SumInCash = 0;
    billItem.SumOfInvoice = 0;
    billItem.SumOfCashBack = 0;
    billItem.SubjectID = subject.SubjectID;
    billItem.SubjectName = subject.SubjectName;
    billItem.Remark = ResUtils.getString(R.string.cancel_table_remark_format, user.UserName);
    // IsUploaded is decremented from its stored value rather than assigned, so the result depends
    // on what the bill already held.
    billItem.IsUploaded -= 1;
//插入付款清单
    StoreBillPayment payment = BillBuilder.buildStoreBillPayment(billItem, subject, 0.00);
//更新账单
    DbUtils.update(billItem);
//添加账单清单实体付款记录
    DbUtils.insert(payment);
    mStoreQrDishesOrderDao.updateStoreQrDishesOrderCompleteByPosBillId(billItem.BillID, subject.SubjectID);
//删除预备账单实体
    mLocalBillMenuPrestoreDao.deleteByBillId(billItem.BillID);
//修改预售数量
    List<BillItemVo> items = mStoreBillItemDao
            .getBillItemVoListByBillID(billItem.BillID);
    // This parsed list goes both to the sales-limit handler and to param.billItemList, so later
    // handlers work on the same items.
    List<BillItemVo> realItems = CommUtils.parseToBillItemVoList(items);
    BillParam billParam = new BillParam();
    billParam.realBillItemList = realItems;
    // The sales-limit handler runs inline, and any exception it throws leaves this method after
    // the bill and payment are already written.
    new MenuSalesLimitUpdateHandler(false).handleRequest(billParam); // 更新原有的数量
    param.bill = billItem;
    param.billItemList = realItems;
    param.user = user;
    return param;
}
}
