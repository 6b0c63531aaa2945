/*
 * Keeps the goods image, name text and price text of one row in the AI picture goods selection
 * list, each mapped to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuAiPictureSelectItemHolder extends BaseHolder {

    @ViewId(R.id.mGoodsImage)
    public ImageView mGoodsImage;

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mPriceText)
    public TextView mPriceText;

    public MenuAiPictureSelectItemHolder(View item) {
        super(item);
    }
}
