/*
 * Binds each points-exchange summary record to a row showing its date number, the points goods
 * name and the number exchanged. setIsDayCollect picks whether the date column shows the day
 * number or the month number.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PointsExchangeCollect;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinancePointsExchangeCollectItemHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MainFinancePointsExchangeCollectListAdapter extends ArrayAdapter<MainFinancePointsExchangeCollectItemHolder, PointsExchangeCollect> {

    /**
     * The default is false, so rows show month numbers until setIsDayCollect(true) is called.
     */
    private boolean mIsDayCollect;

    public MainFinancePointsExchangeCollectListAdapter(Context context, List<PointsExchangeCollect> list) {
        super(context, R.layout.list_item_main_finance_points_exchange_collect, list);
    }

    @Override
    public MainFinancePointsExchangeCollectItemHolder buildHolder(View convertView) {
        return new MainFinancePointsExchangeCollectItemHolder(convertView);
    }

    /**
     * 按天汇总还是按月汇总
     *
     * @param dayCollect
     */
    public void setIsDayCollect(boolean dayCollect) {
        mIsDayCollect = dayCollect;
    }

    @Override
    public void showView(int position, MainFinancePointsExchangeCollectItemHolder holder, PointsExchangeCollect item) {
        holder.setCrossBg(position);
        // The chosen number is shown raw through String.valueOf, with no "today" label.
        holder.mDateText.setText(String.valueOf(mIsDayCollect ? item.dayNumber : item.monthNumber));
        holder.mGoodsNameText.setText(item.pointsGoodsName);
        // The exchange count goes through parseDouble, the same formatting used for quantities in
        // the other summary adapters.
        holder.mQuantityText.setText(ParseUtils.parseDouble(item.exchangeNum));
    }
}
