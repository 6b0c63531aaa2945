/*
 * Holds one stock query row: an image plus text views for menu name, price and unit, stock number
 * and amount, article number, barcode and average price. It only binds views and sets no
 * visibility or text, so every field is filled by the code that binds the holder.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class GoodsStockQueryItemHolder extends BaseHolder {
    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mMenuPriceText)
    public TextView mMenuPriceText;
    @ViewId(R.id.mMenuUnitText)
    public TextView mMenuUnitText;
    @ViewId(R.id.mStockNumberText)
    public TextView mStockNumberText;
    @ViewId(R.id.mStockAmountText)
    public TextView mStockAmountText;
    @ViewId(R.id.mArticleNumberText)
    public TextView mArticleNumberText;
    @ViewId(R.id.mBarcodeText)
    public TextView mBarcodeText;
    @ViewId(R.id.mAvePriceText)
    public TextView mAvePriceText;

    public GoodsStockQueryItemHolder(View itemView) {
        super(itemView);
    }
}
