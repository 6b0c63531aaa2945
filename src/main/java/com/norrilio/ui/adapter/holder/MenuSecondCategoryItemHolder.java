/*
 * Holds the views of one second-level category row: its text, a selection marker and a chain-goods
 * image, each located by its @ViewId. No listeners or state are set here.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuSecondCategoryItemHolder extends BaseHolder {

    @ViewId(R.id.mTextView)
    public TextView mTextView;
    @ViewId(R.id.mSelectImage)
    public View mSelectImage;
    @ViewId(R.id.mChainGoodsImage)
    public View mChainGoodsImage;

    public MenuSecondCategoryItemHolder(View itemView) {
        super(itemView);
    }

}
