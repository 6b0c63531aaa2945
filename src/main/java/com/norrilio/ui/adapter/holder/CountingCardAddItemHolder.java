/*
 * Holds the views of one row in the counting-card add list. The row switches between an add entry
 * and a filled card row that shows the card id, a divider line and member info. showAddView picks
 * the mode. When StoreCache.isSxPayFrom() is true, the member block is hidden in either mode.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class CountingCardAddItemHolder extends BaseHolder {

    @ViewId(R.id.mAddLayout)
    public View mAddLayout;
    @ViewId(R.id.mHandInputButton)
    public View mHandInputButton;

    @ViewId(R.id.mCardIdLayout)
    public View mCardIdLayout;
    @ViewId(R.id.mCardClearButton)
    public View mCardClearButton;
    @ViewId(R.id.mCardIdText)
    public TextView mCardIdText;
    @ViewId(R.id.mCardIdLine)
    public View mCardIdLine;
    @ViewId(R.id.mMemberLayout)
    public View mMemberLayout;
    @ViewId(R.id.mMemberText)
    public TextView mMemberText;

    @ViewId(R.id.mCardModifyButton)
    public View mCardModifyButton;

    public CountingCardAddItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * true shows only mAddLayout; false hides it and shows the card id layout, its line and the
     * member layout.
     */
    public void showAddView(boolean isAdd) {
        mAddLayout.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        mCardIdLayout.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        mCardIdLine.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        mMemberLayout.setVisibility(isAdd ? View.GONE : View.VISIBLE);

        // This runs after the mode switch so that it wins over it; with isAdd false, the member
        // layout would otherwise be left visible.
        if (StoreCache.isSxPayFrom()) {
            mMemberLayout.setVisibility(View.GONE);
        }
    }
}
