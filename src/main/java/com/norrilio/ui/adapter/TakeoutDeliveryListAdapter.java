/*
 * Shows a takeout order's delivery updates, one line per update: its creation time as hour and
 * minute, followed by the detail text.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TakeoutDeliveryItemHolder;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class TakeoutDeliveryListAdapter extends ArrayAdapter<TakeoutDeliveryItemHolder, StoreTakeoutOrderUpdate> {
    public TakeoutDeliveryListAdapter(Context context, List<StoreTakeoutOrderUpdate> items) {
        super(context, R.layout.list_item_takeout_delivery, items);
    }

    @Override
    public TakeoutDeliveryItemHolder buildHolder(View v) {
        return new TakeoutDeliveryItemHolder(v);
    }

    @Override
    public void showView(final int position, TakeoutDeliveryItemHolder holder, StoreTakeoutOrderUpdate item) {
        // Time and detail are joined with one space; the format would print a null detail as
        // "null".
        holder.mTextView.setText(String.format("%s %s", TimeUtils.getHourMinute(item.createTime), item.detail));
    }
}
