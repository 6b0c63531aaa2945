/*
 * Binds each coupon on the coupon picker list and decides whether it can be applied to the current
 * order. The owner first passes in the order's goods ids, category ids, bill items and receivable
 * amount through the setters. showView then formats the coupon's name, threshold, validity period,
 * time slots, scope and value. It also runs the minimum-consumption, time and goods checks against
 * that order state. The combined verdict is written back onto the coupon's isValid field and
 * drives the invalid overlay and its single hint.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CouponTypeEnum;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.constant.res.WeekEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteCouponGoodsVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PromoteCouponQueryItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PromoteCouponQueryListAdapter.java 
 * 选择优惠券的适配器
 */
public class PromoteCouponQueryListAdapter extends ArrayAdapter<PromoteCouponQueryItemHolder, PromoteCouponVo> {
	
	/**
	 * Ids of goods in the current order; isValidGoods matches the goodsId values of a GOODS-scoped
	 * coupon against it, and an empty list lets such coupons pass.
	 */
	private List<String> mOrderGoodsList = new ArrayList<String>();
	/**
	 * Category ids of the current order, compared with the goodsId values of CATEGORY-scoped
	 * coupons; an empty list lets the scope check pass.
	 */
	private List<String> mOrderCategoryList = new ArrayList<String>();
	/**
	 * Order lines whose totalGoodsConsume is summed per coupon scope when testing the
	 * minimum-consumption threshold of non-GOODS coupons.
	 */
	private List<BillItemVo> mBillItemList = new ArrayList<BillItemVo>();
	/**
	 * Order total that GOODS coupons compare against their miniConsume.
	 */
	private double mReceivables = 0;
	private double mCouponSumToPay = 0;
	
	public PromoteCouponQueryListAdapter(Context context, List<PromoteCouponVo> datas) {
		super(context, R.layout.list_item_promote_coupon_query, datas);
	}

	@Override
	public PromoteCouponQueryItemHolder buildHolder(View convertView) {
		return new PromoteCouponQueryItemHolder(convertView);
	}
	
	/**
	 * The order-state setters replace fields that are read during every bind, so they must be
	 * called before rows are shown; a row already bound keeps its verdict until it is bound again.
	 */
	public void setOrderGoodsList(List<String> list) {
		mOrderGoodsList = list;
	}
	
	public void setOrderCategoryList(List<String> list) {
		mOrderCategoryList = list;
	}
	
	public void setReceivables(double receivables){
		mReceivables = receivables;
	}
	
	public void setBillItemList(List<BillItemVo> list){
		mBillItemList = list;
	}

	@Override
	public void showView(int position, PromoteCouponQueryItemHolder holder, final PromoteCouponVo info) {
		/* 优惠券名*/
		holder.mCouponNameText.setText(info.couponName);
		
		// Reset to hidden on every bind so a reused row does not keep the text of an earlier
		// coupon; only positive thresholds are shown.
		holder.mMiniConsumeText.setVisibility(View.GONE);
		// Discount coupons pick one of three formats by which of miniConsume and maxDiscountAmount
		// are positive, e.g. 100 and 20 use the two-value format, 0 and 20 only the cap; other
		// types show just the minimum.
		if(info.couponType == CouponTypeEnum.DISCOUNT.getId()){
			if(info.miniConsume > 0 && info.maxDiscountAmount > 0){
				holder.mMiniConsumeText.setVisibility(View.VISIBLE);
				holder.mMiniConsumeText.setText(ResUtils.getString(R.string.coupon_mini_consume_fmt
					, ParseUtils.parseDouble(info.miniConsume), ParseUtils.parseDouble(info.maxDiscountAmount)));
			}else if(info.miniConsume > 0){
				holder.mMiniConsumeText.setVisibility(View.VISIBLE);
				holder.mMiniConsumeText.setText(ResUtils.getString(R.string.coupon_mini_consume_fmt2
					, ParseUtils.parseDouble(info.miniConsume)));
			}else if(info.maxDiscountAmount > 0){
				holder.mMiniConsumeText.setVisibility(View.VISIBLE);
				holder.mMiniConsumeText.setText(ResUtils.getString(R.string.coupon_mini_consume_fmt3
					, ParseUtils.parseDouble(info.maxDiscountAmount)));
			}
		}else{
			if(info.miniConsume > 0){
				holder.mMiniConsumeText.setVisibility(View.VISIBLE);
				holder.mMiniConsumeText.setText(ResUtils.getString(R.string.coupon_mini_consume_fmt2
						, ParseUtils.parseDouble(info.miniConsume)));
			}
		}
		/* 有效期*/
		if(CheckUtils.isEmpty(info.startTime)){
			// A missing start time means the coupon never expires, which matches isValidTime,
			// where that case always passes.
			holder.mValidDateText.setText(ResUtils.getString(R.string.validity_period_index)
					+ ResUtils.getString(R.string.valid_forever));
		}else{
			holder.mValidDateText.setText(ResUtils.getString(R.string.validity_period_index)
					+ ResUtils.getString(R.string.business_hours_format, TimeUtils.getDateTimeNoSec(info.startTime)
							, TimeUtils.getDateTimeNoSec(info.endTime)));
		}
		/* 有效时段*/
		holder.mValidTimeText.setVisibility(View.GONE);
		// Time slots are shown only when the custom flag is 1; the week JSON is parsed to day
		// numbers, and an empty list or all seven days is shown as every day.
		if(info.timeCustomSettingFlag == 1){
			holder.mValidTimeText.setVisibility(View.VISIBLE);
			List<Integer> weekList = JsonUtils.fromType(info.week, new TypeToken<List<Integer>>() {}.getType());
			String weekStr = "";
			if(CheckUtils.isEmpty(weekList) || weekList.size() == 7){
				weekStr = ResUtils.getString(R.string.every_day);
			}else{
				weekStr = WeekEnum.getWeekArrayString(weekList);
			}
			String dayTime = "";
			// Without a daily begin time the time-range part is left empty, so only the weekdays
			// appear.
			if(!CheckUtils.isEmpty(info.dayBeginTime)){
				dayTime = ResUtils.getString(R.string.business_hours_format
						, TimeUtils.getTimeHourMinute(info.dayBeginTime), TimeUtils.getTimeHourMinute(info.dayEndTime));
			}
			holder.mValidTimeText.setText(ResUtils.getString(R.string.coupon_valid_time_fmt, weekStr, dayTime));
		}
		/* 适用商品*/
		holder.mValidGoodsText.setVisibility(View.VISIBLE);
		// Category scope gets its own prefix; any other validGoodsType than ALL or CATEGORY falls
		// through to the goods wording.
		if(info.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()){
			holder.mValidGoodsText.setText(ResUtils.getString(R.string.coupon_goods_use_scope_index)
					+ ResUtils.getString(R.string.all));
		}else if(info.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()){
			holder.mValidGoodsText.setText(ResUtils.getString(R.string.coupon_category_use_scope_index)
					+ CommUtils.getValidGoodsText(info.goodsList));
		}else{
			holder.mValidGoodsText.setText(ResUtils.getString(R.string.coupon_goods_use_scope_index)
					+ CommUtils.getValidGoodsText(info.goodsList));
		}
		/* 充值活动情况、优惠券抵扣*/
		holder.mRechargeGoodsIndex.setVisibility(View.GONE);
		holder.mRechargeGoodsText.setVisibility(View.GONE);
		holder.mDiscountAmountText.setVisibility(View.GONE);
		// Goods coupons hide the scope line and list their goods instead; discount coupons show
		// amount times ten, e.g. 0.85 becomes 8.5; every other type shows amount as money.
		if(info.couponType == CouponTypeEnum.GOODS.getId()){
			holder.mValidGoodsText.setVisibility(View.GONE);
			holder.mRechargeGoodsIndex.setVisibility(View.VISIBLE);
			holder.mRechargeGoodsText.setVisibility(View.VISIBLE);
			holder.mRechargeGoodsText.setText(getRechargeGoodsText(info.goodsList));
		} else if (info.couponType == CouponTypeEnum.DISCOUNT.getId()) {
			holder.mDiscountAmountText.setVisibility(View.VISIBLE);
			holder.mDiscountAmountText.setText(ResUtils.getString(R.string.discount_fmt, ParseUtils.parseDouble(info.amount * 10)));
		} else {
			holder.mDiscountAmountText.setVisibility(View.VISIBLE);
			holder.mDiscountAmountText.setText(ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(info.amount)));
		}
		/* 券码*/
		holder.mCouponCodeText.setText(ResUtils.getString(R.string.coupon_code_fmt, info.couponCode));
		
		// info.state is inverted here: a true state marks the coupon as already used and unusable.
		boolean state = !BooleanEnum.toBoolean(info.state);
		boolean validConsume = isValidMiniConsume(info);
		boolean validTime = isValidTime(info);
		boolean validGoods = isValidGoods(info);
		// Stored on the coupon itself so whoever holds the data list can read the verdict after
		// binding.
		info.isValid = (state && validTime && validGoods && validConsume);
		holder.mInvalidLayout.setVisibility(info.isValid ? View.GONE : View.VISIBLE);
		// Only the first failing check is named, in the order used, minimum consumption, time,
		// goods; when all pass the hint text is left as is but hidden with the overlay.
		if(!state){
			holder.mInvalidText.setText(R.string.coupon_invalid_used_hint);
		}else if(!validConsume){
			holder.mInvalidText.setText(R.string.coupon_invalid_consume_hint);
		}else if(!validTime){
			holder.mInvalidText.setText(R.string.coupon_invalid_time_hint);
		}else if(!validGoods){
			holder.mInvalidText.setText(R.string.coupon_invalid_goods_hint);
		}
		
		setChildClick(holder.mDeleteButton, position, 0);
	}
	
	/**
	 * 是否满足优惠券的最低消费条件
	 * @param vo
	 * @return boolean
	 */
	private boolean isValidMiniConsume(PromoteCouponVo vo){
		// A zero threshold always passes. GOODS coupons test the order's receivables; others sum
		// only order lines inside the coupon scope, e.g. threshold 100 with in-scope lines of 60
		// and 50 gives 110 and passes.
		if(vo.miniConsume == 0)
			return true;
		if(CouponTypeEnum.GOODS.getId() == vo.couponType){
			return mReceivables >= vo.miniConsume;
		}else{
			double goodsConsume = 0;
			// Scope ids taken from goodsList; category scope matches them with MenuTypeID, goods
			// scope with MenuID, and any other scope value adds nothing, so the sum stays 0.
			List<String> goodsList = ParseUtils.parseToStringList(vo.goodsList, "goodsId");
			for(BillItemVo item : mBillItemList){
				if (vo.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()){
					goodsConsume += item.totalGoodsConsume;
				}else if (vo.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
					if(!CheckUtils.isEmpty(goodsList) && goodsList.contains(item.MenuTypeID)){
						goodsConsume += item.totalGoodsConsume;
					}
				}else if (vo.validGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()) {
					if(!CheckUtils.isEmpty(goodsList) && goodsList.contains(item.MenuID)){
						goodsConsume += item.totalGoodsConsume;
					}
				}
			}
			return goodsConsume >= vo.miniConsume;
		}
	}
	
	/**
	 * 是否选择了当前订单的商品或者类别
	 * @param vo
	 * @return boolean
	 */
	private boolean isValidGoods(PromoteCouponVo vo){
		// Goods coupons skip the scope check. A category or goods scope passes when either the
		// order list or the coupon's goods list is empty, or when any coupon goodsId is in the
		// order list; an unknown scope value returns false.
		if(vo.couponType == CouponTypeEnum.GOODS.getId())
			return true;
		if(vo.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()){
			return true;
		}else if(vo.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()){
			if(CheckUtils.isEmpty(mOrderCategoryList) || CheckUtils.isEmpty(vo.goodsList)){
				return true;
			}else{
				for(PromoteCouponGoodsVo goods : vo.goodsList){
					if(mOrderCategoryList.contains(goods.goodsId)){
						return true;
					}
				}
			}
		}else if(vo.validGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()){
			if(CheckUtils.isEmpty(mOrderGoodsList) || CheckUtils.isEmpty(vo.goodsList)){
				return true;
			}else{
				for(PromoteCouponGoodsVo goods : vo.goodsList){
					if(mOrderGoodsList.contains(goods.goodsId)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取充值活动充值商品名称
	 * @param goodsList
	 * @return String
	 */
	private String getRechargeGoodsText(List<PromoteCouponGoodsVo> goodsList){
		// Each goods item becomes one line of the name, the unit in brackets when present, and x1;
		// the trailing newline is cut, which works because a non-empty list always adds at least
		// one line.
		if(CheckUtils.isEmpty(goodsList))
			return "";
		String text = "";
		for(PromoteCouponGoodsVo item : goodsList){
			if(CheckUtils.isEmpty(item.menuUnitName)){
				text += String.format("%s x1", item.goodsName) + "\n";
			}else{
				text += String.format("%s(%s) x1", item.goodsName, item.menuUnitName) + "\n";
			}
		}
		return text.substring(0, text.length() - 1);
	}
	
	/**
	 * 是否为有效期
	 * @param vo
	 * @return boolean
	 */
	private boolean isValidTime(PromoteCouponVo vo){
		// No start time means always valid. Otherwise now must lie within start and end inclusive;
		// with flag 0 that suffices, else today's weekday must be in the week list (empty means
		// any day) and, when a daily begin time exists, the current time of day must lie
		// inclusively between begin and end.
		if(CheckUtils.isEmpty(vo.startTime))
			return true;
		long now = TimeUtils.nowLong();
		int week = TimeUtils.nowWeek();
		long nowTime = TimeUtils.nowTimeLong();
		long dateBegin = TimeUtils.get(vo.startTime);
		long dateEnd = TimeUtils.get(vo.endTime);
		if(dateBegin <= now && dateEnd >= now){
			if(vo.timeCustomSettingFlag == 0){//全时段有效
				return true;
			}else{//自定义时段是否有效
				List<Integer> weekList = JsonUtils.fromType(vo.week, new TypeToken<List<Integer>>() {}.getType());
				if(CheckUtils.isEmpty(weekList) || weekList.contains(week)){
					if(CheckUtils.isEmpty(vo.dayBeginTime)){
						return true;
					}else{
						long timeBegin = TimeUtils.getTimeLong(vo.dayBeginTime);
						long timeEnd = TimeUtils.getTimeLong(vo.dayEndTime);
						return timeBegin <= nowTime && timeEnd >= nowTime;
					}
				}else{
					return false;
				}
			}
		}else{
			return false;
		}
	}
}
