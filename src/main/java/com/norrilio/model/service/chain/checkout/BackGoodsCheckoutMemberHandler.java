/*
 * Reverses a member-paid source bill through the member service and records the member's updated
 * account on CheckoutParam. When the source bill is not member-paid the param passes through
 * unchanged and member is not set here. It needs the source bill loaded by the check handler, and
 * the realAmount it may write is what the bill-creation handler puts into PaySum.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberPayRsp;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

public class BackGoodsCheckoutMemberHandler implements IHandler<CheckoutParam> {
    @Autowired
    private IStoreUserDao mStoreUserDao;

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if(!CommUtils.isMemberPay(param.srcStoreBill)){
            return param;
        }

        // The refund is sent against the source bill's MainBillID when present, else its own
        // BillID; the flag is 1 only when the return's subject is the member card.
        MemberPayRsp memberPayRsp = Api.memberPayBackSync(StoreCache.getStoreId(),
                ParseUtils.parseInt(param.srcStoreBill.MemberID), param.userPay,
                CheckUtils.isEmpty(param.srcStoreBill.MainBillID) ? param.srcStoreBill.BillID : param.srcStoreBill.MainBillID,
                param.BillID, BooleanEnum.toInt(CheckUtils.isEquals(MSubjectEnum.MEMBER_CARD.getId(),param.subject.SubjectID)), param.AtLeaseCost);
        // A failed response aborts the chain with an exception built from that response.
        if (ResultHelper.isFailed(memberPayRsp)) {
            throw MExceptionBuilder.buildException(memberPayRsp);
        }


        param.member = new StoreMember();


        param.member.memberId = ParseUtils.parseInt(param.srcStoreBill.MemberID);
        param.member.memberName = param.srcStoreBill.MemberName;

        // Without response data the member keeps only its ID and name, and realAmount keeps its
        // earlier value.
        if(memberPayRsp.data != null){
            param.member.balance = memberPayRsp.data.balance;
            param.member.myGrowthValue = memberPayRsp.data.myGrowthValue;
            param.member.myCredits = memberPayRsp.data.myCredits;
            param.member.giveMoney = memberPayRsp.data.giveMoney;
            param.member.subsidyMoney = memberPayRsp.data.subsidyMoney;

            param.realAmount = memberPayRsp.data.realAmount;
        }

        return param;

    }
}
