/*
 * Holds the views of one member points change record: time, type, points, last points, remark and
 * store name. As in the balance record row, the store name column appears only when StoreCache
 * reports a chain.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MemberPointsChangeRecordItemHolder extends BaseHolder {
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;
    @ViewId(R.id.mPointsText)
    public TextView mPointsText;
    @ViewId(R.id.mLastPointsText)
    public TextView mLastPointsText;
    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;
    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;

    public MemberPointsChangeRecordItemHolder(View convertView) {
        super(convertView);
        // Evaluated once per holder creation, so a reused row keeps this visibility.
        mStoreNameText.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }
}
