/*
 * Holds one row of a label model editor, exposing an element layout with an image and text, and a
 * title layout with its text. The holder only binds views; choosing which layout shows and filling
 * them is left to the code that binds it.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class LabelModelEditElementItemHolder extends BaseHolder {
    @ViewId(R.id.mElementLayout)
    public View mElementLayout;
    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mTextView)
    public TextView mTextView;
    @ViewId(R.id.mTitleLayout)
    public View mTitleLayout;
    @ViewId(R.id.mTitleText)
    public TextView mTitleText;

    public LabelModelEditElementItemHolder(View itemView) {
        super(itemView);
    }
}
