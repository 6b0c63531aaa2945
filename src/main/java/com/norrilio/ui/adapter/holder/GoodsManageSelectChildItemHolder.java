/*
 * Holds the views of one selectable goods line: name and barcode texts plus a quantity control.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

public class GoodsManageSelectChildItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mBarcodeText)
    public TextView mBarcodeText;
    public QuantityOperateView mQuantityOperateView;

    public GoodsManageSelectChildItemHolder(View itemView) {
        super(itemView);

        mQuantityOperateView = new QuantityOperateView(itemView);
    }
}
