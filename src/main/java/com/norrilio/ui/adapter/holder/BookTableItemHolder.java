/*
 * Binds one reservation row: customer name, party size, times, remark, action buttons and a nested
 * list of pre-ordered dishes. The constructor attaches an empty menu adapter to the nested
 * ListView once. On each bind, notifyAdapter refills that same adapter and hides the menu and
 * total sections when there are no dishes.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.BookTableMenuListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 描 述：预定列表的每一项holder
 */

public class BookTableItemHolder extends BaseHolder {

    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;

    @ViewId(R.id.mPeopleCountText)
    public TextView mPeopleCountText;

    @ViewId(R.id.mEditInfoButton)
    public View mEditInfoButton;

    @ViewId(R.id.mOpenTableButton)
    public View mOpenTableButton;

    @ViewId(R.id.mCancelBookButton)
    public View mCancelBookButton;

    @ViewId(R.id.mCreateTimeText)
    public TextView mCreateTimeText;

    @ViewId(R.id.mBookTimeText)
    public TextView mBookTimeText;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    @ViewId(R.id.mMenuLayout)
    public View mMenuLayout;

    @ViewId(R.id.mNotifyKitchenButton)
    public View mNotifyKitchenButton;

    @ViewId(R.id.mBillItemListView)
    public ListView mBillItemListView;

    /**
     * Created once per holder and reused for every reservation bound to it, so notifyAdapter has
     * to clear it before adding rows.
     */
    private BookTableMenuListAdapter mAdapter;

    @ViewId(R.id.mTotalConsumeLayout)
    public View mTotalConsumeLayout;

    @ViewId(R.id.mTotalConsumeText)
    public TextView mTotalConsumeText;

    @ViewId(R.id.mEditMenuButton)
    public View mEditMenuButton;

    public BookTableItemHolder(View parent) {
        // The super call must run first, because the annotated views and mContext are read right
        // after it.
        super(parent);

        mAdapter = new BookTableMenuListAdapter(mContext, new ArrayList<>());
        mBillItemListView.setAdapter(mAdapter);
    }

    /**
     * A null list and an empty list are handled the same way: both hide the menu and
     * total-consumption sections and leave the adapter empty.
     */
    public void notifyAdapter(List<BillItemVo> list) {
        boolean isListEmpty = CheckUtils.isEmpty(list);
        mMenuLayout.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        mTotalConsumeLayout.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        // Clearing first means a recycled row never keeps the previous reservation's dishes when
        // the new one has none.
        mAdapter.clear();
        if (!isListEmpty) {
            mAdapter.addAll(list);
        }
    }
}
