/*
 * Holds the views of one set-menu settings row showing name, quantity and price text; the
 * constructor does nothing beyond the base class, so all values are written by the binding code.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuSetSettingItemHolder extends BaseHolder
{

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;
    @ViewId(R.id.mPriceText)
    public TextView mPriceText;

    public MenuSetSettingItemHolder(View itemView)
    {
        super(itemView);
    }

}
