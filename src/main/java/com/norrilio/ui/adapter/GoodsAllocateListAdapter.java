/*
 * Lists goods allocation bills as rows, with the creation time, bill id, source and destination
 * stores, total menu number, total sum, status and operator.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.StockAllocateStateEnum;
import com.norrilio.model.http.entity.GoodsAllocateBill;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsAllocateItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class GoodsAllocateListAdapter extends ArrayAdapter<GoodsAllocateItemHolder, GoodsAllocateBill> {

	public GoodsAllocateListAdapter(Context context, List<GoodsAllocateBill> allocateList) {
		super(context, R.layout.list_item_goods_allocate, allocateList);
	}

    @Override
    public GoodsAllocateItemHolder buildHolder(View convertView) {
        return new GoodsAllocateItemHolder(convertView);
    }

    @Override
    public void showView(int position, GoodsAllocateItemHolder holder, GoodsAllocateBill allocateBill) {
        holder.setCrossBg(position);
        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(allocateBill.createTime));
        holder.mBillIDText.setText(allocateBill.billId);
        holder.mFromStoreText.setText(allocateBill.fromStoreName);
        holder.mToStoreText.setText(allocateBill.toStoreName);
        // The number and amount are taken from the bill's own totals rather than computed here
        // from its items.
        holder.mNumberText.setText(ParseUtils.parseDouble(allocateBill.totalMenuNum));
        holder.mAmountText.setText(ParseUtils.decimal2(allocateBill.totalSum));
        // The status id drives both the label and its colour. StockAllocateStateEnum supplies the
        // name and a colour resource id, and that id is resolved through the context's resources
        // here.
        holder.mStateText.setText(StockAllocateStateEnum.getNameById(allocateBill.status));
        holder.mStateText.setTextColor(getContext().getResources().getColor(
        		StockAllocateStateEnum.getColorResIdById(allocateBill.status)));
        holder.mUserText.setText(allocateBill.operatePerson);
    }

}
