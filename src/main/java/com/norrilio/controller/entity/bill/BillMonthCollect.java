/*
 * Public-field summary of bill totals for one month and year, with counts, money totals and a
 * per-payment-mode breakdown in paymentMonthCollectList. Nothing here computes the totals; the
 * filler sets each field directly.
 */
package com.norrilio.controller.entity.bill;

import java.util.List;

public class BillMonthCollect {
    public int monthNumber;
    public int yearNumber;
    public double totalConsume;
    public double totalDiscount;
    public double totalService;
    public double coverCharge;
    public double receivables;
    public double actualPrice;
    public double reduceMantissa;
    /**
     * An int count, unlike the double amounts above it.
     */
    public int billCount;

    public double totalCapital;// 总资金
    public double totalCashGift; //充值账单总额

    public int prepaidCount; //预存账单数量
    public int cashGiftCount; //充值账单数量

    /**
     * One BillPaymentMonthCollect per entry, each carrying its own month and year, which the
     * filler is expected to match to this object's.
     */
    public List<BillPaymentMonthCollect> paymentMonthCollectList;

    /**
     * Prints every field and the nested list through each entry's toString.
     */
    @Override
    public String toString() {
        return "BillMonthCollect{" +
                "monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", totalConsume=" + totalConsume +
                ", totalDiscount=" + totalDiscount +
                ", totalService=" + totalService +
                ", coverCharge=" + coverCharge +
                ", receivables=" + receivables +
                ", actualPrice=" + actualPrice +
                ", reduceMantissa=" + reduceMantissa +
                ", billCount=" + billCount +
                ", totalCapital=" + totalCapital +
                ", totalCashGift=" + totalCashGift +
                ", prepaidCount=" + prepaidCount +
                ", cashGiftCount=" + cashGiftCount +
                ", paymentMonthCollectList=" + paymentMonthCollectList +
                '}';
    }
}
