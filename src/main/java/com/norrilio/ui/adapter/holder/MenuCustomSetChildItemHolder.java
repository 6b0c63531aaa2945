/*
 * Keeps the single name text view of one child item in a custom set, mapped to its layout id by
 * @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuCustomSetChildItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    public MenuCustomSetChildItemHolder(View item) {
        super(item);
    }
}
