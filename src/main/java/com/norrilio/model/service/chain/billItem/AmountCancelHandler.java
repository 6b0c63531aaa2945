/*
 * Cancels part or all of the ordered quantity of one bill item. It loads the user, the bill's
 * items, the bill and the item's menu, and throws an MException at the first failed check. It then
 * lowers the item's quantity, recounts the bill, and saves the bill and every recounted item.
 * Afterwards it reuses the saved item object as the chain's output: its quantity becomes the
 * cancelled amount and its remark the reason, so later handlers such as kitchen printing see only
 * what was cancelled.
 */
package com.norrilio.model.service.chain.billItem;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;

import java.util.List;

import static com.norrilio.constant.res.MExceptionEnum.AMOUNT_CANCEL_EXCESSIVE;
import static com.norrilio.constant.res.MExceptionEnum.BILL_CHECKOUT;
import static com.norrilio.constant.res.MExceptionEnum.BILL_ITEM_NULL;
import static com.norrilio.constant.res.MExceptionEnum.BILL_NULL;
import static com.norrilio.constant.res.MExceptionEnum.MENU_DROP_OFF;
import static com.norrilio.constant.res.MExceptionEnum.MENU_NULL;
import static com.norrilio.constant.res.MExceptionEnum.MENU_SALE_OUT;
import static com.norrilio.constant.res.MExceptionEnum.USER_NULL;
import static com.norrilio.constant.res.MExceptionEnum.USER_STOP;
import static com.norrilio.exception.MExceptionBuilder.buildException;
import static com.norrilio.model.dao.db.DbUtils.update;
import static com.norrilio.model.dao.db.DbUtils.updateBatch;
import static com.norrilio.model.service.builder.BillBuilder.buildStoreBillItemList;
import static com.norrilio.util.CheckUtils.isEmpty;
import static com.norrilio.util.CheckUtils.isEquals;
import static com.norrilio.util.CommUtils.parseToBillItemVoList;
import static com.norrilio.util.UnitUtils.decimal2;

/**
 * 取消菜品
 */
public class AmountCancelHandler implements IHandler<BillItemParam> {
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;

    @Override
    public BillItemParam handleRequest(BillItemParam param) throws MException {
        // A missing user and a stopped user (StopFlag 1) are both rejected before any bill data is
        // read.
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
        if (user == null) {
            throw buildException(USER_NULL);
        }
        if (user.StopFlag == 1) {
            throw buildException(USER_STOP);
        }

        List<BillItemVo> billItemList = mStoreBillItemDao.getBillItemVoListByBillID(param.BillID);
        if (isEmpty(billItemList)) {
            throw buildException(BILL_ITEM_NULL);
        }
        List<BillItemVo> parsedList = parseToBillItemVoList(billItemList);
        BillItemVo validBillItem = null;
        // The first item whose BillItemID matches wins; validBillItem stays a reference into
        // parsedList, so the changes made to it below reach the recount.
        for (BillItemVo billVo : parsedList) {
            if (isEquals(param.BillItemID, billVo.BillItemID)) {
                validBillItem = billVo;
                break;
            }
        }
        if (validBillItem == null) {
            throw buildException(BILL_ITEM_NULL);
        }
        BillVo billVo = mStoreBillDao.getBillVoByPrimaryKey(validBillItem.BillID);
        if (billVo == null) {
            throw buildException(BILL_NULL);
        }
        // A bill in checkout state 2 can no longer be changed.
        if (billVo.IsCheckOuting == 2) {
            throw buildException(BILL_CHECKOUT);
        }
        // Cancelling exactly the ordered quantity is allowed and leaves zero: with 3 ordered,
        // cancelling 4 fails and cancelling 3 leaves 0.
        if (validBillItem.AmountOrder < param.amount) {
            throw buildException(AMOUNT_CANCEL_EXCESSIVE);
        }
        StoreMenu menu = mStoreMenuDao.getStoreMenuByPrimaryKey(validBillItem.MenuID);
        if (menu == null) {
            throw buildException(MENU_NULL);
        }
        // Cancellation is refused for a deleted dish (isDeleted 2) or a sold-out dish, with the
        // dish name in the message.
        if (menu.isDeleted == 2) {
            throw buildException(MENU_DROP_OFF, menu.MenuName);
        }
        if (menu.isSaleOut == 1) {
            throw buildException(MENU_SALE_OUT, menu.MenuName);
        }
        validBillItem.AmountOrder = decimal2(validBillItem.AmountOrder - param.amount);
        // Set components follow the new set quantity: a set now at 2 with MenuSetAmount 3 gives
        // each component 6.
        if (!isEmpty(validBillItem.setItemList)) {
            for (StoreBillItem item : validBillItem.setItemList) {
                item.AmountOrder = decimal2(validBillItem.AmountOrder * item.MenuSetAmount);
            }
        }
        // The recount runs over the full item list, so the bill totals reflect the lowered
        // quantity; its result, not parsedList, is what gets saved.
        List<BillItemVo> resultList = BillRecountUtils.billCalculate2(billVo, parsedList, null);
        // IsUploaded is decremented and saved together with the bill in the update below.
        billVo.IsUploaded--;
        update(billVo);
        updateBatch(buildStoreBillItemList(resultList));
        // Nothing after this point is saved; the objects are only prepared for later handlers.
        param.bill = billVo;
        param.user = user;
        param.billItem = validBillItem;
        param.billItem.Remark = param.reason;
        // This is replaced after saving, so the database keeps the remaining quantity while the
        // chain sees the cancelled one: with 3 ordered and 1 cancelled, 2 is stored and 1 is
        // passed on, and a component with MenuSetAmount 2 is passed on as 2.
        param.billItem.AmountOrder = param.amount;
        if (!isEmpty(param.billItem.setItemList)) {
            for (BillItemVo item : param.billItem.setItemList) {
                item.AmountOrder = decimal2(param.billItem.AmountOrder * item.MenuSetAmount);
            }
        }
        return param;
    }
}
