/*
 * Generic callback that receives one settings value of type T.
 */
package com.norrilio.ui.listener;

public interface OnSettingListener<T> {

    void onSetting(T data);

}
