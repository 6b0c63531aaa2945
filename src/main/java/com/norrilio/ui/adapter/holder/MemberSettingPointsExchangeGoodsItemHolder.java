/*
 * Keeps the name, points and stock text views of one points exchange goods row in member settings,
 * each mapped to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MemberSettingPointsExchangeGoodsItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mPointsText)
    public TextView mPointsText;

    @ViewId(R.id.mStockText)
    public TextView mStockText;

    public MemberSettingPointsExchangeGoodsItemHolder(View item) {
        super(item);
    }
}
