/*
 * Shows price-label template titles in a RecyclerAdapter list built from
 * list_item_price_tag_mode_title. It reuses the second-category menu holder, and the title at the
 * base class's mSelectPosition is marked selected.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.GoodsTagModelVo;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.MenuSecondCategoryItemHolder;

import java.util.List;

/**
 * <p>描述：价签模板标题列表适配器</p>
 */
public class PriceModelSelectListAdapter extends RecyclerAdapter<MenuSecondCategoryItemHolder, GoodsTagModelVo> {

    public PriceModelSelectListAdapter(Context context, List<GoodsTagModelVo> objects) {
        super(context, R.layout.list_item_price_tag_mode_title, objects);
    }

    @Override
    public MenuSecondCategoryItemHolder buildView(View itemView, int viewType) {
        return new MenuSecondCategoryItemHolder(itemView);
    }

    @Override
    public void showView(int position, MenuSecondCategoryItemHolder holder, GoodsTagModelVo goodsTagModelVo) {
        // setSelected is called for every row, so only the row at mSelectPosition ends up selected
        // and any others are cleared.
        holder.mTextView.setSelected(position == mSelectPosition);
        holder.mTextView.setText(goodsTagModelVo.modelName);
    }
}
