/*
 * Binds pay-code menu entries to list_item_menu_pay_code_create rows. Each row shows the name, a
 * two-decimal price and two actions, preview and delete.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PayCodeMenu;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuPayCodeCreateItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuPayCodeCreateListAdapter extends ArrayAdapter<MenuPayCodeCreateItemHolder, PayCodeMenu> {

    public MenuPayCodeCreateListAdapter(Context context, List<PayCodeMenu> data) {
        super(context, R.layout.list_item_menu_pay_code_create, data);
    }

    @Override
    public MenuPayCodeCreateItemHolder buildHolder(View view) {
        return new MenuPayCodeCreateItemHolder(view);
    }

    @Override
    public void showView(int position, MenuPayCodeCreateItemHolder holder, PayCodeMenu item) {
        holder.mMenuNameText.setText(item.menuName);
        // Without a unit name, the price is formatted with money_format alone. With one,
        // money_unit_format also receives the unit, so a price of 5 with unit "cup" passes
        // decimal2(5) and "cup".
        holder.mMenuPriceText.setText(CheckUtils.isEmpty(item.menuUnitName) ?
                ResUtils.getString(R.string.money_format, ParseUtils.decimal2(item.menuPrice)) :
                ResUtils.getString(R.string.money_unit_format, ParseUtils.decimal2(item.menuPrice), item.menuUnitName)
        );
        // Action index 0 marks preview and 1 marks delete, so a child-click listener can tell the
        // two buttons apart.
        setChildClick(holder.mPreviewButton, position, 0);
        setChildClick(holder.mDeleteButton, position, 1);
    }
}
