/*
 * Holds the views of one recycle-bin list row: a select button, the goods name, price, article
 * number and delete time. The constructor only calls the base class, so display and selection
 * handling happen where the public fields are used.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuRecycleBinItemHolder extends BaseHolder {

    @ViewId(R.id.mSelectButton)
    public View mSelectButton;
    @ViewId(R.id.mGoodsNameText)
    public TextView mGoodsNameText;
    @ViewId(R.id.mPriceText)
    public TextView mPriceText;
    @ViewId(R.id.mArticleNumberText)
    public TextView mArticleNumberText;
    @ViewId(R.id.mDeleteTimeText)
    public TextView mDeleteTimeText;


    public MenuRecycleBinItemHolder(View itemView) {
        super(itemView);
    }

}
