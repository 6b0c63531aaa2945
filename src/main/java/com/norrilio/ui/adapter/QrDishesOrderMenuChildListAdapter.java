/*
 * Lists the sub-items of one set-meal order line, each with its name, its quantity and unit, and
 * its taste text. The quantity is the per-set amount multiplied by the parent line's itemNum, so
 * setOrderItem must be given a non-null line before rows are bound.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.QrDishesOrderSetItem;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.QrDishesOrderMenuChildItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 扫码点单套餐子项适配器
 */
public class QrDishesOrderMenuChildListAdapter extends ArrayAdapter<QrDishesOrderMenuChildItemHolder, QrDishesOrderSetItem> {

    /**
     * The parent line whose count scales every sub-item. It stays null until setOrderItem is
     * called.
     */
    private StoreQrDishesOrderItem mOrderItem;

    public QrDishesOrderMenuChildListAdapter(Context context, List<QrDishesOrderSetItem> mDatas) {
        super(context, R.layout.list_item_qr_dishes_order_menu_child, mDatas);
    }

    public void setOrderItem(StoreQrDishesOrderItem orderItem) {
        mOrderItem = orderItem;
    }

    @Override
    public QrDishesOrderMenuChildItemHolder buildHolder(View childView) {
        return new QrDishesOrderMenuChildItemHolder(childView);
    }

    @Override
    public void showView(int position, QrDishesOrderMenuChildItemHolder holder, QrDishesOrderSetItem data) {

        holder.mNameText.setText(data.subMenuName);
        // For example, a parent itemNum of 2 and an amount of 1.5 give 3.0, which is formatted and
        // shown as "x" followed by the number and the menu unit.
        holder.mAmountText.setText(String.format("x%s%s",
                ParseUtils.parseDouble(mOrderItem.itemNum * data.amount), data.menuUnit));

        // A sub-item with no taste information hides the taste line.
        String tasteText = CommUtils.getMenuTasteText(data.tasteInfoJson);
        holder.mTasteText.setText(tasteText);
        holder.mTasteText.setVisibility(CheckUtils.isEmpty(tasteText) ? View.GONE : View.VISIBLE);

    }
}
