/*
 * Lists the bills of merged tables, showing only each bill's full table name.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TableDetailMergeTableItemHolder;

import java.util.List;

public class TableDetailMergeTableListAdapter extends ArrayAdapter<TableDetailMergeTableItemHolder, TableBillVo> {
    public TableDetailMergeTableListAdapter(Context context, List<TableBillVo> items) {
        super(context, R.layout.list_item_table_detail_merge_table, items);
    }

    @Override
    public TableDetailMergeTableItemHolder buildHolder(View v) {
        return new TableDetailMergeTableItemHolder(v);
    }

    @Override
    public void showView(final int position, TableDetailMergeTableItemHolder holder, TableBillVo item) {
        // Only TableFullName is bound, so the holder keeps nothing else from the bill.
        holder.mTextView.setText(item.TableFullName);
    }
}
