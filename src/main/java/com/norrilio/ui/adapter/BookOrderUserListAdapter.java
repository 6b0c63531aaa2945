/*
 * Shows pre-order contacts in list_item_book_order_user rows with name, phone, address and order
 * count. Unlike BookOrderOldUserListAdapter, it also shows the address and lets the holder style
 * the row by its position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.BookDishUserVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookOrderUserItemHolder;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 预点单用户列表适配器
 */
public class BookOrderUserListAdapter extends ArrayAdapter<BookOrderUserItemHolder, BookDishUserVo> {

    public BookOrderUserListAdapter(Context context, List<BookDishUserVo> dataList) {
        super(context, R.layout.list_item_book_order_user, dataList);
    }

    @Override
    public BookOrderUserItemHolder buildHolder(View itemView) {
        return new BookOrderUserItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookOrderUserItemHolder holder, BookDishUserVo itemData) {
        // setCrossBg is given the position and runs first on each bind, so the row's background
        // styling depends on where the row sits rather than on its data.
        holder.setCrossBg(position);
        holder.mNameText.setText(itemData.userName);
        holder.mMobileText.setText(itemData.userPhone);
        holder.mAddressText.setText(itemData.address);
        // This count uses order_count_format, a different resource from the old-user list.
        holder.mCountText.setText(ResUtils.getString(R.string.order_count_format, itemData.totalOrderCount));
    }
}
