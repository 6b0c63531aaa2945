/*
 * Lists the ordered dishes on a pre-order detail screen. Each row of list_item_book_order_detail
 * shows the name with unit, taste text built from the item's tasteDetailJson, the quantity and the
 * total. The item is then handed to the holder so its set components appear in a nested list.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookOrderDetailItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 预点单详情列表点餐历史适配器
 */
public class BookOrderDetailListAdapter extends ArrayAdapter<BookOrderDetailItemHolder, BookDishOrderItemVo> {

    public BookOrderDetailListAdapter(Context context, List<BookDishOrderItemVo> dataList) {
        super(context, R.layout.list_item_book_order_detail, dataList);
    }

    @Override
    public BookOrderDetailItemHolder buildHolder(View itemView) {
        return new BookOrderDetailItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookOrderDetailItemHolder holder, BookDishOrderItemVo itemData) {
        //field
        holder.mNameText.setText(getNameText(itemData));
        // The taste text is computed once and used for both the text and the visibility. When it
        // comes back empty the view is hidden, so an item without taste details takes no space.
        final String tasteText = CommUtils.getMenuTasteText(itemData.tasteDetailJson);
        holder.mTasteText.setText(tasteText);
        holder.mTasteText.setVisibility(CheckUtils.isEmpty(tasteText) ? View.GONE : View.VISIBLE);
        holder.mAmountText.setText(String.format("x%s", ParseUtils.parseDouble(itemData.menuNumber)));
        // This is the item's totalConsume, not a unit price.
        holder.mTotalConsumeText.setText(ParseUtils.decimal2(itemData.totalConsume));
        //menu set child list
        holder.notifySetChildItemAdapter(itemData);
    }

    //取菜单名称显示内容
    private String getNameText(BookDishOrderItemVo itemData) {
        // With menuName "X" and menuUnitName "Y" the result is "X(Y)"; with an empty unit it is
        // just "X".
        return CheckUtils.isEmpty(itemData.menuUnitName) ? itemData.menuName
                : String.format("%s(%s)", itemData.menuName, itemData.menuUnitName);
    }
}
