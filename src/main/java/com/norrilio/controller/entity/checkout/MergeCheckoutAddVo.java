package com.norrilio.controller.entity.checkout;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

/**
 * Checkout of several bills as one, led by MainBillID; each bill travels as a full CheckoutAddVo
 * in checkoutAddList.
 */
public class MergeCheckoutAddVo {
	/// <summary>
	/// 主小票单号
	/// </summary>
	@NotNull(value = "MainBillID is null")
	public String MainBillID;
	/// <summary>
	/// 用户ID，Oauth id
	/// </summary>
	@NotNull(value = "UserID is null")
	public String UserID;
	/// <summary>
	/// 是否替换促销
	/// </summary>
	public boolean isReplacePromoteActive;

	/// <summary>
	/// debug用的 ddnBillId
	/// </summary>
	public String ddnBillId;
	/// <summary>
	/// 会员
	/// </summary>
	public StoreMember member;

	/// <summary>
	/// 是否会员验证结算
	/// </summary>
	public boolean isMemberVerifyCheckout;

	public String openId;

	/// <summary>
	/// 条码
	/// </summary>
	public String payBarcode;

	/// <summary>
	/// 手机终端号
	/// </summary>
	@NotNull(value = "devId is null")
	public String devId;

	/// <summary>
	/// 账户，如果不传该值不更新客户相关
	/// </summary>
	public StoreAccount account;

	/// <summary>
	/// 折扣方案
	/// </summary>
	public BillDiscountConfig billDiscountConfig;

	/// <summary>
	/// 最低消费
	/// </summary>
	public double AtLeaseCost;

	/// <summary>
	/// 真正的现金抹零金额
	/// </summary>
	public double cashReduceMantissa;

	/// <summary>
	/// 总共抹零金额
	/// </summary>
	public double reduceMantissa;

	/// <summary>
	/// 优惠券等金额
	/// </summary>
	public double couponAmount;

	/// <summary>
	/// 返现金额
	/// </summary>
	public double SumOfCashBack;

	/// <summary>
	/// 需要付款的金额
	/// </summary>
	public double SumToPay;
	
	/// <summary>
	/// 本次付款金额
	/// </summary>
	public double userPay;


	/// <summary>
	/// 支付方式字典
	/// </summary>
	@NotNull(value = "billPaymentList is null")
	public List<BillPaymentVo> billPaymentList;


	/// <summary>
	/// 支付时间
	/// </summary>
	public String payTime;

	public List<CheckoutAddVo> checkoutAddList;

	/// <summary>
	/// 优惠券信息
	/// </summary>
	public PromoteCouponVo promoteCoupon;

	public String tuangouCouponCode;

	public List<String> remarkList;

	public YunPosResult yunPosResult;
}
