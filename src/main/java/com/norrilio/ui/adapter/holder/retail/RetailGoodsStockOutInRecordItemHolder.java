/*
 * Row holder for one stock movement record line. Each public field carries @ViewId naming the
 * layout view it stands for, covering the day number, unit, the four stock movement columns, the
 * two stocktaking columns and the resulting stock number. The constructor only hands the row view
 * to BaseHolder; callers fill the fields as they need.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

@SuppressWarnings("ConstantConditions")
public class RetailGoodsStockOutInRecordItemHolder extends BaseHolder {
    @ViewId(R.id.mDayNumberText)
    public TextView mDayNumberText;
    @ViewId(R.id.mUnitText)
    public TextView mUnitText;
    @ViewId(R.id.mStockInText)
    public TextView mStockInText;//入
    @ViewId(R.id.mStockOutText)
    public TextView mStockOutText;//出
    @ViewId(R.id.mStockLossText)
    public TextView mStockLossText;//库存亏损
    @ViewId(R.id.mStockCancelText)
    public TextView mStockCancelText;//库存撤销
    @ViewId(R.id.mInventoryProfitText)
    public TextView mInventoryProfitText;//盘点盈利
    @ViewId(R.id.mInventoryLossText)
    public TextView mInventoryLossText;//盘点亏损
    @ViewId(R.id.mStockNumberText)
    public TextView mStockNumberText;

    public RetailGoodsStockOutInRecordItemHolder(View view) {
        super(view);
    }
}
