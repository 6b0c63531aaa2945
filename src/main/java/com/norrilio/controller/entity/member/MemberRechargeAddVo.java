/*
 * Request data for a member recharge. The bill id, member, amount, payment list and operating
 * userId are all marked NotNull. The cloud POS result, recharge rule, commission list and member
 * credit data are optional.
 */
package com.norrilio.controller.entity.member;

import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberRechargeCommission;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.entity.MemberCreditData;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.validated.annotaion.NotNull;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, every object it holds must also be serializable, or writing
 * the whole object fails at runtime.
 */
public class MemberRechargeAddVo implements Serializable{
    @NotNull("billId is null")
    public String billId;
    //会员信息
    @NotNull("member is null")
    public StoreMember member;
    //充值金额
    @NotNull("amount is null")
    public Double amount;
    //支付方式列表
    @NotNull("paymentList is null")
    public List<BillPaymentVo> paymentList;
    //云POS支付结果
    public YunPosResult yunPosResult;
    //会员充值规则
    public StoreMemberRechargeRule rechargeRule;
    //会员充值提成信息
    public List<StoreMemberRechargeCommission> commissionList;
    // 会员征信数据
    public MemberCreditData memberCreditData;
    // 操作人
    @NotNull("userId is null")
    public String userId;
}
