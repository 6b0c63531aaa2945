/*
 * Carries a payment result for a bill: ids tying it to the ticket and open bill, amounts, state,
 * table name, an extension string and the list of payment lines. Only toString has code, and it
 * prints every field, with the payment list rendered through BillPaymentVo's toString.
 */
package com.norrilio.controller.entity;

import com.norrilio.controller.entity.bill.BillPaymentVo;

import java.util.List;

public class QrPayResult {

    /**
     * Numeric key as a long, 0 until set.
     */
    public long id;
    /**
     * 口令码 | 选择支付详情的票据id
     */
    public String billId;
    /**
     *  开台id | 映射MainBill.MainBillId
     */
    public String mainBillId;
    /**
     * 支付小票id  | 映射Bill.BillId
     */
    public String subjectID;
    /**
     *  主题名称
     */
    public String subjectName;
    /**
     * 总金额 (实收-找零)
     */
    public double amount;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 状态
     */
    public int state;
    /** 桌号 */
    public String tableName;
    /** 应收 */
    public double userPay;
    /** 是否员工自助结账 */
    public int IsCheckOuting;
    /**
     * 拓展字段
     */
    public String extJson;
    /**
     * 订单支付方式
     */
    public List<BillPaymentVo> billPaymentVoList;

    /**
     * Strings are quoted and numbers are not, so createTime, a long here, prints raw as
     * createTime=0 when unset.
     */
    @Override
    public String toString() {
        return "QrPayResult{" +
                "id=" + id +
                ", billId='" + billId + '\'' +
                ", mainBillId='" + mainBillId + '\'' +
                ", subjectID='" + subjectID + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", amount=" + amount +
                ", createTime=" + createTime +
                ", state=" + state +
                ", tableName='" + tableName + '\'' +
                ", userPay=" + userPay +
                ", IsCheckOuting=" + IsCheckOuting +
                ", extJson='" + extJson + '\'' +
                ", billPaymentVoList=" + billPaymentVoList +
                '}';
    }
}
