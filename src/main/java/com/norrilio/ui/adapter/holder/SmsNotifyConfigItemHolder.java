/*
 * Keeps the name, description and hint text views and the Switch of one setting row, each bound by
 * @ViewId; the holder itself sets no listeners or state.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class SmsNotifyConfigItemHolder extends BaseHolder{

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mDescText)
    public TextView mDescText;

    @ViewId(R.id.mSwitch)
    public Switch mSwitch;

    @ViewId(R.id.mHintText)
    public TextView mHintText;

    public SmsNotifyConfigItemHolder(View root) {
        super(root);
    }
}
