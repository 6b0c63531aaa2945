/*
 * Binds one BillVo per row of the finance bill detail list: time, bill id, consume, discount,
 * refund, amount received, payment subject and operator. For billType 1 bills, SumPaid appears in
 * the refund column; for every other type, CommUtils builds the consume and discount text. No
 * click handling is attached.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinanceBillItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainFinanceBillListAdapter extends ArrayAdapter<MainFinanceBillItemHolder, BillVo> {

    public MainFinanceBillListAdapter(Context context, List<BillVo> list) {
        super(context, R.layout.list_item_main_finance_bill, list);
    }

    @Override
    public MainFinanceBillItemHolder buildHolder(View convertView) {
        return new MainFinanceBillItemHolder(convertView);
    }

    @Override
    public void showView(final int position, MainFinanceBillItemHolder holder, BillVo data) {
        holder.setCrossBg(position);
        holder.mBillTimeText.setText(TimeUtils.getNoYearSec(data.CheckOutTime));
        holder.mBillCodeText.setText(data.BillID);

        // For billType 1, consume and discount show zero.
        if (data.billType == 1) {
            holder.mConsumeText.setText(ParseUtils.decimal2(0.0));
            holder.mDiscountText.setText(ParseUtils.decimal2(0.0));
            holder.mRefundText.setText(ParseUtils.decimal2(data.SumPaid));

        } else {
            holder.mConsumeText.setText(CommUtils.getBillConsumeText(data));
            holder.mDiscountText.setText(CommUtils.getBillDiscountText(data));
            holder.mRefundText.setText(ParseUtils.decimal2(0.0));
        }

        // The received column always shows SumPaid, so for billType 1 it matches the refund
        // column.
        holder.mReceivablesText.setText(ParseUtils.decimal2(data.SumPaid));
        // Unlike the main bill list, empty payment text is not replaced with "-".
        holder.mPaymentText.setText(CommUtils.getBillSubjectNameText2(data));
        holder.mManagerText.setText(data.CheckOutPerson);
    }
}
