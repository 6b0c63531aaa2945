/*
 * Draws the floor-plan grid of tables and refreshes it on a timer. Each cell's background and text
 * colours come from whether the table is locked, empty or occupied, then a booking on an empty
 * table overrides them. Occupied tables with a bill show the minutes since the first bill and its
 * people count. A TableID of "0" turns a cell into the add button. startHandler runs a background
 * HandlerThread that asks for a rebind every 60 seconds so the minutes stay current, until
 * stopHandler ends it.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TableItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class TableListAdapter extends ArrayAdapter<TableItemHolder, TableVo> {
    /**
     * Tied to mHandlerThread's looper; both are created in startHandler and cleared together in
     * stopHandler.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;

    public TableListAdapter(Context context, List<TableVo> items) {
        super(context, R.layout.list_item_table, items);
    }

    @Override
    public TableItemHolder buildHolder(View v) {
        return new TableItemHolder(v);
    }

    @Override
    public void showView(final int position, TableItemHolder holder, TableVo item) {
        // A locked table disables its cell below, so each bind first re-enables it in case the
        // view was recycled from a locked table.
        holder.itemView.setEnabled(true);

        holder.mTableNameText.setText(item.TableName);
        // Duration and people count start at 0 so cells without an active bill never show another
        // table's numbers.
        holder.mSeatsNumText.setText(ResUtils.getString(R.string.seats_num_format2, 0, 0, item.seatsNum));

        if(item.TableState == 1 && !CheckUtils.isEmpty(item.tableBillList)) {
            // The difference between now and the first bill's CreateTime is divided by 1000*60.
            // With millisecond timestamps, a bill opened 5,400,000 ms ago shows 90.
            long duration = (TimeUtils.nowLong() - TimeUtils.get(item.tableBillList.get(0).CreateTime)) / (1000 * 60);
            int peopleCount = item.tableBillList.get(0).PeopleCount;
            holder.mSeatsNumText.setText(ResUtils.getString(R.string.seats_num_format2, duration, peopleCount, item.seatsNum));
        }

        // The booking area is hidden first and shown again only when BookState is 1, so recycled
        // cells do not keep it.
        holder.mAllBookLayout.setVisibility(View.GONE);

        if (item.IsStop == 1) {
//            锁台
            holder.itemView.setEnabled(false);
            holder.itemView.setBackgroundResource(R.drawable.bg_table_empty_selector);
            holder.mTableNameText.setTextColor(getContext().getResources().getColor(R.color.txt_btn_disable));
            holder.mSeatsNumText.setTextColor(getContext().getResources().getColor(R.color.txt_btn_disable));
        } else if (item.TableState == 0) {
//            空台
            holder.itemView.setBackgroundResource(R.drawable.bg_table_empty_selector);
            holder.mTableNameText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
            holder.mSeatsNumText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
        } else if (item.TableState == 1) {
//            占台
            holder.itemView.setBackgroundResource(R.drawable.bg_table_using_selector);
            holder.mTableNameText.setTextColor(getContext().getResources().getColor(R.color.comm_white));
            holder.mSeatsNumText.setTextColor(getContext().getResources().getColor(R.color.comm_white));
        }

        // This check runs after the state chain, so an empty booked table gets the booking
        // background and white text in place of the empty style. That also applies to a locked
        // table that is empty, although it stays disabled.
        if (item.BookState == 1) {
//            预订
            if (item.TableState == 0) {
//                将空台
                holder.itemView.setBackgroundResource(R.drawable.bg_table_book_selector);
                holder.mTableNameText.setTextColor(getContext().getResources().getColor(R.color.comm_white));
                holder.mSeatsNumText.setTextColor(getContext().getResources().getColor(R.color.comm_white));
            }

            holder.mAllBookLayout.setVisibility(View.VISIBLE);
        }

        setChildClick(holder.mAllBookLayout, position, 0);

        // The TableID "0" cell hides its name and seats and shows only the add button.
        boolean isAddTable = CheckUtils.isEquals(item.TableID, "0");
        holder.mTableNameText.setVisibility(isAddTable ? View.GONE : View.VISIBLE);
        holder.mSeatsNumText.setVisibility(isAddTable ? View.GONE : View.VISIBLE);
        holder.mAddButton.setVisibility(isAddTable ? View.VISIBLE : View.GONE);
        // The dot is hidden for the add cell, when qrOrderCount is zero or less, or when
        // StoreCache says this is not the main device.
        holder.mDotText.setVisibility(isAddTable || item.qrOrderCount <= 0 || !StoreCache.isMainDevice() ? View.GONE : View.VISIBLE);
        // Counts above 99 are capped in the label: 150 shows "99+", 42 shows "42".
        holder.mDotText.setText(item.qrOrderCount > 99 ? "99+" : String.valueOf(item.qrOrderCount));
    }

    public void startHandler() {
        // Stopping first ensures that repeated calls leave a single thread and a single 60-second
        // loop.
        stopHandler();

        mHandlerThread = new HandlerThread(TableListAdapter.class.getName());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.d("-----start notify table................");
                // The rebind is not run on the handler's own thread; it is handed to
                // XUtils.task().
                XUtils.task().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
                // Each message schedules the next one, so the refresh repeats every 60 seconds
                // until stopHandler removes message 0 and quits the thread.
                mHandler.sendEmptyMessageDelayed(0, 60000);
            }
        };

        // The first refresh comes 60 seconds after start, not at once.
        mHandler.sendEmptyMessageDelayed(0, 60000);
    }

    /**
     * Does nothing if no thread is running, so it can be called before startHandler or more than
     * once.
     */
    public void stopHandler() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler.removeMessages(0);
            mHandler = null;
        }
    }
}
