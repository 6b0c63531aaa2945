/*
 * Holds the views of one counting-card times change record: store, card type, payment, change
 * type, time, remaining count, change count and bill id. The store name is visible only when
 * StoreCache.isChain() is true.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class CountingCardTimesChangeRecordItemHolder extends BaseHolder {

    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;
    @ViewId(R.id.mCardTypeText)
    public TextView mCardTypeText;
    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mRemainingCountText)
    public TextView mRemainingCountText;
    @ViewId(R.id.mCountText)
    public TextView mCountText;
    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    /**
     * The visibility is set once, at construction.
     */
    public CountingCardTimesChangeRecordItemHolder(View itemView) {
        super(itemView);

        // 连锁门店显示  单一门店不显示
        mStoreNameText.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }
}
