/*
 * When a coupon is applied, consumes its code remotely against the main bill, or BillID when no
 * main bill is set, and throws if the server reports failure.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class CouponCheckoutPayHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (param.promoteCoupon == null) {
            return param;
        }
        // The API takes a list, so the single coupon code is wrapped in one.
        List<String> couponCodeList = Lists.newArrayList(param.promoteCoupon.couponCode);
        String mainBillID = CheckUtils.isEmpty(param.MainBillID)
                ? param.BillID
                : param.MainBillID;
        Result result = Api.promoteCouponConsume(StoreCache.getStoreId(), mainBillID, couponCodeList);
        // The exception is built from the failed result and ends this handler without returning
        // param.
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        return param;
    }

}
