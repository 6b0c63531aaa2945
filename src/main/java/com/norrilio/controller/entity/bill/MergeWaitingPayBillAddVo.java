/*
 * Public-field request object for paying several checkouts together: the checkout list, total to
 * pay, payments, discount config, member, the main bill id and the flag that decides whether
 * chosen items' promotions are replaced.
 */
package com.norrilio.controller.entity.bill;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.model.dao.entity.StoreMember;

import java.util.List;

public class MergeWaitingPayBillAddVo {
    /**
     * One CheckoutAddVo per bill being combined; the shared payments and discount config below
     * apply to the whole group.
     */
    public List<CheckoutAddVo> checkoutAddList;
    public String UserID;
    /**
     * A single total for the group rather than one per entry in checkoutAddList.
     */
    public double SumToPay;
    public List<BillPaymentVo> billPaymentList;
    public BillDiscountConfig billDiscountConfig;
    public StoreMember member;
    /**
     * 是否将选中的认领的账单项的优惠活动替换为全局选中的优惠活动，或者默认折扣
     * 需要先备份，替换时比较存值和备份值，都不等那么要替换，给MainBill而不是ddnBill
     */
    public boolean isReplacePromoteActive;
    /**
     * 主单Id
     */
    public String MainBillID;
    /**
     * 多台云pos只能有一个人可以扫条码支付，当条码支付时，条码已被扫会状态
     */
    public String ddnBillId;
}
