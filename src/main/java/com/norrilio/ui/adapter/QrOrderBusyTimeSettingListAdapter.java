/*
 * Binds editable busy-time periods, one row per period, showing a 1-based index and the start and
 * end times. Taps on start, end and delete are forwarded with child click ids 0, 1 and 2. This
 * lets the host pick a time or remove the period at that position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.QrOrderBusyTime;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.QrOrderBusyTimeSettingItemHolder;

import java.util.List;

/**
 * 忙时设置
 * <p>
 */
public class QrOrderBusyTimeSettingListAdapter extends
        ArrayAdapter<QrOrderBusyTimeSettingItemHolder, QrOrderBusyTime> {

    public QrOrderBusyTimeSettingListAdapter(Context context,
                                             List<QrOrderBusyTime> data) {
        super(context, R.layout.list_item_qr_order_busy_time_setting, data);
    }

    @Override
    public QrOrderBusyTimeSettingItemHolder buildHolder(View convertView) {
        return new QrOrderBusyTimeSettingItemHolder(convertView);
    }

    @Override
    public void showView(int position, QrOrderBusyTimeSettingItemHolder h, QrOrderBusyTime bo) {
        // The index is 1-based, so position 0 shows as 1.
        h.mIndexText.setText(String.valueOf(position + 1));
        h.mStartTimeText.setText(bo.start);
        h.mEndTimeText.setText(bo.end);

        setChildClick(h.mStartTimeText, position, 0);
        setChildClick(h.mEndTimeText, position, 1);
        setChildClick(h.mDeleteButton, position, 2);
    }

}
