/*
 * Public-field request object that bundles bill items, payments, member, discount settings and an
 * active promotion for a bar-side bill awaiting payment, plus the bill ids and bar code used when
 * paying by scanned code.
 */
package com.norrilio.controller.entity.bill;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.model.dao.entity.StoreMember;

import java.util.List;

public class BarWaitingPayBillAddVo {
    public String UserID;
    public String devId;
    public double SumToPay;
    public double reduceMantissa;
    /**
     * Defaults to 1 rather than Java's 0, so a request that never sets a rate carries a factor of
     * 1.
     */
    public double discountRate = 1;
    /**
     * 扩展参数，用来将商品直接加到前台账单上
     */
    public String BillID;
    public List<BillItemVo> billItemList;
    public List<BillPaymentVo> billPaymentList;
    public StoreMember member;
    public BillDiscountConfig billDiscountConfig;
    public PromoteActiveVo promoteActive;
    /**
     * 多台云pos只能有一个人可以扫条码支付，当条码支付时，条码已被扫会状态
     */
    public String ddnBillId;
    public String barCode;
}
