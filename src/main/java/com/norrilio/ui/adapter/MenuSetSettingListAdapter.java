/*
 * Shows the items of a set menu in striped rows. Each row has the name from
 * CommUtils.getMenuNameText, a two-decimal price and the quantity, and no clicks are registered.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuSetSettingItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MenuSetSettingListAdapter extends ArrayAdapter<MenuSetSettingItemHolder, MenuSetVo> {

    public MenuSetSettingListAdapter(Context context, List<MenuSetVo> data) {
        super(context, R.layout.list_item_menu_set_setting, data);
    }

    @Override
    public MenuSetSettingItemHolder buildHolder(View view) {
        return new MenuSetSettingItemHolder(view);
    }

    @Override
    public void showView(int position, MenuSetSettingItemHolder holder, MenuSetVo item) {
        holder.setCrossBg(position);
        holder.mNameText.setText(CommUtils.getMenuNameText(item));
        holder.mPriceText.setText(ParseUtils.decimal2(item.MenuPrice1));
        // The quantity is prefixed with "x", so an Amount of 2 shows as "x" followed by
        // parseDouble's text for 2.
        holder.mQuantityText.setText("x" + ParseUtils.parseDouble(item.Amount));
    }
}
