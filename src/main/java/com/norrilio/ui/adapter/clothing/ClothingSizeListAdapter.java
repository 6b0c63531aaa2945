/*
 * Shows sizes (GoodsSizeVo) in rows of the goods color setting layout, reusing
 * GoodsColorSettingItemHolder, with name and selected state taken from each item.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.GoodsSizeVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsColorSettingItemHolder;

import java.util.List;

public class ClothingSizeListAdapter extends ArrayAdapter<GoodsColorSettingItemHolder, GoodsSizeVo> {

    public ClothingSizeListAdapter(Context context, List<GoodsSizeVo> dataList) {
        super(context, R.layout.list_item_setting_goods_color, dataList);
    }

    @Override
    public GoodsColorSettingItemHolder buildHolder(View view) {
        return new GoodsColorSettingItemHolder(view);
    }

    @Override
    public void showView(int position, GoodsColorSettingItemHolder view, GoodsSizeVo item) {
        // An id of 0 turns on the holder's add view for that entry; every other id turns it off.
        view.showAddView(item.id == 0);
        view.mNameText.setSelected(item.isSelect);
        view.mNameText.setText(item.name);
    }
}
