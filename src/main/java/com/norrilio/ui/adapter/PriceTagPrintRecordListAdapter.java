/*
 * Shows earlier price-label print entries as plain strings in rows built from
 * list_item_price_tag_print_record. Each name is registered for child clicks.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;

import java.util.List;

/**
 * <p>描述：价签打印记录列表适配器</p>
 */
public class PriceTagPrintRecordListAdapter extends ArrayAdapter<NameTextHolder, String> {

    public PriceTagPrintRecordListAdapter(Context context, List<String> objects) {
        super(context, R.layout.list_item_price_tag_print_record, objects);
    }

    @Override
    public NameTextHolder buildHolder(View itemView) {
        return new NameTextHolder(itemView);
    }

    @Override
    public void showView(int position, NameTextHolder holder, String name) {
        holder.mNameText.setText(name);
        // The name text itself is the click target, registered with this position and child id 0,
        // so the handler can read back the string at that position.
        setChildClick(holder.mNameText, position, 0);
    }
}
