/*
 * Holds the views of one record in the deposit chain pickup list: store name, menu name, remark,
 * change number, time and user name. It sets no visibility of its own, so the store name is not
 * tied to StoreCache.isChain() here.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class DepositChainPickupRecordItemHolder extends BaseHolder {

    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;
    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;
    @ViewId(R.id.mChangeNumberText)
    public TextView mChangeNumberText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;

    public DepositChainPickupRecordItemHolder(View itemView) {
        super(itemView);
    }
}
