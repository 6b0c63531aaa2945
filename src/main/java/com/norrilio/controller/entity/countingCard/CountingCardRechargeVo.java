package com.norrilio.controller.entity.countingCard;

import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.support.validated.annotaion.NotNull;

public class CountingCardRechargeVo {
	
	
	/// <summary>
	/// 用户ID
	/// </summary>
	@NotNull(value = "addList is null")
	public String userId;
	
	
	/// <summary>
	/// 账务订单号：同批次的只需传一个进来
	/// </summary>
	@NotNull(value = "billId is null")
	public String billId; 


	/// <summary>
	/// 支付方式
	/// </summary>
	@NotNull(value = "billPayment is null")
	public BillPaymentVo billPayment;

	/// <summary>
	/// 需要充值的次卡
	/// </summary>
	@NotNull(value = "countingCard is null")
	public CountingCard countingCard;

	/// <summary>
	/// 会员
	/// </summary>
	public StoreMember member;
	/// <summary>
	/// 用户应付金额
	/// </summary>
	public double userPay;

	/// <summary>
	/// 钱包金额支付
	/// </summary>
	public double integralPayAmount; // 钱包部分支付

}
