/*
 * Holds the image, name, description and button views of one list row. All fields are public,
 * bound through @ViewId, and the holder has no behaviour of its own.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class RenreriaBusinessMemberServiceItemHolder extends BaseHolder {

    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mDescText)
    public TextView mDescText;
    @ViewId(R.id.mButton)
    public View mButton;

    public RenreriaBusinessMemberServiceItemHolder(View itemView) {
        super(itemView);
    }

}
