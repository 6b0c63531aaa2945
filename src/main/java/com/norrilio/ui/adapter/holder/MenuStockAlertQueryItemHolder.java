/*
 * Holds the views of one row in a stock alert query list: the image, name, article number, alert
 * type, unit, low and high stock limits, current stock and barcode. All fields are public and
 * bound through @ViewId. The holder adds no behaviour, so whatever uses it fills these views
 * directly.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuStockAlertQueryItemHolder extends BaseHolder {

    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mArticleNumberText)
    public TextView mArticleNumberText;
    @ViewId(R.id.mAlertTypeText)
    public TextView mAlertTypeText;
    @ViewId(R.id.mMenuUnitText)
    public TextView mMenuUnitText;
    @ViewId(R.id.mLowStockNumberText)
    public TextView mLowStockNumberText;
    @ViewId(R.id.mHighStockNumberText)
    public TextView mHighStockNumberText;
    @ViewId(R.id.mStockNumberText)
    public TextView mStockNumberText;
    @ViewId(R.id.mBarcodeText)
    public TextView mBarcodeText;

    public MenuStockAlertQueryItemHolder(View itemView) {
        super(itemView);
    }

}
