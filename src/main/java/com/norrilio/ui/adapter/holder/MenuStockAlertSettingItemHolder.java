/*
 * Holds the views of one row in a stock alert settings list: the image, name, price and unit, and
 * the low and high stock limit texts with the layouts that contain them. All fields are public and
 * bound through @ViewId, and the holder has no logic of its own.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuStockAlertSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mMenuPriceText)
    public TextView mMenuPriceText;
    @ViewId(R.id.mMenuUnitText)
    public TextView mMenuUnitText;
    @ViewId(R.id.mLowStockNumberText)
    public TextView mLowStockNumberText;
    @ViewId(R.id.mHighStockNumberText)
    public TextView mHighStockNumberText;
    @ViewId(R.id.mLowStockNumberLayout)
    public View mLowStockNumberLayout;
    @ViewId(R.id.mHighStockNumberLayout)
    public View mHighStockNumberLayout;

    public MenuStockAlertSettingItemHolder(View itemView) {
        super(itemView);
    }

}
