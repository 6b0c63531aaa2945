/*
 * Binds StoreDevice items into device setting rows and decides, row by row, what the unbind button
 * shows. showView marks the row whose devId matches DeviceUtils.devId as the current device and
 * labels it main or vice cashier from isMain. It then picks one of three button states from
 * isEnabled and the logged-in user ID.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainSettingDeviceItemHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainSettingDeviceListAdapter extends ArrayAdapter<MainSettingDeviceItemHolder, StoreDevice> {

    public MainSettingDeviceListAdapter(Context context, List<StoreDevice> objects) {
        super(context, R.layout.list_item_main_setting_device, objects);
    }

    @Override
    public MainSettingDeviceItemHolder buildHolder(View view) {
        return new MainSettingDeviceItemHolder(view);
    }

    @Override
    public void showView(int position, MainSettingDeviceItemHolder holder, StoreDevice item) {

        holder.setCrossBg(position);

        holder.mIdText.setText(item.devId);
        // Only rows whose devId equals the static DeviceUtils.devId show the current device mark.
        holder.mCurrentDeviceText.setVisibility(CheckUtils.isEquals(item.devId, DeviceUtils.devId) ? View.VISIBLE : View.GONE);
        holder.mNameText.setText(item.devName);
        holder.mTypeText.setText(BooleanEnum.toBoolean(item.isMain) ? R.string.main_cashier : R.string.vice_cashier);
        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(item.createTime));

        // A disabled device is always shown as stopped, whoever is logged in. Only enabled devices
        // go on to the user ID check.
        if (!BooleanEnum.toBoolean(item.isEnabled )) {
            holder.mUnbindButton.setEnabled(false);
            holder.mUnbindButton.setText(R.string.has_stop);
            holder.mUnbindButton.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
        } else if ("10000".equals(LoginManager.getInstance().getUserID())) {
            holder.mUnbindButton.setEnabled(true);
            holder.mUnbindButton.setText(R.string.unbind);
            holder.mUnbindButton.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
        } else {
            holder.mUnbindButton.setEnabled(false);
            holder.mUnbindButton.setText("-");
            holder.mUnbindButton.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
        }

        // The click is registered under index 0 in every branch, including the ones that disabled
        // the button above.
        setChildClick(holder.mUnbindButton, position, 0);
    }
}
