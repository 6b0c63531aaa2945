package com.norrilio.controller.entity.checkout;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

//交易主信息
public class CheckoutAddVo {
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
	/// 是否替换促销
	/// </summary>
	public boolean isReplacePromoteActive;

	/// <summary>
	/// 支付方式字典
	/// </summary>
	@NotNull(value = "billPaymentList is null")
	public List<BillPaymentVo> billPaymentList;

	/// <summary>
	/// 支付时间
	/// </summary>
	public String payTime;

	public List<BillItemVo> billItemVoList;
	
	public PromoteActiveVo promoteActive;

	/// <summary>
	/// 优惠券信息
	/// </summary>
	public PromoteCouponVo promoteCoupon;
	
	public String tuangouCouponCode;
	
	public List<String> remarkList;
	/**
	 * Below, resultStoreBill holds the result bill, so this object can carry output as well as
	 * input.
	 */
	public YunPosResult yunPosResult;
	
	/// <summary>
	/// 结算结果单据
	/// </summary>
	public StoreBill resultStoreBill;
}
