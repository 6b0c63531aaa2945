/*
 * Binds editable remark rows, and each holder keeps the remark it currently shows in mData. A
 * single row is titled plainly as a remark, while several rows are numbered from 1. When
 * setRecordList has supplied a non-empty list, its first entry is shown on a record button. Clicks
 * on the record image go through the base adapter's child-click handling.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CheckoutRemarkInputItemHolder;
import com.norrilio.ui.entity.CheckoutRemark;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 功 能： 备注输入适配器
 *
 */
public class CheckoutRemarkInputListAdapter extends ArrayAdapter<CheckoutRemarkInputItemHolder, CheckoutRemark> {
    /**
     * When this is null or empty the record controls are hidden, and only element 0 is ever shown.
     */
    private List<String> mRecordList;

    public CheckoutRemarkInputListAdapter(Context context, List<CheckoutRemark> listData) {
        super(context, R.layout.list_item_checkout_remark_input, listData);
    }

    @Override
    public CheckoutRemarkInputItemHolder buildHolder(View view) {
        return new CheckoutRemarkInputItemHolder(view);
    }

    public void setRecordList(List<String> recordList) {
        this.mRecordList = recordList;
    }

    @Override
    public void showView(final int position, final CheckoutRemarkInputItemHolder holder, final CheckoutRemark item) {
        holder.mData = item;

        // With 3 rows, position 0 uses remark_index_format with 1. With a single row, the plain
        // remark title is used.
        holder.mIndexText.setText(getCount() <= 1 ? ResUtils.getString(R.string.remark) : ResUtils.getString(
                R.string.remark_index_format, position + 1));
        // An empty remark sets "" so a reused edit field is cleared instead of keeping earlier
        // text.
        holder.mNameEdit.setText(CheckUtils.isEmpty(item.remark) ? "" : item.remark);

        if (CheckUtils.isEmpty(mRecordList)) {
            holder.mRecordButton.setVisibility(View.GONE);
            holder.mRecordImage.setVisibility(View.GONE);
        } else {
            holder.mRecordButton.setVisibility(View.VISIBLE);
            holder.mRecordImage.setVisibility(View.VISIBLE);
            final String text = mRecordList.get(0);
            holder.mRecordButton.setText(text);
        }

        // The click is registered even while the record image is hidden.
        setChildClick(holder.mRecordImage, position, 0);
    }
}
