/*
 * Plain data holder for a shift handover receipt. It combines counts stored as int and money
 * totals stored as double, covering sales, returns, exchanges, stored-value top-ups and refunds,
 * account repayments and pay-per-use card sales, with the shift identity and device name. Detail
 * lists for payments, bills, items, returned goods and payment types sit alongside the printers to
 * print on. It has no logic beyond a debug string, and all totals are stored as given rather than
 * derived from the lists.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreShiftMenu;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.ui.entity.PaymentType2Item;

import java.util.List;

public class PrintShiftVo {
	public String title;//小票标题
	/**
	 * Several fields start with a capital letter; names are case-sensitive, so these must be
	 * matched exactly wherever fields are read or written by name.
	 */
	public String ShiftID;//交班ID
	public String ShiftTime;//交班时间
	public String ShiftPerson;//交班人
	/**
	 * Counts start at 0 and every amount starts at 0.0 on a new instance, so a field left unset
	 * prints as zero rather than blank.
	 */
	public int BillCount;//单据总数
	public int NullCount;//隔单数量
	public int PaymentCount;//算钱数量
	public int InCashCount;//实收钞票数目
	public int PeopleCount;//用餐人数
	public double SumOfConsume;//经营金额
	public double SumOfService;//包括服务费(附加费)
	public double BalconyCost;//包括操作台费用
	public double coverCharge;//包括台位使用费
	public double SumForDiscount;//抹零(扣除折扣部分)
	public double ReduceMantissa;//折后抹零(舍去)金额
	/**
	 * Money fields are double, so sums built from them carry binary rounding, for example 0.1 plus
	 * 0.2 is not exactly 0.3.
	 */
	public double SumPaid;//实收金额
	public double SumInCash;//实收钞票金额
	public int backCount;//退货单数量
	public double totalBackAmount;//退货总金额
	public double totalBackCash;//退货现金

	public int changeCount;//换货单数量
	public double totalChangeAmount;//换货总金额
	public double totalChangeCash;//换货现金

	public String onDutyTime;//签到时间
	public double receiveSpareCash;//领班收零
	public double reserveSpareCash;//预留备金
	public double promoteActiveDiscount;//促销活动优惠
	public double couponAmount;//优惠券抵扣
	public double prepaidAmount;//储值金额
	public int prepaidCount;//储值单数
	public double prepaidRevertAmount;//储值退款金额
	public int prepaidRevertCount;//储值退款单数
	public int accountRepaymentCount;//账户还款单数
	public double accountRepaymentAmount;//账户还款金额

	public int cardPayPerUseSellCount;//次卡销售单数
	public double cardPayPerUseSellAmount;//次卡销售金额

	public double SumOfTax;//税费
	public String deviceName;//台机名

	public String titleBottomText;//标题下方的的文本(例:用餐人数)
	
	/**
	 * Every list here is null until assigned, so readers need to null-check before iterating.
	 */
	public List<StoreShiftPayment> shiftPaymentList;//部分付款信息
	public List<StoreBill> billList;
	
	public List<StoreShiftMenu> shiftMenuList;
	/**
	 * Uses the same element type as shiftMenuList; the two lists are kept apart only by which
	 * field a caller fills.
	 */
	public List<StoreShiftMenu> backGoodsList;

	public List<PaymentType2Item> paymentType2ItemList;
	
	public List<PrinterConfig> printerConfigList;

	
	@Override
	public String toString() {
		return "PrintShiftVo{" +
				"title='" + title + '\'' +
				", ShiftID='" + ShiftID + '\'' +
				", ShiftTime='" + ShiftTime + '\'' +
				", ShiftPerson='" + ShiftPerson + '\'' +
				", BillCount=" + BillCount +
				", NullCount=" + NullCount +
				", PaymentCount=" + PaymentCount +
				", InCashCount=" + InCashCount +
				", PeopleCount=" + PeopleCount +
				", SumOfConsume=" + SumOfConsume +
				", SumOfService=" + SumOfService +
				", BalconyCost=" + BalconyCost +
				", coverCharge=" + coverCharge +
				", SumForDiscount=" + SumForDiscount +
				", ReduceMantissa=" + ReduceMantissa +
				", SumPaid=" + SumPaid +
				", SumInCash=" + SumInCash +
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
				", couponAmount=" + couponAmount +
				", prepaidAmount=" + prepaidAmount +
				", prepaidCount=" + prepaidCount +
				", prepaidRevertAmount=" + prepaidRevertAmount +
				", prepaidRevertCount=" + prepaidRevertCount +
				", accountRepaymentCount=" + accountRepaymentCount +
				", accountRepaymentAmount=" + accountRepaymentAmount +
				", cardPayPerUseSellCount=" + cardPayPerUseSellCount +
				", cardPayPerUseSellAmount=" + cardPayPerUseSellAmount +
				", SumOfTax=" + SumOfTax +
				", deviceName='" + deviceName + '\'' +
				", titleBottomText='" + titleBottomText + '\'' +
				", shiftPaymentList=" + shiftPaymentList +
				", billList=" + billList +
				", shiftMenuList=" + shiftMenuList +
				", backGoodsList=" + backGoodsList +
				", printerConfigList=" + printerConfigList +
				'}';
	}
}
