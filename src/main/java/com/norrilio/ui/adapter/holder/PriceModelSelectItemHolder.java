/*
 * Keeps the image, name and size views of one selectable price model row, each tied to its layout
 * id by annotation; there is no behaviour.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PriceModelSelectItemHolder extends BaseHolder {

    @ViewId(R.id.mImageView)
    public ImageView mImageView;

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    
    @ViewId(R.id.mSizeText)
    public TextView mSizeText;

    public PriceModelSelectItemHolder(View view) {
        super(view);
    }
}
