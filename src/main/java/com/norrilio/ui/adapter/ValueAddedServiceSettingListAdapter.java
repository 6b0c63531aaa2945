/*
 * Fills the store's value-added-service settings list with an icon, a name, a description, an
 * "opened" badge and two stress texts whose content depends on the product code. showView treats
 * service category 4 separately and registers the row button as child click 0 on every row.
 * updateStressText tests product codes in a fixed order and uses the first match. Most branches
 * show an expiry date and a remaining amount only when the service is opened.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ValueAddedServiceSettingItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class ValueAddedServiceSettingListAdapter extends ArrayAdapter<ValueAddedServiceSettingItemHolder, StoreValueAddedServiceConfigVo>{
	
	/** 短信提醒天数(15天) ****/
	private final static long ALERT_TIMEOUT = 1000l * 60 * 60 * 24 * 15;
	/** 增值短信不足提醒数量 ****/
	private final static int ALERT_SMS_COUNT = 50;
	/** 提醒数量 ****/
	private final static int ALERT_COMMON_COUNT = 5;

	public ValueAddedServiceSettingListAdapter(Context context,
			List<StoreValueAddedServiceConfigVo> mDatas) {
		super(context, R.layout.list_item_main_setting_value_added_service, mDatas);
	}

	@Override
	public ValueAddedServiceSettingItemHolder buildHolder(View view) {
		return new ValueAddedServiceSettingItemHolder(view);
	}

	@Override
	public void showView(int position, ValueAddedServiceSettingItemHolder holder, StoreValueAddedServiceConfigVo data) {
		holder.mImageView.setImageResource(data.iconResId);
		holder.mNameText.setText(getNameText(data));
		holder.mDescText.setText(data.description);
		holder.mOpenedText.setVisibility(data.isOpened ? View.VISIBLE : View.GONE);
		
		// category 4 is the "more" entry, which shows a button instead of stress texts
		if(data.serviceCategory == 4){
	        holder.mStressText.setText("");
	        holder.mStress2Text.setText("");
	        holder.mButton.setVisibility(View.VISIBLE);
	        
		}else{
			holder.mButton.setVisibility(View.GONE);
			updateStressText(holder.mStressText, holder.mStress2Text, data);
			
		}
		
		// Runs after the isOpened-based visibility was set, so the custom-money product never
		// shows the opened badge, even when opened.
		if(ValueAddedServiceProductEnum.CUSTOM_MONEY.getCode().equals(data.serviceProductCode)) {
			holder.mOpenedText.setVisibility(View.GONE);
		}
		
		// Registered on every row, including rows where the button is GONE, so index 0 always
		// refers to this button.
		setChildClick(holder.mButton, position, 0);
		
	}

	/**
	 * Only the SMS balance product gets the country appended. For example, serviceName "Notice",
	 * countryShort "AB" and countryCode "12" give "Notice (AB +12)".
	 */
	private String getNameText(StoreValueAddedServiceConfigVo data){
		if(CheckUtils.isEquals(data.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())){
			return String.format("%s (%s +%s)", data.serviceName, data.countryShort, data.countryCode);
			
		}else{
			return data.serviceName;
		}
	}
	
	private void updateStressText(TextView stress1Text, TextView stress2Text, StoreValueAddedServiceConfigVo data){
		// The timeout is converted once here and reused by every date branch and by the takeout
		// year check.
		long serviceTimeout = TimeUtils.get(data.serviceTimeout);
		if(CheckUtils.isEquals(data.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())){
			stress1Text.setText(data.isOpened ? ResUtils.getString(R.string.expire_date_format, TimeUtils.getDate(serviceTimeout)) : "");
			stress2Text.setText(data.isOpened ? ResUtils.getString(R.string.sms_remain_amount_format, data.serviceUsedCount) : "");
			
		}else if(CheckUtils.isOrEquals(data.serviceProductCode, new String[]{ 
				ValueAddedServiceProductEnum.DATA_DELETE.getCode() })){
			// A count of 0 or below leaves the line empty instead of showing zero available times.
			stress1Text.setText(data.serviceUsedCount >= 1 ? ResUtils.getString(R.string.available_times_format, data.serviceUsedCount) : "");
			stress2Text.setText("");
			
		}else if(CheckUtils.isOrEquals(data.serviceProductCode, new String[]{ 
				ValueAddedServiceProductEnum.TAX.getCode(),
				ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode()})){
			stress1Text.setText("");
			stress2Text.setText("");
			
		} else if(CheckUtils.isEquals(data.serviceProductCode, ValueAddedServiceProductEnum.TAKEOUT.getCode())
				&& TimeUtils.getYearLong(serviceTimeout) >= 2099) {
			// Only a takeout service expiring in 2099 or later is blanked. One with an earlier
			// year falls through to the last branch and shows its expiry date.
			stress1Text.setText("");
			stress2Text.setText("");
			
		}else if(CheckUtils.isEquals(data.serviceProductCode, ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER.getCode())){
			stress1Text.setText(data.isOpened ? ResUtils.getString(R.string.expire_date_format, TimeUtils.getDate(serviceTimeout)) : "");
			stress2Text.setText(data.isOpened ? ResUtils.getString(R.string.main_cashier_number_format, data.serviceUsedCount) : "");
			
		}else if(CheckUtils.isEquals(data.serviceProductCode, ValueAddedServiceProductEnum.STORE_CHAIN.getCode())){
			stress1Text.setText(data.isOpened ? ResUtils.getString(R.string.expire_date_format, TimeUtils.getDate(serviceTimeout)) : "");
			stress2Text.setText(data.isOpened ? ResUtils.getString(R.string.store_chain_number_fmt, data.serviceUsedCount) : "");
			
		} else if(CheckUtils.isEquals(data.serviceProductCode, ValueAddedServiceProductEnum.CUSTOM_MONEY.getCode())) {
			stress1Text.setText("");
			stress2Text.setText("");
			
		}else{
			// Default for all other products: the expiry date when opened, and the second line
			// always cleared so a reused row loses old text.
			stress1Text.setText(data.isOpened ? ResUtils.getString(R.string.expire_date_format, TimeUtils.getDate(serviceTimeout)) : "");
			stress2Text.setText("");
		}
	}

}
