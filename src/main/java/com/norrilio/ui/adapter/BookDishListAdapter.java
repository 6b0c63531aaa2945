/*
 * Binds each pre-order record to a row of the list_item_book_dish layout by overriding
 * buildHolder, which wraps a row view in a BookDishItemHolder, and showView, which fills that
 * holder for a position. showView writes the pick-up number, state name, contact, times, remark
 * and total. It then hands the order's item list to the holder's nested menu list and registers
 * five action buttons with the base class under indexes 0 to 4. Button visibility follows the
 * order state, and each state branch sets all six views, so nothing is left over from an earlier
 * bind of the same holder.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.BookDishStateEnum;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookDishItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 预点单列表适配器
 */
public class BookDishListAdapter extends ArrayAdapter<BookDishItemHolder, BookDishOrderVo> {

    public BookDishListAdapter(Context context, List<BookDishOrderVo> dataList) {
        super(context, R.layout.list_item_book_dish, dataList);
    }

    @Override
    public BookDishItemHolder buildHolder(View itemView) {
        return new BookDishItemHolder(itemView);
    }

    @Override
    public void showView(final int position, final BookDishItemHolder holder, BookDishOrderVo itemData) {
        //field
        holder.mTakeNoText.setText(ResUtils.getString(R.string.take_no_index) + itemData.takeNo);
        holder.mStateText.setText(BookDishStateEnum.getNameById(itemData.orderState));
        holder.mUserNameText.setText(getUserNameText(itemData));
        holder.mBookTimeText.setText(ResUtils.getString(R.string.book_dish_time_index) + TimeUtils.getDateTimeNoSecForUg(itemData.bookTime));
        holder.mCreateTimeText.setText(ResUtils.getString(R.string.order_time_index) + TimeUtils.getDateTimeNoSecForUg(itemData.orderTime));
        holder.mRemarkText.setText(ResUtils.getString(R.string.remark_index) + itemData.remark);
        // The remark is hidden when CheckUtils.isEmpty reports it empty, so the prefixed label
        // never shows without content; its text is still set in that case.
        holder.mRemarkText.setVisibility(CheckUtils.isEmpty(itemData.remark) ? View.GONE : View.VISIBLE);
        holder.mTotalConsumeText.setText(ParseUtils.decimal2(itemData.totalConsume));
        //menu list
        holder.notifyAdapter(itemData.itemList);
        //set child click
        setChildClick(holder.mPayButton, position, 0);
        // The third argument tells the base class's child-click handling which button was pressed:
        // 0 pay, 1 notify kitchen, 2 edit menu, 3 print, 4 cancel. Any listener matching on these
        // numbers has to change together with this order.
        setChildClick(holder.mNotifyKitchenButton, position, 1);
        setChildClick(holder.mEditMenuButton, position, 2);
        setChildClick(holder.mPrintButton, position, 3);
        setChildClick(holder.mCancelBookButton, position, 4);
        //btn visible
        if (itemData.orderState == BookDishStateEnum.FINISH.getId()) {
            // A finished order keeps only the divider and the print button.
            holder.mBottomLine.setVisibility(View.VISIBLE);
            holder.mPrintButton.setVisibility(View.VISIBLE);
            holder.mPayButton.setVisibility(View.GONE);
            holder.mNotifyKitchenButton.setVisibility(View.GONE);
            holder.mEditMenuButton.setVisibility(View.GONE);
            holder.mCancelBookButton.setVisibility(View.GONE);
        } else if (itemData.orderState == BookDishStateEnum.CANCEL.getId()) {
            // A cancelled order shows no actions and no divider line.
            holder.mBottomLine.setVisibility(View.GONE);
            holder.mPayButton.setVisibility(View.GONE);
            holder.mNotifyKitchenButton.setVisibility(View.GONE);
            holder.mEditMenuButton.setVisibility(View.GONE);
            holder.mCancelBookButton.setVisibility(View.GONE);
            holder.mPrintButton.setVisibility(View.GONE);
        } else {
            // Any other state value gets every button, including a value that matches neither
            // FINISH nor CANCEL.
            holder.mBottomLine.setVisibility(View.VISIBLE);
            holder.mPayButton.setVisibility(View.VISIBLE);
            holder.mNotifyKitchenButton.setVisibility(View.VISIBLE);
            holder.mEditMenuButton.setVisibility(View.VISIBLE);
            holder.mCancelBookButton.setVisibility(View.VISIBLE);
            holder.mPrintButton.setVisibility(View.VISIBLE);
        }
    }

    //取预点单联系人名字显示内容
    private String getUserNameText(BookDishOrderVo itemData) {
        // For userName "X" and userPhone "123" this gives "X(123)"; when the phone is empty it
        // gives just "X".
        return CheckUtils.isEmpty(itemData.userPhone) ? itemData.userName
                : String.format("%s(%s)", itemData.userName, itemData.userPhone);
    }
}
