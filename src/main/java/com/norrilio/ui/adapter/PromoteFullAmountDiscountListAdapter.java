/*
 * Binds full-amount promotion rows: name, consume amount and discount with two decimals,
 * applicable goods, active period and a coloured state label. The state and the period both depend
 * on timeCustomSettingFlag. A flag of 0 means no time limit, shown as valid forever and in
 * progress. Any other value compares today's date with the start and end times.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PromoteFullAmountDiscountItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * PromoteFullAmountDiscountListAdapter.java 
 * 满金额活动适配器
 */
public class PromoteFullAmountDiscountListAdapter extends ArrayAdapter<PromoteFullAmountDiscountItemHolder, PromoteActiveVo> {	
	
	public PromoteFullAmountDiscountListAdapter(Context context, List<PromoteActiveVo> datas) {
		super(context, R.layout.list_item_promote_full_amount_discount, datas);
	}
	
	@Override
	public PromoteFullAmountDiscountItemHolder buildHolder(View convertView) {
		return new PromoteFullAmountDiscountItemHolder(convertView);
	}
	
	@Override
	public void showView(int position, PromoteFullAmountDiscountItemHolder holder, PromoteActiveVo info) {
		holder.setCrossBg(position);
		
		holder.mNameText.setText(info.name);
		holder.mConsumeAmountText.setText(ParseUtils.decimal2(info.amount));
		holder.mDiscountAmountText.setText(ParseUtils.decimal2(info.discount));
		holder.mValidGoodsText.setText(getValidGoodsText(info));
		holder.mActiveTimeText.setText(getActiveTimeText(info));
		setStateText(holder, info);
	}
	
	private void setStateText(PromoteFullAmountDiscountItemHolder holder, PromoteActiveVo info){
		// Flag 0 is always in progress (green). Otherwise start and end are reduced by getDateLong
		// and compared with nowDateLong: before start is not started (black), after end is over
		// (red), and anything between, ends included, is in progress.
		if(info.timeCustomSettingFlag == 0){//无条件限制
			holder.mStateText.setText(ResUtils.getString(R.string.doing));
			holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_green));
		}else{//判断时间
			long startTime = TimeUtils.getDateLong(TimeUtils.get(info.startTime));
			long endTime = TimeUtils.getDateLong(TimeUtils.get(info.endTime));
			long now = TimeUtils.nowDateLong();
			if(now < startTime){//未开始
				holder.mStateText.setText(ResUtils.getString(R.string.not_started));
				holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_black));
			}else if(now > endTime){//已结束
				holder.mStateText.setText(ResUtils.getString(R.string.over));
				holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_red));
			}else{//进行中
				holder.mStateText.setText(ResUtils.getString(R.string.doing));
				holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_green));
			}
		}
	}
	
	/**
	 * All-goods scope returns the enum name; otherwise goods names are joined with 、 and the last
	 * separator cut; an empty item list gives a dash.
	 */
	private String getValidGoodsText(PromoteActiveVo info){
		if(info.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()){//全部
			return PromoteValidGoodsTypeEnum.ALL.getName();
		}
		if(CheckUtils.isEmpty(info.itemList))
			return "-";
		String text = "";
		for(PromoteActiveItemVo item : info.itemList){
			text += (item.goodsName + "、");
		}
		return text.substring(0, text.length() - 1);
	}
	
	private String getActiveTimeText(PromoteActiveVo info){
		// With a time limit but a missing start or end time the period shows a dash; otherwise
		// both dates are shown as month and day.
		if(info.timeCustomSettingFlag == 0){//无条件限制
			return ResUtils.getString(R.string.valid_forever);
		}else{//判断时间
			if(CheckUtils.isOrEmpty(info.startTime, info.endTime)){
				return "-";
			}else{
				return ResUtils.getString(R.string.business_hours_format, TimeUtils.getMonthDay(TimeUtils.get(info.startTime))
						, TimeUtils.getMonthDay(TimeUtils.get(info.endTime)));
			}
		}
	}
}
