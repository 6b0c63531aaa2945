/*
 * Holds the two views of one list row, a name label and a delete button; the constructor sets no
 * listeners, so text and delete taps are handled where the fields are used.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MenuRFIDApplianceLabelWriteItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    public MenuRFIDApplianceLabelWriteItemHolder(View itemView) {
        super(itemView);
    }

}
