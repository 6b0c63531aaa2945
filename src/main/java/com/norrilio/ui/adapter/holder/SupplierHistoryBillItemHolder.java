/*
 * Binds the six text views of one supplier bill history row, from bill id to operation, through
 * @ViewId annotations; the class only exposes them as public fields for the caller to fill.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class SupplierHistoryBillItemHolder extends BaseHolder {

    //单据ID
    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;

    //操作类型
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    //金额
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    //数量
    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;

    //时间
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    //操作
    @ViewId(R.id.mOperateText)
    public TextView mOperateText;


    public SupplierHistoryBillItemHolder(View root) {
        super(root);
    }
}
