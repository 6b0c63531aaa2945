/*
 * Fills the rows of one goods group inside an allocation bill detail, showing the unit, barcode,
 * transfer number, transfer amount and price of each bill item. Unlike most lists here, it makes
 * no setCrossBg call.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.GoodsAllocateBillItem;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsAllocateBillDetailChildItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class GoodsAllocateBillDetailChildListAdapter
		extends ArrayAdapter<GoodsAllocateBillDetailChildItemHolder, GoodsAllocateBillItem> {

	public GoodsAllocateBillDetailChildListAdapter(Context context,
			List<GoodsAllocateBillItem> billItemList) {
		super(context, R.layout.list_item_goods_allocate_bill_detail_child, billItemList);
	}

	@Override
	public GoodsAllocateBillDetailChildItemHolder buildHolder(View convertView) {
		return new GoodsAllocateBillDetailChildItemHolder(convertView);
	}

	@Override
	public void showView(int position, GoodsAllocateBillDetailChildItemHolder holder,
			GoodsAllocateBillItem item) {
		// A blank unit shows as a dash so the column never looks empty, and the barcode gets the
		// same fallback through parseDefault.
		holder.mNameText.setText(CheckUtils.isEmpty(item.unit) ? "-" : item.unit); // 单位名称
		holder.mBarcodeText.setText(ParseUtils.parseDefault(item.barcode, "-"));
		holder.mNumberText.setText(ParseUtils.parseDouble(item.transferNum));
		holder.mAmountText.setText(ParseUtils.decimal2(item.transferAmount));
		holder.mCostPriceText.setText(ParseUtils.decimal2(item.price));
	}

}
