/*
 * Binds each BillVo as an order block whose header depends on billType. Type 0 shows the first tab
 * layout. Type 1 shows the second layout marked back-finished, and any other value shows it marked
 * change-finished, both with the bill number. Each block's holder holds a nested adapter, which
 * receives this adapter's quantity listener and then the bill's item list.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CheckoutBillChangeBackMenuItemHolder;
import com.norrilio.util.ResUtils;

import java.util.List;

/** 功 能： 订单列表适配器 */
public class CheckoutBillChangeBackMenuListAdapter extends ArrayAdapter<CheckoutBillChangeBackMenuItemHolder, BillVo> {
    public CheckoutBillChangeBackMenuListAdapter(Context context, List<BillVo> listData) {
        super(context, R.layout.list_item_checkout_bill_change_back_menu, listData);
    }

    @Override
    public CheckoutBillChangeBackMenuItemHolder buildHolder(View view) {
        return new CheckoutBillChangeBackMenuItemHolder(view);
    }

    @Override
    public void showView(final int position, final CheckoutBillChangeBackMenuItemHolder holder, final BillVo item) {
        // For type 0 the state text and bill number are not set, because their layout is hidden.
        if (item.billType == 0) {
            holder.mTab1Layout.setVisibility(View.VISIBLE);
            holder.mTab2Layout.setVisibility(View.GONE);
            holder.mTab2Line.setVisibility(View.GONE);
        } else if (item.billType == 1) {
            holder.mTab1Layout.setVisibility(View.GONE);
            holder.mTab2Layout.setVisibility(View.VISIBLE);
            holder.mTab2Line.setVisibility(View.VISIBLE);
            holder.mStateText.setText(R.string.back_finish);
            // The bill number is the bill_number_index string followed directly by BillID.
            holder.mBillIDText.setText(ResUtils.getString(R.string.bill_number_index) + item.BillID);
        } else {
            holder.mTab1Layout.setVisibility(View.GONE);
            holder.mTab2Layout.setVisibility(View.VISIBLE);
            holder.mTab2Line.setVisibility(View.VISIBLE);
            holder.mStateText.setText(R.string.change_finish);
            holder.mBillIDText.setText(ResUtils.getString(R.string.bill_number_index) + item.BillID);
        }
        // The listener is handed down before the data, so quantity events from the nested rows
        // reach the same listener as this list's own rows.
        holder.mAdapter.setOnQuantityPositionListener(mQuantityPositionListener);
        holder.notifyAdapter(item.billItemList);
    }

}
