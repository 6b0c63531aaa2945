/*
 * Holds one child row of the post-settlement quantity adjustment view. It shows the image, name,
 * set label, original and returned numbers, unit, original and discounted prices, and consumption.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

/**
 * @类 描 述：结帐后做数量加减操作的子tab里的一项的holder
 */

public class ChangeBackMenuOperateChildItemHolder extends BaseHolder {

    @ViewId(R.id.mImageView)
    public ImageView mImageView;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mSetText)
    public TextView mSetText;

    @ViewId(R.id.mSrcNumberText)
    public TextView mSrcNumberText;

    @ViewId(R.id.mBackNumberText)
    public TextView mBackNumberText;

    @ViewId(R.id.mUnitText)
    public TextView mUnitText;

    @ViewId(R.id.mSrcPriceText)
    public TextView mSrcPriceText;

    @ViewId(R.id.mDiscountPriceText)
    public TextView mDiscountPriceText;

    @ViewId(R.id.mConsumeText)
    public TextView mConsumeText;

    /**
     * Not bound by annotation. The constructor builds it from the same root view passed to this
     * holder, so each row gets its own instance.
     */
    public QuantityOperateView mQuantityOperateView;

    public ChangeBackMenuOperateChildItemHolder(View parent) {
        super(parent);

        mQuantityOperateView = new QuantityOperateView(parent);
    }
}
