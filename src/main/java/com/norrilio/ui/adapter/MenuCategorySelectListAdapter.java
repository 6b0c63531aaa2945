/*
 * Binds first-level categories to rows that show DepartTypeName and carry a nested list of that
 * category's second-level entries.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuCategorySelectItemHolder;

import java.util.List;

public class MenuCategorySelectListAdapter extends ArrayAdapter<MenuCategorySelectItemHolder, MenuFirstCategoryVo> {

	public MenuCategorySelectListAdapter(Context context,
			List<MenuFirstCategoryVo> list) {
		super(context, R.layout.list_item_menu_category_select, list);
		// Single mode is set in the constructor, before any row is bound.
		setSingleMode(true);
	}

	@Override
	public MenuCategorySelectItemHolder buildHolder(View view) {
		return new MenuCategorySelectItemHolder(view);
	}
	
	@Override
	public void showView(int position, MenuCategorySelectItemHolder holder, MenuFirstCategoryVo mData) {
		holder.mNameText.setText(mData.DepartTypeName);
		// Every bind passes this category's secondCategoryList to the holder, so the nested list
		// follows the row's current item.
		holder.notifyAdapter(mData.secondCategoryList);		
	}
	
}
