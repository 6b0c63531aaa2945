/*
 * Binds each points-exchange record to a row with its creation time without the year, the exchange
 * bill code, the member name, the points spent and the operator. No row state is kept beyond what
 * the base adapter holds.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PointsExchangeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinancePointsExchangeItemHolder;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainFinancePointsExchangeListAdapter extends ArrayAdapter<MainFinancePointsExchangeItemHolder, PointsExchangeRecord> {

    public MainFinancePointsExchangeListAdapter(Context context, List<PointsExchangeRecord> list) {
        super(context, R.layout.list_item_main_finance_points_exchange, list);
    }

    @Override
    public MainFinancePointsExchangeItemHolder buildHolder(View convertView) {
        return new MainFinancePointsExchangeItemHolder(convertView);
    }

    @Override
    public void showView(int position, MainFinancePointsExchangeItemHolder holder, PointsExchangeRecord item) {
        holder.setCrossBg(position);
        // The time is formatted with getNoYearSec.
        holder.mTimeText.setText(TimeUtils.getNoYearSec(item.createTime));
        holder.mBillCodeText.setText(item.exchangePointsCode);
        holder.mMemberText.setText(item.memberName);
        // Points are printed with String.valueOf, with no decimal formatting.
        holder.mPointsText.setText(String.valueOf(item.exchangePoints));
        holder.mUserText.setText(item.operator);
    }
}
