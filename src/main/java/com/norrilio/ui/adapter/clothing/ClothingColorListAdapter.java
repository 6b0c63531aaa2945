/*
 * Binds GoodsColorVo entries to rows of the list_item_name layout, each showing the color name
 * with its text marked selected when the entry's isSelect flag is set.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;

import java.util.List;

@Deprecated
public class ClothingColorListAdapter extends ArrayAdapter<NameTextHolder, GoodsColorVo> {

    public ClothingColorListAdapter(Context context, List<GoodsColorVo> dataList) {
        super(context, R.layout.list_item_name, dataList);
    }

    @Override
    public NameTextHolder buildHolder(View view) {
        return new NameTextHolder(view);
    }

    @Override
    public void showView(int position, NameTextHolder view, GoodsColorVo item) {
        // Selected state is written on every bind, true or false, so the row always mirrors
        // item.isSelect.
        view.mNameText.setSelected(item.isSelect);
        view.mNameText.setText(item.name);
    }

}
