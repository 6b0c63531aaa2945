/*
 * Reuses the pre-order child row layout and BookDishMenuChildItemHolder to show bill items
 * (BillItemVo) under a reservation's menu entry. Each row shows the name with unit and the ordered
 * amount prefixed by x.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookDishMenuChildItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 临时预定菜单子列表适配器
 */
public class BookTableMenuChildListAdapter extends ArrayAdapter<BookDishMenuChildItemHolder, BillItemVo> {

    public BookTableMenuChildListAdapter(Context context, List<BillItemVo> dataList) {
        super(context, R.layout.list_item_book_dish_menu_child, dataList);
    }

    @Override
    public BookDishMenuChildItemHolder buildHolder(View itemView) {
        return new BookDishMenuChildItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookDishMenuChildItemHolder holder, BillItemVo itemData) {
        holder.mNameText.setText(getNameText(itemData));
        // AmountOrder is the quantity field here, where the pre-order child list reads menuNumber.
        // It is parsed through ParseUtils.parseDouble before display.
        holder.mAmountText.setText(String.format("x%s", ParseUtils.parseDouble(itemData.AmountOrder)));
    }

    //取菜单名称显示内容
    private String getNameText(BillItemVo itemData) {
        // MenuName "X" with MenuUnitName "Y" gives "X(Y)"; an empty unit leaves "X".
        return CheckUtils.isEmpty(itemData.MenuUnitName) ? itemData.MenuName
                : String.format("%s(%s)", itemData.MenuName, itemData.MenuUnitName);
    }
}
