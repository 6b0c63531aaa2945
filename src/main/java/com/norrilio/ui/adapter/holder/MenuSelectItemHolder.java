/*
 * Holds one selected-menu row: a delete button, a name label, a quantity control and the MenuVo it
 * displays.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;

public class MenuSelectItemHolder extends BaseHolder
{

    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    public QuantityOperateView mQuantityOperateView;
    /**
     * Set from outside; nothing in this class reads it.
     */
    public MenuVo mData;

    public MenuSelectItemHolder(View itemView)
    {
        super(itemView);
        // The quantity control has no @ViewId; it is built here and given the whole row view.
        mQuantityOperateView = new QuantityOperateView(itemView);
    }

}
