/*
 * Holds the views of one retail goods row in a settings list: identity, stock and price texts,
 * plus a display layout and an add image. All binding and click handling is left to the adapter.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 零售类
 */

public class MainSettingRetailGoodsItemHolder extends BaseHolder {
    @ViewId(R.id.mCodeText)
    public TextView mCodeText;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mStockText)
    public TextView mStockText;
    @ViewId(R.id.mPriceText)
    public TextView mPriceText;
    @ViewId(R.id.mMemberPriceText)
    public TextView mMemberPriceText;
    @ViewId(R.id.mShowLayout)
    public View mShowLayout;
    @ViewId(R.id.mAddImage)
    public View mAddImage;

    public MainSettingRetailGoodsItemHolder(View itemView) {
        super(itemView);
    }
}
