/*
 * Public-field request object for a bill awaiting payment, bundling items, payments, discount
 * config, member, an optional promotion and the flag that decides whether chosen items' promotions
 * are replaced.
 */
package com.norrilio.controller.entity.bill;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.model.dao.entity.StoreMember;

import java.util.List;

public class WaitingPayBillAddVo {
    public String UserID;
    public double SumToPay;
    public List<BillPaymentVo> billPaymentList;
    public List<BillItemVo> billItemVoList;
    public BillDiscountConfig billDiscountConfig;
    public StoreMember member;
    /**
     * 是否将选中的认领的账单项的优惠活动替换为全局选中的优惠活动，或者默认折扣
     * 需要先备份，替换时比较存值和备份值，都不等那么要替换
     */
    public boolean isReplacePromoteActive;
    /**
     * The promotion the replace flag above refers to.
     */
    public PromoteActiveVo promoteActive;
    /**
     * 多台云pos只能有一个人可以扫条码支付，当条码支付时，条码已被扫会状态
     */
    public String ddnBillId;
    /**
     * Id of the bill being paid, held apart from ddnBillId above.
     */
    public String BillID;
}
