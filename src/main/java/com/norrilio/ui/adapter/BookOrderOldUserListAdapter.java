/*
 * Shows pre-order contacts in list_item_book_order_old_user rows as name, phone and an order
 * count. The count is formatted through the order_record_count_format string resource.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.BookDishUserVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookOrderOldUserItemHolder;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 预点单用户列表适配器
 */
public class BookOrderOldUserListAdapter extends ArrayAdapter<BookOrderOldUserItemHolder, BookDishUserVo> {

    public BookOrderOldUserListAdapter(Context context, List<BookDishUserVo> dataList) {
        super(context, R.layout.list_item_book_order_old_user, dataList);
    }

    @Override
    public BookOrderOldUserItemHolder buildHolder(View itemView) {
        return new BookOrderOldUserItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookOrderOldUserItemHolder holder, BookDishUserVo itemData) {
        holder.mNameText.setText(itemData.userName);
        holder.mMobileText.setText(itemData.userPhone);
        // totalOrderCount is passed as a format argument, so the resource string decides the
        // wording and where the number goes. That resource needs a placeholder that fits the
        // field's type.
        holder.mCountText.setText(ResUtils.getString(R.string.order_record_count_format, itemData.totalOrderCount));
    }
}
