/*
 * Lists employees for commission configuration, reusing the menu-row layout and holder; each row
 * shows the user name, its selection state, a configured marker and a clean button.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CommissionMenuConfigMenuItemHolder;

import java.util.List;

public class CommissionMenuConfigEmployeeListAdapter extends ArrayAdapter<CommissionMenuConfigMenuItemHolder, UserVo>{

	public CommissionMenuConfigEmployeeListAdapter(Context context, List<UserVo> datas) {
		super(context, R.layout.list_item_commission_menu_config_menu, datas);
	}

	@Override
	public CommissionMenuConfigMenuItemHolder buildHolder(View convertView) {
		return new CommissionMenuConfigMenuItemHolder(convertView);
	}

	@Override
	public void showView(int position, CommissionMenuConfigMenuItemHolder holder, UserVo item) {
		holder.setSelected(position == mSelectPosition);
		
		holder.mNameText.setText(item.UserName);
		// A positive commissionConfigId counts as configured. Otherwise the marker is hidden but
		// keeps its space, while the clean button is removed from the layout.
		holder.mImageView.setVisibility(item.commissionConfigId > 0 ? View.VISIBLE : View.INVISIBLE);
		holder.mCleanButton.setVisibility(item.commissionConfigId > 0 ? View.VISIBLE : View.GONE);
		
		// Registered on every bind, even when the button is hidden, so the click carries the
		// current row position after recycling.
		setChildClick(holder.mCleanButton, position, 0);
	}

}
