/*
 * Holds the views of one list row showing a menu entry's name and price, with preview and delete
 * controls, each field tagged with the layout id it maps to; the constructor only calls the base
 * class and sets no click listeners.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuPayCodeCreateItemHolder extends BaseHolder {

    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mMenuPriceText)
    public TextView mMenuPriceText;
    @ViewId(R.id.mPreviewButton)
    public View mPreviewButton;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    public MenuPayCodeCreateItemHolder(View itemView) {
        super(itemView);

    }

}
