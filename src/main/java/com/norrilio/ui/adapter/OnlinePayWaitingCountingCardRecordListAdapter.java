/*
 * Binds online-pay records for counting cards that are waiting for recharge into list rows built
 * from list_item_online_pay_waiting_counting_card_record. For each row, showView fills the time,
 * bill id, card name, sell type, two-decimal amount, state name and user name from the record. It
 * registers the query-result button with the base class's child-click mechanism, and it colors the
 * state text by the record's state.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.CountingCardSellTypeEnum;
import com.norrilio.constant.res.OnlinePayWaitingRechargeStateEnum;
import com.norrilio.model.dao.entity.OnlinePayWaitingCountingCardRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.OnlinePayWaitingCountingCardRecordItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * <p>描述：在线支付等待充值计次卡记录列表</p>
 */
public class OnlinePayWaitingCountingCardRecordListAdapter extends
        ArrayAdapter<OnlinePayWaitingCountingCardRecordItemHolder, OnlinePayWaitingCountingCardRecord> {

    public OnlinePayWaitingCountingCardRecordListAdapter(Context context, List<OnlinePayWaitingCountingCardRecord> objects) {
        super(context, R.layout.list_item_online_pay_waiting_counting_card_record, objects);
    }

    @Override
    public OnlinePayWaitingCountingCardRecordItemHolder buildHolder(View itemView) {
        return new OnlinePayWaitingCountingCardRecordItemHolder(itemView);
    }

    @Override
    public void showView(int position, OnlinePayWaitingCountingCardRecordItemHolder holder, OnlinePayWaitingCountingCardRecord onlinePayWaitingCountingCardRecord) {
        // Styling goes first, so every row is styled by position alone before its text is set.
        holder.setCrossBg(position);
        holder.mTimeText.setText(TimeUtils.getNoYear(onlinePayWaitingCountingCardRecord.createTime));
        holder.mBillIDText.setText(onlinePayWaitingCountingCardRecord.billId);
        holder.mCardNameText.setText(onlinePayWaitingCountingCardRecord.cardName);
        // The stored type goes through Integer.valueOf before the enum lookup, so the name comes
        // from the matching CountingCardSellTypeEnum id.
        holder.mTypeText.setText(CountingCardSellTypeEnum.getNameById(Integer.valueOf(onlinePayWaitingCountingCardRecord.type)));
        holder.mAmountText.setText(ParseUtils.decimal2(onlinePayWaitingCountingCardRecord.amount));
        holder.mStateText.setText(OnlinePayWaitingRechargeStateEnum.getNameById(onlinePayWaitingCountingCardRecord.state));
        holder.mUserNameText.setText(onlinePayWaitingCountingCardRecord.userName);
        // The button is registered with this row's position and the child id 0, so a click can be
        // traced back to the record at that position.
        setChildClick(holder.mQueryResultButton, position, 0);
        // Every branch sets a color: gray for TIMEOUT, red for FAILED and black for any other
        // state. A holder shown again for a different record therefore never keeps the color of
        // the record it showed before.
        if (onlinePayWaitingCountingCardRecord.state == OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId()) {
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
        } else if (onlinePayWaitingCountingCardRecord.state == OnlinePayWaitingRechargeStateEnum.FAILED.getId()) {
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_red));
        } else {
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
        }

    }
}
