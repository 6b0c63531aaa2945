/*
 * Binds member balance change records into rows. The consume type is named through
 * MemberConsumeTypeEnum, and getAmountText puts a sign in front of the formatted amount. The sign
 * comes only from the consume type, never from the value of consumeMoney.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.MemberConsumeTypeEnum;
import com.norrilio.model.dao.entity.StoreMemberBalanceChangeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberBalanceChangeRecordItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MemberBalanceChangeRecordListAdapter extends ArrayAdapter<MemberBalanceChangeRecordItemHolder, StoreMemberBalanceChangeRecord> {

    public MemberBalanceChangeRecordListAdapter(Context context, List<StoreMemberBalanceChangeRecord> objects) {
        super(context, R.layout.list_item_member_balance_change_record, objects);
    }

    @Override
    public MemberBalanceChangeRecordItemHolder buildHolder(View view) {
        return new MemberBalanceChangeRecordItemHolder(view);
    }

    @Override
    public void showView(int position, MemberBalanceChangeRecordItemHolder holder, StoreMemberBalanceChangeRecord item) {

        holder.setCrossBg(position);

        holder.mTypeText.setText(MemberConsumeTypeEnum.getNameById(item.consumeType));

        // The amount text gets its sign from consumeType, worked out in getAmountText.
        holder.mAmountText.setText(getAmountText(item));

        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(item.createTime));
        // The balance after the change is shown with two decimals through decimal2.
        holder.mBalanceText.setText(ParseUtils.decimal2(item.lastBalance));
        holder.mPaymentText.setText(CommUtils.getPaymentContentText(item.paymentContent));
        // An empty remark is replaced with an empty string.
        holder.mRemarkText.setText(CheckUtils.isEmpty(item.remark) ? "" : item.remark);
        holder.mStoreNameText.setText(item.storeName);
    }


    /**
     * Consume and reverse recharge get "-". Recharge, reverse consume and partial refund get "+".
     * Any other type gets no prefix. For example, a recharge of 50 shows "+" followed by decimal2
     * of 50.
     */
    private String getAmountText(StoreMemberBalanceChangeRecord item) {
        String amountText;

        if (CheckUtils.isOrEquals(item.consumeType, MemberConsumeTypeEnum.CONSUME.getId(), MemberConsumeTypeEnum.REVERSE_RECHARGE.getId())) {
            // 消费
            amountText = "-" + ParseUtils.decimal2(item.consumeMoney);
        } else if (CheckUtils.isOrEquals(item.consumeType, MemberConsumeTypeEnum.RECHARGE.getId(), MemberConsumeTypeEnum.REVERSE_CONSUME.getId(), MemberConsumeTypeEnum.PART_REFUND.getId())) {
            // 存入
            amountText = "+" + ParseUtils.decimal2(item.consumeMoney);
        } else {
            // The "" + only turns the formatted value into the result, with no sign.
            amountText = "" + ParseUtils.decimal2(item.consumeMoney);
        }

        return amountText;
    }

}
