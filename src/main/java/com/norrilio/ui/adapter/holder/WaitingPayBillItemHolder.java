/*
 * Holds the views of one waiting-to-pay bill row. On creation it hides the pay code checkout
 * button when StoreCache.isYunZhuoFrom or StoreCache.isSxPayFrom returns true.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class WaitingPayBillItemHolder extends BaseHolder {
    @ViewId(R.id.mUserText) public TextView mUserText;
    @ViewId(R.id.mAmountText) public TextView mAmountText;
    @ViewId(R.id.mTimeText) public TextView mTimeText;
    @ViewId(R.id.mBillIDText) public TextView mBillIDText;
    @ViewId(R.id.mCheckButton) public View mCheckButton;
    @ViewId(R.id.mDeleteButton) public View mDeleteButton;
    @ViewId(R.id.mPayCodeCheckoutButton) public View mPayCodeCheckoutButton;
    @ViewId(R.id.mOnlinePayStateText) public TextView mOnlinePayStateText;

    public WaitingPayBillItemHolder(View itemView) {
        super(itemView);
        // The two checks are independent, so either one alone hides the button. Nothing in this
        // class makes it visible again.
        if (StoreCache.isYunZhuoFrom()) {
            mPayCodeCheckoutButton.setVisibility(View.GONE);
        }
        if (StoreCache.isSxPayFrom()) {
            mPayCodeCheckoutButton.setVisibility(View.GONE);
        }
    }
}
