/*
 * Shows records of cash-box openings in list rows built from list_item_open_cash_box_record. Each
 * row shows the opening time, the employee name and the type name looked up from
 * OpenCashBoxRecordTypeEnum.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.OpenCashBoxRecordTypeEnum;
import com.norrilio.model.http.entity.OpenCashBoxRecordData;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.OpenCashBoxRecordItemHolder;

import java.util.List;

/**
 * <p>描述：开钱箱记录列表适配器</p>
 */
public class OpenCashBoxRecordListAdapter extends ArrayAdapter<OpenCashBoxRecordItemHolder, OpenCashBoxRecordData> {

    public OpenCashBoxRecordListAdapter(Context context, List<OpenCashBoxRecordData> objects) {
        super(context, R.layout.list_item_open_cash_box_record, objects);
    }

    @Override
    public OpenCashBoxRecordItemHolder buildHolder(View itemView) {
        return new OpenCashBoxRecordItemHolder(itemView);
    }

    @Override
    public void showView(int position, OpenCashBoxRecordItemHolder holder, OpenCashBoxRecordData openCashBoxRecordData) {
        holder.setCrossBg(position);
        // openTime is set exactly as received, with no TimeUtils formatting, unlike the
        // waiting-record adapters.
        holder.mTimeText.setText(openCashBoxRecordData.openTime);
        holder.mNameText.setText(openCashBoxRecordData.employeeName);
        // The type id is turned into display text through OpenCashBoxRecordTypeEnum.getNameById.
        holder.mTypeText.setText(OpenCashBoxRecordTypeEnum.getNameById(openCashBoxRecordData.type));
    }
}
