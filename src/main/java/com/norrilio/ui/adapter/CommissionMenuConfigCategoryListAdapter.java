/*
 * Shows second-level menu categories in a selectable list, one row per category, with its menu
 * type name and an optional department name.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CommissionMenuConfigCategoryItemHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class CommissionMenuConfigCategoryListAdapter extends ArrayAdapter<CommissionMenuConfigCategoryItemHolder, MenuSecondCategoryVo>{

	public CommissionMenuConfigCategoryListAdapter(Context context, List<MenuSecondCategoryVo> datas) {
		super(context, R.layout.list_item_commission_menu_config_category, datas);
	}

	@Override
	public CommissionMenuConfigCategoryItemHolder buildHolder(View convertView) {
		return new CommissionMenuConfigCategoryItemHolder(convertView);
	}

	@Override
	public void showView(int position, CommissionMenuConfigCategoryItemHolder holder, MenuSecondCategoryVo item) {
		// mSelectPosition comes from the base adapter; only the row at that index is drawn
		// selected, and every bind resets the state of recycled rows.
		holder.setSelected(position == mSelectPosition);
		
		holder.mNameText.setText(item.MenuTypeName);
		holder.mSecondNameText.setText(item.DepartTypeName);
		// GONE removes the second line from the layout when the department name is empty, instead
		// of leaving a blank gap.
		holder.mSecondNameText.setVisibility(CheckUtils.isEmpty(item.DepartTypeName) ? View.GONE : View.VISIBLE);
	}

}
