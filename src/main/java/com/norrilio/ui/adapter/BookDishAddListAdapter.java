/*
 * Shows booked dish lines with name, quantity and total consumption as the subtotal. Each line is
 * also handed to its holder through notifyAdapter after the text fields are set. Names follow the
 * same unit-in-parentheses rule as the child list.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookDishAddItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class BookDishAddListAdapter extends ArrayAdapter<BookDishAddItemHolder, BookDishOrderItemVo> {

    public BookDishAddListAdapter(Context context, List<BookDishOrderItemVo> list) {
        super(context, R.layout.list_item_book_dish_add, list);
    }

    @Override
    public BookDishAddItemHolder buildHolder(View convertView) {
        return new BookDishAddItemHolder(convertView);
    }

    @Override
    public void showView(int position, BookDishAddItemHolder holder, BookDishOrderItemVo item) {
        holder.mNameText.setText(getNameText(item));
        holder.mQuantityText.setText(ParseUtils.parseDouble(item.menuNumber));
        holder.mSubtotalText.setText(ParseUtils.decimal2(item.totalConsume));

        // Runs on every bind so a recycled holder takes this line's data, not the one it showed
        // before.
        holder.notifyAdapter(item);
    }

    private String getNameText(BookDishOrderItemVo item) {
        // An empty unit leaves the bare menu name; otherwise the name is formatted as name(unit).
        return CheckUtils.isEmpty(item.menuUnitName) ? item.menuName : String.format("%s(%s)", item.menuName, item.menuUnitName);
    }

}
