/*
 * Lists tables for the settings screen, one row per table with its ID, name and seat count, using
 * the holder's alternating row background by position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TableSettingItemHolder;

import java.util.List;

public class TableSettingListAdapter extends ArrayAdapter<TableSettingItemHolder, TableVo> {
    public TableSettingListAdapter(Context context, List<TableVo> items) {
        super(context, R.layout.list_item_table_setting, items);
    }

    @Override
    public TableSettingItemHolder buildHolder(View v) {
        return new TableSettingItemHolder(v);
    }

    @Override
    public void showView(final int position, TableSettingItemHolder holder, TableVo item) {
        holder.setCrossBg(position);

        // String.valueOf is applied to TableID and seatsNum so that non-string values can go into
        // the text views.
        holder.mTableCodeText.setText(String.valueOf(item.TableID));
        holder.mTableNameText.setText(item.TableName);
        holder.mTableSeatsText.setText(String.valueOf(item.seatsNum));
    }
}
