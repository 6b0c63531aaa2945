/*
 * Lists second-level categories as single name rows, each marked by the item's isSelect flag.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;

import java.util.List;

public class MenuCategorySelectItemListAdapter extends ArrayAdapter<NameTextHolder, MenuSecondCategoryVo> {
	
	public MenuCategorySelectItemListAdapter(Context context, List<MenuSecondCategoryVo> list) {
		super(context, R.layout.list_item_name, list);
	}

	@Override
	public NameTextHolder buildHolder(View view) {
		return new NameTextHolder(view);
	}
	
	@Override
	public void showView(int position, NameTextHolder holder, MenuSecondCategoryVo mData) {
		// The selected state is set from the item's flag on every bind, so a row's look changes
		// when isSelect is toggled and the row is bound again.
		holder.mNameText.setSelected(mData.isSelect);
		holder.mNameText.setText(mData.MenuTypeName);
	}

}
