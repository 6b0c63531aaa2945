/*
 * Holds the views of one member balance change record: time, type, amount, payment, balance,
 * remark and store name. The constructor shows the store name column only for a chain, checked
 * once when the holder is built.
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
public class MemberBalanceChangeRecordItemHolder extends BaseHolder {
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;
    @ViewId(R.id.mPaymentText)
    public TextView mPaymentText;
    @ViewId(R.id.mBalanceText)
    public TextView mBalanceText;
    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;
    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;


    public MemberBalanceChangeRecordItemHolder(View convertView) {
        super(convertView);
        // GONE removes the column from the row layout entirely when the store is not a chain.
        mStoreNameText.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }
}
