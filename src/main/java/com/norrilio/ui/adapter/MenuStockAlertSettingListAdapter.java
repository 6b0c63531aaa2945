/*
 * Fills one row of the stock-alert settings list with the item's image, name, unit, price and its
 * low and high thresholds. Each row also registers taps on its two threshold areas through
 * setChildClick, so the list's owner can act on the tapped row.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.MenuStockAlertData;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuStockAlertSettingItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class MenuStockAlertSettingListAdapter extends ArrayAdapter<MenuStockAlertSettingItemHolder, MenuStockAlertData> {

    public MenuStockAlertSettingListAdapter(Context context, List<MenuStockAlertData> objects) {
        super(context, R.layout.list_item_menu_stock_alert_setting, objects);
    }

    @Override
    public MenuStockAlertSettingItemHolder buildHolder(View convertView) {
        return new MenuStockAlertSettingItemHolder(convertView);
    }

    @Override
    public void showView(int position, MenuStockAlertSettingItemHolder viewHolder, MenuStockAlertData mData) {
        viewHolder.setCrossBg(position);
        // The highlight follows the base adapter's mSelectPosition, so only the row at that index
        // shows as selected.
        viewHolder.setSelected(position == mSelectPosition);
        XUtils.show(viewHolder.mImageView, mData.getImageUrl());
        viewHolder.mMenuNameText.setText(mData.getMenuName());
        viewHolder.mMenuUnitText.setText(ParseUtils.parseDefault(mData.getMenuUnitName(), "-"));
        viewHolder.mMenuPriceText.setText(ParseUtils.decimal2(mData.getMenuPrice1()));
        // Unlike the query list, a missing threshold is shown as an empty string rather than "-".
        viewHolder.mLowStockNumberText.setText(CheckUtils.isEmpty(mData.getLowStockNumber()) ? "" : ParseUtils.parseDouble2(ParseUtils.parseDouble(mData.getLowStockNumber())));
        viewHolder.mHighStockNumberText.setText(CheckUtils.isEmpty(mData.getHighStockNumber()) ? "" : ParseUtils.parseDouble2(ParseUtils.parseDouble(mData.getHighStockNumber())));
        // The third argument tells the two taps apart: 0 marks the high-stock area and 1 marks the
        // low-stock area, both for the same position.
        setChildClick(viewHolder.mHighStockNumberLayout, position, 0);
        setChildClick(viewHolder.mLowStockNumberLayout, position, 1);
    }
}
