/*
 * Edits the units and prices of a weighed menu item, one row per unit, each with a unit field, a
 * price field and minus/plus buttons registered as child clicks 0 and 1. The plus button appears
 * only on the last row while fewer than MAX_COUNT rows exist. The adapter-wide mCanOperateGoods
 * flag is pushed into each holder on every bind.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.WeightMenuSkuSettingItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class WeightMenuSkuSettingListAdapter extends ArrayAdapter<WeightMenuSkuSettingItemHolder, MenuUnitVo>{

	private final static int MAX_COUNT = 20;
	
	private boolean mCanOperateGoods = true;
	
	public WeightMenuSkuSettingListAdapter(Context context, List<MenuUnitVo> mDatas) {
		super(context, R.layout.list_item_weight_menu_sku_setting, mDatas);
	}

	@Override
	public WeightMenuSkuSettingItemHolder buildHolder(View view) {
		return new WeightMenuSkuSettingItemHolder(view);
	}
	
	/**
	 * Read only in showView, so the new value affects rows from their next bind onward.
	 */
	public void setCanOperateGoods(boolean canOperateGoods) {
		this.mCanOperateGoods = canOperateGoods;
	}
	
	@Override
	public void showView(int position, WeightMenuSkuSettingItemHolder holder, MenuUnitVo data) {
		
		holder.setCanOperateGoods(mCanOperateGoods);
		
		holder.setData(data);
		
		holder.showButtView(true);
		
		holder.mUnitEdit.setText(CheckUtils.isEmpty(data.MenuUnit) ? "" : data.MenuUnit);
		// A zero price shows an empty field, leaving room for a hint instead of "0".
		holder.mPriceEdit.setText(data.MenuPrice1 == 0 ? "" : ParseUtils.parseDouble(data.MenuPrice1));
		
		holder.mMinusButton.setVisibility(View.VISIBLE);
		// With 3 rows, rows 0 and 1 hide plus and row 2 shows it. With 20 rows, every row hides
		// it. INVISIBLE keeps the button's space, so row layouts stay aligned.
		holder.mPlusButton.setVisibility(position < getCount() - 1 || getCount() >= MAX_COUNT ? View.INVISIBLE : View.VISIBLE);
		
		setChildClick(holder.mMinusButton, position, 0);
		setChildClick(holder.mPlusButton, position, 1);
	}

}
