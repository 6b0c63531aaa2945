/*
 * Cancels a counting-card checkout on the remote service when the bill being reversed has at least
 * one counting-card payment. A bill with no such payment, or a request with an empty BillID,
 * passes through unchanged. A failed remote result stops the chain with an exception built from
 * that result.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class ReverseCountingCardCheckoutHandler
        implements IHandler<CheckoutParam> {
    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam request) throws MException {
        List<StoreBillPayment> storeBillPaymentList = request.storeBillPaymentList;
        // One matching payment is enough, so the loop stops at the first counting-card subject; a
        // null or empty payment list leaves the flag false.
        boolean isCountingCard = false;
        if (!CheckUtils.isEmpty(storeBillPaymentList)) {
            for (StoreBillPayment payment : storeBillPaymentList) {
                if (CheckUtils.isOrEquals(payment.SubjectID, MSubjectEnum.COUNTING_CARD.getId())) {
                    isCountingCard = true;
                    break;
                }
            }
        }
        if (!isCountingCard) {
            return request;
        }
        String originalId = request.BillID;
        // Without a bill id the cancel call has nothing to target, so the handler returns quietly
        // instead of throwing.
        if (CheckUtils.isEmpty(originalId)) {
            return request;
        }
        Result result = Api.countingCardCheckoutCancel(StoreCache.getStoreId(), originalId);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        return request;
    }
}
