/*
 * Binds set-meal child items to setting rows: the name comes from CommUtils.getMenuNameText, and
 * the quantity is an x followed by the parsed Amount.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuCustomSetChildSettingItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MenuCustomSetChildSettingListAdapter extends ArrayAdapter<MenuCustomSetChildSettingItemHolder, MenuCustomSetVo> {
	
	public MenuCustomSetChildSettingListAdapter(Context context, List<MenuCustomSetVo> list) {
		super(context, R.layout.list_item_menu_custom_set_child_setting, list);
	}

	@Override
	public MenuCustomSetChildSettingItemHolder buildHolder(View view) {
		return new MenuCustomSetChildSettingItemHolder(view);
	}
	
	@Override
	public void showView(int position, MenuCustomSetChildSettingItemHolder holder, MenuCustomSetVo mData) {
		holder.mNameText.setText(CommUtils.getMenuNameText(mData));
		// The x is joined by plain concatenation, so the row shows x followed by whatever text
		// parseDouble returns for Amount.
		holder.mQuantityText.setText("x" + ParseUtils.parseDouble(mData.Amount));
	}

}
