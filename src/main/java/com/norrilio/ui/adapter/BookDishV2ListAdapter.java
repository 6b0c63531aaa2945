/*
 * Draws each pre-order as a tile in list_item_book_dish_v2 whose background and text colours
 * encode the order state, then fills the booking time, delivery type name, pick-up number and
 * contact. The time label is relative: getTimeText compares the booking's date value with the
 * current one to print today, tomorrow or yesterday plus the hour and minute. Any other date falls
 * back to a date-time form from getNoYearSec. Unlike BookDishListAdapter, it registers no child
 * clicks.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.BookDishDeliveryTypeEnum;
import com.norrilio.constant.res.BookDishStateEnum;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookDishV2ItemHolder;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 预点单列表适配器
 */
public class BookDishV2ListAdapter extends ArrayAdapter<BookDishV2ItemHolder, BookDishOrderVo> {

    public BookDishV2ListAdapter(Context context, List<BookDishOrderVo> dataList) {
        super(context, R.layout.list_item_book_dish_v2, dataList);
    }

    @Override
    public BookDishV2ItemHolder buildHolder(View itemView) {
        return new BookDishV2ItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookDishV2ItemHolder holder, BookDishOrderVo itemData) {
        //view color
        if (itemData.orderState == BookDishStateEnum.FINISH.getId()) {
            // Finished orders use the empty-table background with black text, the code field in
            // the second black colour.
            holder.itemView.setBackgroundResource(R.drawable.bg_table_empty_selector);
            holder.mTimeText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
            holder.mTypeText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
            holder.mCodeText.setTextColor(getContext().getResources().getColor(R.color.txt_black2));
            holder.mUserText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
        } else if (itemData.orderState == BookDishStateEnum.CANCEL.getId()) {
            // Cancelled orders use the cancel background and the disabled-button text colour for
            // all four fields.
            holder.itemView.setBackgroundResource(R.drawable.bg_table_cancel_selector);
            holder.mTimeText.setTextColor(getContext().getResources().getColor(R.color.txt_btn_disable));
            holder.mTypeText.setTextColor(getContext().getResources().getColor(R.color.txt_btn_disable));
            holder.mCodeText.setTextColor(getContext().getResources().getColor(R.color.txt_btn_disable));
            holder.mUserText.setTextColor(getContext().getResources().getColor(R.color.txt_btn_disable));
        } else {
            // Every other state uses the in-use background with white text. Each branch sets the
            // background and all four colours, so none carries over between binds.
            holder.itemView.setBackgroundResource(R.drawable.bg_table_using_selector);
            holder.mTimeText.setTextColor(getContext().getResources().getColor(R.color.comm_white));
            holder.mTypeText.setTextColor(getContext().getResources().getColor(R.color.comm_white));
            holder.mCodeText.setTextColor(getContext().getResources().getColor(R.color.comm_white));
            holder.mUserText.setTextColor(getContext().getResources().getColor(R.color.comm_white));
        }
        //field
        holder.mTimeText.setText(getTimeText(itemData.bookTime));
        holder.mTypeText.setText(BookDishDeliveryTypeEnum.getNameById(itemData.deliveryType));
        holder.mCodeText.setText(itemData.takeNo);
        // Name and phone are always joined with "|", so an empty phone still leaves the separator
        // after the name.
        holder.mUserText.setText(String.format("%s|%s", itemData.userName, itemData.userPhone));
    }

    //获取列表时间显示
    private static String getTimeText(String bookTime) {
        // The day offsets below are 86400000 ms, that is 24 hours, applied to the values from
        // getDateLong and nowDateLong.
        long time = TimeUtils.get(bookTime);
        // If nowDateLong returns D, a booking whose date value is D gives today, D + 86400000
        // gives tomorrow and D - 86400000 gives yesterday. Anything else, such as D plus two days,
        // falls through to getNoYearSec.
        if (TimeUtils.getDateLong(time) == TimeUtils.nowDateLong()) {
            return ResUtils.getString(R.string.today)
                    + " " + TimeUtils.getHourMinute(time);
        } else if (TimeUtils.getDateLong(time) == TimeUtils.nowDateLong() + 86400000L) {
            return ResUtils.getString(R.string.tomorrow)
                    + " " + TimeUtils.getHourMinute(time);
        } else if (TimeUtils.getDateLong(time) == TimeUtils.nowDateLong() - 86400000L) {
            return ResUtils.getString(R.string.yesterday)
                    + " " + TimeUtils.getHourMinute(time);
        }
        // Reached for every booking not exactly one day from the current date value. The label is
        // then absolute rather than relative.
        return TimeUtils.getNoYearSec(time);
    }
}
