/*
 * Sends the member-account side of a goods-exchange checkout to the member service and records the
 * outcome on the shared CheckoutParam. handleRequest acts only on bills paid by member, and it
 * picks the direction from the sign of userPay. A negative value refunds through memberPayBack, a
 * positive value charges through memberPay, and zero makes no call at all. Both paths throw an
 * MException when the service rejects the request. Otherwise they fill param.member,
 * param.realAmount and the member-card payment's PaySum, for the handlers that run after this one
 * in the chain.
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
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberPayRsp;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

/**
 * @description  换品结账，会员支付处理类
 *
 * @see IHandler
 */
public class ChangeGoodsCheckoutMemberHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;



    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // 仅仅处理会员支付
        if (!CommUtils.isMemberPay(param.srcStoreBill)) {
            // Bills not paid by member pass through untouched, so param.member keeps whatever
            // value it already had.
            return param;
        }
        // 会员退款或付款
        if (param.userPay < 0) {
            memberPayBack(param);
        }
        else if (param.userPay > 0) {
            memberPay(param);
        }
        return param;
    }

    /**
     * Refunds the negative userPay to the member; the amount is sent as is, without changing its
     * sign.
     */
    private void memberPayBack(CheckoutParam param) throws MException {
        int storeId = StoreCache.getStoreId();
        int memberId = ParseUtils.parseInt(param.srcStoreBill.MemberID);
        double amount = param.userPay;
        // The refund is filed against the main bill when the source bill has one, and otherwise
        // against the source bill itself.
        String backBillId = CheckUtils.isEmpty(param.srcStoreBill.MainBillID) ? param.srcStoreBill.BillID : param.srcStoreBill.MainBillID;
        String billId = param.BillID;
        StoreBillPayment storeBillPayment = CommUtils.getStoreBillPayment(MSubjectEnum.MEMBER_CARD, param.storeBillPaymentList);
        // Tells the service whether a member-card payment row was found in storeBillPaymentList,
        // turned into an int by BooleanEnum.toInt.
        int isStoredCard = BooleanEnum.toInt(storeBillPayment != null);
        MemberPayRsp resp = Api.memberPayBackSync(storeId, memberId, amount,
            backBillId, billId, isStoredCard, 0);
        if (ResultHelper.isFailed(resp)) {
            // A failed response stops the chain here, before param.member is built.
            throw MExceptionBuilder.buildException(resp);
        }
        // param.member is rebuilt from the source bill's member id and name; balance, credits and
        // growth come only from the response.
        param.member = new StoreMember();
        param.member.memberId = ParseUtils.parseInt(param.srcStoreBill.MemberID);
        param.member.memberName = param.srcStoreBill.MemberName;
        // When the response carries no data, the member keeps only its id and name, and
        // param.realAmount is left unchanged.
        if (resp. data != null) {
            param.member.balance = resp. data.balance;
            param.member.myGrowthValue = resp. data.myGrowthValue;
            param.member.myCredits = resp. data.myCredits;
            param.member.giveMoney = resp. data.giveMoney;
            param.member.subsidyMoney = resp. data.subsidyMoney;
            param.realAmount = resp. data.realAmount;
            // 更新会员卡数据
            if (storeBillPayment != null) {
                // The member-card payment's PaySum is replaced by the amount the service reports
                // as actually settled.
                storeBillPayment.PaySum = resp.data. realAmount;
            }
        }

    }

    /**
     * Charges the positive userPay to the member and sends the bill's payment list as JSON along
     * with the amount.
     */
    private void memberPay(CheckoutParam param) throws MException {
        int storeId = StoreCache.getStoreId();
        int memberId = ParseUtils.parseInt(param.srcStoreBill.MemberID);
        double amount = param.userPay;
        String billId = param.BillID;
        String paymentJson = CommUtils.parseToPaymentContentJson(param.billPaymentList);
        StoreBillPayment storeBillPayment = CommUtils.getStoreBillPayment(MSubjectEnum.MEMBER_CARD, param.storeBillPaymentList);
        MemberPayRsp resp = Api.memberPayV3Sync(storeId, memberId, amount,
             billId, paymentJson, null, 0);
        // Any response that is not a success is turned into an MException with the service's code
        // and message, not only one flagged as failed.
        if (!ResultHelper.isSuccess(resp)) {
            throw new MException(resp.code, resp.message);
        }
        param.member = new StoreMember();
        param.member.memberId = ParseUtils.parseInt(param.srcStoreBill.MemberID);
        param.member.memberName = param.srcStoreBill.MemberName;
        // Uses the same mapping as the refund path: account figures and realAmount are copied only
        // when the response carries data.
        if (resp. data != null) {
            param.member.balance = resp. data.balance;
            param.member.myCredits = resp. data.myCredits;
            param.member.myGrowthValue = resp. data.myGrowthValue;
            param.member.giveMoney = resp. data.giveMoney;
            param.member.subsidyMoney = resp. data.subsidyMoney;
            param.realAmount = resp. data.realAmount;
            // 更新会员卡数据
            if (storeBillPayment != null) {
                storeBillPayment.PaySum = resp.data. realAmount;
            }
        }

    }
}
