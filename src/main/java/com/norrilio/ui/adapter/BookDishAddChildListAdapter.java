/*
 * Shows the child items of a booked dish set with name and quantity. The subtotal column always
 * shows "-", so no subtotal is worked out for these rows.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookDishAddChildItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class BookDishAddChildListAdapter extends ArrayAdapter<BookDishAddChildItemHolder, BookDishOrderItemSetVo> {

    public BookDishAddChildListAdapter(Context context, List<BookDishOrderItemSetVo> list) {
        super(context, R.layout.list_item_book_dish_add_child, list);
    }

    @Override
    public BookDishAddChildItemHolder buildHolder(View convertView) {
        return new BookDishAddChildItemHolder(convertView);
    }

    @Override
    public void showView(int position, BookDishAddChildItemHolder holder, BookDishOrderItemSetVo item) {
        holder.mNameText.setText(getNameText(item));
        holder.mQuantityText.setText(ParseUtils.parseDouble(item.menuNumber));
        holder.mSubtotalText.setText("-");
    }

    private String getNameText(BookDishOrderItemSetVo item) {
        // The unit is added in parentheses only when one is set. For example, name "Tea" with unit
        // "cup" gives "Tea(cup)", and an empty unit gives just "Tea".
        return CheckUtils.isEmpty(item.menuUnitName) ? item.menuName : String.format("%s(%s)", item.menuName, item.menuUnitName);
    }

}
