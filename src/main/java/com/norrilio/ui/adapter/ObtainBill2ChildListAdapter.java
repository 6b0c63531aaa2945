/*
 * Shows a bill as one grid cell holding its TableID and the date and time taken from its
 * CreateTime.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ObtainBill2ChildItemHolder;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class ObtainBill2ChildListAdapter extends ArrayAdapter<ObtainBill2ChildItemHolder, BillVo> {

    public ObtainBill2ChildListAdapter(Context context, List<BillVo> objects) {
        super(context, R.layout.list_item_obtain_bill2_child, objects);
    }

    @Override
    public ObtainBill2ChildItemHolder buildHolder(View convertView) {
        return new ObtainBill2ChildItemHolder(convertView);
    }

    @Override
    public void showView(int position, ObtainBill2ChildItemHolder viewHolder, BillVo mData) {
        viewHolder.mBarCodeText.setText(mData.TableID);
        // The date and time come from the same CreateTime value. The time line first converts it
        // with TimeUtils.get and then formats it with the TIME pattern.
        viewHolder.mDateText.setText(TimeUtils.getDateString(mData.CreateTime));
        viewHolder.mTimeText.setText(TimeUtils.get(TimeUtils.get(mData.CreateTime), TimeUtils.SimpleDateFormatEnum.TIME));
    }
}
