/*
 * Shows a title, an amount and a nested set of child entries; notifyAdapter rebuilds the child
 * views inside mChildLayout through a private adapter.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.ShiftPaymentChildType2ListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.entity.PaymentType2Item;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ShiftPaymentType2ItemHolder extends BaseHolder {

    @ViewId(R.id.mTitleText)
    public TextView mTitleText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mChildLayout)
    public LinearLayout mChildLayout;

    /**
     * Field initializers run after super(root) returns, so mContext here is whatever the base
     * constructor set.
     */
    private ShiftPaymentChildType2ListAdapter mChildAdapter = new ShiftPaymentChildType2ListAdapter(mContext ,new ArrayList<PaymentType2Item>());

    public ShiftPaymentType2ItemHolder(View root) {
        super(root);
    }

    /**
     * Both the adapter and the layout are emptied before the empty check, so null or an empty list
     * leaves no children; three entries yield three new views in list order, each built with no
     * view to reuse, since a LinearLayout does no recycling of its own.
     */
    public void notifyAdapter(List<PaymentType2Item> list){
        mChildAdapter.clear();
        mChildLayout.removeAllViews();
        if(CheckUtils.isEmpty(list)){
            return;
        }
        mChildAdapter.addAll(list);
        for(int i = 0; i < mChildAdapter.getCount(); i++ ){
            View childView = mChildAdapter.getView(i, null, mChildLayout);
            mChildLayout.addView(childView);
        }
    }
}
