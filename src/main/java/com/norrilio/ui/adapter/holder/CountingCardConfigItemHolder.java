/*
 * Holds the views of one row in the counting-card configuration list, which is either an add
 * button or a content block with name, chain and price texts.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class CountingCardConfigItemHolder extends BaseHolder {

    @ViewId(R.id.mAddButton)
    public View mAddButton;
    @ViewId(R.id.mContentLayout)
    public View mContentLayout;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mChainText)
    public TextView mChainText;
    @ViewId(R.id.mPriceText)
    public TextView mPriceText;

    public CountingCardConfigItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Exactly one of the two views is visible: true shows only mAddButton, false shows only
     * mContentLayout.
     */
    public void showAddView(boolean isAdd) {
        mAddButton.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        mContentLayout.setVisibility(isAdd ? View.GONE : View.VISIBLE);
    }
}
