/*
 * Holds one row of the list for returning single items after settlement: name, set label, number,
 * unit, consumption and a change-state text. Unlike the quantity-adjust row it has no quantity
 * control, so it only shows values set by the owning adapter.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：结帐档之后，单品退菜操作的列表的一项holder
 */
public class ChangeBackMenuOrderItemHolder extends BaseHolder {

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

    @ViewId(R.id.mChangeStateText)
    public TextView mChangeStateText;

    public ChangeBackMenuOrderItemHolder(View parent) {
        super(parent);
    }
}
