/*
 * Carries the state of one member operation between handlers: callers fill the ids, amount,
 * payments and goods, and handlers add the operator, credit result and records they look up.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberRechargeCommission;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.entity.MemberCreditData;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;

import java.util.List;

public class MemberParam {
    public String BillID;//帐单号
    public String SubjectID;//充值或消费支付方式编号
    public String UserID;//用户编号
    /**
     * Recharge total; RechargeHandler sends it to the server and RechargeInsertRecordHandler uses
     * it to clear the waiting online-pay entry.
     */
    public Double amount;
    public StoreUser user;//操作用户信息
    public StoreSubject subject;//支付方式信息
    public List<StoreMemberRechargeCommission> commissionList;//提成记录列表
    public StoreMemberRechargeRule rechargeRule;
    /**
     * Receipt printing uses cardNo when it is non-empty and falls back to this value.
     */
    public String cardId;
    public StoreMember member;
    public MemberCreditData memberCreditData;
    public MemberPrepaidRecord memberPrepaidRecord;
    /**
     * 支付方式列表
     */
    public List<BillPaymentVo> billPaymentList;
    /**
     * 会员卡号
     */
    public String cardNo;
    /**
     * 云卓Pos机支付结果
     */
    public YunPosResult yunPosResult;
    /**
     * 会员兑换商品
     */
    public List<PointsExchangeGoods> pointsExchangeGoodsList;
}
