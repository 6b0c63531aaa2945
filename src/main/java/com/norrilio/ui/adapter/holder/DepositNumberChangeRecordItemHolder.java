/*
 * Holds the views of one deposit number change record: store, change type, time, user, the number
 * after the change, the change amount and a remark. The store name is shown only when
 * StoreCache.isChain() is true, which is decided once in the constructor.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class DepositNumberChangeRecordItemHolder extends BaseHolder {

    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;
    @ViewId(R.id.mChangeAfterNumberText)
    public TextView mChangeAfterNumberText;
    @ViewId(R.id.mChangeNumberText)
    public TextView mChangeNumberText;
    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    public DepositNumberChangeRecordItemHolder(View itemView) {
        super(itemView);

        // 连锁门店显示  单一门店不显示
        mStoreNameText.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }
}
