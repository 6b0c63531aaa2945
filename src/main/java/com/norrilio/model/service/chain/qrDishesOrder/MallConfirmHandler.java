/*
 * Confirms a mall order with the remote mall API, as a self-pickup or as a delivery, and only then
 * changes local state. On success it marks the local order shipped, links it to the POS bill and
 * copies the member onto the bill. It recalculates the bill, with the order's promotion when one
 * is configured, derives storeBillItemList for later handlers and saves the order row. Because the
 * remote call comes first, a rejected confirm throws before any local field or database row is
 * touched.
 */
package com.norrilio.model.service.chain.qrDishesOrder;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.entity.qrdishesOrder.QrDishesDeliveryDetail;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.TimeUtils;

/**
 * 买单 - 商城接口处理器
 *
 */
public class MallConfirmHandler implements IHandler<QrDishesOrderParam> {
    @Override
    public QrDishesOrderParam handleRequest(QrDishesOrderParam data) throws MException {
        // Orders with more than 200 item lines are rejected before any remote call. Exactly 200 is
        // allowed.
        if (data.billItemList.size() > 200) {
            throw MExceptionBuilder.buildFailed(R.string.max_bill_goods_count_error);
        }
        Result result;
        QrDishesDeliveryDetail qrDishesDeliveryDetail = new QrDishesDeliveryDetail();
        qrDishesDeliveryDetail.express = data.deliveryCompany;
        qrDishesDeliveryDetail.code = data.deliveryCode;
        qrDishesDeliveryDetail.contact = data.deliveryPhone;
        qrDishesDeliveryDetail.remark = data.remark;
        int storeId = StoreCache.getStoreId();
        // The delivery details are serialized once for the request. The same object is serialized
        // again further down for the stored order.
        String deliveryDetails = JsonUtils.to(qrDishesDeliveryDetail);
        try {
            // The self-pickup confirm sends only the store, order and user IDs. The delivery
            // confirm also sends the delivery type and the JSON details.
            if (data.isSelfPickConfirm) {
                result = Api.mallSelfPickConfirmSync(storeId, data.orderId, data.UserID);
            } else {
                result =
                    Api.mallDeliveryConfirmSync(storeId, data.orderId, data.deliveryType, deliveryDetails, data.UserID);
            }
            // A non-success result becomes an MException. The catch below logs it and rethrows a
            // rebuilt exception, so the chain still stops.
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException exception) {
            exception.printStackTrace();
            throw MExceptionBuilder.buildException(exception);
        }
        data.qrDishesOrder.posBillId = data.bill.BillID;
        // The order's qr dishes state is set to 1 only after the remote confirm has succeeded.
        // Ship and last-operate times use the local clock.
        data.qrDishesOrder.qrDishesState = 1;
        data.qrDishesOrder.deliveryMethod = data.deliveryType;
        data.qrDishesOrder.deliveryDetails = JsonUtils.to(qrDishesDeliveryDetail);
        data.qrDishesOrder.shipTime = TimeUtils.nowDateTime();
        data.qrDishesOrder.lastOperateTime = TimeUtils.nowDateTime();
        // Member fields are copied only for a real member. A null member or a memberId of 0 leaves
        // the bill's member fields as they were.
        if (data.member != null && data.member.memberId != 0) {
            data.bill.MemberID = String.valueOf(data.member.memberId);
            data.bill.MemberCardID = data.member.cardId;
            data.bill.MemberName = data.member.memberName;
        }
        // When a promotion config ID is set, the active promotion is loaded and its totalDiscount
        // is replaced by the order's own discount before recalculating. For example, an order
        // discount of 8 makes the recount use 8 whatever the promotion held.
        if (data.discountConfigInfo != null && data.discountConfigInfo.promoteActiveConfigId > 0) {
            PromoteActiveVo promoteActiveVo =
                PromoteActiveManager.getInstance().getPromoteActive(data.discountConfigInfo.promoteActiveConfigId);
            promoteActiveVo.totalDiscount = data.discountConfigInfo.promoteActiveDiscount;
            BillRecountUtils
                .billCalculate2(data.bill, data.billItemList, promoteActiveVo, true);
        } else {
            BillRecountUtils.billCalculate2(data.bill, data.billItemList, true);
        }
        data.storeBillItemList = BillBuilder.buildStoreBillItemList(data.billItemList);
        // IsUploaded is decremented the same way ShiftHandler decrements a shift's IsUploaded when
        // it changes that record.
        data.bill.IsUploaded = data.bill.IsUploaded - 1;
        // Only the qr dishes order row is written here. The recalculated bill and
        // storeBillItemList stay in memory for later handlers.
        DbUtils.update(data.qrDishesOrder);
        return data;
    }
}
