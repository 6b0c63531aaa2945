/*
 * Shows one row per value-added service purchase record: bill id, creation time without seconds, a
 * product name, a detail line and the price. The constructor passes the row layout and record list
 * to the base ArrayAdapter, buildHolder wraps a row view in its holder, and showView fills that
 * holder from one record. The name and the detail are both worked out by looking up the record's
 * serviceProductCode in ValueAddedServiceProductEnum, with fallbacks for codes the enum does not
 * know.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ServiceMarketRenewalLogItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class ServiceMarketRenewalLogListAdapter extends ArrayAdapter<ServiceMarketRenewalLogItemHolder, SystemValueAddedServiceRecord>{

    public ServiceMarketRenewalLogListAdapter(Context context, List<SystemValueAddedServiceRecord> recordList) {
        super(context, R.layout.list_item_service_market_renewal_log, recordList);
    }

    @Override
    public ServiceMarketRenewalLogItemHolder buildHolder(View rootView) {
        return new ServiceMarketRenewalLogItemHolder(rootView);
    }

    @Override
    public void showView(final int position, ServiceMarketRenewalLogItemHolder holder, SystemValueAddedServiceRecord record) {
        holder.setCrossBg(position);
        // The numeric id is turned into a String so the label shows the number itself.
        holder.mBillIDText.setText(String.valueOf(record.id));
        holder.mDateText.setText(TimeUtils.getDateTimeNoSec(record.createTime));
        holder.mNameText.setText(getNameText(record));
        holder.mDetailText.setText(getDetailText(record));
        holder.mAmountText.setText(ParseUtils.decimal2(record.price));
    }

    /**
     * An unknown code (getByCode returns null) falls back to the server's serviceName. The SMS
     * balance product appends the country code, so countryCode 65 gives "<product name> (+65)".
     * Any other known product uses its enum name.
     */
    private String getNameText(SystemValueAddedServiceRecord record){
        ValueAddedServiceProductEnum product = ValueAddedServiceProductEnum.getByCode(record.serviceProductCode);
        if(product == null){
            return record.serviceName;
        }
        if(CheckUtils.isEquals(record.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())){
            //短信储值的特殊展示 获取国家区号
            return String.format("%s (+%s)", product.getName(), record.countryCode);
        }
        return product.getName();
    }

    private String getDetailText(SystemValueAddedServiceRecord record){
        ValueAddedServiceProductEnum product = ValueAddedServiceProductEnum.getByCode(record.serviceProductCode);
        // The SMS balance product is checked before serviceType, so it always shows a piece count.
        if(product == ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE){
            return ResUtils.getString(R.string.sms_pieces_format, record.serviceUsedCount);
        }
        // Type "count" shows how many uses were added, and "time" builds an add label plus a
        // period. Any other type, null included, falls through to the "-" placeholder.
        if(CheckUtils.isEquals(record.serviceType, "count")){
            return ResUtils.getString(R.string.add_count_format, record.serviceUsedCount);
        }else if(CheckUtils.isEquals(record.serviceType, "time")){
            // Stays empty for a unit other than month, year or day, so the line then reads only
            // the add2 text.
            String period = "";
            if(CheckUtils.isEquals(record.servicePeriodUnit, "month")){
                //月
                period = ResUtils.getString(R.string.month_format2, record.serviceValidityPeriod);
            }else if(CheckUtils.isEquals(record.servicePeriodUnit, "year")){
                //年
                period = ResUtils.getString(R.string.year_format, record.serviceValidityPeriod);
            }else if(CheckUtils.isEquals(record.servicePeriodUnit, "day")){
                //天
                period = ResUtils.getString(R.string.day_format2, record.serviceValidityPeriod);
            }
            return ResUtils.getString(R.string.add2) + period;
        }
        return "-";
    }
}
