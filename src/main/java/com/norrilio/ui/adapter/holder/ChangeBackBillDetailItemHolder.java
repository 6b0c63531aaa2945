/*
 * Holds the views for one line of a settled bill's detail list: item name, set label, number, unit
 * and consumption amount. It adds no behaviour, so the owning adapter does all formatting.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：结帐后的订单结帐档门店详情列表的一项holder
 */
public class ChangeBackBillDetailItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mSetText)
    public TextView mSetText;

    @ViewId(R.id.mNumberText)
    public TextView mNumberText;

    @ViewId(R.id.mUnitText)
    public TextView mUnitText;

    @ViewId(R.id.mConsumeText)
    public TextView mConsumeText;

    public ChangeBackBillDetailItemHolder(View parent) {
        super(parent);
    }
}
