/*
 * Binds online-pay records that are waiting for recharge into list rows built from
 * list_item_online_pay_waiting_recharge_record. showView fills the time, bill id, member name,
 * two-decimal amount, state name and user name. It registers the query-result button with the base
 * class's child-click mechanism and picks the state text color from the state.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.OnlinePayWaitingRechargeStateEnum;
import com.norrilio.model.dao.entity.OnlinePayWaitingRechargeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.OnlinePayWaitingRechargeRecordItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * <p>描述：在线支付等待充值记录列表</p>
 */
public class OnlinePayWaitingRechargeRecordListAdapter extends
        ArrayAdapter<OnlinePayWaitingRechargeRecordItemHolder, OnlinePayWaitingRechargeRecord> {

    public OnlinePayWaitingRechargeRecordListAdapter(Context context, List<OnlinePayWaitingRechargeRecord> objects) {
        super(context, R.layout.list_item_online_pay_waiting_recharge_record, objects);
    }

    @Override
    public OnlinePayWaitingRechargeRecordItemHolder buildHolder(View itemView) {
        return new OnlinePayWaitingRechargeRecordItemHolder(itemView);
    }

    @Override
    public void showView(int position, OnlinePayWaitingRechargeRecordItemHolder holder, OnlinePayWaitingRechargeRecord onlinePayWaitingRechargeRecord) {
        // Position-based styling is applied before any field is filled.
        holder.setCrossBg(position);
        holder.mTimeText.setText(TimeUtils.getNoYear(onlinePayWaitingRechargeRecord.createTime));
        holder.mBillIDText.setText(onlinePayWaitingRechargeRecord.billId);
        holder.mMemberText.setText(onlinePayWaitingRechargeRecord.memberName);
        holder.mAmountText.setText(ParseUtils.decimal2(onlinePayWaitingRechargeRecord.amount));
        holder.mStateText.setText(OnlinePayWaitingRechargeStateEnum.getNameById(onlinePayWaitingRechargeRecord.state));
        holder.mUserNameText.setText(onlinePayWaitingRechargeRecord.userName);
        // Child id 0 together with the position lets the click handler find which record's result
        // to query.
        setChildClick(holder.mQueryResultButton, position, 0);
        // All three branches assign a color, so a reused holder cannot carry over the color of an
        // earlier row. TIMEOUT gives gray, FAILED gives red, and any other state gives black.
        if (onlinePayWaitingRechargeRecord.state == OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId()) {
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
        } else if (onlinePayWaitingRechargeRecord.state == OnlinePayWaitingRechargeStateEnum.FAILED.getId()) {
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_red));
        } else {
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
        }
    }
}
