/*
 * Holds the text views of one purchase bill row: bill id, state, supplier, time, menu number, menu
 * amount and an operate text. Each public field names, through @ViewId, the layout id of the view
 * it holds.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PurchaseBillItemHolder extends BaseHolder {

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mSupplierText)
    public TextView mSupplierText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mMenuNumberText)
    public TextView mMenuNumberText;

    @ViewId(R.id.mMenuAmountText)
    public TextView mMenuAmountText;

    @ViewId(R.id.mOperateText)
    public TextView mOperateText;

    /**
     * Only passes the row view to BaseHolder; no listeners are set here.
     */
    public PurchaseBillItemHolder(View view) {
        super(view);
    }
}
