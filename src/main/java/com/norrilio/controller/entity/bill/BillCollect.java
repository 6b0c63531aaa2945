/*
 * Public-field summary of bill totals for one period, identified by day, month and year numbers.
 * Money amounts are doubles, counts are ints, and four PaymentCollect lists break payments down by
 * source, with a toString that prints everything for logs.
 */
package com.norrilio.controller.entity.bill;

import com.norrilio.controller.entity.PaymentCollect;

import java.util.List;

public class BillCollect {
    /**
     * The period is kept as three separate ints rather than a date, so a caller that groups by
     * month or year can leave dayNumber or monthNumber at 0.
     */
    public int dayNumber;
    public int monthNumber;
    public int yearNumber;
    public int billCount; //账单数量
    public double totalConsume; //消费总额
    public double totalDiscount; //折扣总额
    public double totalService; //服务费总额
    public double balconyCost; //阳台费
    public double coverCharge; //台位费
    public double receivables; // 应收：消费总额-折扣总额+税金+服务费+台位费+阳台费+打包费+快递费
    public double actualPrice; //实收：应收-代金券-积分-充值卡-储值金-大转盘-结账差额-找赎
    public double reduceMantissa; //结账差额
    public double totalBackAmount; //总找赎
    /**
     * Kept apart from receivables and actualPrice. This class computes none of these totals;
     * whoever fills the object must keep them consistent.
     */
    public double totalCapital;//总资金

    public double totalCashGift; //充值账单总额
    public double totalCountingCard; //计次卡总额

    /**
     * Counts are ints while the matching amounts, such as totalCashGift, are doubles, so a count
     * and its total are set separately.
     */
    public int prepaidCount; //预存账单数量
    public int cashGiftCount; //充值账单数量

    public double promoteActiveDiscount;
    public double couponAmount;
    public double packageFee;//打包费
    public double shippingFee; //送货费

    public double totalTax; //总税

    public double integralPayAmount; //积分支付金额

    public String businessStartTime; //营业开始时间
    public String businessEndTime; //营业结束时间

    /**
     * Payments for ordinary bills; the next two lists hold prepaid and counting-card payments, so
     * each source is summed on its own.
     */
    public List<PaymentCollect> billPaymentCollectList;
    public List<PaymentCollect> prepaidPaymentCollectList;
    public List<PaymentCollect> countingCardPaymentCollectList;

    /**
     * Change given back, held apart from the three payment lists above.
     */
    public List<PaymentCollect> backPaymentCollectList;


    /**
     * Prints the four lists through their own toString, so the output grows with the number of
     * PaymentCollect entries.
     */
    @Override
    public String toString() {
        return "BillCollect{" +
                "dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", billCount=" + billCount +
                ", totalConsume=" + totalConsume +
                ", totalDiscount=" + totalDiscount +
                ", totalService=" + totalService +
                ", balconyCost=" + balconyCost +
                ", coverCharge=" + coverCharge +
                ", receivables=" + receivables +
                ", actualPrice=" + actualPrice +
                ", reduceMantissa=" + reduceMantissa +
                ", totalBackAmount=" + totalBackAmount +
                ", totalCapital=" + totalCapital +
                ", totalCashGift=" + totalCashGift +
                ", totalCountingCard=" + totalCountingCard +
                ", prepaidCount=" + prepaidCount +
                ", cashGiftCount=" + cashGiftCount +
                ", promoteActiveDiscount=" + promoteActiveDiscount +
                ", couponAmount=" + couponAmount +
                ", packageFee=" + packageFee +
                ", shippingFee=" + shippingFee +
                ", totalTax=" + totalTax +
                ", integralPayAmount=" + integralPayAmount +
                ", businessStartTime='" + businessStartTime + '\'' +
                ", businessEndTime='" + businessEndTime + '\'' +
                ", billPaymentCollectList=" + billPaymentCollectList +
                ", prepaidPaymentCollectList=" + prepaidPaymentCollectList +
                ", countingCardPaymentCollectList=" + countingCardPaymentCollectList +
                ", backPaymentCollectList=" + backPaymentCollectList +
                '}';
    }
}
