/*
 * Holds the text views of one purchase supplier row: company name, short name, contact, mobile,
 * purchase number and purchase amount. Each public field names, through @ViewId, the layout id of
 * its view.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PurchaseSupplierItemHolder extends BaseHolder {

    @ViewId(R.id.mCompanyNameText)
    public TextView mCompanyNameText;

    @ViewId(R.id.mShortName)
    public TextView mShortName;

    @ViewId(R.id.mContactText)
    public TextView mContactText;

    @ViewId(R.id.mMobileText)
    public TextView mMobileText;

    @ViewId(R.id.mPurchaseNumberText)
    public TextView mPurchaseNumberText;

    @ViewId(R.id.mPurchaseAmountText)
    public TextView mPurchaseAmountText;

    /**
     * Only passes the row view to BaseHolder.
     */
    public PurchaseSupplierItemHolder(View view) {
        super(view);
    }
}
