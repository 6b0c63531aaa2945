/*
 * Shows the bills of a return or change operation, each row holding a nested child list of its
 * items. A row with billType 0 is the bill being edited: it shows the first tab, with column
 * titles chosen by mBillType. Other rows are finished records shown in the second tab, with bill
 * id, date and cashier. Each bind passes this adapter's quantity listener and the bill's items to
 * the row's child adapter.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ChangeBackMenuOperateItemHolder;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class ChangeBackMenuOperateListAdapter extends ArrayAdapter<ChangeBackMenuOperateItemHolder, BillVo> {

    /**
     * Set through setBillType. 1 selects the return titles, and any other value, including the
     * default 0, selects the change titles.
     */
    private int mBillType;

    public ChangeBackMenuOperateListAdapter(Context context, List<BillVo> data) {
        super(context, R.layout.list_item_change_back_menu_operate, data);
    }

    @Override
    public ChangeBackMenuOperateItemHolder buildHolder(View view) {
        return new ChangeBackMenuOperateItemHolder(view);
    }

    public void setBillType(int billType) {
        mBillType = billType;
    }

    @Override
    public void showView(int position, ChangeBackMenuOperateItemHolder viewHolder, BillVo model) {
        // This branch tests the row's own billType, while the titles inside it depend on the
        // operation type held in mBillType.
        if (model.billType == 0) {
            viewHolder.mTab1Layout.setVisibility(View.VISIBLE);
            viewHolder.mTab2Layout.setVisibility(View.GONE);

            viewHolder.mSelectNumberIndex.setText(mBillType == 1 ? R.string.back_number : R.string.change_number);
            viewHolder.mConsumeIndex.setText(mBillType == 1 ? R.string.back_menu_subtotal : R.string.change_menu_subtotal);
        } else if (model.billType == 1) {
            viewHolder.mTab1Layout.setVisibility(View.GONE);
            viewHolder.mTab2Layout.setVisibility(View.VISIBLE);

            viewHolder.mStateText.setText(R.string.back_finish);
            viewHolder.mBillIDText.setText(ResUtils.getString(R.string.bill_number_index) + model.BillID);
            viewHolder.mDateText.setText(ResUtils.getString(R.string.date_index) + TimeUtils.getNoYear(model.CheckOutTime));
            viewHolder.mOperateText.setText(ResUtils.getString(R.string.cashier_index3) + model.CheckOutPerson);
        } else {
            viewHolder.mTab1Layout.setVisibility(View.GONE);
            viewHolder.mTab2Layout.setVisibility(View.VISIBLE);

            viewHolder.mStateText.setText(R.string.change_finish);
            viewHolder.mBillIDText.setText(ResUtils.getString(R.string.bill_number_index) + model.BillID);
            viewHolder.mDateText.setText(ResUtils.getString(R.string.date_index) + TimeUtils.getNoYear(model.CheckOutTime));
            viewHolder.mOperateText.setText(ResUtils.getString(R.string.cashier_index3) + model.CheckOutPerson);
        }

        // The listener is handed down on every bind, so quantity events from each child list reach
        // whoever registered on this adapter. Rows already bound keep the previous listener until
        // they are bound again.
        viewHolder.mAdapter.setOnQuantityPositionListener(mQuantityPositionListener);
        viewHolder.notifyAdapter(model.billItemList);
    }
}
