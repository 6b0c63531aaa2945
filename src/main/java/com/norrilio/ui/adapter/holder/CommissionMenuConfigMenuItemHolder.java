/*
 * Holds the name text, image and clean-button views of one menu entry row in the commission menu
 * configuration list, each field tagged with its layout id through @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class CommissionMenuConfigMenuItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mCleanButton)
    public View mCleanButton;

    public CommissionMenuConfigMenuItemHolder(View itemView) {
        super(itemView);
    }
}
