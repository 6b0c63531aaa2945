/*
 * Holds the views of one user cell in the commission user selection grid: avatar, name, the
 * commission layout, and the specify layout with its image, each bound by its @ViewId layout id.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class CommissionUserSelectItemHolder extends BaseHolder {

    @ViewId(R.id.mHeadImage)
    public ImageView mHeadImage;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mCommissionLayout)
    public View mCommissionLayout;
    @ViewId(R.id.mSpecifyLayout)
    public View mSpecifyLayout;
    @ViewId(R.id.mSpecifyImage)
    public ImageView mSpecifyImage;

    public CommissionUserSelectItemHolder(View itemView) {
        super(itemView);
    }
}
