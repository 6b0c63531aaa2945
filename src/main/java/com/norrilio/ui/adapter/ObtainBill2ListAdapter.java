/*
 * Shows titled groups of bills, where each row's holder fills a grid with the group's billList.
 * Grid taps and long presses are mapped back to a BillVo from that list and passed to one listener
 * shared by all rows. That listener may be set at any time, because it is read only when a tap
 * happens.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ObtainBill2ItemHolder;
import com.norrilio.ui.entity.BillObtainGroupItem;

import java.util.List;

public class ObtainBill2ListAdapter extends ArrayAdapter<ObtainBill2ItemHolder, BillObtainGroupItem> {

    public ObtainBill2ListAdapter(Context context, List<BillObtainGroupItem> objects) {
        super(context, R.layout.list_item_obtain_bill2, objects);
    }

    @Override
    public ObtainBill2ItemHolder buildHolder(View convertView) {
        return new ObtainBill2ItemHolder(convertView);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped bill itself, so callers never have to resolve grid positions themselves.
     */
    public interface OnItemClickListener {

        void onItemClick(BillVo bill);

        void onItemLongClick(BillVo bill);
    }

    @Override
    public void showView(int position, ObtainBill2ItemHolder viewHolder, BillObtainGroupItem mData) {
        viewHolder.mTitleText.setText(mData.title);
        viewHolder.notifyAdapter(mData.billList);
        // New listeners are attached on each bind and capture this row's mData. A reused grid
        // therefore always resolves taps against the group it currently shows.
        viewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes straight into billList, so this relies on the grid
                // showing the same list in the same order, as handed over by notifyAdapter.
                BillVo bill = mData.billList.get(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bill);
                }
            }
        });
        viewHolder.mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BillVo bill = mData.billList.get(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(bill);
                }
                // Returning true consumes the long press even when no listener is set, so
                // releasing the finger does not also fire a normal tap.
                return true;
            }
        });
    }
}
