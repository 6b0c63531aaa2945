/*
 * Fills the nested rows under a detail-screen item with the components of a set, each a
 * BookDishOrderItemSetVo, showing the name with unit, taste text and quantity. It follows
 * BookOrderDetailListAdapter but shows no price and starts no further nested list.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookOrderDetailSetItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 预点单详情列表套餐子列表适配器
 */
public class BookOrderDetailSetListAdapter extends ArrayAdapter<BookOrderDetailSetItemHolder, BookDishOrderItemSetVo> {

    public BookOrderDetailSetListAdapter(Context context, List<BookDishOrderItemSetVo> dataList) {
        super(context, R.layout.list_item_book_order_detail_set, dataList);
    }

    @Override
    public BookOrderDetailSetItemHolder buildHolder(View itemView) {
        return new BookOrderDetailSetItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookOrderDetailSetItemHolder holder, BookDishOrderItemSetVo itemData) {
        holder.mNameText.setText(getNameText(itemData));
        // The taste string is built once from tasteDetailJson, then used for both the text and the
        // visibility. An empty result hides the view.
        final String tasteText = CommUtils.getMenuTasteText(itemData.tasteDetailJson);
        holder.mTasteText.setText(tasteText);
        holder.mTasteText.setVisibility(CheckUtils.isEmpty(tasteText) ? View.GONE : View.VISIBLE);
        // The quantity goes through ParseUtils.parseDouble and is shown with an x prefix.
        holder.mAmountText.setText(String.format("x%s", ParseUtils.parseDouble(itemData.menuNumber)));
    }

    //取菜单名称显示内容
    private String getNameText(BookDishOrderItemSetVo itemData) {
        // "X" with unit "Y" gives "X(Y)"; when CheckUtils.isEmpty reports the unit empty, the
        // plain name is used.
        return CheckUtils.isEmpty(itemData.menuUnitName) ? itemData.menuName
                : String.format("%s(%s)", itemData.menuName, itemData.menuUnitName);
    }
}
