/*
 * Lists menu items for commission configuration in the shared menu-row layout, showing the name,
 * the selection state and whether the menu already has configuration entries.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CommissionMenuConfigMenuItemHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class CommissionMenuConfigMenuListAdapter extends ArrayAdapter<CommissionMenuConfigMenuItemHolder, MenuVo>{

	public CommissionMenuConfigMenuListAdapter(Context context, List<MenuVo> datas) {
		super(context, R.layout.list_item_commission_menu_config_menu, datas);
	}

	@Override
	public CommissionMenuConfigMenuItemHolder buildHolder(View convertView) {
		return new CommissionMenuConfigMenuItemHolder(convertView);
	}

	@Override
	public void showView(int position, CommissionMenuConfigMenuItemHolder holder, MenuVo item) {
		holder.setSelected(position == mSelectPosition);
		
		holder.mNameText.setText(item.MenuName);
		// A non-empty menuConfigIdList counts as configured; an empty one leaves the marker
		// invisible but still taking space, and removes the clean button.
		holder.mImageView.setVisibility(!CheckUtils.isEmpty(item.menuConfigIdList) ? View.VISIBLE : View.INVISIBLE);
		holder.mCleanButton.setVisibility(!CheckUtils.isEmpty(item.menuConfigIdList) ? View.VISIBLE : View.GONE);
		
		// Bound with child index 0 on each call, so a recycled row reports its new position.
		setChildClick(holder.mCleanButton, position, 0);
	}

}
