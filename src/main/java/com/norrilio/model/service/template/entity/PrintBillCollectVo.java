/*
 * Holds the figures for a bill summary report: title and tax identity, day, month and year counts,
 * and bill count. It also carries totals for consumption, discount, service, fees, tax, refunds
 * and payment kinds, the business period bounds, per-category payment breakdowns and the target
 * printers. It extends PrintBaseVo, so the store name, contact details and cash-box flag come with
 * it.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.controller.entity.PaymentCollect;
import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintBillCollectVo extends PrintBaseVo {
    public String title;
    public String secondTitle;
    public String taxName;
    public String taxNo;

    public int dayNumber;
    public int monthNumber;
    public int yearNumber;
    public int billCount;
    public double totalConsume;
    public double totalDiscount;
    public double totalService;
    public double balconyCost;
    public double coverCharge;      // 服务费类
    public double receivables;      // 应收
    public double actualPrice;      // 实收
    public double reduceMantissa;   // 抹零
    public double totalBackAmount;
    public double totalCapital;
    public double totalCashGift;
    public double totalCountingCard;
    public int prepaidCount;
    public int cashGiftCount;
    public double promoteActiveDiscount;
    public double couponAmount;
    public double packageFee;
    public double shippingFee;
    public double totalTax;
    public double integralPayAmount;    // 积分支付
    /**
     * The business period start and end are kept as strings and print as supplied; they are not
     * parsed here.
     */
    public String businessStartTime;
    public String businessEndTime;
    /**
     * Four separate PaymentCollect lists, kept apart for bill, prepaid, counting-card and back
     * payments; nothing in this class ties them to the totals above.
     */
    public List<PaymentCollect> billPaymentCollectList;
    public List<PaymentCollect> prepaidPaymentCollectList;
    public List<PaymentCollect> countingCardPaymentCollectList;
    public List<PaymentCollect> backPaymentCollectList;

    /**
     * Starts at 1, while every other field here starts at Java's zero, false or null default.
     */
    public int printCount = 1;
    public boolean isDay;
    public List<PrinterConfig> printerConfigList;

    /**
     * Lists this class's own fields in declaration order but not the inherited store fields, and
     * prints the PaymentCollect and PrinterConfig lists through their own toString. Add any new
     * field here to keep the logged output complete.
     */
    @Override
    public String toString() {
        return "PrintBillCollectVo{" +
                "title='" + title + '\'' +
                ", secondTitle='" + secondTitle + '\'' +
                ", taxName='" + taxName + '\'' +
                ", taxNo='" + taxNo + '\'' +
                ", dayNumber=" + dayNumber +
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
                ", printCount=" + printCount +
                ", isDay=" + isDay +
                ", printerConfigList=" + printerConfigList +
                '}';
    }
}
