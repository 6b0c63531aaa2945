/*
 * Supplies rows built from list_item_payment_sort to the drag list so payment subjects can be
 * reordered. Each row shows the subject name, and its item view is tagged with its record. Each
 * item's stable id comes from its parsed SubjectID.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.holder.PaymentSortItemHolder;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.view.draglistview.DragItemAdapter;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * <p>描述：结算方式排序列表适配器 </p>
 */
public class PaymentSortListAdapter extends DragItemAdapter<PaymentSortItemHolder, SubjectVo> {
    public PaymentSortListAdapter(Context context, List<SubjectVo> objects) {
        super(context, R.layout.list_item_payment_sort, objects);
    }

    @Override
    public PaymentSortItemHolder buildView(View itemView, int viewType) {
        return new PaymentSortItemHolder(itemView);
    }

    /**
     * The stable id comes from the subject's SubjectID, not from its position. An item therefore
     * keeps the same id while it is dragged to new positions.
     */
    @Override
    public long getUniqueItemId(int position) {
        SubjectVo paymentWay = getItem(position);
        // Two subjects with the same SubjectID would give the same id.
        return ParseUtils.parseLong(paymentWay.SubjectID);
    }

    @Override
    public void showView(int position, PaymentSortItemHolder holder, SubjectVo payment) {
        holder.mTitleText.setText(payment.SubjectName);
        // The record is stored as the view's tag, so code that holds the dragged view can get its
        // subject back.
        holder.itemView.setTag(payment);
    }


}
