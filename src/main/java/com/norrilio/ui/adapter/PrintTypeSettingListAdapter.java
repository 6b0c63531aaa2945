/*
 * Renders a selectable list of print types from KeyValueItem rows, showing each item's value.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;
import com.norrilio.ui.entity.KeyValueItem;
import com.norrilio.util.ViewUtils;

import java.util.List;

public class PrintTypeSettingListAdapter extends ArrayAdapter<NameTextHolder, KeyValueItem> {

    public PrintTypeSettingListAdapter(Context context, List<KeyValueItem> mList) {
        super(context, R.layout.list_item_print_type_setting, mList);
    }

    @Override
    public NameTextHolder buildHolder(View view) {
        return new NameTextHolder(view);
    }

    @Override
    public void showView(int i, NameTextHolder holder, KeyValueItem item) {
        // The highlight follows item.isSelect, so the caller changes the selection by updating the
        // flags and refreshing the adapter.
        ViewUtils.setSelected(holder.mNameText, item.isSelect);
        holder.mNameText.setText(item.value);
    }
}
