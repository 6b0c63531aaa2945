/*
 * Holds one stock change detail row with name, batch code, type, quantity, cost price, bill ID,
 * user and time. The cost price text is switched on at construction only when both the profit
 * display setting and the user's cost price privilege allow it.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CommUtils;

public class GoodsStockChangeDetailItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mBatchCodeText)
    public TextView mBatchCodeText;
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;
    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;
    @ViewId(R.id.mCostPriceText)
    public TextView mCostPriceText;
    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;
    @ViewId(R.id.mUserText)
    public TextView mUserText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    public GoodsStockChangeDetailItemHolder(View itemView) {
        super(itemView);

        // Only VISIBLE is ever set here; if either check fails, the view keeps whatever visibility
        // the layout gave it.
        if (CommUtils.isShowProfit() && LoginManager.getInstance().hasLookCostPricePrivilege()) {
            mCostPriceText.setVisibility(View.VISIBLE);
        }
    }
}
