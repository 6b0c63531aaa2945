/*
 * Shows a reservation's bill items in the same list_item_book_dish_menu layout as
 * BookDishMenuListAdapter, but through BookTableMenuItemHolder. Each row shows the name with unit,
 * the quantity and the goods total, then passes the item to the holder for its nested child list.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookTableMenuItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 临时预定菜单列表适配器
 */
public class BookTableMenuListAdapter extends ArrayAdapter<BookTableMenuItemHolder, BillItemVo> {

    public BookTableMenuListAdapter(Context context, List<BillItemVo> dataList) {
        super(context, R.layout.list_item_book_dish_menu, dataList);
    }

    @Override
    public BookTableMenuItemHolder buildHolder(View itemView) {
        return new BookTableMenuItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookTableMenuItemHolder holder, BillItemVo itemData) {
        holder.mNameText.setText(getNameText(itemData));
        holder.mAmountText.setText(String.format("x%s", ParseUtils.parseDouble(itemData.AmountOrder)));
        // The price column takes totalGoodsConsume, formatted through ParseUtils.decimal2.
        holder.mPriceText.setText(ParseUtils.decimal2(itemData.totalGoodsConsume));
        // This runs on each bind, so the nested child list always reflects the current BillItemVo.
        holder.notifyChildAdapter(itemData);
    }

    //取菜单名称显示内容
    private String getNameText(BillItemVo itemData) {
        return CheckUtils.isEmpty(itemData.MenuUnitName) ? itemData.MenuName
                : String.format("%s(%s)", itemData.MenuName, itemData.MenuUnitName);
    }
}
