/*
 * Binds the purchasable options of a value-added service into list rows, each showing a
 * struck-through original price, the current price and a name built from the option's period or
 * count. showView marks a row selected when its position equals the inherited mSelectPosition,
 * fills both prices, then picks a naming rule by product code. The multi-main-cashier product goes
 * through updateNameTextForMultiMainCashier, and every other product goes through updateNameText.
 * Every text is rewritten on each bind, so a reused row keeps nothing from the item it showed
 * before.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ValueAddedServicePayItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class ValueAddedServicePayListAdapter extends ArrayAdapter<ValueAddedServicePayItemHolder, ValueAddedServiceConfig>{

	public ValueAddedServicePayListAdapter(Context context,
			List<ValueAddedServiceConfig> mDatas) {
		super(context, R.layout.list_item_value_added_service_pay, mDatas);
	}

	@Override
	public ValueAddedServicePayItemHolder buildHolder(View view) {
		return new ValueAddedServicePayItemHolder(view);
	}

	@Override
	public void showView(int position, ValueAddedServicePayItemHolder holder, ValueAddedServiceConfig data) {
		// The row and its three texts all get the same selected state, so each child can reflect
		// the current choice through its own state; a row that scrolls away and back is
		// re-evaluated against mSelectPosition.
		boolean selected = position == mSelectPosition;
		holder.setSelected(selected);
		holder.mNameText.setSelected(selected);
		holder.mSrcPriceText.setSelected(selected);
		holder.mPriceText.setSelected(selected);
		
		holder.mSrcPriceText.setText(ResUtils.getString(R.string.src_price_format, ParseUtils.parseDouble(data.originalPrice)));
		// setFlags replaces the paint's whole flag set rather than adding to it, so the result is
		// exactly strikethrough plus anti-aliasing.
		holder.mSrcPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.mPriceText.setText(ResUtils.getString(R.string.now_price_format, ParseUtils.parseDouble(data.price)));
		
		if(CheckUtils.isEquals(data.serviceProductCode, ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER.getCode())){
			updateNameTextForMultiMainCashier(holder, data);
			
		}else{
			updateNameText(holder, data);
			
		}
		
	}
	
	private void updateNameTextForMemberRoam(ValueAddedServicePayItemHolder holder, ValueAddedServiceConfig data){
		String value = "";
		if(CheckUtils.isEquals(data.servicePeriodUnit, "month")){
			value = ResUtils.getString(R.string.month_format2, data.serviceValidityPeriod);
    	    
    	}else if(CheckUtils.isEquals(data.servicePeriodUnit, "year")){
    		value = ResUtils.getString(R.string.year_format, data.serviceValidityPeriod);
    	    
    	}else if(CheckUtils.isEquals(data.servicePeriodUnit, "day")){
    		value = ResUtils.getString(R.string.day_format2, data.serviceValidityPeriod);
    	    
    	}
		if(CheckUtils.isEquals(data.serviceType, "count")) {
			holder.mNameText.setText(ResUtils.getString(R.string.member_roam_item_format, data.serviceUsedCount));
		} else {
			holder.mNameText.setText(ResUtils.getString(R.string.add2) + value);
		}
	}
	
	/**
	 * For count-type options the period is ignored and serviceUsedCount fills the cashier format.
	 * Otherwise the add2 label is followed by the period text. For example, unit "year" with
	 * period 1 gives add2 plus year_format applied to 1.
	 */
	private void updateNameTextForMultiMainCashier(ValueAddedServicePayItemHolder holder, ValueAddedServiceConfig data){
		// Stays empty when the unit is not month, year or day, leaving only the add2 label in the
		// time-based case.
		String value = "";
		if(CheckUtils.isEquals(data.servicePeriodUnit, "month")){
			value = ResUtils.getString(R.string.month_format2, data.serviceValidityPeriod);
    	    
    	}else if(CheckUtils.isEquals(data.servicePeriodUnit, "year")){
    		value = ResUtils.getString(R.string.year_format, data.serviceValidityPeriod);
    	    
    	}else if(CheckUtils.isEquals(data.servicePeriodUnit, "day")){
    		value = ResUtils.getString(R.string.day_format2, data.serviceValidityPeriod);
    	    
    	}
		if(CheckUtils.isEquals(data.serviceType, "count")) {
			holder.mNameText.setText(ResUtils.getString(R.string.multi_main_cashier_item_format, data.serviceUsedCount));
		} else {
			holder.mNameText.setText(ResUtils.getString(R.string.add2) + value);
		}
	}
	
	/**
	 * Count-type options show serviceUsedCount, using the pieces format for the SMS balance
	 * product and the count format for the rest. Time-based options check for the -1 period first,
	 * so a never-expiring option shows "forever" whatever its unit.
	 */
	private void updateNameText(ValueAddedServicePayItemHolder holder, ValueAddedServiceConfig data){
		if(CheckUtils.isEquals(data.serviceType, "count")){
			if(CheckUtils.isEquals(data.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())){
				holder.mNameText.setText(ResUtils.getString(R.string.pieces_format, data.serviceUsedCount));
			}else{
				holder.mNameText.setText(ResUtils.getString(R.string.count_format, data.serviceUsedCount));
			}
			
		}else {
			// -1 means the service never expires
			if (data.serviceValidityPeriod == -1){
				holder.mNameText.setText(ResUtils.getString(R.string.forever));
				
			}else if(CheckUtils.isEquals(data.servicePeriodUnit, "month")){
				holder.mNameText.setText(ResUtils.getString(R.string.month_format2, data.serviceValidityPeriod));
        	    
        	}else if(CheckUtils.isEquals(data.servicePeriodUnit, "year")){
        		holder.mNameText.setText(ResUtils.getString(R.string.year_format, data.serviceValidityPeriod));
        	    
        	}else if(CheckUtils.isEquals(data.servicePeriodUnit, "day")){
        		holder.mNameText.setText(ResUtils.getString(R.string.day_format2, data.serviceValidityPeriod));
        	    
        	}else{
        		// Writing an empty string for an unknown unit, rather than skipping the call,
        		// clears a name left on a reused row.
        		holder.mNameText.setText("");
        	}
		}
	}

}
