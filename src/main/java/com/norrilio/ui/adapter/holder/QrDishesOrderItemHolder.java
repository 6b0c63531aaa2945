/*
 * Holds the views of one QR dish order card, which are its bill code, time, state, delivery
 * details, take number, table, people count, member, customer contact, remark, reason and action
 * buttons, and builds its item list by hand. The constructor creates one
 * QrDishesOrderMenuListAdapter over an empty list. notifyAdapter refills that adapter and adds one
 * view per order item into mBillItemListView, so the menu rows are plain children of a
 * LinearLayout rather than rows of a list view.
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

public class QrDishesOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mBillCodeText)
    public TextView mBillCodeText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mBillItemListView)
    public LinearLayout mBillItemListView;

    @ViewId(R.id.mPayOffImage)
    public View mPayOffImage;

    @ViewId(R.id.mTotalConsumeText)
    public TextView mTotalConsumeText;

    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;

    @ViewId(R.id.mCancelButton)
    public View mCancelButton;

    @ViewId(R.id.mPrintButton)
    public View mPrintButton;

    @ViewId(R.id.mRefuseButton)
    public TextView mRefuseButton;

    @ViewId(R.id.mConfirmButton)
    public TextView mConfirmButton;

    @ViewId(R.id.mFinishButton)
    public TextView mFinishButton;

    @ViewId(R.id.mDeliveryTimeText)
    public TextView mDeliveryTimeText;

    @ViewId(R.id.mTakeNoText)
    public TextView mTakeNoText;

    @ViewId(R.id.mTableText)
    public TextView mTableText;

    @ViewId(R.id.mPeopleCountText)
    public TextView mPeopleCountText;

    @ViewId(R.id.mMemberText)
    public TextView mMemberText;

    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;

    @ViewId(R.id.mMobileText)
    public TextView mMobileText;

    @ViewId(R.id.mAddressText)
    public TextView mAddressText;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    @ViewId(R.id.mReasonText)
    public TextView mReasonText;

    /**
     * Owned by this holder and kept across rebinds; here it is used only to produce the child
     * views for mBillItemListView.
     */
    private QrDishesOrderMenuListAdapter mAdapter;

    public QrDishesOrderItemHolder(View view) {
        super(view);

        // mContext is read after super(view), so the base constructor must set it before this
        // adapter is built.
        List<StoreQrDishesOrderItem> list = Lists.newArrayList();
        mAdapter = new QrDishesOrderMenuListAdapter(mContext, list);
    }

    /**
     * Rebuilds the item rows from scratch on each call: the adapter's data and the layout's
     * children are both cleared first, so a reused holder does not keep the previous order's rows.
     * A null or empty list leaves the section empty.
     */
    public void notifyAdapter(List<StoreQrDishesOrderItem> list) {
        mAdapter.clear();
        mBillItemListView.removeAllViews();
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        mAdapter.addAll(list);
        // Each row passes a null convertView, so the adapter builds a fresh view every time; three
        // items give three new children, none recycled.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View convertView = null;
            convertView = mAdapter.getView(i, convertView, mBillItemListView);
            mBillItemListView.addView(convertView);
        }
    }
}
