/*
 * Lists the store's value-added services, each with a name, opening time, expiry time and detail
 * line, plus a renewal button reported as child click id 0. The detail line depends on the
 * service. The SMS, data-delete and multi-main-cashier products show a count. Time-based services
 * show either a red expired notice or the remaining years, months and days. Rows alternate
 * background by position, and a missing open or expiry time shows as "-".
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ServiceMarketMyServiceItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * 服务市场 - 我的服务
 * <p>
 */
public class ServiceMarketMyServiceListAdapter extends ArrayAdapter<ServiceMarketMyServiceItemHolder, StoreValueAddedServiceConfigVo> {
    private static final int ALERT_COMMON_COUNT = 5;
    private static final int ALERT_SMS_COUNT = 50;
    private static final long ALERT_TIMEOUT = 1296000000L;//15天

    public ServiceMarketMyServiceListAdapter(Context context, List<StoreValueAddedServiceConfigVo> data) {
        super(context, R.layout.list_item_service_market_my_service, data);
    }

    @Override
    public ServiceMarketMyServiceItemHolder buildHolder(View convertView) {
        return new ServiceMarketMyServiceItemHolder(convertView);
    }

    @Override
    public void showView(int position, ServiceMarketMyServiceItemHolder h, StoreValueAddedServiceConfigVo bo) {
        h.setCrossBg(position);
        h.mNameText.setText(getNameText(bo));
        h.mOpenTimeText.setText(CheckUtils.isEmpty(bo.openTime) ? "-" : TimeUtils.getDateTimeNoSec(bo.openTime));
        h.mExpireTimeText.setText(CheckUtils.isEmpty(bo.serviceTimeout) ? "-" : TimeUtils.getDateTimeNoSec(bo.serviceTimeout));
        
        updateDetailText(h.mDetailText, bo);

        setChildClick(h.mRenewalButton, position, 0);
    }



    /**
     * The SMS member-balance service adds its country short name and dialing code, giving "<name>
     * (<short> +<code>)"; every other service shows its name alone.
     */
    private String getNameText(StoreValueAddedServiceConfigVo bo) {
        if (CheckUtils.isEquals(bo.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())) {
            return String.format("%s (%s +%s)", bo.serviceName, bo.countryShort, bo.countryCode);
        }
        return bo.serviceName;
    }

    private void updateDetailText(TextView view, StoreValueAddedServiceConfigVo bo) {
        // Expiry in epoch milliseconds, compared with the current time for time-based services.
        long expireTime = TimeUtils.get(bo.serviceTimeout);

        // Reset to black on every bind because the expired branch turns the text red, and a reused
        // row would otherwise keep that color.
        view.setTextColor(getContext().getResources().getColor(R.color.comm_black));

        // Product-code checks come before the serviceType "time" check. These three products
        // therefore never show the remaining time. Unmatched products show empty text.
        if (CheckUtils.isEquals(bo.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())) {
            view.setText(ResUtils.getString(R.string.sms_remain_amount_format, bo.serviceUsedCount));
        } else if (CheckUtils.isEquals(bo.serviceProductCode, ValueAddedServiceProductEnum.DATA_DELETE.getCode())) {
            // Data delete shows the count only when at least one use is left, otherwise "-".
            view.setText(bo.serviceUsedCount >= 1 ? ResUtils.getString(R.string.available_times_format,
                    bo.serviceUsedCount) : "-");
        } else if (CheckUtils.isEquals(bo.serviceProductCode, ValueAddedServiceProductEnum.MULTI_MAIN_CASHIER.getCode())) {
            view.setText(ResUtils.getString(R.string.main_cashier_number_format, bo.serviceUsedCount));
        } else if (CheckUtils.isEquals(bo.serviceType, "time")) {
            if (expireTime < TimeUtils.nowLong()) {
                view.setText(ResUtils.getString(R.string.expired));
                view.setTextColor(getContext().getResources().getColor(R.color.comm_red));
            } else {
                view.setText(ResUtils.getString(R.string.remain_time_index) + getDateText(TimeUtils.nowLong(), expireTime));
            }
        } else {
            view.setText("");
        }
    }


    /**
     * Splits the period from beginTime to endTime into years, months and days with Apache Commons
     * DurationFormatUtils, then joins the non-zero parts. For example, "1:2:0" yields only the
     * year and month texts. A gap shorter than one day yields an empty string.
     */
    private String getDateText(long beginTime, long endTime) {
        String dateText = "";
        // The y:M:d pattern always yields three colon-separated numbers, so sr has indexes 0 to 2.
        String date = DurationFormatUtils.formatPeriod(beginTime, endTime, "y:M:d");
        String[] sr = date.split(":");
        int year = ParseUtils.parseInt(sr[0]);
        int month = ParseUtils.parseInt(sr[1]);
        int day = ParseUtils.parseInt(sr[2]);

        if (year > 0) {
            dateText += ResUtils.getString(R.string.year_format, year);
        }
        if (month > 0) {
            dateText += ResUtils.getString(R.string.month_format2, month);
        }
        if (day > 0) {
            dateText += ResUtils.getString(R.string.day_format2, day);
        }
        return dateText;
    }
}
