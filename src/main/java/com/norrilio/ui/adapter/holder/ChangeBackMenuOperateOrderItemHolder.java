/*
 * Holds one row of the list for changing item quantities after settlement. It shows the name, set
 * label, number, unit and consumption, a change-state marker and a modify-price button.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

/**
 * @类 描 述：结帐档之后，单做数量加减操作的列表的一项holder
 */
public class ChangeBackMenuOperateOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mOperateLayout)
    public View mOperateLayout;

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
    public View mChangeStateText;

    @ViewId(R.id.mModifyPriceButton)
    public View mModifyPriceButton;

    /**
     * Built in the constructor from the same root view as the annotated fields, so each row has
     * its own quantity control instead of a shared one.
     */
    public QuantityOperateView mQuantityOperateView;

    public ChangeBackMenuOperateOrderItemHolder(View parent) {
        super(parent);

        mQuantityOperateView = new QuantityOperateView(parent);
    }
}
