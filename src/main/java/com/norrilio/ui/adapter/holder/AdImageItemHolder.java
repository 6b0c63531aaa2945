/*
 * Holds the single image view of an ad list row, found through its @ViewId layout id when the base
 * holder is built.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class AdImageItemHolder extends BaseHolder {
    @ViewId(R.id.mImageView)
    public ImageView mImageView;

    public AdImageItemHolder(View view) {
        super(view);
    }
}
