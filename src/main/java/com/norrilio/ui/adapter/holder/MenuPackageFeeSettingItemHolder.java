/*
 * Keeps the views of one menu row in the package fee settings: an image, plus name, unit, price,
 * number and amount texts. Each is mapped to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuPackageFeeSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mImageView)
    public ImageView mImageView;

    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;

    @ViewId(R.id.mMenuUnitText)
    public TextView mMenuUnitText;

    @ViewId(R.id.mMenuPriceText)
    public TextView mMenuPriceText;

    @ViewId(R.id.mMenuNumberText)
    public TextView mMenuNumberText;

    @ViewId(R.id.mMenuAmountText)
    public TextView mMenuAmountText;

    public MenuPackageFeeSettingItemHolder(View item) {
        super(item);
    }
}
