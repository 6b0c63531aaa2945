/*
 * Holds one shift summary row under @DTable("StoreShift"), with ShiftID as @Id. It stores counts
 * of bills, payments, top-ups, refunds, change, prepayments, repayments and package sales, each
 * next to its money totals kept as doubles. Several counts are noted as values returned by the
 * server rather than computed here. Archive, upload and delete states are int flags. SumOfTax is
 * the only field without @DField, yet toString still prints it with the others.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 　　PeopleCount   就餐人数
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
@DTable(value = "StoreShift")
public class StoreShift {
    @Id
    @DField
    public String ShiftID;
    @DField
    public String ShiftTime;
    @DField
    public String ShiftPersonID;
    @DField
    public String ShiftPerson;

    @DField
    public int BillCount;//就餐订单数（return by server valid）
    /**
     * The notes say NullCount is returned by the server but unused, and PaymentCount now counts
     * transactions by consuming staff rather than bill payments. Read these two fields by their
     * notes, not their names.
     */
    @DField
    public int NullCount;//撤销平台订单的交易次数(weipay/alipay/qrpay/mq) ~returnbyserver，但是没使用
    @DField
    public int PaymentCount; //订单支付交易次数(pos) ~returnbyserver,现在改为表示消费人员交易次数
    @DField
    public int InCashCount;//充值交易次数(weipay/alipay/qrpay/mq) ~returnbyserver

    @DField
    public int PeopleCount;//就餐人数(pos)

    @DField
    public double SumOfConsume;//消费流水
    @DField
    public double SumOfService;//服务费用
    /**
     * BalconyCost and coverCharge further down are both described as table fees. They are stored
     * as separate columns, and nothing in this class keeps them equal.
     */
    @DField
    public double BalconyCost;//台位费用
    @DField
    public double SumForDiscount;//订单折扣优惠费用
    @DField
    public double ReduceMantissa;//金额去尾合计

    /**
     * SumPaid is the amount actually collected. SumInCash totals top-ups and, per its note,
     * excludes third-party channels. Neither value is computed in this class.
     */
    @DField
    public double SumPaid;//实收统计
    @DField
    public double SumInCash;//充值统计(excludethird)
    @DField
    public int IsArchived;
    @DField
    public int IsUploaded;
    @DField
    public int IsDeleted;

    @DField
    public int backCount;//退款笔数 ~ReturnedByServer
    @DField
    public double totalBackAmount;//退款合计
    /**
     * The cash share of totalBackAmount. For refunds of 30 in cash and 20 by card, totalBackAmount
     * is 50 and totalBackCash is 30. The change fields below use the same split.
     */
    @DField
    public double totalBackCash;//退款中的现金合计
    @DField
    public int changeCount;//找零笔数
    @DField
    public double totalChangeAmount;//找零合计
    @DField
    public double totalChangeCash;//找零中的现金合计
    @DField
    public String onDutyTime;//值班时间(默认事务时间，第1项，可调整)
    @DField
    public double receiveSpareCash;//上班领备用金
    @DField
    public double reserveSpareCash;//下班存备用金
    @DField
    public double promoteActiveDiscount;//餐单促销优惠

    @DField
    public double prepaidAmount;//预付款总合计
    @DField
    public int prepaidCount;//预付款笔数
    @DField
    public double prepaidRevertAmount;//预付款返回总合计
    @DField
    public int prepaidRevertCount;//预付款笔数
    @DField
    public double coverCharge;//台位费用

    @DField
    public int accountRepaymentCount;//还账笔数
    @DField
    public double accountRepaymentAmount;//还账金额
    @DField
    public int cardPayPerUseSellCount;//套餐售卖笔数
    @DField
    public double cardPayPerUseSellAmount;//套餐售卖金额

    @DField
    public double couponAmount;//点菜卡优惠金额

    public double SumOfTax;//税费


    @Override
    public String toString() {
        return "StoreShift{" +
                "ShiftID='" + ShiftID + '\'' +
                ", ShiftTime='" + ShiftTime + '\'' +
                ", ShiftPersonID='" + ShiftPersonID + '\'' +
                ", ShiftPerson='" + ShiftPerson + '\'' +
                ", BillCount=" + BillCount +
                ", NullCount=" + NullCount +
                ", PaymentCount=" + PaymentCount +
                ", InCashCount=" + InCashCount +
                ", PeopleCount=" + PeopleCount +
                ", SumOfConsume=" + SumOfConsume +
                ", SumOfService=" + SumOfService +
                ", BalconyCost=" + BalconyCost +
                ", SumForDiscount=" + SumForDiscount +
                ", ReduceMantissa=" + ReduceMantissa +
                ", SumPaid=" + SumPaid +
                ", SumInCash=" + SumInCash +
                ", IsArchived=" + IsArchived +
                ", IsUploaded=" + IsUploaded +
                ", IsDeleted=" + IsDeleted +
                ", backCount=" + backCount +
                ", totalBackAmount=" + totalBackAmount +
                ", totalBackCash=" + totalBackCash +
                ", changeCount=" + changeCount +
                ", totalChangeAmount=" + totalChangeAmount +
                ", totalChangeCash=" + totalChangeCash +
                ", onDutyTime='" + onDutyTime + '\'' +
                ", receiveSpareCash=" + receiveSpareCash +
                ", reserveSpareCash=" + reserveSpareCash +
                ", promoteActiveDiscount=" + promoteActiveDiscount +
                ", prepaidAmount=" + prepaidAmount +
                ", prepaidCount=" + prepaidCount +
                ", prepaidRevertAmount=" + prepaidRevertAmount +
                ", prepaidRevertCount=" + prepaidRevertCount +
                ", coverCharge=" + coverCharge +
                ", accountRepaymentCount=" + accountRepaymentCount +
                ", accountRepaymentAmount=" + accountRepaymentAmount +
                ", cardPayPerUseSellCount=" + cardPayPerUseSellCount +
                ", cardPayPerUseSellAmount=" + cardPayPerUseSellAmount +
                ", couponAmount=" + couponAmount +
                ", SumOfTax=" + SumOfTax +
                '}';
    }
}
