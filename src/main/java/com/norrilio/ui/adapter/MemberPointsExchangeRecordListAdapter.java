/*
 * Fills each points-exchange record row with the exchange code, time without seconds, member,
 * goods-type count, total goods count, points and operator. Row backgrounds alternate by position.
 * No clicks are wired here.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PointsExchangeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberPointsExchangeRecordItemHolder;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 积分兑换记录 列表 Adapter
 */
public class MemberPointsExchangeRecordListAdapter extends ArrayAdapter<MemberPointsExchangeRecordItemHolder, PointsExchangeRecord> {

    public MemberPointsExchangeRecordListAdapter(Context context, List<PointsExchangeRecord> dataList) {
        super(context, R.layout.list_item_main_member_points_exchange_record, dataList);
    }

    @Override
    public MemberPointsExchangeRecordItemHolder buildHolder(View convertView) {
        return new MemberPointsExchangeRecordItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberPointsExchangeRecordItemHolder holder, PointsExchangeRecord item) {
        // The background is derived from the position on every bind, so a reused row takes the
        // look of its new position.
        holder.setCrossBg(position);

        holder.mBillCodeText.setText(item.exchangePointsCode);
        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(item.createTime));
        holder.mMemberText.setText(item.memberName);
        // A goods-type count of 0 shows "-" instead of "0"; a count of 2 shows "2".
        holder.mExchangeNumberText.setText(item.exchangeGoodsTypeNum == 0 ? "-" : String.valueOf(item.exchangeGoodsTypeNum));
        // These counts are converted with String.valueOf because an int passed to setText would be
        // read as a resource ID.
        holder.mGoodsNumberText.setText(String.valueOf(item.exchangeNum));
        holder.mPointsText.setText(String.valueOf(item.exchangePoints));
        holder.mUserText.setText(item.operator);
    }

}
