/*
 * Binds package-fee configuration rows: an alternating background by position, selected state from
 * mSelectPosition, an image loaded through XUtils, and the name, unit (or "-"), price, number and
 * amount. Taps on the number and amount fields report child ids 0 and 1, so the screen can tell
 * which value to edit.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.MenuPackageFeeConfigData;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuPackageFeeSettingItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class MenuPackageFeeSettingListAdapter extends ArrayAdapter<MenuPackageFeeSettingItemHolder, MenuPackageFeeConfigData> {

    public MenuPackageFeeSettingListAdapter(Context context, List<MenuPackageFeeConfigData> data) {
        super(context, R.layout.list_item_menu_package_fee_setting, data);
    }

    @Override
    public MenuPackageFeeSettingItemHolder buildHolder(View view) {
        return new MenuPackageFeeSettingItemHolder(view);
    }

    @Override
    public void showView(int position, MenuPackageFeeSettingItemHolder viewHolder, MenuPackageFeeConfigData item) {
        viewHolder.setCrossBg(position);
        viewHolder.setSelected(position == mSelectPosition);

        XUtils.showImage(viewHolder.mImageView, item.imageUrl);
        viewHolder.mMenuNameText.setText(item.menuName);
        viewHolder.mMenuUnitText.setText(ParseUtils.parseDefault(item.menuUnitName, "-"));
        // menuPrice1 is a boxed number unboxed with doubleValue, so it must be non-null for every
        // row.
        viewHolder.mMenuPriceText.setText(ParseUtils.decimal2(item.menuPrice1.doubleValue()));
        viewHolder.mMenuNumberText.setText(ParseUtils.parseDouble(item.number));
        viewHolder.mMenuAmountText.setText(ParseUtils.parseDouble(item.amount));

        setChildClick(viewHolder.mMenuNumberText, position, 0);
        setChildClick(viewHolder.mMenuAmountText, position, 1);
    }

}
