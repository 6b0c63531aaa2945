/*
 * Binds goods category sort entries into rows that use the list_item_name layout. Each row is a
 * NameTextHolder, and it shows only the item's name. The base ArrayAdapter supplies the layout,
 * then calls buildHolder and showView for each row.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;
import com.norrilio.ui.entity.GoodsCategorySortItem;

import java.util.List;

/**
 * 商品设置 - 商品分类 -分类排序Adapter
 */
public class GoodsCategorySortGridAdapter extends ArrayAdapter<NameTextHolder, GoodsCategorySortItem> {

    public GoodsCategorySortGridAdapter(Context context, List<GoodsCategorySortItem> data) {
        super(context, R.layout.list_item_name, data);
    }

    @Override
    public NameTextHolder buildHolder(View convertView) {
        return new NameTextHolder(convertView);
    }

    @Override
    public void showView(int position, NameTextHolder holder, GoodsCategorySortItem item) {
        holder.mNameText.setText(item.name);
    }
}
