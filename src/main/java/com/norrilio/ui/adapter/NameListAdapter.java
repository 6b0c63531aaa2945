/*
 * Binds name items to a single-choice list, highlighting the row at the base adapter's
 * mSelectPosition.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;
import com.norrilio.ui.entity.NameItem;

import java.util.List;

public class NameListAdapter extends ArrayAdapter<NameTextHolder, NameItem> {

    public NameListAdapter(Context context, List<NameItem> objects) {
        super(context, R.layout.list_item_name, objects);
    }

    @Override
    public NameTextHolder buildHolder(View convertView) {
        return new NameTextHolder(convertView);
    }

    @Override
    public void showView(int position, NameTextHolder viewHolder, NameItem mData) {
        // Selection is set on every bind, so moving mSelectPosition and redrawing clears the old
        // row's highlight and marks the new one.
        viewHolder.mNameText.setSelected(position == mSelectPosition);
        viewHolder.mNameText.setText(mData.name);
    }
}
