/*
 * Holds the views of one value-added service setting row: an image, a name, a text named
 * mOpenedText, a description, a button typed as a TextView, and two further texts named
 * mStressText and mStress2Text. Every field is tagged with its layout id through ViewId, and the
 * class fills none of them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class ValueAddedServiceSettingItemHolder extends BaseHolder {
    @ViewId(R.id.mImageView) public ImageView mImageView;
    @ViewId(R.id.mNameText) public TextView mNameText;
    @ViewId(R.id.mOpenedText) public TextView mOpenedText;
    @ViewId(R.id.mDescText) public TextView mDescText;
    @ViewId(R.id.mButton) public TextView mButton;
    @ViewId(R.id.mStressText) public TextView mStressText;
    @ViewId(R.id.mStress2Text) public TextView mStress2Text;

    public ValueAddedServiceSettingItemHolder(View view) {
        super(view);
    }
}
