/*
 * Keeps the views of one order item as it is presented: goods image, name, remark, price, count,
 * amount and source price. Each is tied to its layout id by annotation. The adapter that binds the
 * row decides what each view shows.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class OrderPresentationItemHolder extends BaseHolder{

    @ViewId(R.id.mGoodsImage)
    public ImageView mGoodsImage;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    @ViewId(R.id.mPriceText)
    public TextView mPriceText;

    @ViewId(R.id.mCountText)
    public TextView mCountText;

    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    @ViewId(R.id.mSrcPriceText)
    public TextView mSrcPriceText;

    public OrderPresentationItemHolder(View view) {
        super(view);
    }
}
