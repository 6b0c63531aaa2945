/*
 * Binds completed pre-order meal orders to single-text rows. Each row reads as the order date, the
 * weekday name and the meal name. The constructor fixes the row layout, the holder wraps each row
 * view, and showView fills the text and wires its tap.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TextHolder;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 预约点餐.订单-已完成
 * <p>
 */
public class QrMealOrderCompleteListAdapter extends ArrayAdapter<TextHolder, QrDishesOrderVo> {

    public QrMealOrderCompleteListAdapter(Context context, List<QrDishesOrderVo> data) {
        super(context, R.layout.list_item_qr_meal_order_complete, data);
    }

    @Override
    public TextHolder buildHolder(View convertView) {
        return new TextHolder(convertView);
    }

    @Override
    public void showView(int position, TextHolder h, QrDishesOrderVo bo) {
        // orderTime is first parsed as a date, then formatted again as a Chinese month-day text,
        // and the weekday is taken from the same parsed value.
        long dateTime = TimeUtils.get(bo.orderTime, TimeUtils.SimpleDateFormatEnum.DATE);
        String date = TimeUtils.get(dateTime, TimeUtils.SimpleDateFormatEnum.MONTH_DAY_ZH);
        int week = TimeUtils.getWeek(dateTime);
        // A week value of 7 is folded to 0 so it indexes the first entry of week_array; every
        // other value indexes the array directly.
        if (week == 7) {
            week = 0;
        }
        String weekText = ResUtils.getStringArray(R.array.week_array)[week];
        String text = String.format("%s %s %s", date, weekText, bo.mealName);
        h.mTextView.setText(text);

        // A tap on the row's text is reported with child click id 0 and this position.
        setChildClick(h.mTextView, position, 0);
    }

}
