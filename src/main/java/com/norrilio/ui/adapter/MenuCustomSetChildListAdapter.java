/*
 * Binds set-meal child items to selectable rows labelled with name, optional unit and amount, and
 * lets callers count the selected items through getSelectCount.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuCustomSetChildItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuCustomSetChildListAdapter extends ArrayAdapter<MenuCustomSetChildItemHolder, MenuCustomSetVo> {
	
	public MenuCustomSetChildListAdapter(Context context, List<MenuCustomSetVo> list) {
		super(context, R.layout.list_item_menu_custom_set_child, list);
	}

	@Override
	public MenuCustomSetChildItemHolder buildHolder(View view) {
		return new MenuCustomSetChildItemHolder(view);
	}
	
	@Override
	public void showView(int position, MenuCustomSetChildItemHolder holder, MenuCustomSetVo mData) {
		holder.setSelected(mData.isSelect);
		holder.mNameText.setText(String.format("%s x%s", getMenuNameText(mData), ParseUtils.parseDouble(mData.Amount)));
	}

	/**
	 * Adds the unit in brackets unless it is empty or equals the copies string: MenuName Tea with
	 * MenuUnit cup gives Tea(cup), while an empty unit gives Tea.
	 */
	private static String getMenuNameText(MenuCustomSetVo customSetVo){
		String menuNameText;
		if(!CheckUtils.isEmpty(customSetVo.MenuUnit) && !CheckUtils.isEquals(customSetVo.MenuUnit, ResUtils.getString(R.string.copies))) {
			menuNameText = String.format("%s(%s)", customSetVo.MenuName, customSetVo.MenuUnit);
		}else{
			menuNameText = customSetVo.MenuName;
		}
		return menuNameText;
	}
	
	/**
	 * Walks the whole list counting items whose isSelect is true; an empty adapter returns 0
	 * without iterating.
	 */
	public int getSelectCount(){
		int count = 0;
		if(isEmpty()){
			return count;
		}
		for(MenuCustomSetVo vo : getList()){
			if(vo.isSelect){
				count++;
			}
		}
		return count;
	}
	
}
