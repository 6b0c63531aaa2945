/*
 * Lists table areas by name and marks the row at the adapter's mSelectPosition as selected.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TableAreaItemHolder;

import java.util.List;

public class TableAreaListAdapter extends ArrayAdapter<TableAreaItemHolder, TableAreaVo>{

    public TableAreaListAdapter(Context context, List<TableAreaVo> areaList){
        super(context, R.layout.list_item_table_area, areaList);
    }

    @Override
    public TableAreaItemHolder buildHolder(View rootView) {
        return new TableAreaItemHolder(rootView);
    }

    @Override
    public void showView(final int position, TableAreaItemHolder holder, TableAreaVo area) {
        // Compared on each bind, so after mSelectPosition changes and the list refreshes, only the
        // matching row shows as selected.
        holder.setSelected(position == mSelectPosition);
        holder.mNameText.setText(area.TableAreaName);
    }
}
