/*
 * Carries one bar checkout request: bill and operator ids, device, paying member with account and
 * counting cards, the computed amounts, payment list and item lines, and any promotion, coupon,
 * group-buy code or POS result. It has only public fields, set directly by the caller, and no
 * behaviour of its own.
 */
package com.norrilio.controller.entity.checkout;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

//交易主信息
public class BarCheckoutAddVo {

	@NotNull(value = "BillID is null")
	/// <summary>
	/// 所属小票单号
	/// </summary>
	public String BillID;

	@NotNull(value = "UserID is null")
	/// <summary>
	/// 用户ID，Oauth id
	/// </summary>
	public String UserID;

	/// <summary>
	/// debug用的 ddnBillId
	/// </summary>
	public String ddnBillId;

	public boolean isMemberVerifyCheckout; // 是否会员验证结算

	public String openId;

	/// <summary>
	/// 条码
	/// </summary>
	public String barCode;

	/// <summary>
	/// 手机终端号
	/// </summary>
	@NotNull(value = "devId is null")
	public String devId;

	public StoreMember member;

	public List<CountingCard> countingCardList;

	public StoreAccount account;

	/**
	 * Starts at 1 rather than the double default of 0, so an unset rate is not zero.
	 */
	public double discountRate = 1 ;
	public double AtLeaseCost;

	public double cashReduceMantissa; // 真正的现金抹零金额

	public double reduceMantissa; // 总共抹零金额

	public double couponAmount; // 优惠券等金额

	public double SumOfCashBack;

	/**
	 * SumToPay is a primitive double, so it holds 0 when not set.
	 */
	@NotNull(value = "SumToPay is null")
	public double SumToPay;

	/**
	 * Boxed Double, unlike the other amounts, so a missing value stays null and reaches the
	 * NotNull check as null.
	 */
	@NotNull(value = "userPay is null")
	/// <summary>
	/// 本次付款金额
	/// </summary>
	public Double userPay;

	/// <summary>
	/// 支付方式字典
	/// </summary>
	@NotNull(value = "billPaymentList is null")
	public List<BillPaymentVo> billPaymentList;
	
	/// <summary>
	/// 支付时间
	/// </summary>
	public String payTime;

	@NotNull(value = "billItemVoList is null")
	public List<BillItemVo> billItemVoList;

	public BillDiscountConfig billDiscountConfig;
	
	public PromoteActiveVo promoteActive;

	/// <summary>
	/// 优惠券信息
	/// </summary>
	public PromoteCouponVo promoteCoupon;
	
	public String tuangouCouponCode;
	
	/**
	 * Free-text remarks, one string per entry.
	 */
	public List<String> remarkList;
	
	public YunPosResult yunPosResult;
	
}
