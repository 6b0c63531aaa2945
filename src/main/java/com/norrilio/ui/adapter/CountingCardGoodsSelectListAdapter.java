/*
 * Lists bill items that can be chosen for a counting card, showing the item name and its menu
 * price, with the selection state taken from each item.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class CountingCardGoodsSelectListAdapter extends ArrayAdapter<NameTextHolder, BillItemVo>{

	public CountingCardGoodsSelectListAdapter(Context context, List<BillItemVo> datas) {
		super(context, R.layout.list_item_name2, datas);
	}

	@Override
	public NameTextHolder buildHolder(View convertView) {
		return new NameTextHolder(convertView);
	}

	@Override
	public void showView(int position, NameTextHolder holder, BillItemVo item) {
		// The row and both texts share item.isSelect, so a recycled row takes on the state of the
		// item now bound.
		holder.setSelected(item.isSelect);
		holder.mNameText.setSelected(item.isSelect);
		holder.mName2Text.setSelected(item.isSelect);
		
		holder.mNameText.setText(CommUtils.getNameText(item)); //项目名称
		// MenuPrice is parsed to a double and placed in the money_format template.
		holder.mName2Text.setText(ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(item.MenuPrice)));
	}

}
