/*
 * Holds one row of goods chosen for a points exchange: name, points, a delete button and a
 * quantity control.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MemberPointsExchangeGoodsItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mPointsText)
    public TextView mPointsText;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    public QuantityOperateView mQuantityOperateView;

    public MemberPointsExchangeGoodsItemHolder(View convertView) {
        super(convertView);
        // The quantity control has no @ViewId, so it is built here from the same row view after
        // super returns.
        mQuantityOperateView = new QuantityOperateView(convertView);
    }
}
