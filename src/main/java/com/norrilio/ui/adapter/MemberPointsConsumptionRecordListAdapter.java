/*
 * Binds points exchange records into rows: bill code, time, member ID, exchange type, goods type
 * count, goods count, points and operator. getExchangeType turns the numeric type into display
 * text and falls back to "-".
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PointsExchangeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberPointsConsumptionRecordItemHolder;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MemberPointsConsumptionRecordListAdapter extends ArrayAdapter<MemberPointsConsumptionRecordItemHolder, PointsExchangeRecord> {

    public MemberPointsConsumptionRecordListAdapter(Context context, List<PointsExchangeRecord> objects) {
        super(context, R.layout.list_item_member_points_consumption_record, objects);
    }

    @Override
    public MemberPointsConsumptionRecordItemHolder buildHolder(View view) {
        return new MemberPointsConsumptionRecordItemHolder(view);
    }

    @Override
    public void showView(int position, MemberPointsConsumptionRecordItemHolder holder, PointsExchangeRecord item) {

        holder.setCrossBg(position);

        holder.mBillCodeText.setText(item.exchangePointsCode);
        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(item.createTime));
        // memberId is shown as a plain number through String.valueOf.
        holder.mMemberText.setText(String.valueOf(item.memberId));
        holder.mExchangeTypeText.setText(getExchangeType(item.exchangeType));
        // A goods type count of zero is shown as "-" rather than "0".
        holder.mExchangeNumberText.setText(item.exchangeGoodsTypeNum == 0 ? "-" : String.valueOf(item.exchangeGoodsTypeNum));
        holder.mGoodsNumberText.setText(String.valueOf(item.exchangeNum));
        holder.mPointsText.setText(String.valueOf(item.exchangePoints));
        holder.mUserText.setText(item.operator);
    }


    /**
     * Any value other than 1, including 0 and negatives, keeps the "-" default, so only that
     * single type gets a localized label.
     */
    private String getExchangeType(int exchangeType) {
        String result = "-";

        // 1: points exchange
        if (exchangeType == 1) {
            result = getContext().getString(R.string.points_exchange);
        }

        return result;
    }

}
