/*
 * Holds the views of one QR meal order card (bill code, time, state, meal time, take number,
 * table, customer name, mobile and address, remark, totals and the cancel, print and complete
 * buttons) and fills its dish list by hand. The constructor builds a QrDishesOrderMenuListAdapter
 * over an empty list. notifyAdapter loads order items into it and adds one view per item to
 * mBillItemListView.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.ui.adapter.QrDishesOrderMenuListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class QrMealOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mBillCodeText)
    public TextView mBillCodeText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mBillItemListView)
    public LinearLayout mBillItemListView;

    @ViewId(R.id.mTotalConsumeText)
    public TextView mTotalConsumeText;

    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;

    @ViewId(R.id.mCancelButton)
    public View mCancelButton;

    @ViewId(R.id.mPrintButton)
    public View mPrintButton;

    @ViewId(R.id.mCompleteButton)
    public View mCompleteButton;

    @ViewId(R.id.mMealTimeText)
    public TextView mMealTimeText;

    @ViewId(R.id.mTakeNoText)
    public TextView mTakeNoText;

    @ViewId(R.id.mTableText)
    public TextView mTableText;

    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;

    @ViewId(R.id.mUserMobileText)
    public TextView mUserMobileText;

    @ViewId(R.id.mUserAddressText)
    public TextView mUserAddressText;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    /**
     * Owned by this holder, created once and refilled on each notifyAdapter call.
     */
    private QrDishesOrderMenuListAdapter mAdapter;

    public QrMealOrderItemHolder(View view) {
        super(view);

        // mContext must already be set by the base constructor when this adapter is created.
        List<StoreQrDishesOrderItem> list = Lists.newArrayList();
        mAdapter = new QrDishesOrderMenuListAdapter(mContext, list);
    }

    /**
     * Clears the adapter and the layout's children before anything else, so a reused card never
     * keeps the last order's dishes; a null or empty list leaves the section empty.
     */
    public void notifyAdapter(List<StoreQrDishesOrderItem> list) {
        mAdapter.clear();
        mBillItemListView.removeAllViews();
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        mAdapter.addAll(list);
        // convertView is always null, so each item gets a new view; five items add five children
        // in list order.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View convertView = null;
            convertView = mAdapter.getView(i, convertView, mBillItemListView);
            mBillItemListView.addView(convertView);
        }
    }
}
