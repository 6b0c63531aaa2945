/*
 * Holds the views of one child entry inside a set dish: goods name, count and taste texts, an
 * operation area and a taste button, each bound by @ViewId, with no logic.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TableDetailMenuSetChildItemHolder extends BaseHolder {

    @ViewId(R.id.mGoodsNameText)
    public TextView mGoodsNameText;

    @ViewId(R.id.mGoodsCountText)
    public TextView mGoodsCountText;

    @ViewId(R.id.mTasteText)
    public TextView mTasteText;

    @ViewId(R.id.mSetRightOperateLayout)
    public View mSetRightOperateLayout;

    @ViewId(R.id.mTasteButton)
    public View mTasteButton;

    public TableDetailMenuSetChildItemHolder(View root) {
        super(root);
    }
}
