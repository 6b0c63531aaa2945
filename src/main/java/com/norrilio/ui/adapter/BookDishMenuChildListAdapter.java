/*
 * Fills rows of list_item_book_dish_menu_child with the components of a set item in a pre-order.
 * Each row shows the dish name, with its unit in parentheses when one exists, and the quantity
 * prefixed by x.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookDishMenuChildItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 预点单套餐子列表适配器
 */
public class BookDishMenuChildListAdapter extends ArrayAdapter<BookDishMenuChildItemHolder, BookDishOrderItemSetVo> {

    public BookDishMenuChildListAdapter(Context context, List<BookDishOrderItemSetVo> dataList) {
        super(context, R.layout.list_item_book_dish_menu_child, dataList);
    }

    @Override
    public BookDishMenuChildItemHolder buildHolder(View itemView) {
        return new BookDishMenuChildItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookDishMenuChildItemHolder holder, BookDishOrderItemSetVo itemData) {
        holder.mNameText.setText(getNameText(itemData));
        // The quantity passes through ParseUtils.parseDouble before formatting, so the shown text
        // is whatever that helper returns, with an x in front.
        holder.mAmountText.setText(String.format("x%s", ParseUtils.parseDouble(itemData.menuNumber)));
    }

    //取菜单名称显示内容
    private String getNameText(BookDishOrderItemSetVo itemData) {
        // With menuName "X" and menuUnitName "Y" the result is "X(Y)"; when CheckUtils.isEmpty
        // reports the unit empty, the bare name is used.
        return CheckUtils.isEmpty(itemData.menuUnitName) ? itemData.menuName
                : String.format("%s(%s)", itemData.menuName, itemData.menuUnitName);
    }
}
