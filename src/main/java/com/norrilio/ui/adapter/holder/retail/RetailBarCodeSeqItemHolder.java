/*
 * Holds the views of one row in a retail barcode sequence table: key, name, weight type, barcode
 * and PLU texts. The holder only exposes them; the adapter fills them.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 零售类 - 码表序列
 */

public class RetailBarCodeSeqItemHolder extends BaseHolder {

    @ViewId(R.id.mKeyText)
    public TextView mKeyText;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mWeightTypeText)
    public TextView mWeightTypeText;
    //条码
    @ViewId(R.id.mBarCodeText)
    public TextView mBarCodeText;
    //plu
    @ViewId(R.id.mPluText)
    public TextView mPluText;

    public RetailBarCodeSeqItemHolder(View itemView) {
        super(itemView);
    }
}
