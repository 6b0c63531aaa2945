/*
 * Lists a store's SMS notification settings, one row each with title, remark, template text and an
 * on/off switch. Rows with an empty remark or template hide that text. Switch changes are passed
 * on to the optional mCheckedChangeListener together with the row position, so the owner knows
 * which config was toggled.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.model.http.entity.StoreSmsNotifyConfig;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.SmsNotifyConfigItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;

public class SmsNotifyConfigListAdapter extends ArrayAdapter<SmsNotifyConfigItemHolder, StoreSmsNotifyConfig> {

    /**
     * Like the platform callback, but it also carries the adapter position of the row whose switch
     * changed.
     */
    public interface OnCheckedChangeListener{
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }

    /**
     * May stay null, and then switch changes are not reported.
     */
    public OnCheckedChangeListener mCheckedChangeListener;

    public SmsNotifyConfigListAdapter(Context context, List<StoreSmsNotifyConfig> configList){
        super(context, R.layout.list_item_sms_notify_config, configList);
    }

    @Override
    public SmsNotifyConfigItemHolder buildHolder(View rootView) {
        return new SmsNotifyConfigItemHolder(rootView);
    }

    @Override
    public void showView(final int position, SmsNotifyConfigItemHolder holder, StoreSmsNotifyConfig smsNotifyConfig) {
        holder.mNameText.setText(smsNotifyConfig.title);
        holder.mHintText.setText(smsNotifyConfig.remark);
        holder.mDescText.setText(smsNotifyConfig.smsTemplate);
        // The enable field is turned into a boolean through BooleanEnum before the switch is set.
        ViewUtils.setSwitchChecked(holder.mSwitch, BooleanEnum.toBoolean(smsNotifyConfig.enable));
        holder.mHintText.setVisibility(CheckUtils.isEmpty(smsNotifyConfig.remark) ? View.GONE : View.VISIBLE);
        holder.mDescText.setVisibility(CheckUtils.isEmpty(smsNotifyConfig.smsTemplate) ? View.GONE : View.VISIBLE);
        // A new listener is attached for each bind and captures this bind's position, so a reused
        // row reports its current index.
        holder.mSwitch.setOnCheckedChangeListener(new ViewUtils.OnMCheckedChangeListener() {
            @Override
            public void onMCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mCheckedChangeListener != null){
                    mCheckedChangeListener.onCheckedChanged(buttonView, isChecked, position);
                }
            }
        });
    }
}
