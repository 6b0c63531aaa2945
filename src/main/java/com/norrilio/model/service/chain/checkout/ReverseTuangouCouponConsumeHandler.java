/*
 * Cancels each group-buy coupon used in a checkout. Nothing happens when the store's isSxPayFrom
 * flag is set or when no payment is a group-buy coupon. The coupon codes are read as a JSON string
 * list from a bill's WorkStationID, and each code is cancelled in turn through the API.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.gson.reflect.TypeToken;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.TuangouCouponCancelRsp;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

public class ReverseTuangouCouponConsumeHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam invoker) throws MException {
        if (StoreCache.isSxPayFrom()) {
            return invoker;
        }

        if (!CommUtils.hasTuangouCoupon(invoker.storeBillPaymentList)) {
            return invoker;
        }

        // 券码以JSON列表形式保存在WorkStationID中
        String couponCode = null;
        // For merged bills, the first bill with a non-empty WorkStationID supplies the codes.
        // Otherwise the single bill is used, and couponCode stays null if that bill is also null.
        if (!CheckUtils.isEmpty(invoker.billList)) {
            for (StoreBill storeBill : invoker.billList) {
                if (!CheckUtils.isEmpty(storeBill.WorkStationID)) {
                    couponCode = storeBill.WorkStationID;
                    break;
                }
            }
        } else if (invoker.bill != null) {
            couponCode = invoker.bill.WorkStationID;
        }

        List<String> couponCodeList = (List<String>) JsonUtils.fromType(couponCode, new TypeToken<List<String>>() {
        }.getType());
        // A null, empty or unparsed list is only logged, so the checkout reversal goes on without
        // cancelling any coupon.
        if (CheckUtils.isEmpty(couponCodeList)) {
            LogUtils.e("couponCode == null");
            return invoker;
        }

        // Cancellation stops at the first failing code. Codes already cancelled before it are not
        // restored.
        for (String couponCodeItem : couponCodeList) {
            TuangouCouponCancelRsp response = Api.tuangouCouponCancel(StoreCache.getStoreId(), couponCodeItem);
            if (ResultHelper.isFailed(response)) {
                throw MExceptionBuilder.buildException(response);
            }
            if (response.data == null) {
                throw MExceptionBuilder.buildFailed("Tuangou coupon cancel result empty");
            }
            // A null result code counts as success here, and only a non-zero code raises the
            // response message.
            if (response.data.getResult() != null && response.data.getResult() != 0) {
                throw MExceptionBuilder.buildFailed(response.data.getMessage());
            }
        }

        return invoker;
    }
}
