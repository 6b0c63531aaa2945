package com.norrilio.ui.dialog.setting;

import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;

/**
 * The type Base setting dialog.
 * @param <T> the type parameter
 */
public abstract class BaseSettingDialog<T> extends TitleDialog {
    /**
     * The M data.
     */
    protected T mData;
    /**
     * The M setting listener.
     */
    protected OnSettingListener<T> mSettingListener;

    /**
     * Instantiates a new Base setting dialog.
     */
    public BaseSettingDialog(BaseActivity activity) {
        // The default placement is a right-side pop, with its width rate taken from the settings
        // rate in CommUtils.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
    }

    /**
     * Instantiates a new Base setting dialog.
     */
    public BaseSettingDialog(BaseActivity activity, HDialog.ShowType showType, float rate) {
        super(activity, showType, rate);
    }

    /**
     * Sets setting listener.
     * @param listener the listener
     */
    public void setOnSettingListener(OnSettingListener<T> listener) {
        mSettingListener = listener;
    }

    /**
     * Sets data.
     * @param data the data
     */
    public void setData(T data) {
        // This stores the reference as given. Subclasses call this first, so mData is set before
        // they fill their views from it.
        mData = data;
        LogUtils.d("data:" + data);
    }

    /**
     * Gets data.
     * @return the data
     */
    public T getData() {
        return mData;
    }
}
