/*
 * Confirms a scanned-QR dish order against its point-of-sale bill. It merges the order's items
 * with the items already stored for the bill and rejects more than 200 in total. It then confirms
 * the order through the remote API and recalculates the bill, with or without a promotion. Finally
 * it replaces the stored bill items and writes the order, the table and the bill. It reads and
 * changes the shared QrDishesOrderParam and returns that same object.
 */
package com.norrilio.model.service.chain.qrDishesOrder;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.List;

/**
 * <p>功能：扫码点菜订单-确认</p>
 */
public class DishConfirmHandler implements IHandler<QrDishesOrderParam> {

    /**
     * Injected DAO used twice: to read the bill's existing items before merging, and to delete
     * them before the merged list is reinserted.
     */
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Override
    public QrDishesOrderParam handleRequest(QrDishesOrderParam param) throws MException {
        // A new list, so adding the previous items below leaves param.billItemList holding only
        // this order's items.
        List<BillItemVo> billItemVoList = Lists.newArrayList(param.billItemList);
        //add all previous bill items
        List<BillItemVo> previousBillItemVoList = mStoreBillItemDao.getBillItemVoListByBillID(param.bill.BillID);
        if (!CheckUtils.isEmpty(previousBillItemVoList)) {
            // Previous items are converted with CommUtils.parseToBillItemVoList before they join
            // the new ones.
            billItemVoList.addAll(CommUtils.parseToBillItemVoList(previousBillItemVoList));
        }
        //check goods order size limit
        if (billItemVoList.size() > 200) {
            // The limit counts new and existing items together, so 150 stored items plus 51 new
            // ones (201) fail, while exactly 200 passes.
            throw MExceptionBuilder.buildFailed(R.string.max_bill_goods_count_error);
        }
        int storeId = StoreCache.getStoreId();
        // Remote confirmation runs before any local write, so a failed sync throws and leaves the
        // local database as it was.
        try {
            //sync
            Result result = Api.qrDishesOrderConfirmSync(storeId, param.orderId, param.bill.BillID);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        // Links the QR order to the bill it was confirmed into.
        param.qrDishesOrder.posBillId = param.bill.BillID;
        param.qrDishesOrder.qrDishesState = 1;
        //member
        if (param.member != null && param.member.memberId != 0) {
            // Member details are copied onto the bill only when a member with a non-zero id is
            // attached; the numeric id is stored as a string.
            param.bill.MemberID = String.valueOf(param.member.memberId);
            param.bill.MemberCardID = param.member.cardId;
            param.bill.MemberName = param.member.memberName;
            param.bill.DiscountID = param.member.cardLevelID;
            param.bill.DiscountName = param.member.levelName;
        }
        //table business and not paid --> calculate without promote active
        if (StoreCache.isTableBusinessType() && !BooleanEnum.toBoolean(param.qrDishesOrder.payState)) {
            // Unpaid orders in table-business stores are calculated with a null promotion, the
            // same case in which the send-bill print handler prints.
            billItemVoList = BillRecountUtils.billCalculate2(param.bill, billItemVoList, null);
        } else {
            if (param.discountConfigInfo != null && param.discountConfigInfo.promoteActiveConfigId > 0) {
                PromoteActiveVo promoteActiveVo = PromoteActiveManager.getInstance().getPromoteActive(param.discountConfigInfo.promoteActiveConfigId);
                // The fetched promotion's totalDiscount is replaced by the discount carried in
                // discountConfigInfo before the calculation uses it.
                promoteActiveVo.totalDiscount = param.discountConfigInfo.promoteActiveDiscount;
                billItemVoList = BillRecountUtils.billCalculate2(param.bill, billItemVoList, promoteActiveVo, true, true, true);
            } else {//no promote active
                billItemVoList = BillRecountUtils.billCalculate2(param.bill, billItemVoList, true);
            }
        }
        //store bill items
        param.storeBillItemList = BillBuilder.buildStoreBillItemList(param.billItemList);
        //refresh bill/billItems
        param.bill.IsUploaded--;
        // The old rows can be deleted safely because they were read at the start and are part of
        // the recalculated list inserted next.
        mStoreBillItemDao.deleteStoreBillItemByBillID(param.bill.BillID);
        DbUtils.insertBatch(BillBuilder.buildStoreBillItemList(billItemVoList));
        //update qr-dishes-order
        DbUtils.update(param.qrDishesOrder);
        //update table
        DbUtils.update(param.table);
        //update bill
        DbUtils.insertOrUpdate(BillBuilder.buildStoreBill(param.bill));
        return param;
    }
}
