/*
 * Reverses a member-account payment on the remote member service, only for bills that
 * CommUtils.isMemberPay accepts. The same paid sum and minimum cost are sent once for the bill's
 * own id, and again for its OriginalID when that is not empty. Any non-success result stops the
 * chain with an MException carrying the service's code and message.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

public class ReverseMemberPayHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam request) throws MException {
        if (!CommUtils.isMemberPay(request.bill)) {
            return request;
        }
        int storeId = StoreCache.getStoreId();
        int memberId = ParseUtils.parseInt(request.bill.MemberID);
        String billId = request.bill.BillID;
        String originalId = request.bill.OriginalID;
        double sumPaid = request.bill.SumPaid;
        try {
            Result result = Api.memberRepaySync(storeId, memberId, sumPaid, billId, request.bill.AtLeaseCost);
            if (!ResultHelper.isSuccess(result)) {
                throw new MException(result.code, result.message);
            }
            // The second call runs only after the first has succeeded; if it then fails, the first
            // call's effect is not undone here.
            if (!CheckUtils.isEmpty(originalId)) {
                result = Api.memberRepaySync(storeId, memberId, sumPaid, originalId, request.bill.AtLeaseCost);
                if (!ResultHelper.isSuccess(result)) {
                    throw new MException(result.code, result.message);
                }
            }
        } catch (MException e) {
            e.printStackTrace();
            throw new MException(e.getCode(), e.getMessage());
        }
        return request;
    }
}
