/*
 * Charges the member-card share of a checkout through the remote member-pay call and writes the
 * returned balances back onto param.member. Payments made through the member-verify checkout
 * entry, and payments with no member or a member ID of 0, pass through unchanged. If the remote
 * call fails and the payment mixes member card with WeChat or Alipay, the error is absorbed. In
 * that case a local StoreMemberPayRecord is put on param.memberPayRecord, and the member's
 * balances, points and growth value are adjusted locally. Any other failure is rethrown to the
 * caller.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberPayRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberPayRsp;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * @Title: MemberCheckoutPayHandler
 * @Package com.norrilio.model.service.chain.checkout
 */
public class MemberCheckoutPayHandler<T extends CheckoutParam> implements IHandler<T> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // 该入口下不进行会员支付操作
        if (param.isMemberVerifyCheckout) return param;
        // 会员ID不为0才需要进行会员支付操作
        if (param.member == null || param.member.memberId == 0) return param;

        // The member-card entry of the payment list, or null when the bill has no member-card
        // payment. The local balance check below only runs when there is no pay code; with a pay
        // code the remote call alone decides.
        BillPaymentVo memberBillPayment = CommUtils.getBillPayment(MSubjectEnum.MEMBER_CARD, param.billPaymentList);
        // 会员余额不足且没有会员付款码时，会员支付操作不通过
        if (CheckUtils.isEmpty(param.member.payCode) && memberBillPayment != null
                && param.member.getRealBalance() < memberBillPayment.SumPaid)
            throw MExceptionBuilder.buildException(MExceptionEnum.MEMBER_BALANCE_NOT_ENOUGH);

        // 调用接口进行会员支付
        int storeID = StoreCache.getStoreId();
        int memberID = param.member.memberId;
        String cardID = param.member.cardId;
        double paySum = param.SumToPay;
        // A merged checkout is paid under its main bill ID, and a single bill falls back to its
        // own BillID. The same ID also goes into the local pay record if the call fails.
        String billID = CheckUtils.isEmpty(param.MainBillID) ? param.BillID : param.MainBillID;
        String paymentContent = CommUtils.parseToPaymentContentJson(param.billPaymentList);
        String payCode = param.member.payCode;
        try {
            MemberPayRsp memberPayRsp = Api.memberPayV3Sync(storeID, memberID, paySum, billID,
                    paymentContent, payCode, param.AtLeaseCost);
            // A non-success response is turned into an MException so that it takes the same catch
            // path as an error thrown by the call itself.
            if (!ResultHelper.isSuccess(memberPayRsp)) throw new MException(memberPayRsp.code, memberPayRsp.message);

            // On success the local member fields are replaced by the server's values. The
            // member-card entry's PaySum becomes realAmount, the amount actually charged, which
            // can differ from its SumPaid.
            if (memberPayRsp.data != null) {
                param.member.balance = memberPayRsp.data.balance;
                param.member.realBalance = memberPayRsp.data.realBalance;
                param.member.myCredits = memberPayRsp.data.myCredits;
                param.member.myGrowthValue = memberPayRsp.data.myGrowthValue;
                param.member.subsidyMoney = memberPayRsp.data.subsidyMoney;
                param.member.giveMoney = memberPayRsp.data.giveMoney;
                // 账单的会员支付金额改为实际支付金额
                if (memberBillPayment != null) memberBillPayment.PaySum = memberPayRsp.data.realAmount;
            }
        } catch (MException e) {
            // Rethrowing as a new MException keeps the code and message. Only a mixed member-card
            // plus online payment falls through to local bookkeeping, so the online part of such a
            // payment is not rejected.
            e.printStackTrace();
            // 非组合支付失败时，通知错误信息给客户端
            if (!needToSaveMemberPay(param.billPaymentList))
                throw new MException(e.getCode(), e.getMessage());
            // 组合支付失败时，把支付信息缓存本地
            param.memberPayRecord = parseToMemberPayRecord(memberID, cardID, paySum, billID, paymentContent, param.AtLeaseCost);
            // 更新会员信息
            updateMemberInfo(param.member, paySum, memberBillPayment);
        }

        return param;
    }

    /**
     * Deducts the member-card amount locally in proportion to the spendable balance. For example,
     * with balance 200, realBalance 150 and SumPaid 40, subBalance = 150/200*40 = 30. That leaves
     * balance 160, realBalance 120 and PaySum 30. When balance is 0 the full SumPaid is deducted
     * from realBalance.
     */
    private void updateMemberInfo(StoreMember member, double paySum, BillPaymentVo memberBillPayment) {
        // 会员卡支付金额
        double memberBillPaymentSum = memberBillPayment == null ? 0 : memberBillPayment.SumPaid;
        // 原会员可消费金额
        double myOriginRealBalance = member.realBalance;
        // 会员卡支付金额按可消费金额与储值余额的比例换算后的扣减金额
        double subBalance = member.balance == 0 ? memberBillPaymentSum : UnitUtils.decimal2(member.realBalance
                / member.balance * memberBillPaymentSum);
        // 会员消费后的储值余额
        member.balance = UnitUtils.decimal2(member.balance - memberBillPaymentSum);
        // 会员消费后的可消费金额
        member.realBalance = UnitUtils.decimal2(myOriginRealBalance - subBalance);
        memberBillPayment.PaySum = subBalance;
        // 消费送积分
        if (MemberConfigCache.consumeGetToIntegral()) {
            // 计算精度
            int digits = MemberConfigCache.getIntegralCalculateRule() == 0 ? 4 : 3;
            // 积分转换比值
            double ratio = MemberConfigCache.integralRatio();
            // Points and growth value are computed from paySum, the whole bill's SumToPay, not
            // just the member-card share. A calculate rule of 0 passes precision 4 to decimal2,
            // and any other rule passes 3.
            member.myCredits += UnitUtils.decimal2(ratio * paySum, digits);
        }
        // 消费送成长值
        if (MemberConfigCache.consumeGetToGrowthValue()) {
            // 计算精度
            int digits = MemberConfigCache.getGrowthValueCalculateRule() == 0 ? 4 : 3;
            // 成长值转换比值
            double ratio = MemberConfigCache.growthValueRatio();
            member.myGrowthValue += UnitUtils.decimal2(ratio * paySum, digits);
        }
    }

    /**
     * Packs the arguments of the failed remote call into a record with a fresh ID.
     * MergeCheckoutHandler inserts it with the rest of the checkout. atLeaseCost is stored as
     * integralPayAmount.
     */
    private StoreMemberPayRecord parseToMemberPayRecord(int memberID, String cardID, double paySum, String billID,
                                                        String paymentContent, double atLeaseCost) {
        StoreMemberPayRecord memberPayRecord = new StoreMemberPayRecord();

        memberPayRecord.recordCode = IdUtils.newId();
        memberPayRecord.memberId = memberID;
        memberPayRecord.cardId = cardID;
        memberPayRecord.amount = paySum;
        memberPayRecord.billId = billID;
        memberPayRecord.paymentContent = paymentContent;
        memberPayRecord.integralPayAmount = atLeaseCost;

        return memberPayRecord;
    }

    /**
     * 是否需要保存会员支付信息
     * <p>
     * 当支付方式同时包含会员卡支付和微信或支付宝支付时，才需要保存会员支付信息
     */
    private boolean needToSaveMemberPay(List<BillPaymentVo> billPaymentList) {
        // An empty or missing payment list returns false, so a failed member payment is rethrown.
        if (CheckUtils.isEmpty(billPaymentList)) return false;

        boolean isContainMemberCard = false;
        boolean isContainOnline = false;
        for (BillPaymentVo each : billPaymentList) {
            if (CheckUtils.isEquals(each.SubjectID, MSubjectEnum.MEMBER_CARD.getId()))
                isContainMemberCard = true;
            if (CheckUtils.isOrEquals(each.SubjectID, MSubjectEnum.WECHAT_PAY.getId(), MSubjectEnum.ALIPAY.getId()))
                isContainOnline = true;
        }

        // Both kinds must be present. A member-card-only payment, or an online-only payment,
        // returns false.
        return isContainMemberCard && isContainOnline;
    }
}
