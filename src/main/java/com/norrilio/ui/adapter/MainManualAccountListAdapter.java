/*
 * Turns manual account records into list rows: the layout id goes to the base ArrayAdapter,
 * buildHolder wraps a row view in a MainManualAccountItemHolder, and showView copies one
 * ManualAccountData into that holder. Times are formatted through TimeUtils and money through
 * ParseUtils.autoDecimal before they are shown.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.model.http.entity.ManualAccountData;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainManualAccountItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainManualAccountListAdapter extends ArrayAdapter<MainManualAccountItemHolder, ManualAccountData> {

    public MainManualAccountListAdapter(Context context, List<ManualAccountData> objects) {
        super(context, R.layout.list_item_main_manual_account, objects);
    }

    @Override
    public MainManualAccountItemHolder buildHolder(View view) {
        return new MainManualAccountItemHolder(view);
    }

    @Override
    public void showView(int position, MainManualAccountItemHolder holder, ManualAccountData item) {

        holder.setCrossBg(position);

        holder.mRecordTimeText.setText(TimeUtils.getDateString(item.getRecordTime()));
        // Record type 0 is shown as income, and every other value falls through to the outcome
        // string, including codes not listed here.
        holder.mRecordTypeText.setText(item.getRecordType() == 0 ? R.string.income : R.string.outcome);
        holder.mCostNameText.setText(item.getCostName());
        holder.mPaymentText.setText(item.getPaymentName());
        holder.mRecordMoneyText.setText(ParseUtils.autoDecimal(item.getRecordMoney()));
        holder.mRecordRemarkText.setText(item.getRecordRemark());
        holder.mOperatorText.setText(item.getOptName());
        holder.mCreateTimeText.setText(TimeUtils.getNoYearSec(item.getCreateTime()));

        // Each branch sets both the colour and the label, so neither one can be left over from an
        // earlier bind of the same holder.
        if (BooleanEnum.toBoolean(item.getShiftState())) {
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_orange));
            holder.mStateText.setText(R.string.has_shift);
        } else {
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_green));
            holder.mStateText.setText(R.string.validing);
        }

    }
}
