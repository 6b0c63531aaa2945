/*
 * Logs a cash-drawer opening when a checkout or refund involves cash. It looks for a CASH payment
 * in param.billPaymentList and checks param.backBillPaymentList only when the first list is empty.
 * If no cash is found, it returns at once. Otherwise it inserts a StoreOpenCashBoxRecord of the
 * type given to the constructor, credited to the checkout user or, failing that, to the logged-in
 * user. For the BACK and CHANGE types it also opens the drawer itself when no print was requested.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.OpenCashBoxRecordTypeEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.impl.PrintControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.TimeUtils;

public class OpenCashBoxRecordAddHandler implements IHandler<CheckoutParam> {

    /**
     * This is the record type id from OpenCashBoxRecordTypeEnum, fixed for each instance. It also
     * decides whether this handler opens the drawer.
     */
    private String mType;

    public OpenCashBoxRecordAddHandler(String type) {
        this.mType = type;
    }

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        boolean isOpenCashBox = false;
        if(!CheckUtils.isEmpty(param.billPaymentList)){
            BillPaymentVo BillPaymentVo = CommUtils.getBillPayment(MSubjectEnum.CASH, param.billPaymentList);
            isOpenCashBox = BillPaymentVo!=null;
        }else if(!CheckUtils.isEmpty(param.backBillPaymentList)){
            BillPaymentVo BillPaymentVo = CommUtils.getBillPayment(MSubjectEnum.CASH, param.backBillPaymentList);
            isOpenCashBox = BillPaymentVo!=null;
        }
        if (!isOpenCashBox) {
            return param;
        }

        if (param.user == null) {
            LoginManager.getInstance().getUserID();
        }

        StoreOpenCashBoxRecord entity = new StoreOpenCashBoxRecord();
        entity.recordCode = IdUtils.newId();
        entity.openTime = TimeUtils.nowDateTime();
        entity.type = mType;
        // The checkout's own user comes first; the login session is the fallback only when
        // param.user is null.
        if (param.user != null) {
            entity.employeeId = param.user.UserID;
            entity.employeeName = param.user.UserName;
        } else if (LoginManager.getInstance().getUser() != null) {
            entity.employeeId = LoginManager.getInstance().getUserID();
            entity.employeeName = LoginManager.getInstance().getUserName();
        }
        // Without an employee id no record is written, but the drawer may still be opened below.
        if (!CheckUtils.isEmpty(entity.employeeId)) {
            DbUtils.insert(entity);
        }

        // 开钱箱
        if (!param.isPrint && CheckUtils.isOrEquals(mType, OpenCashBoxRecordTypeEnum.BACK.getId(), OpenCashBoxRecordTypeEnum.CHANGE.getId())) {
            new PrintControllerImpl().openMoneyBox2();
        }
        return param;
    }

}
