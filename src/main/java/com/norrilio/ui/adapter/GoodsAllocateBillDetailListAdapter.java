/*
 * Shows an allocation bill detail grouped by goods, one GoodsAllocateBillItemGroup per row. Each
 * row is titled with the goods name and carries that group's bill items.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsAllocateBillDetailItemHolder;
import com.norrilio.ui.entity.GoodsAllocateBillItemGroup;

import java.util.List;

public class GoodsAllocateBillDetailListAdapter
		extends ArrayAdapter<GoodsAllocateBillDetailItemHolder, GoodsAllocateBillItemGroup> {

	public GoodsAllocateBillDetailListAdapter(Context context, List<GoodsAllocateBillItemGroup> itemList) {
		super(context, R.layout.list_item_goods_allocate_bill_detail, itemList);
	}

	@Override
	public GoodsAllocateBillDetailItemHolder buildHolder(View convertView) {
		return new GoodsAllocateBillDetailItemHolder(convertView);
	}

	@Override
	public void showView(int position, GoodsAllocateBillDetailItemHolder holder,
			GoodsAllocateBillItemGroup item) {
		holder.mTitleNameText.setText(item.goodsName);
		// The group's item list is handed to the holder on every bind, so a reused row is
		// refreshed with the items of the group now at this position.
		holder.notifyAdapter(item.billItemList);
	}

}
