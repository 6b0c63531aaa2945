/*
 * Holds the two text views of one deposit stock row, the menu item name and its stock number,
 * bound by @ViewId layout ids.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class DepositMenuStockItemHolder extends BaseHolder{

    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mStockNumberText)
    public TextView mStockNumberText;

    public DepositMenuStockItemHolder(View itemView) {
        super(itemView);
    }
}
