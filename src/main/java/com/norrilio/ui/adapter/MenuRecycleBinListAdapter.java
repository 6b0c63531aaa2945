/*
 * Fills recycle-bin rows for deleted menu items with a selection state, name, article number,
 * two-decimal price and deletion time. No child clicks are registered here. Selection is read from
 * item.isSelect on each bind, so a change to that flag shows once the list is redrawn.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuRecycleBinItemHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 商品回收站
 */
public class MenuRecycleBinListAdapter extends ArrayAdapter<MenuRecycleBinItemHolder, MenuVo> {

    public MenuRecycleBinListAdapter(Context context, List<MenuVo> data) {
        super(context, R.layout.list_item_menu_recycle_bin, data);
    }

    @Override
    public MenuRecycleBinItemHolder buildHolder(View view) {
        return new MenuRecycleBinItemHolder(view);
    }

    @Override
    public void showView(int position, MenuRecycleBinItemHolder holder, MenuVo item) {
        holder.mSelectButton.setSelected(item.isSelect);
        holder.mGoodsNameText.setText(item.MenuName);
        // A missing article number falls back to "-" through parseDefault.
        holder.mArticleNumberText.setText(ParseUtils.parseDefault(item.articleNumber, "-"));
        holder.mPriceText.setText(ParseUtils.decimal2(item.MenuPrice1));
        // lastUpdateTime is shown as the deletion time exactly as stored, with no fallback.
        holder.mDeleteTimeText.setText(item.lastUpdateTime);
    }
}
