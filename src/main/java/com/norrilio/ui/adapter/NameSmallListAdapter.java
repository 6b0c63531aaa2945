/*
 * Binds name items to a compact single-choice list, highlighting the row whose position equals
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

public class NameSmallListAdapter extends ArrayAdapter<NameTextHolder, NameItem> {

    public NameSmallListAdapter(Context context, List<NameItem> objects) {
        super(context, R.layout.list_item_name_small, objects);
        // Positions start at 0, so -1 matches no row and the list opens with nothing highlighted
        // until a position is set.
        mSelectPosition = -1;
    }

    @Override
    public NameTextHolder buildHolder(View convertView) {
        return new NameTextHolder(convertView);
    }

    @Override
    public void showView(int position, NameTextHolder viewHolder, NameItem mData) {
        viewHolder.mNameText.setSelected(position == mSelectPosition);
        viewHolder.mNameText.setText(mData.name);
    }
}
