/*
 * Lists member levels for recharge commission configuration through the shared menu-row holder,
 * showing the level name, its selection state and whether the level has recharge configuration
 * entries.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MemberLevelVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CommissionMenuConfigMenuItemHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class CommissionRechargeConfigLevelListAdapter extends ArrayAdapter<CommissionMenuConfigMenuItemHolder, MemberLevelVo>{

	public CommissionRechargeConfigLevelListAdapter(Context context, List<MemberLevelVo> datas) {
		super(context, R.layout.list_item_commission_menu_config_menu, datas);
	}

	@Override
	public CommissionMenuConfigMenuItemHolder buildHolder(View convertView) {
		return new CommissionMenuConfigMenuItemHolder(convertView);
	}

	@Override
	public void showView(int position, CommissionMenuConfigMenuItemHolder holder, MemberLevelVo item) {
		holder.setSelected(position == mSelectPosition);
		
		holder.mNameText.setText(item.levelName);
		// A non-empty rechargeConfigIdList marks the level as configured.
		holder.mImageView.setVisibility(!CheckUtils.isEmpty(item.rechargeConfigIdList) ? View.VISIBLE : View.INVISIBLE);
		// Here the clean button is hidden with INVISIBLE, so its space stays reserved on
		// unconfigured rows, unlike the employee and menu lists.
		holder.mCleanButton.setVisibility(!CheckUtils.isEmpty(item.rechargeConfigIdList) ? View.VISIBLE : View.INVISIBLE);
		
		// Registers the clean button as child 0 of this row on each bind.
		setChildClick(holder.mCleanButton, position, 0);
	}

}
