/*
 * Holds the views of one goods color setting cell, which shows either an add button or a color
 * name.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class GoodsColorSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mAddButton)
    public View mAddButton;

    public GoodsColorSettingItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Exactly one view shows: true shows mAddButton, false shows mNameText.
     */
    public void showAddView(boolean isAdd) {
        mAddButton.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        mNameText.setVisibility(isAdd ? View.GONE : View.VISIBLE);
    }
}
