/*
 * Shows checked-out bills with alternating row backgrounds. Each row gives the check-out time
 * without the year, the bill ID, amount paid, payment method text, operator and total number of
 * portions.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BillSelectItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class BillSelectListAdapter extends ArrayAdapter<BillSelectItemHolder, BillVo> {

    public BillSelectListAdapter(Context context, List<BillVo> list) {
        super(context, R.layout.list_item_bill_select, list);
    }

    @Override
    public BillSelectItemHolder buildHolder(View convertView) {
        return new BillSelectItemHolder(convertView);
    }

    @Override
    public void showView(int position, BillSelectItemHolder holder, BillVo item) {
        holder.setCrossBg(position);
        holder.mDateText.setText(TimeUtils.getNoYear(item.CheckOutTime));
        holder.mBillIDText.setText(item.BillID);

        // 消费
        holder.mConsumeText.setText(ParseUtils.decimal2(item.SumPaid));

        // 付款方式
        String text = CommUtils.getBillSubjectNameText2(item);
        // An empty payment text shows "-" so the column is never blank.
        holder.mPaymentText.setText(CheckUtils.isEmpty(text) ? "-" : text);

        // 经办人
        holder.mOperateText.setText(item.CheckOutPerson);

        // 份数
        double number = 0;
        // Portions are summed over all bill items, with UnitUtils.decimal2 applied after each
        // addition. For example, items of 1.5, 2 and 0.25 add to 3.75, and a bill with no items
        // shows 0.
        if (!CheckUtils.isEmpty(item.billItemList)) {
            for (BillItemVo itemVo : item.billItemList) {
                number = UnitUtils.decimal2(number + itemVo.AmountOrder);
            }
        }
        holder.mNumberText.setText(ParseUtils.parseDouble(number));
    }

}
