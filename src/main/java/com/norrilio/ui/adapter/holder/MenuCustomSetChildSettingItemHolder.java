/*
 * Keeps the name and quantity text views of one child item in the custom set settings, each mapped
 * to its layout id by @ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuCustomSetChildSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mQuantityText)
    public TextView mQuantityText;

    public MenuCustomSetChildSettingItemHolder(View item) {
        super(item);
    }
}
