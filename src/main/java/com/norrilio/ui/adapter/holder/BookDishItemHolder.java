/*
 * Holds one booking order card: times, pickup number, state, remark, totals, user and the action
 * buttons. Its ListView shows the order's dish lines. The caller fills the text views and the
 * buttons, and passes the dish lines to notifyAdapter, which replaces the list content.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.ui.adapter.BookDishMenuListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订餐List
 */
public class BookDishItemHolder extends BaseHolder {

    @ViewId(R.id.mCreateTimeText)
    public TextView mCreateTimeText;
    @ViewId(R.id.mTakeNoText)
    public TextView mTakeNoText;
    @ViewId(R.id.mStateText)
    public TextView mStateText;
    @ViewId(R.id.mBillItemListView)
    public ListView mBillItemListView;
    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;
    @ViewId(R.id.mTotalConsumeText)
    public TextView mTotalConsumeText;
    @ViewId(R.id.mBookTimeText)
    public TextView mBookTimeText;
    @ViewId(R.id.mEditMenuButton)
    public View mEditMenuButton;
    @ViewId(R.id.mNotifyKitchenButton)
    public View mNotifyKitchenButton;
    @ViewId(R.id.mPayButton)
    public View mPayButton;
    @ViewId(R.id.mBottomLine)
    public View mBottomLine;
    @ViewId(R.id.mPrintButton)
    public View mPrintButton;
    @ViewId(R.id.mCancelBookButton)
    public View mCancelBookButton;
    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;

    /**
     * Built in a field initializer, which runs after super(), so mContext from BaseHolder is
     * available, and the adapter is ready when the constructor attaches it.
     */
    private BookDishMenuListAdapter mAdapter = new BookDishMenuListAdapter(mContext, new ArrayList<BookDishOrderItemVo>());

    public BookDishItemHolder(View itemView) {
        super(itemView);
        mBillItemListView.setAdapter(mAdapter);
    }

    /**
     * Always clears first, so a null or empty list leaves the card with no dish rows instead of
     * those from a previously bound order.
     */
    public void notifyAdapter(List<BookDishOrderItemVo> list) {
        mAdapter.clear();
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);
        }
    }
}
