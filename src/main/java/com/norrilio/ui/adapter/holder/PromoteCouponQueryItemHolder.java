/*
 * Keeps the views of one queried coupon: name, code, valid time, discount amount, minimum spend,
 * valid goods, recharge goods and their index, valid date, an invalid label, an invalid layout and
 * a delete button. Each is tied to its layout id by annotation, and the holder has no logic.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PromoteCouponQueryItemHolder extends BaseHolder {

    @ViewId(R.id.mCouponNameText)
    public TextView mCouponNameText;

    @ViewId(R.id.mCouponCodeText)
    public TextView mCouponCodeText;

    @ViewId(R.id.mValidTimeText)
    public TextView mValidTimeText;

    @ViewId(R.id.mDiscountAmountText)
    public TextView mDiscountAmountText;

    @ViewId(R.id.mMiniConsumeText)
    public TextView mMiniConsumeText;

    @ViewId(R.id.mValidGoodsText)
    public TextView mValidGoodsText;

    @ViewId(R.id.mRechargeGoodsText)
    public TextView mRechargeGoodsText;

    @ViewId(R.id.mValidDateText)
    public TextView mValidDateText;

    @ViewId(R.id.mInvalidText)
    public TextView mInvalidText;

    @ViewId(R.id.mRechargeGoodsIndex)
    public TextView mRechargeGoodsIndex;

    @ViewId(R.id.mInvalidLayout)
    public View mInvalidLayout;

    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;



    public PromoteCouponQueryItemHolder(View view) {
        super(view);
    }
}
