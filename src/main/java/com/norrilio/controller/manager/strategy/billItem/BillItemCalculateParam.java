/*
 * Holds the inputs for one bill item calculation as public mutable fields: bill-level rates,
 * seller and member, discount config, coupon amounts, promotion choices and the items themselves.
 */
package com.norrilio.controller.manager.strategy.billItem;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.model.dao.entity.StoreMember;

import java.util.List;

public class BillItemCalculateParam {

	public double billDiscountRate;
	public double billServiceRate;
	public double billReduceMantissa;
	public UserVo sellerUser;
	public StoreMember member;
	public BillDiscountConfig billDiscountConfig;

	public boolean isQrDishesOrder;
	public double couponAmount;
	public double couponSumToPay;

	public boolean isReplaceSeller;
	public boolean isReplacePromoteActive;
	public boolean isReplacePromoteCoupon;

	public double AtLeaseCost;
	public List<PromoteActiveVo> promoteActiveList;
	public PromoteActiveVo promoteActive;
	public PromoteCouponVo promoteCoupon;

	public List<BillItemVo> billItemList;


	/**
	 * Sets the discount rate to 1 and the service rate to 0. Other doubles start at 0.0, booleans
	 * at false, and references, including billItemList, at null, so callers must set whatever the
	 * strategy reads.
	 */
	public BillItemCalculateParam() {
		this.billDiscountRate = 1;
		this.billServiceRate = 0;
	}



}
