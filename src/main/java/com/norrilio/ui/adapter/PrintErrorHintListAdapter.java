/*
 * Binds print-error records into list rows through the ArrayAdapter base, which inflates
 * list_item_print_error_hint, calls buildHolder to wrap each row view and then showView to fill it
 * for position i. Each row shows the bill title, an optional second title, the bill id, operate
 * time, printer, operator and a countdown until the record is removed. The menu button is
 * registered as child click 0 for that row's position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PrintErrorHintItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class PrintErrorHintListAdapter extends ArrayAdapter<PrintErrorHintItemHolder, PrintBillVo> {

    public PrintErrorHintListAdapter(Context context, List<PrintBillVo> mList) {
        super(context, R.layout.list_item_print_error_hint, mList);
    }

    @Override
    public PrintErrorHintItemHolder buildHolder(View view) {
        return new PrintErrorHintItemHolder(view);
    }

    @Override
    public void showView(int i, PrintErrorHintItemHolder holder, PrintBillVo item) {
        holder.setCrossBg(i);

        // An empty second title adds nothing, so the name reads "Title(Sub)\nID" or just
        // "Title\nID".
        String secondTitle = CheckUtils.isEmpty(item.secondTitle) ? "" : String.format("(%s)", item.secondTitle);
        holder.mNameText.setText(String.format("%s%s\n%s", item.title, secondTitle, item.billId));
        holder.mTimeText.setText(TimeUtils.getNoYearSec(item.operateTime));
        holder.mPrinterText.setText(item.printerName);
        holder.mOperateText.setText(item.userName);
        holder.mDeleteTimeText.setText(getDeleteTimeText(item));

        setChildClick(holder.mMenuButton, i, 0);
    }

    // Minutes left until the record is removed, 30 minutes after the operate time
    private String getDeleteTimeText(PrintBillVo item) {
        long operateTime = TimeUtils.get(item.operateTime);
        long disTime = TimeUtils.nowLong() - operateTime;
        // 1800000 ms is 30 minutes, so this is the remaining time in milliseconds; for example,
        // 600000 ms elapsed leaves 1200000, which divides to 20 minutes. Integer division
        // truncates toward zero, so 59999 ms left shows 0.
        long second = 1800000L - disTime;

        return ResUtils.getString(R.string.minutes_format, second / 60000L);
    }
}
