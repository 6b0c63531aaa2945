/*
 * Binds each shift record to a row with the shift person, shift time and money totals. The
 * consumption and paid columns are worked out from several record fields rather than read from a
 * single one. Returns are taken as absolute values, so stored amounts of either sign give the same
 * result.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinanceShiftItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainFinanceShiftListAdapter extends ArrayAdapter<MainFinanceShiftItemHolder, StoreShift> {


    public MainFinanceShiftListAdapter(Context context, List<StoreShift> list) {
        super(context, R.layout.list_item_main_finance_shift, list);
    }

    @Override
    public MainFinanceShiftItemHolder buildHolder(View convertView) {
        return new MainFinanceShiftItemHolder(convertView);
    }

    @Override
    public void showView(int position, MainFinanceShiftItemHolder holder, StoreShift item) {
        holder.setCrossBg(position);
        holder.mNameText.setText(item.ShiftPerson);
        holder.mShiftTimeText.setText(TimeUtils.getDateTimeNoSec(item.ShiftTime));

        holder.mCashText.setText(ParseUtils.decimal2(item.SumInCash));
        // For example, SumOfConsume 100 and totalBackAmount -20 give 120, so consumption includes
        // the returned amount.
        holder.mConsumeText.setText(ParseUtils.decimal2(item.SumOfConsume + Math.abs(item.totalBackAmount))); // 消费(含退货金额)
        holder.mDiscountText.setText(ParseUtils.decimal2(item.SumForDiscount));
        // The return column shows the magnitude only, so -20 and 20 both display as 20.00.
        holder.mRefundText.setText(ParseUtils.decimal2(Math.abs(item.totalBackAmount))); // 退货
        // 实收：充值减去充值撤销金额，加上账户还款金额
        holder.mSumPaidText.setText(ParseUtils.decimal2(item.SumPaid + item.prepaidAmount
                - Math.abs(item.prepaidRevertAmount) + item.accountRepaymentAmount));
    }
}
