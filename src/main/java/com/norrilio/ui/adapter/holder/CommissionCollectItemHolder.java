/*
 * Holds one row of the commission summary: time, staff name, quantity, consumption and commission.
 * It adds no logic; the owning adapter fills each text view when the row is bound.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述： 提成数据统计的列表的一项holder
 */
public class CommissionCollectItemHolder extends BaseHolder {

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;

    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;

    @ViewId(R.id.mConsumeText)
    public TextView mConsumeText;

    @ViewId(R.id.mCommissionText)
    public TextView mCommissionText;

    public CommissionCollectItemHolder(View parent) {
        super(parent);
    }
}
