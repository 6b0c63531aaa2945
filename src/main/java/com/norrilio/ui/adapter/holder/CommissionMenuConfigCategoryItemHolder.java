/*
 * Holds the primary and secondary name views for one category row in the commission menu
 * configuration; the owning adapter sets both texts on bind.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class CommissionMenuConfigCategoryItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mSecondNameText)
    public TextView mSecondNameText;

    public CommissionMenuConfigCategoryItemHolder(View parent) {
        super(parent);
    }
}
