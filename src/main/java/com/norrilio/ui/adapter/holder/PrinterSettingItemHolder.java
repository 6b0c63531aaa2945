/*
 * Keeps the text views of one printer setting row: name, device id, per-area print settings,
 * interface type, print type and custom print content. Each is tied to its layout id by
 * annotation. The field comments describe what each view shows, and the adapter that binds the row
 * fills them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class PrinterSettingItemHolder extends BaseHolder {

    /**
     * 打印机命名
     * */
    @ViewId(R.id.mNameText)
    public TextView mNameText;

    /**
     * 打印机设备ID
     * */
    @ViewId(R.id.mDevIdText)
    public TextView mDevIdText;

    /**
     * 各财区的打印参数
     * */
    @ViewId(R.id.mConfigText)
    public TextView mConfigText;

    /**
     * 打印类型
     * 网络打印；有线打印
     * */
    @ViewId(R.id.mInterfaceTypeText)
    public TextView mInterfaceTypeText;

    /**
     * 打印类别
     * 厨房打印机；点菜名单
     * */
    @ViewId(R.id.mPrintTypeText)
    public TextView mPrintTypeText;

    /**
     * 打印内容
     * */
    @ViewId(R.id.mPrintCustomContentText)
    public TextView mPrintCustomContentText;

    public PrinterSettingItemHolder(View view) {
        super(view);
    }

}
