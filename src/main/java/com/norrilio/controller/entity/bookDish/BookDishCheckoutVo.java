package com.norrilio.controller.entity.bookDish;

import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

public class BookDishCheckoutVo {

	/// <summary>
	/// 用户ID
	/// </summary>
	public String UserID;

	@NotNull(value = "bookDishBill is null")
	/// <summary>
	/// 接单明细
	/// </summary>
	public BookDishOrderVo bookDishBill;

	@NotNull(value = "billPaymentList is null")
	/// <summary>
	/// 付款方式列表
	/// </summary>
	public List<BillPaymentVo> billPaymentList;

	/// <summary>
	/// 会员，如果不传不从该会员中扣减金额
	/// </summary>
	public StoreMember member;

	/// <summary>
	/// 账户，如果不传该值不更新客户相关
	/// </summary>
	public StoreAccount account;
	/// <summary>
	/// 本次付款金额
	/// </summary>
	public double userPay;

	/// <summary>
	/// 需要付款的金额
	/// </summary>
	public double SumToPay;

	/// <summary>
	/// 返现金额
	/// </summary>
	public double SumOfCashBack;

	/// <summary>
	/// 付款时间
	/// </summary>
	public String payTime;
}
