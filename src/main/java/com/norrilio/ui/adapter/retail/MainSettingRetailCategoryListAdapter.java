/*
 * Binds second-level menu categories to rows in the table-area layout. The row whose position
 * equals the inherited mSelectPosition is marked selected on both the holder and its name text.
 * Categories flagged with isShowPromoteDiscount get a discount icon at the left of their name.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TableAreaItemHolder;

import java.util.List;

public class MainSettingRetailCategoryListAdapter extends ArrayAdapter<TableAreaItemHolder, MenuSecondCategoryVo> {

    public MainSettingRetailCategoryListAdapter(Context context, List<MenuSecondCategoryVo> list) {
        super(context, R.layout.list_item_table_area, list);
    }

    @Override
    public TableAreaItemHolder buildHolder(View view) {
        return new TableAreaItemHolder(view);
    }

    @Override
    public void showView(int position, TableAreaItemHolder holder, MenuSecondCategoryVo data) {
        holder.setSelected(position == mSelectPosition);
        holder.mNameText.setText(data.MenuTypeName);
        holder.mNameText.setSelected(position == mSelectPosition);
        holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(data.isShowPromoteDiscount ? R.mipmap.ic_discount : 0, 0, 0, 0);
    }
}
