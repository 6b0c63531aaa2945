/*
 * Shows goods colour entries as rows bound through GoodsColorSettingItemHolder. Each time a row is
 * bound, its add view, selected state and name are all set from the GoodsColorVo.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsColorSettingItemHolder;

import java.util.List;

/**
 * 商品管理 -> 选择商品 -> 商品颜色
 *
 */
public class GoodsColorSettingListAdapter extends ArrayAdapter<GoodsColorSettingItemHolder, GoodsColorVo> {

    public GoodsColorSettingListAdapter(Context context, List<GoodsColorVo> data) {
        super(context, R.layout.list_item_setting_goods_color, data);

    }

    @Override
    public GoodsColorSettingItemHolder buildHolder(View convertView) {
        return new GoodsColorSettingItemHolder(convertView);
    }

    @Override
    public void showView(int position, GoodsColorSettingItemHolder holder, GoodsColorVo item) {
        // The holder's add view is switched on for entries whose id is 0 and off for all others,
        // so a recycled row never keeps the previous row's state.
        holder.showAddView(item.id == 0);
        holder.mNameText.setSelected(item.isSelect);//设置选中
        holder.mNameText.setText(item.name);
    }
}
