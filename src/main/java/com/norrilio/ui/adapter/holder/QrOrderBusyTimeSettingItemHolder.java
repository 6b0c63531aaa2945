/*
 * Holds the views of one busy-time setting row: its index, start time, end time and a delete
 * button, each found through its @ViewId layout id.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class QrOrderBusyTimeSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mIndexText)
    public TextView mIndexText;

    @ViewId(R.id.mStartTimeText)
    public TextView mStartTimeText;

    @ViewId(R.id.mEndTimeText)
    public TextView mEndTimeText;

    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    /**
     * Only passes the row view to BaseHolder; no click listener is set here.
     */
    public QrOrderBusyTimeSettingItemHolder(View view) {
        super(view);
    }
}
