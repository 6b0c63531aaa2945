/*
 * Fills the rows of a taste settings list, where each row shows a numbered label, the taste name
 * and its price. The holder is given the item it now displays.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuTasteSettingItemHolder;
import com.norrilio.ui.entity.TasteSelectItem;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MenuTasteSettingListAdapter extends ArrayAdapter<MenuTasteSettingItemHolder, TasteSelectItem> {

    public MenuTasteSettingListAdapter(Context context, List<TasteSelectItem> objects) {
        super(context, R.layout.list_item_menu_taste_setting, objects);
    }

    @Override
    public MenuTasteSettingItemHolder buildHolder(View convertView) {
        return new MenuTasteSettingItemHolder(convertView);
    }

    @Override
    public void showView(int position, MenuTasteSettingItemHolder viewHolder, TasteSelectItem mData) {
        // With reused views, this replaces the reference to the item the row showed before.
        viewHolder.mData = mData;
        // The parentheses make position + 1 an integer sum before it is joined to the label. Row 0
        // reads as the label plus "1"; without them it would read as the label plus "01".
        viewHolder.mTasteIndex.setText(ResTemplate.taste.getString() + (position + 1));
        viewHolder.mTasteEdit.setText(ParseUtils.parseDefault(mData.name, ""));
        // A price of zero or below leaves the field blank instead of showing "0".
        viewHolder.mTastePriceEdit.setText(mData.price <= 0 ? "" : ParseUtils.parseDouble(mData.price));
    }
}
