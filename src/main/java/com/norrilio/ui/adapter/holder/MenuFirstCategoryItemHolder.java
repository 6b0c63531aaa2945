/*
 * Keeps the views of one first-level menu category row: a text, a triangle image and a chain goods
 * image. Each is mapped to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuFirstCategoryItemHolder extends BaseHolder {

    @ViewId(R.id.mTextView)
    public TextView mTextView;

    @ViewId(R.id.mTriangleImage)
    public View mTriangleImage;

    @ViewId(R.id.mChainGoodsImage)
    public View mChainGoodsImage;

    public MenuFirstCategoryItemHolder(View item) {
        super(item);
    }
}
