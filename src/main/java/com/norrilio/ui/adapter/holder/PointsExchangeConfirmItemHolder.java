/*
 * Keeps the name, number and points text views of one row in a points exchange confirmation list,
 * tied to layout ids by annotation; there is no other logic.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PointsExchangeConfirmItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mNumberText)
    public TextView mNumberText;

    @ViewId(R.id.mPointsText)
    public TextView mPointsText;

    public PointsExchangeConfirmItemHolder(View view) {
        super(view);
    }
}
