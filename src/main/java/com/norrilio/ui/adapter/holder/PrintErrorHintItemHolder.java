/*
 * Keeps the views of one print error hint row: name, time, printer, operate and delete time texts,
 * plus a menu button. Each is tied to its layout id by annotation, and the holder has no logic.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PrintErrorHintItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    @ViewId(R.id.mPrinterText)
    public TextView mPrinterText;

    @ViewId(R.id.mMenuButton)
    public View mMenuButton;

    @ViewId(R.id.mOperateText)
    public TextView mOperateText;

    @ViewId(R.id.mDeleteTimeText)
    public TextView mDeleteTimeText;

    public PrintErrorHintItemHolder(View view) {
        super(view);
    }

}
