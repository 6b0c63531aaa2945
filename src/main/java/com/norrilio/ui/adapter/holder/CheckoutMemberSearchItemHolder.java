/*
 * Holds one member search result at checkout: name, phone, card ID, store name, balance, a
 * physical-card marker and a picture text. The store name column appears only for chain stores,
 * and this is decided once when the holder is created.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：收款时搜索会员列表的一项holder
 */

public class CheckoutMemberSearchItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mPhoneText)
    public TextView mPhoneText;

    @ViewId(R.id.mCardIdText)
    public TextView mCardIdText;

    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;

    @ViewId(R.id.mBalanceText)
    public TextView mBalanceText;

    @ViewId(R.id.mPhysicalCardImage)
    public View mPhysicalCardImage;

    @ViewId(R.id.mMemberPictureText)
    public TextView mMemberPictureText;

    public CheckoutMemberSearchItemHolder(View parent) {
        super(parent);

        // Evaluated once per holder. A recycled row keeps the visibility chosen at creation even
        // if the chain setting changes later.
        mStoreNameText.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }
}
