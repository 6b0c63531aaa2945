/*
 * Holds one row of the points exchange summary, with date, goods name and quantity; it only binds
 * the three views and sets nothing on them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MainFinancePointsExchangeCollectItemHolder extends BaseHolder {
    @ViewId(R.id.mDateText) // 日期
    public TextView mDateText;
    @ViewId(R.id.mGoodsNameText)
    public TextView mGoodsNameText;
    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;

    public MainFinancePointsExchangeCollectItemHolder(View itemView) {
        super(itemView);
    }
}
