/*
 * Keeps the many views of one goods cell in the menu, each mapped to its layout id by @ViewId, so
 * an adapter can set text, images and visibility directly.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuItemHolder extends BaseHolder {

    /**
     * Selected marker and selected background of the cell.
     */
    @ViewId(R.id.mSelectedImage)
    public View mSelectedImage;

    @ViewId(R.id.mSelectedBgView)
    public View mSelectedBgView;

    @ViewId(R.id.mGoodsContentLayout)
    public View mGoodsContentLayout;

    /**
     * Goods picture, hint image and hint text of the picture area.
     */
    @ViewId(R.id.mGoodsImage)
    public ImageView mGoodsImage;

    @ViewId(R.id.mGoodsHintImage)
    public ImageView mGoodsHintImage;

    @ViewId(R.id.mImageHintText)
    public View mImageHintText;

    @ViewId(R.id.mMenuStateText)
    public TextView mMenuStateText;

    @ViewId(R.id.mChainGoodsImage)
    public ImageView mChainGoodsImage;

    @ViewId(R.id.mNameLayout)
    public View mNameLayout;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mSelectImage)
    public View mSelectImage;

    /**
     * Three promotion badges: second-item discount, second-item reduce and buy-gift.
     */
    @ViewId(R.id.mPromoteSecondDiscountImage)
    public View mPromoteSecondDiscountImage;

    @ViewId(R.id.mPromoteSecondReduceImage)
    public View mPromoteSecondReduceImage;

    @ViewId(R.id.mPromoteBuyGiftImage)
    public View mPromoteBuyGiftImage;

    /**
     * Stock area with remaining number, sales and sale limit texts.
     */
    @ViewId(R.id.mStockLayout)
    public View mStockLayout;

    @ViewId(R.id.mRemainNumberText)
    public TextView mRemainNumberText;

    @ViewId(R.id.mSalesText)
    public TextView mSalesText;

    @ViewId(R.id.mSaleLimitNumberText)
    public TextView mSaleLimitNumberText;

    /**
     * Unit text, drop-down image and add button.
     */
    @ViewId(R.id.mUnitText)
    public TextView mUnitText;

    @ViewId(R.id.mDropDownImage)
    public ImageView mDropDownImage;

    @ViewId(R.id.mAddButton)
    public View mAddButton;

    public MenuItemHolder(View item) {
        super(item);
    }
}
