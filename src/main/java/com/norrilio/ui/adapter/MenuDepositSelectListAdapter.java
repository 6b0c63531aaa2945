/*
 * Binds deposit entries to rows showing the goods name with unit, the quantity, the deposit days,
 * the remark and whether chain pickup is supported, with a delete button on each row.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuDepositSelectItemHolder;
import com.norrilio.ui.entity.DepositAddItem;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuDepositSelectListAdapter extends ArrayAdapter<MenuDepositSelectItemHolder, DepositAddItem> {
	
	public MenuDepositSelectListAdapter(Context context, List<DepositAddItem> list) {
		super(context, R.layout.list_item_menu_deposit_select, list);
	}

	@Override
	public MenuDepositSelectItemHolder buildHolder(View view) {
		return new MenuDepositSelectItemHolder(view);
	}
	
	@Override
	public void showView(int position, MenuDepositSelectItemHolder holder, DepositAddItem mData) {
		holder.mNameText.setText(CommUtils.getMenuName(mData.menuName, mData.menuUnitName));
		holder.mNumberText.setText(ParseUtils.parseDouble(mData.menuNumber));
		holder.mTimeText.setText(ResUtils.getString(R.string.day_format2, mData.depositTime));
		holder.mRemarkText.setText(ParseUtils.parseDefault(mData.remark, "-"));
		// isChainPickup is mapped to a boolean by BooleanEnum, which picks between the support and
		// not-support strings.
		holder.mChainPickupText.setText(BooleanEnum.toBoolean(mData.isChainPickup) ? R.string.support : R.string.not_support);
		
		// The delete button is registered as child action 0 with the row position, so the listener
		// can tell which row's button was pressed.
		setChildClick(holder.mDeleteButton, position, 0);
	}

}
