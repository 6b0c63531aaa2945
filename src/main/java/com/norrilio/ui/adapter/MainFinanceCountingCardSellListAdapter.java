/*
 * Lists counting-card sale records, one per row: sale time, bill id, card name, member, amount,
 * usage count, expiry date, payment subject and store. getCountText fills the usage column
 * according to the record's useType.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.CountingCardSellRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinanceCountingCardSellItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 次卡销售明细
 **/
public class MainFinanceCountingCardSellListAdapter extends ArrayAdapter<MainFinanceCountingCardSellItemHolder, CountingCardSellRecord> {

    public MainFinanceCountingCardSellListAdapter(Context context, List<CountingCardSellRecord> list) {
        super(context, R.layout.list_item_finance_counting_card_sell, list);
    }

    @Override
    public MainFinanceCountingCardSellItemHolder buildHolder(View convertView) {
        return new MainFinanceCountingCardSellItemHolder(convertView);
    }

    @Override
    public void showView(final int position, MainFinanceCountingCardSellItemHolder holder, CountingCardSellRecord data) {
        holder.setCrossBg(position);
        holder.mTimeText.setText(TimeUtils.getNoYearSec(data.createTime));
        holder.mBillIDText.setText(data.billId);
        holder.mNameText.setText(data.cardName);
        // A member name that CheckUtils treats as empty shows "-".
        holder.mMemberText.setText(CheckUtils.isEmpty(data.memberName) ? "-" : data.memberName);
        holder.mAmountText.setText(ParseUtils.decimal2(data.totalAmount));
        holder.mCountText.setText(getCountText(data));
        holder.mExpireTimeText.setText(TimeUtils.getDateString(data.expireDate));
        holder.mPaymentText.setText(data.subjectName);
        holder.mStoreNameText.setText(data.storeName);
    }

    /**
     * useType 3 shows the unlimited-times string. For useType 5, totalTimes is divided by 100, so
     * 1250 becomes 12.5, which is passed through ParseUtils.parseDouble into money_format.
     */
    private String getCountText(CountingCardSellRecord data) {
        if (data.useType == 3) {
            return ResUtils.getString(R.string.unlimited_times);
        } else if (data.useType == 5) {
            //金额以分为单位保存
            return ResUtils.getString(R.string.money_format, ParseUtils.parseDouble(data.totalTimes / 100d));
        } else {
            // Any other useType shows totalTimes as a plain integer.
            return String.valueOf(data.totalTimes);
        }
    }
}
