/*
 * Binds table reservations (TableBookVo) to list_item_book_table rows: arrival time, booker name
 * with phone, party size, booking time, remark and bill total. The bill's items go into a nested
 * list. A reservation with no bill shows a total of 0 and passes null to that list. Five action
 * buttons are registered with the base class under indexes 0 to 4, and their visibility is not
 * changed here.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BookTableItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 临时预定列表适配器
 */
public class BookTableListAdapter extends ArrayAdapter<BookTableItemHolder, TableBookVo> {

    public BookTableListAdapter(Context context, List<TableBookVo> dataList) {
        super(context, R.layout.list_item_book_table, dataList);
    }

    @Override
    public BookTableItemHolder buildHolder(View itemView) {
        return new BookTableItemHolder(itemView);
    }

    @Override
    public void showView(int position, BookTableItemHolder holder, TableBookVo itemData) {
        //field
        holder.mBookTimeText.setText(TimeUtils.getDateTimeNoSec(itemData.ArriveTime));
        holder.mUserNameText.setText(ResUtils.getString(R.string.booker_index) + getUserNameText(itemData));
        // PeopleCout is passed as the format argument of meals_number_fmt, which decides how the
        // party size reads.
        holder.mPeopleCountText.setText(ResUtils.getString(R.string.meals_number_fmt, itemData.PeopleCout));
        holder.mCreateTimeText.setText(ResUtils.getString(R.string.order_time_index) + TimeUtils.getDateTimeNoSecForUg(itemData.BookTime));
        holder.mRemarkText.setText(ResUtils.getString(R.string.remark_index) + itemData.Remark);
        // The remark is hidden when empty, so the "remark" label never shows alone.
        holder.mRemarkText.setVisibility(CheckUtils.isEmpty(itemData.Remark) ? View.GONE : View.VISIBLE);
        // A missing bill gives a total of zero instead of throwing. Both values read from bill
        // only after the null check.
        final double totalAmount = itemData.bill == null ? 0 : itemData.bill.SumOfConsume;
        // With no bill this stays null and is passed to notifyAdapter as is.
        final List<BillItemVo> dataList = itemData.bill == null ? null : itemData.bill.billItemList;
        holder.mTotalConsumeText.setText(ParseUtils.decimal2(totalAmount));
        //menu list
        holder.notifyAdapter(dataList);
        //set child click
        setChildClick(holder.mNotifyKitchenButton, position, 0);
        // These indexes differ from BookDishListAdapter: 0 notify kitchen, 1 edit info, 2 edit
        // menu, 3 cancel, 4 open table. The click handling has to decode them by this adapter's
        // order.
        setChildClick(holder.mEditInfoButton, position, 1);
        setChildClick(holder.mEditMenuButton, position, 2);
        setChildClick(holder.mCancelBookButton, position, 3);
        setChildClick(holder.mOpenTableButton, position, 4);
    }

    //取预定人名字显示内容
    private String getUserNameText(TableBookVo itemData) {
        // BookPerson "X" with Phone "123" gives "X(123)"; an empty phone leaves just "X".
        return CheckUtils.isEmpty(itemData.Phone) ? itemData.BookPerson
                : String.format("%s(%s)", itemData.BookPerson, itemData.Phone);
    }
}
