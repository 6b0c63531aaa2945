/*
 * Lists a takeout order's extra charges, showing each entry's name and its price exactly as
 * stored, with no number formatting.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TakeoutExtras;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TakeoutExtrasItemHolder;

import java.util.List;

public class TakeoutExtrasListAdapter extends ArrayAdapter<TakeoutExtrasItemHolder, TakeoutExtras> {
    public TakeoutExtrasListAdapter(Context context, List<TakeoutExtras> items) {
        super(context, R.layout.list_item_takeout_extras, items);
    }

    @Override
    public TakeoutExtrasItemHolder buildHolder(View v) {
        return new TakeoutExtrasItemHolder(v);
    }

    @Override
    public void showView(final int position, TakeoutExtrasItemHolder holder, TakeoutExtras item) {
        holder.mNameText.setText(item.name);
        // price is put into the text view as is, so any currency symbol or decimal places must
        // already be in the stored value.
        holder.mPriceText.setText(item.price);
    }
}
