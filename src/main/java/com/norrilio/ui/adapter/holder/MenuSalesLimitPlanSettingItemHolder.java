/*
 * Holds the views of one row in a sales-limit plan list: a menu item's image, name, number, unit
 * and price, plus its sales number. Only the base constructor runs, so every field is filled by
 * the code that binds the row.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuSalesLimitPlanSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mMenuNumberText)
    public TextView mMenuNumberText;
    @ViewId(R.id.mMenuUnitText)
    public TextView mMenuUnitText;
    @ViewId(R.id.mMenuPriceText)
    public TextView mMenuPriceText;
    @ViewId(R.id.mSalesNumberText)
    public TextView mSalesNumberText;

    public MenuSalesLimitPlanSettingItemHolder(View itemView) {
        super(itemView);

    }

}
