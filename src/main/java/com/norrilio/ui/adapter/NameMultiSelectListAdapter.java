/*
 * Binds name items to a list that allows several choices at once, using the same holder type as
 * the single-choice name lists.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;
import com.norrilio.ui.entity.NameItem;

import java.util.List;

public class NameMultiSelectListAdapter extends ArrayAdapter<NameTextHolder, NameItem> {

    public NameMultiSelectListAdapter(Context context, List<NameItem> objects) {
        super(context, R.layout.list_item_name_multi_select, objects);
    }

    @Override
    public NameTextHolder buildHolder(View convertView) {
        return new NameTextHolder(convertView);
    }

    @Override
    public void showView(int position, NameTextHolder viewHolder, NameItem mData) {
        // The highlight comes from each item's own isSelect flag rather than from one position, so
        // any number of rows can be selected; changing a flag shows only after a rebind.
        viewHolder.mNameText.setSelected(mData.isSelect);
        viewHolder.mNameText.setText(mData.name);
    }
}
