/*
 * Holds the views of one sales summary row: category, goods name, sales, quantity, profit and
 * date.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CommUtils;

public class MenuSalesCollectItemHolder extends BaseHolder {

    @ViewId(R.id.mCategoryNameText)
    public TextView mCategoryNameText;
    @ViewId(R.id.mGoodsNameText)
    public TextView mGoodsNameText;
    @ViewId(R.id.mSalesText)
    public TextView mSalesText;
    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;
    @ViewId(R.id.mProfitText)
    public TextView mProfitText;
    @ViewId(R.id.mDateText)
    public TextView mDateText;

    public MenuSalesCollectItemHolder(View itemView) {
        super(itemView);

        // The profit column keeps the visibility set by the layout unless both profit display is
        // enabled and the logged-in user may look at cost prices, in which case it becomes
        // VISIBLE. The check runs once, when the holder is created, so a later privilege change
        // does not reach holders that already exist.
        if (CommUtils.isShowProfit() && LoginManager.getInstance().hasLookCostPricePrivilege()) {
            mProfitText.setVisibility(View.VISIBLE);
        }

    }

}
