/*
 * Holds the views of one counting-card row: store, card name and id, time, remaining and total
 * counts, validity period, member, and a menu button. The store name is shown only when
 * StoreCache.isChain() is true.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class CountingCardItemHolder extends BaseHolder {

    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;
    @ViewId(R.id.mCardNameText)
    public TextView mCardNameText;
    @ViewId(R.id.mCardIdText)
    public TextView mCardIdText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mRemainingCountText)
    public TextView mRemainingCountText;
    @ViewId(R.id.mTotalCountText)
    public TextView mTotalCountText;
    @ViewId(R.id.mValidityPeriodText)
    public TextView mValidityPeriodText;
    @ViewId(R.id.mMemberText)
    public TextView mMemberText;
    @ViewId(R.id.mMenuButton)
    public View mMenuButton;

    /**
     * The store name's visibility is decided once, when the holder is built, not each time a row
     * is bound to it.
     */
    public CountingCardItemHolder(View itemView) {
        super(itemView);

        // 连锁门店显示  单一门店不显示
        mStoreNameText.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }
}
