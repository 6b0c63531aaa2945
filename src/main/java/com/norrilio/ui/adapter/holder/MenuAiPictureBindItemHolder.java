/*
 * Keeps the views of one AI picture binding row. One part is the image area with its ImageView and
 * buttons to clear or add a relation. The other is a menu area with menu name, label name and
 * label index texts. Each field is mapped to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuAiPictureBindItemHolder extends BaseHolder {

    @ViewId(R.id.mImageLayout)
    public View mImageLayout;
    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mCleanRelatedButton)
    public View mCleanRelatedButton;
    @ViewId(R.id.mAddRelatedButton)
    public View mAddRelatedButton;
    @ViewId(R.id.mMenuLayout)
    public View mMenuLayout;
    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mLabelNameText)
    public TextView mLabelNameText;

    @ViewId(R.id.mLabelIndexText)
    public TextView mLabelIndexText;

    public MenuAiPictureBindItemHolder(View item) {
        super(item);
    }
}
