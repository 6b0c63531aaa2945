/*
 * Reuses the full-amount row layout and binding for full-count promotions, then overwrites two
 * cells: the threshold as a plain number and the discount as a percent, e.g. 0.9 becomes 90%.
 */
package com.norrilio.ui.adapter;

import android.content.Context;

import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.ui.adapter.holder.PromoteFullAmountDiscountItemHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * PromoteFullNumberDiscountListAdapter.java 
 * 满次数活动适配器
 */
public class PromoteFullNumberDiscountListAdapter extends PromoteFullAmountDiscountListAdapter {
	
	public PromoteFullNumberDiscountListAdapter(Context context, List<PromoteActiveVo> datas) {
		super(context, datas);
	}
	
	@Override
	public void showView(int position, PromoteFullAmountDiscountItemHolder holder, PromoteActiveVo info) {
		// super runs first so these two cells override the two-decimal values it set.
		super.showView(position, holder, info);
		holder.mConsumeAmountText.setText(ParseUtils.parseDouble(info.amount));
		holder.mDiscountAmountText.setText(ParseUtils.parseDouble(info.discount * 100) + "%");
	}
}
