/*
 * Holds one row of the collapsible list used to delete or refund a settled bill. The first tab
 * shows the date, bill ID, operator and state; the second tab lists the bill's items. That list is
 * a plain LinearLayout, so notifyAdapter uses the adapter only to build views and adds each one by
 * hand.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.ChangeBackMenuOperateChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 描 述：结帐后订单做删单退款的折叠列表的一项holder
 */
public class ChangeBackMenuOperateItemHolder extends BaseHolder {

    @ViewId(R.id.mTab1Layout)
    public View mTab1Layout;

    @ViewId(R.id.mDateText)
    public TextView mDateText;

    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    @ViewId(R.id.mOperateText)
    public TextView mOperateText;

    @ViewId(R.id.mStateText)
    public TextView mStateText;

    @ViewId(R.id.mTab2Layout)
    public View mTab2Layout;

    @ViewId(R.id.mSelectNumberIndex)
    public TextView mSelectNumberIndex;

    @ViewId(R.id.mConsumeIndex)
    public TextView mConsumeIndex;

    @ViewId(R.id.mListView)
    public LinearLayout mListView;

    /**
     * 对应的 Tab2 的列表的 Adapter
     */
    public ChangeBackMenuOperateChildListAdapter mAdapter;

    public ChangeBackMenuOperateItemHolder(View parent) {
        super(parent);

        // The adapter is not attached to mListView here; it only serves as a view factory for
        // notifyAdapter.
        mAdapter = new ChangeBackMenuOperateChildListAdapter(mActivity, new ArrayList<>());
    }

    /**
     * 通知子 Tab 即第二个 Tab 的 Adapter 更新数据
     */
    public void notifyAdapter(List<BillItemVo> list) {
        mAdapter.clear();
        // Old child views must be removed together with the adapter data, or each bind would
        // append another copy of the items.
        mListView.removeAllViews();
        if (!CheckUtils.isEmpty(list)) {
            mAdapter.addAll(list);

            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Passing null as convertView makes the adapter create a new view for every item,
                // because a LinearLayout does no recycling. With 3 items, 3 new child views are
                // added in order.
                View childView = mAdapter.getView(i, null, mListView);
                mListView.addView(childView);
            }
        }
    }
}
