/*
 * Lists the commission entries of one bill item. Each row gets the shared bill item and its own
 * entry, then draws itself through updateView. setBillItem must be called before rows are bound,
 * because each bind copies mBillItem into the holder. The delete button reports clicks through the
 * base adapter with code 0.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BillItemCommissionUserItemHolder;

import java.util.List;

public class BillItemCommissionUserListAdapter
        extends ArrayAdapter<BillItemCommissionUserItemHolder, StoreBillItemCommission> {

    /**
     * Shared by all rows; read on each bind, so a change applies to rows bound afterwards.
     */
    private BillItemVo mBillItem;

    public BillItemCommissionUserListAdapter(Context context, List<StoreBillItemCommission> list) {
        super(context, R.layout.list_item_bill_item_commission_user, list);
    }

    @Override
    public BillItemCommissionUserItemHolder buildHolder(View convertView) {
        return new BillItemCommissionUserItemHolder(convertView);
    }

    public void setBillItem(BillItemVo billItem) {
        mBillItem = billItem;
    }

    @Override
    public void showView(int position, BillItemCommissionUserItemHolder holder, StoreBillItemCommission data) {
        holder.mBillItem = mBillItem;
        holder.mData = data;
        holder.updateView(data);

        setChildClick(holder.mDeleteButton, position, 0);
    }

}
