/*
 * Keeps the date, bar code and time text views of one child cell, each tied to its layout id by
 * annotation. Whoever binds the cell fills them in; the holder adds no logic.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class ObtainBill2ChildItemHolder extends BaseHolder{

    @ViewId(R.id.mDateText)
    public TextView mDateText;

    @ViewId(R.id.mBarCodeText)
    public TextView mBarCodeText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    public ObtainBill2ChildItemHolder(View view) {
        super(view);
    }
}
