/*
 * Holds one takeout goods row: name, quantity, unit, group number and set-group texts plus a line
 * view beside the group number, all bound by @ViewId; showing or hiding the group parts is left to
 * the caller.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class TakeoutGoodsItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;

    @ViewId(R.id.mUnitText)
    public TextView mUnitText;

    @ViewId(R.id.mGroupNumberText)
    public TextView mGroupNumberText;

    @ViewId(R.id.mGroupNumberLine)
    public View mGroupNumberLine;


    @ViewId(R.id.mSetFoodGroupText)
    public TextView mSetFoodGroupText;

    public TakeoutGoodsItemHolder(View root) {
        super(root);
    }
}
