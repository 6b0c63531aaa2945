/*
 * Shows a saved bill's amount, creation time and table name, with a nested list of its items. Each
 * row registers three buttons under their own codes so the list's owner can tell which action was
 * tapped.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ObtainBillItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class ObtainBillListAdapter extends ArrayAdapter<ObtainBillItemHolder, BillVo> {

    public ObtainBillListAdapter(Context context, List<BillVo> objects) {
        super(context, R.layout.list_item_obtain_bill, objects);
    }

    @Override
    public ObtainBillItemHolder buildHolder(View convertView) {
        return new ObtainBillItemHolder(convertView);
    }

    @Override
    public void showView(int position, ObtainBillItemHolder viewHolder, BillVo mData) {
        // The amount is formatted by decimal2 and then placed into the bill_amount_format string
        // resource.
        viewHolder.mAmountText.setText(ResUtils.getString(R.string.bill_amount_format, ParseUtils.decimal2(mData.SumToPay)));
        // CreateTime is shown as stored, without the TimeUtils formatting used by the other bill
        // lists.
        viewHolder.mTimeText.setText(mData.CreateTime);
        viewHolder.mTableFullNameText.setText(ParseUtils.parseDefault(mData.TableFullName, ""));
        viewHolder.notifyAdapter(mData.billItemList);
        // The codes are 0 for delete, 1 for the obtain button and 2 for print, all tied to this
        // row's position.
        setChildClick(viewHolder.mDeleteButton, position, 0);
        setChildClick(viewHolder.mObtainBillButton, position, 1);
        setChildClick(viewHolder.mPrintButton, position, 2);
    }
}
