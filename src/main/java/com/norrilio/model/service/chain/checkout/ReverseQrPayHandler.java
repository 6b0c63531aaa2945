/*
 * Asks the server to reverse a bill's QR payment. It skips this when the store's isSxPayFrom flag
 * is set or when storeBillPaymentList holds no QR payment. A result that is not a success is
 * raised as an MException carrying the server's code and message.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

/**
 * 二维码解除Handler
 */
public class ReverseQrPayHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam invoker) throws MException {
        if (StoreCache.isSxPayFrom()) {
            return invoker;
        }

        if (!CommUtils.hasQrPay(invoker.storeBillPaymentList)) {
            return invoker;
        }

        int storeId = StoreCache.getStoreId();
        String billId = CheckUtils.isEmpty(invoker.MainBillID) ? invoker.BillID : invoker.MainBillID;
        // The ID sent is the bill's OriginalID if present, else MainBillID, else BillID. For
        // example, an empty MainBillID, BillID "B1" and a null bill send "B1".
        String originalId = invoker.bill != null && !CheckUtils.isEmpty(invoker.bill.OriginalID) ? invoker.bill.OriginalID : billId;
        try {
            Result result = Api.reverseQrPay(storeId, originalId);
            if (!ResultHelper.isSuccess(result)) {
                throw new MException(result.code, result.message);
            }
            return invoker;
        } catch (MException e) {
            e.printStackTrace();
            throw new MException(e.getCode(), e.getMessage());
        }
    }
}
