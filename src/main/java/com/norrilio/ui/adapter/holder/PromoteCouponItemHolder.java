/*
 * Holds the text views of one coupon promotion row. Each is tied to its layout id by annotation.
 * When the store is a chain, the constructor also shows the scope column.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PromoteCouponItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    @ViewId(R.id.mCreateTimeText)
    public TextView mCreateTimeText;

    @ViewId(R.id.mDiscountText)
    public TextView mDiscountText;

    @ViewId(R.id.mValidGoodsText)
    public TextView mValidGoodsText;

    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;

    @ViewId(R.id.mScopeText)
    public TextView mScopeText;

    public PromoteCouponItemHolder(View view) {
        super(view);
        // This only turns the scope view on; when the check is false, the view keeps the
        // visibility set in the layout. The check runs once per holder, so rows that already exist
        // do not follow a later change.
        if (StoreCache.isChain()) {
            mScopeText.setVisibility(View.VISIBLE);
        }
    }
}
