/*
 * Shows the history of return and change bills, one row per bill. Each row shows a colour-coded
 * type, the checkout time, bill id, payment subject and cashier. Its count and money columns are
 * recomputed from the bill's item list each time the row is bound.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ChangeBackMenuItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class ChangeBackMenuListAdapter extends ArrayAdapter<ChangeBackMenuItemHolder, BillVo> {

    public ChangeBackMenuListAdapter(Context context, List<BillVo> data) {
        super(context, R.layout.list_item_change_back_menu, data);
    }

    @Override
    public ChangeBackMenuItemHolder buildHolder(View view) {
        return new ChangeBackMenuItemHolder(view);
    }

    @Override
    public void showView(int position, ChangeBackMenuItemHolder viewHolder, BillVo model) {
        viewHolder.setCrossBg(position);

        // billType 1 is shown as a return, in red. Every other value is shown as a change, in
        // orange.
        viewHolder.mTypeText.setText(model.billType == 1 ? R.string.back2 : R.string.change);
        viewHolder.mTypeText.setTextColor(getContext().getResources().getColor(model.billType == 1 ? R.color.comm_red : R.color.comm_orange2));
        viewHolder.mDateText.setText(TimeUtils.getNoYear(model.CheckOutTime));
        viewHolder.mBillIDText.setText(model.BillID);
        viewHolder.mPaymentText.setText(model.SubjectName);
        viewHolder.mOperateText.setText(model.CheckOutPerson);

        // Items with changeMenuType 1 add their SumOfConsume and AmountOrder to the change totals.
        // All other items add totalGoodsConsume and AmountOrder to the goods totals. Each running
        // total goes through UnitUtils.decimal2 or decimal3 after every addition.
        double goodsConsume = 0;
        double goodsNumber = 0;
        double changeConsume = 0;
        double changeNumber = 0;
        if (!CheckUtils.isEmpty(model.billItemList)) {
            for (BillItemVo itemVo : model.billItemList) {
                if (itemVo.changeMenuType == 1) {
                    changeConsume = UnitUtils.decimal2(changeConsume + itemVo.SumOfConsume);
                    changeNumber = UnitUtils.decimal3(changeNumber + itemVo.AmountOrder);
                } else {
                    goodsConsume = UnitUtils.decimal2(goodsConsume + itemVo.totalGoodsConsume);
                    goodsNumber = UnitUtils.decimal3(goodsNumber + itemVo.AmountOrder);
                }
            }
        }

        // For return bills, the count is the goods count, and the money columns are the bill's
        // SumPaid and SumOfConsume. Absolute values are used, so a goods count of -2 shows as 2.
        if (model.billType == 1) {
            viewHolder.mNumberText.setText(ParseUtils.parseDouble(Math.abs(goodsNumber)));
            viewHolder.mPayMoneyText.setText(ParseUtils.decimal2(Math.abs(model.SumPaid)));
            viewHolder.mSrcMoneyText.setText(ParseUtils.decimal2(Math.abs(model.SumOfConsume)));
        } else {
            // For change bills, the count is the change count, shown with its sign. The pay column
            // is the change consume and the source column is the goods consume, both as absolute
            // values.
            viewHolder.mNumberText.setText(ParseUtils.parseDouble(changeNumber));
            viewHolder.mPayMoneyText.setText(ParseUtils.decimal2(Math.abs(changeConsume)));
            viewHolder.mSrcMoneyText.setText(ParseUtils.decimal2(Math.abs(goodsConsume)));
        }
    }
}
