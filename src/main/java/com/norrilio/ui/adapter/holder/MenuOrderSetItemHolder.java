/*
 * Keeps the views of one set item row under an ordered item: goods name, count and remark texts,
 * and a taste button.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.template.ResTemplate;

public class MenuOrderSetItemHolder extends BaseHolder {

    @ViewId(R.id.mTasteButton)
    public TextView mTasteButton;

    @ViewId(R.id.mGoodsNameText)
    public TextView mGoodsNameText;

    @ViewId(R.id.mGoodsCountText)
    public TextView mGoodsCountText;

    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    public MenuOrderSetItemHolder(View item) {
        super(item);

        // The button's label comes from ResTemplate.taste and is set once, when the holder is
        // created.
        mTasteButton.setText(ResTemplate.taste.resId());
    }
}
