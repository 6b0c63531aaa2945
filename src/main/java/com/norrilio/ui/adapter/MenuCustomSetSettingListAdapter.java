/*
 * Binds editable set-meal groups: each row shows its number, its goods and the chosen count, plus
 * controls to add goods, delete the group and set the choose count, all reported through
 * setChildClick.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuCustomSetSettingItemHolder;
import com.norrilio.ui.entity.MenuCustomSetGroup;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuCustomSetSettingListAdapter extends ArrayAdapter<MenuCustomSetSettingItemHolder, MenuCustomSetGroup> {
	
	/**
	 * Defaults to true and is pushed to each holder during showView, so a change reaches rows only
	 * when they are bound again.
	 */
	private boolean mCanOperateGoods = true;
	
	public MenuCustomSetSettingListAdapter(Context context, List<MenuCustomSetGroup> list) {
		super(context, R.layout.list_item_menu_custom_set_setting, list);
	}

	@Override
	public MenuCustomSetSettingItemHolder buildHolder(View view) {
		return new MenuCustomSetSettingItemHolder(view);
	}
	
	public void setCanOperateGoods(boolean canOperateGoods) {
		mCanOperateGoods = canOperateGoods;
	}
	
	@Override
	public void showView(int position, MenuCustomSetSettingItemHolder holder, MenuCustomSetGroup mData) {
		// The row number is rewritten from the position on every bind, with position 0 giving row
		// 1, so groups renumber when they are bound after one is removed.
		mData.row = position + 1;
		holder.setCanOperateGoods(mCanOperateGoods);
		holder.mNameText.setText(ResUtils.getString(R.string.format_row, mData.row));
		holder.mAddGoodsText.setText(CheckUtils.isEmpty(mData.menuCustomSetList) ? "" : " ");
		holder.notifyAdapter(mData.menuCustomSetList);
		
		int selectedCount = CheckUtils.isEmpty(mData.menuCustomSetList) ? 0 : mData.menuCustomSetList.size(); 
		holder.mChooseText.setText(ResUtils.getString(R.string.choose_format, selectedCount, mData.chooseCount));
		
		// Delete controls show only when there are at least two groups, so the last group cannot
		// be removed from this list.
		holder.mDeleteLine.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
		holder.mDeleteButton.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
		
		// The action index tells the click handler which control fired: 0 add goods, 1 delete, 2
		// choose.
		setChildClick(holder.mAddGoodsText, position, 0);
		setChildClick(holder.mDeleteButton, position, 1);
		setChildClick(holder.mChooseText, position, 2);
	}
	
}
