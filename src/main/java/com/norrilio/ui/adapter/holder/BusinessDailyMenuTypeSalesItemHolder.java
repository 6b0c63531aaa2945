/*
 * Holds the name, quantity and amount views for one dish-category sales row of the daily business
 * report; the owning adapter fills them when the row is bound.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：每日营业报表里的菜品类别销量item的holder
 */
public class BusinessDailyMenuTypeSalesItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    public BusinessDailyMenuTypeSalesItemHolder(View parent) {
        super(parent);
    }
}
