/*
 * Binds each MenuCustomSetGroup to a row showing its row number, its nested child list and a count
 * of chosen entries against the allowed count.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuCustomSetItemHolder;
import com.norrilio.ui.entity.MenuCustomSetGroup;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuCustomSetListAdapter extends ArrayAdapter<MenuCustomSetItemHolder, MenuCustomSetGroup> {
	
	public MenuCustomSetListAdapter(Context context, List<MenuCustomSetGroup> list) {
		super(context, R.layout.list_item_menu_custom_set, list);
	}

	@Override
	public MenuCustomSetItemHolder buildHolder(View view) {
		return new MenuCustomSetItemHolder(view);
	}
	
	@Override
	public void showView(int position, MenuCustomSetItemHolder holder, MenuCustomSetGroup mData) {
		// The holder keeps the bound group so its own code can reach the current data.
		holder.mData = mData;
		holder.mRowText.setText(ResUtils.getString(R.string.format_row, mData.row));
		holder.notifyMenuCustomSetChildListAdapter(mData.menuCustomSetList);
		
		// The count is the size of the group's child list, or 0 when that list is empty; with 3
		// children and chooseCount 2, choose_format receives 3 and then 2.
		int selectedCount = CheckUtils.isEmpty(mData.menuCustomSetList) ? 0 : mData.menuCustomSetList.size();
		holder.mChooseText.setText(ResUtils.getString(R.string.choose_format, selectedCount, mData.chooseCount));
	}

}
