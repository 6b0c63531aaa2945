/*
 * Shows bill summaries per day or per month. setIsDay chooses whether each row is labelled by
 * dayNumber or by monthNumber, and the money columns combine several BillCollect totals. The
 * current day and month are parsed to integers once, when the adapter is created, and are used to
 * label the matching row "today" or "current month".
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillCollect;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinanceBillCollectItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainFinanceBillCollectListAdapter extends ArrayAdapter<MainFinanceBillCollectItemHolder, BillCollect> {
    private boolean mIsDay = true;
    /**
     * Both values are fixed at construction, so an adapter kept past a date change still compares
     * against the old day and month.
     */
    private int mCurrentDay = ParseUtils.parseInt(TimeUtils.nowDate2());
    private int mCurrentMonth = ParseUtils.parseInt(TimeUtils.nowYearMonth2());

    public MainFinanceBillCollectListAdapter(Context context, List<BillCollect> list) {
        super(context, R.layout.list_item_main_finance_bill_collect, list);
    }

    @Override
    public MainFinanceBillCollectItemHolder buildHolder(View convertView) {
        return new MainFinanceBillCollectItemHolder(convertView);
    }

    /**
     * Takes effect when rows are next bound.
     */
    public void setIsDay(boolean isDay) {
        mIsDay = isDay;
    }

    @Override
    public void showView(final int position, MainFinanceBillCollectItemHolder holder, BillCollect data) {
        holder.setCrossBg(position);
        holder.mDateText.setText(getDateText(data));

        // The consume column adds the back amount to totalConsume, e.g. 200 + 30 = 230, while the
        // back-amount column shows the 30 on its own.
        holder.mConsumeText.setText(ParseUtils.decimal2(data.totalConsume + data.totalBackAmount));
        // The discount column sums four sources, e.g. 10 + 5 + 3 + 2 = 20.
        holder.mDiscountText.setText(ParseUtils.decimal2(data.totalDiscount + data.promoteActiveDiscount + data.couponAmount + data.integralPayAmount));
        holder.mBackAmountText.setText(ParseUtils.decimal2(data.totalBackAmount));
        holder.mReceivablesText.setText(ParseUtils.decimal2(data.actualPrice));
        holder.mCapitalText.setText(ParseUtils.decimal2(data.totalCapital));
        holder.mCapitalGiftText.setText(ParseUtils.decimal2(data.totalCashGift));
        holder.mCountingCardSellText.setText(ParseUtils.decimal2(data.totalCountingCard));
        holder.mTaxText.setText(ParseUtils.decimal2(data.totalTax));
    }

    private String getDateText(BillCollect data) {
        if (mIsDay) {
            // Only an exact integer match with the stored current value gives the "today" string;
            // any other day shows its number.
            return (mCurrentDay == data.dayNumber) ? ResUtils.getString(R.string.today) : String.valueOf(data.dayNumber);
        } else {
            return (mCurrentMonth == data.monthNumber) ? ResUtils.getString(R.string.current_month) : String.valueOf(data.monthNumber);
        }
    }
}
