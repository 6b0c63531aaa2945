/*
 * Lists deposited menu stock, one stock entry per row, with the menu label and stock number bound
 * in showView.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.DepositMenuStock;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.DepositMenuStockItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class DepositMenuStockListAdapter extends ArrayAdapter<DepositMenuStockItemHolder, DepositMenuStock> {

	public DepositMenuStockListAdapter(Context context, List<DepositMenuStock> stockList) {
		super(context, R.layout.list_item_deposit_menu_stock, stockList);
	}

	@Override
	public DepositMenuStockItemHolder buildHolder(View convertView) {
		return new DepositMenuStockItemHolder(convertView);
	}

	@Override
	public void showView(int position, DepositMenuStockItemHolder holder, DepositMenuStock stock) {
		holder.setCrossBg(position);
		holder.mMenuNameText.setText(CommUtils.getMenuName(stock.menuName, stock.menuUnitName));
		holder.mStockNumberText.setText(ParseUtils.parseDouble(stock.stockNumber));
		// Only the stock number is clickable. Child id 0 is the only id this adapter passes, so a
		// tap is told apart by row position alone.
		setChildClick(holder.mStockNumberText, position, 0);
	}

}
