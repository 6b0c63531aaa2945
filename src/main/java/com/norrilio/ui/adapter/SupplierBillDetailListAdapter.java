/*
 * Shows supplier bill details grouped by item name. Each row shows the name and passes the item's
 * unitBeanList to its holder, which lists the unit lines inside the row.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.SupplierBillDetailItemHolder;
import com.norrilio.ui.entity.SupplierBillDetailBean;

import java.util.List;

public class SupplierBillDetailListAdapter extends ArrayAdapter<SupplierBillDetailItemHolder, SupplierBillDetailBean>{
    public SupplierBillDetailListAdapter(Context context, List<SupplierBillDetailBean> billList) {
        super(context, R.layout.list_item_supplier_bill_detail, billList);
    }

    @Override
    public SupplierBillDetailItemHolder buildHolder(View rootView) {
        return new SupplierBillDetailItemHolder(rootView);
    }

    @Override
    public void showView(final int position, SupplierBillDetailItemHolder holder, SupplierBillDetailBean billBean) {
        // The nested unit list is passed to the holder on each bind, so a reused row shows the
        // units of its current item.
        holder.mNameText.setText(billBean.name);
        //adapter data
        holder.notifyAdapter(billBean.unitBeanList);
    }
}
