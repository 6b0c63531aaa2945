package com.norrilio.controller.entity.countingCard;

import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.support.validated.annotaion.NotNull;
import com.norrilio.ui.entity.CountingCardAdd;

import java.util.List;

/**
 * Adds several counting cards in one batch under a single billId.
 */
public class CountingCardBatchAddVo {
	/// <summary>
	/// 用户ID
	/// </summary>
	@NotNull(value = "addList is null")
	public String userId;

	@NotNull(value = "addList is null")
	/// <summary>
	/// 新增的次卡列表
	/// </summary>
	public List<CountingCardAdd> addList;
	
	/// <summary>
	/// 账务订单号：同批次的只需传一个进来
	/// </summary>
	@NotNull(value = "billId is null")
	public String billId; 
	

	/**
	 * One BillPaymentVo for the whole batch; userPay and integralPayAmount are plain doubles, 0
	 * when unset.
	 */
	@NotNull(value = "billPayment is null")
	public BillPaymentVo billPayment;

	@NotNull(value = "config is null")
	/// <summary>
	/// 配置管理
	/// </summary>
	public CountingCardConfig config; 
	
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
