/*
 * Binds each table booking to a list row showing arrival time, party size, booker name, phone and
 * remark. Each row's menu button is registered through the base adapter's setChildClick with the
 * row position, so clicks can be matched back to a booking.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TableBookItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class TableBookListAdapter extends ArrayAdapter<TableBookItemHolder, TableBookVo> {
    public TableBookListAdapter(Context context, List<TableBookVo> items) {
        super(context, R.layout.list_item_table_book, items);
    }

    @Override
    public TableBookItemHolder buildHolder(View v) {
        return new TableBookItemHolder(v);
    }

    @Override
    public void showView(final int position, TableBookItemHolder holder, TableBookVo item) {
        holder.setCrossBg(position);

        holder.mTimeText.setText(TimeUtils.getNoYearSec(item.ArriveTime));
        holder.mPeopleCountText.setText(ResUtils.getString(R.string.people_count_format, item.PeopleCout));
        holder.mNameText.setText(item.BookPerson);
        holder.mPhoneText.setText(item.Phone);
        // When CheckUtils.isEmpty reports no remark, a dash is shown, so the remark column never
        // looks blank.
        holder.mRemarkText.setText(getRemarkText(item));

        // Child id 0 is the only child registered for this row, so any handler only needs the
        // position to find the booking.
        setChildClick(holder.mMenuButton, position, 0);
    }

    private CharSequence getRemarkText(TableBookVo item) {
        return CheckUtils.isEmpty(item.Remark) ? "-" : item.Remark;
    }
}
