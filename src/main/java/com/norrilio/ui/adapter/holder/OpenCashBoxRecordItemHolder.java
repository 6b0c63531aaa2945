/*
 * Keeps the name, type and time text views of one cash box opening record, each tied to its layout
 * id by annotation; there is no other logic.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class OpenCashBoxRecordItemHolder extends BaseHolder{
    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    public OpenCashBoxRecordItemHolder(View view) {
        super(view);
    }
}
