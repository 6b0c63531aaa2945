/*
 * Holds the single name view for one choice in the business-type selection dialog; the owning
 * adapter sets its text.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：营业类别选择对话框里每一项的holder
 */

public class BusinessTypeSelectItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    public BusinessTypeSelectItemHolder(View itemView) {
        super(itemView);
    }
}
