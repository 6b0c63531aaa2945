/*
 * Holds the views of one device row in settings: type, id, name, a current-device mark, a time and
 * an unbind button. Nothing here sets text or listeners; the holder only binds these views through
 * BaseHolder.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MainSettingDeviceItemHolder extends BaseHolder {
    @ViewId(R.id.mTypeText)
    public TextView mTypeText;
    @ViewId(R.id.mIdText)
    public TextView mIdText;
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mCurrentDeviceText)
    public TextView mCurrentDeviceText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;
    @ViewId(R.id.mUnbindButton)
    public TextView mUnbindButton;

    public MainSettingDeviceItemHolder(View convertView) {
        super(convertView);
    }
}
