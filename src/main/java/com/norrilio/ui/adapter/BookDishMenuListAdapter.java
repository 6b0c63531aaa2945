/*
 * Shows the top-level dishes of a pre-order, one per list_item_book_dish_menu row, with name and
 * unit, quantity and line total. After filling its own text it passes the whole item to the
 * holder's notifyChildAdapter, which drives the nested child list for that item.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookDishMenuItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 预点单菜单列表适配器
 */
public class BookDishMenuListAdapter extends ArrayAdapter<BookDishMenuItemHolder, BookDishOrderItemVo> {

    public BookDishMenuListAdapter(Context context, List<BookDishOrderItemVo> dataList) {
        super(context, R.layout.list_item_book_dish_menu, dataList);
    }

    @Override
    public BookDishMenuItemHolder buildHolder(View itemView) {
        return new BookDishMenuItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookDishMenuItemHolder holder, BookDishOrderItemVo itemData) {
        holder.mNameText.setText(getNameText(itemData));
        holder.mAmountText.setText(String.format("x%s", ParseUtils.parseDouble(itemData.menuNumber)));
        // The price column takes totalConsume, not a per-unit field, formatted through
        // ParseUtils.decimal2.
        holder.mPriceText.setText(ParseUtils.decimal2(itemData.totalConsume));
        // This runs on every bind, so the nested list is rebuilt from this item and not from the
        // item the holder showed before.
        holder.notifyChildAdapter(itemData);
    }

    //取菜单名称显示内容
    private String getNameText(BookDishOrderItemVo itemData) {
        return CheckUtils.isEmpty(itemData.menuUnitName) ? itemData.menuName
                : String.format("%s(%s)", itemData.menuName, itemData.menuUnitName);
    }
}
