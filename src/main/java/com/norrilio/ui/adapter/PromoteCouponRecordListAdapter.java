/*
 * Lists the usage records of one coupon, taking name, code, used time, bill id and creation time
 * from each record. Type and discount come from the single coupon set through setPromoteCouponVo,
 * so they are the same on every row. That coupon must be set before rows bind, since showView
 * reads it for each row.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.CouponTypeEnum;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.model.http.entity.CouponUseRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PromoteCouponRecordItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * PromoteCouponRecordListAdapter.java 
 * 优惠券使用记录的适配器
 */
public class PromoteCouponRecordListAdapter extends ArrayAdapter<PromoteCouponRecordItemHolder, CouponUseRecord> {

	private PromoteCouponVo mPromoteCouponVo;
	
	public void setPromoteCouponVo(PromoteCouponVo vo){
		mPromoteCouponVo = vo;
	}
	
	public PromoteCouponRecordListAdapter(Context context, List<CouponUseRecord> datas) {
		super(context, R.layout.list_item_promote_coupon_record, datas);
	}

	@Override
	public PromoteCouponRecordItemHolder buildHolder(View convertView) {
		return new PromoteCouponRecordItemHolder(convertView);
	}

	@Override
	public void showView(int position, PromoteCouponRecordItemHolder holder, CouponUseRecord info) {
		holder.setCrossBg(position);
		
		// Rows are numbered from 1.
		holder.mIndexText.setText(String.valueOf(position + 1));
		holder.mNameText.setText(info.couponName);
		holder.mTypeText.setText(CouponTypeEnum.getNameById(mPromoteCouponVo.couponType));
		holder.mDiscountText.setText(getDiscountText(mPromoteCouponVo));
		holder.mCodeText.setText(info.couponCode);
		holder.mTimeText.setText(CheckUtils.isEmpty(info.usedTime) ? "" : TimeUtils.getDateTimeNoSec(info.usedTime));
		holder.mBillIDText.setText(CheckUtils.isEmpty(info.billId) ? "" : info.billId);
		holder.mCreateTimeText.setText(TimeUtils.getDateTimeNoSec(info.createTime));
		
		// Clicks on the bill id cell are reported with the row position and id 0.
		setChildClick(holder.mBillIDText, position, 0);
	}
	
	/**
	 * Money coupons show amount with two decimals; discount coupons show amount times a hundred as
	 * a percent, e.g. 0.8 gives 80%; any other type shows a dash.
	 */
	private String getDiscountText(PromoteCouponVo vo){
		if(vo.couponType == CouponTypeEnum.MONEY.getId()){
			return ResUtils.getString(R.string.money_format3, ParseUtils.decimal2(vo.amount));
		} else if (vo.couponType == CouponTypeEnum.DISCOUNT.getId()) {
			return ParseUtils.parseDouble(vo.amount * 100) + "%";
		} else {
			return "-";
		}
	}
}
