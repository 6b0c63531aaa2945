/*
 * Serializable public-field holder for one payment applied to a bill: ids, subject, exchange rate,
 * amount to pay, amount received and a selection flag.
 */
package com.norrilio.controller.entity.bill;

import java.io.Serializable;

/**
 * 分账类
 */
public class BillPaymentVo implements Serializable {

    public String PayMentID; //支付ID
    public String BillID; //账单ID
    public String SubjectID; // 科目ID
    public String SubjectName; // 支付名称
    /**
     * Kept next to PaySum and SumPaid; this class does no conversion between them, so callers
     * apply the rate.
     */
    public double ExchangeRate; //汇率
    public double PaySum;// 支付金额
    public double SumPaid; // 实收
    /**
     * Selection flag that is printed by toString with the rest.
     */
    public boolean isSelect;

    public BillPaymentVo() {
    }

    @Override
    public String toString() {
        return "BillPaymentVo{" +
                "PayMentID='" + PayMentID + '\'' +
                ", BillID='" + BillID + '\'' +
                ", SubjectID='" + SubjectID + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", ExchangeRate=" + ExchangeRate +
                ", PaySum=" + PaySum +
                ", SumPaid=" + SumPaid +
                ", isSelect=" + isSelect +
                '}';
    }
}
