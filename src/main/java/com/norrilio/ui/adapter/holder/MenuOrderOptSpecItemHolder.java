/*
 * Keeps the views of one optional spec row in an order: selected marker, selected background, name
 * text and price text. Each is mapped to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuOrderOptSpecItemHolder extends BaseHolder {

    @ViewId(R.id.mSelectedImage)
    public View mSelectedImage;

    @ViewId(R.id.mSelectedBgView)
    public View mSelectedBgView;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mPriceText)
    public TextView mPriceText;

    public MenuOrderOptSpecItemHolder(View item) {
        super(item);
    }
}
