/*
 * Binds sales-limit plans to rows showing image, name, unit, price, planned quantity and sold
 * quantity. The row at the inherited mSelectPosition is highlighted. When the sales-out flag is
 * true, the sold column shows a red notice instead of a number; otherwise it shows the sold count
 * in orange. A tap on the planned quantity is reported as child click 0.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.MenuSalesLimitPlanVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuSalesLimitPlanSettingItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class MenuSalesLimitPlanSettingListAdapter extends ArrayAdapter<MenuSalesLimitPlanSettingItemHolder, MenuSalesLimitPlanVo> {

    public MenuSalesLimitPlanSettingListAdapter(Context context, List<MenuSalesLimitPlanVo> data) {
        super(context, R.layout.list_item_menu_sales_limit_plan_setting, data);
    }

    @Override
    public MenuSalesLimitPlanSettingItemHolder buildHolder(View view) {
        return new MenuSalesLimitPlanSettingItemHolder(view);
    }

    @Override
    public void showView(int position, MenuSalesLimitPlanSettingItemHolder holder, MenuSalesLimitPlanVo item) {
        holder.setCrossBg(position);
        // Selection compares against the inherited mSelectPosition, so moving the highlight needs
        // a redraw.
        holder.setSelected(position == mSelectPosition);
        XUtils.show(holder.mImageView, item.getImageUrl());
        holder.mMenuNameText.setText(item.getMenuName());
        // An absent unit name shows as "-" via parseDefault.
        holder.mMenuUnitText.setText(ParseUtils.parseDefault(item.getMenuUnitName(), "-"));
        holder.mMenuPriceText.setText(ParseUtils.decimal2(item.getMenuPrice()));
        holder.mMenuNumberText.setText(ParseUtils.parseDouble(item.getPlanNumber()));
        // getSalesOutState is turned into a boolean through BooleanEnum. Each branch sets both
        // text and color, so a recycled row never keeps the other branch's color.
        if (BooleanEnum.toBoolean(item.getSalesOutState())) {
            holder.mSalesNumberText.setText(R.string.tomorrow_can_sales);
            holder.mSalesNumberText.setTextColor(getContext().getResources().getColor(R.color.comm_red));
        } else {
            holder.mSalesNumberText.setText(ParseUtils.parseDouble(item.getSalesNumber()));
            holder.mSalesNumberText.setTextColor(getContext().getResources().getColor(R.color.comm_orange));
        }
        setChildClick(holder.mMenuNumberText, position, 0);
    }
}
