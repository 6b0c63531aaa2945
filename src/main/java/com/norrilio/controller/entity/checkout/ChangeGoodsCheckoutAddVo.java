/*
 * Carries an exchange of items against a source bill: operator, device, reason, return discount,
 * new item lines, payments and the amount paid.
 */
package com.norrilio.controller.entity.checkout;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;

import java.util.List;

public class ChangeGoodsCheckoutAddVo {
	public String UserID;
	public String devId;
	public String srcBillID; // 来源单号
	public String reason; // 原因
	public double changeBackDiscount; // 退菜折扣
	public String BillID;
	public String srcNewBillID;
	/**
	 * Whether to print; false unless set.
	 */
	public boolean isPrint;
	public List<BillItemVo> billItemList;
	public List<BillPaymentVo> billPaymentList;
	public double userPay;
	
	/// <summary>
	/// 支付时间
	/// </summary>
	public String payTime;
}
