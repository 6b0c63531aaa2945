/*
 * Holds one row of the commission detail list: time, staff name, bill ID, goods name, quantity,
 * consumption, commission type and commission amount. Like the summary row it only keeps view
 * references, so the owning adapter formats and sets every value.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述： 提成明细列表的一项holder
 */
public class CommissionDetailItemHolder extends BaseHolder {

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;

    @ViewId(R.id.mBillIdText)
    public TextView mBillIdText;

    @ViewId(R.id.mGoodsNameText)
    public TextView mGoodsNameText;

    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;

    @ViewId(R.id.mConsumeText)
    public TextView mConsumeText;

    @ViewId(R.id.mCommissionTypeText)
    public TextView mCommissionTypeText;

    @ViewId(R.id.mCommissionText)
    public TextView mCommissionText;

    public CommissionDetailItemHolder(View parent) {
        super(parent);
    }
}
