/*
 * Binds each value-added-service purchase record to a row with its time, a built product name, the
 * validity time, the price and the payment name. getNameText resolves the product from its code
 * and adds details only for the SMS member-balance and takeout products. getPaymentText shows "-"
 * when the payment type has no known name.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.constant.res.PaymentTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinanceValueAddedServiceItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainFinanceValueAddedServiceListAdapter extends ArrayAdapter<MainFinanceValueAddedServiceItemHolder, SystemValueAddedServiceRecord> {

    public MainFinanceValueAddedServiceListAdapter(Context context, List<SystemValueAddedServiceRecord> list) {
        super(context, R.layout.list_item_main_finance_value_added_service, list);
    }

    @Override
    public MainFinanceValueAddedServiceItemHolder buildHolder(View convertView) {
        return new MainFinanceValueAddedServiceItemHolder(convertView);
    }

    @Override
    public void showView(int position, MainFinanceValueAddedServiceItemHolder holder, SystemValueAddedServiceRecord item) {
        holder.setCrossBg(position);
        holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(item.createTime));
        holder.mNameText.setText(getNameText(item));
        // The validity time is formatted with getDateTimeNoSec, the same as the purchase time.
        holder.mValidTimeText.setText(TimeUtils.getDateTimeNoSec(item.storeServiceValidtyPeriod)); // 有效期
        holder.mPriceText.setText(ParseUtils.decimal2(item.price));
        holder.mPaymentText.setText(getPaymentText(item));
    }

    private String getPaymentText(SystemValueAddedServiceRecord item) {
        String paymentText = PaymentTypeEnum.getNameById(item.paymentType);
        // An empty or missing name for the payment type becomes "-", so the cell is never blank.
        return CheckUtils.isEmpty(paymentText) ? "-" : paymentText;
    }

    private String getNameText(SystemValueAddedServiceRecord item) {
        // An unknown product code gives null here, so the stored serviceName is used and no suffix
        // is added.
        ValueAddedServiceProductEnum product = ValueAddedServiceProductEnum.getByCode(item.serviceProductCode);

        String name = product == null ? item.serviceName : product.getName();
        if (product == ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE) {
            // The country code is shown as "(+code)" only when it is present and is not the CN id;
            // an empty code or CN adds nothing.
            String countryCodeDesc = CheckUtils.isEmpty(item.countryCode) || CheckUtils.isEquals(item.countryCode, CountryCodeEnum.CN.getId())
                    ? "" : String.format("(+%s)", item.countryCode);
            // The used count is then appended through the pieces template after the name and any
            // country code.
            return name + countryCodeDesc + ResUtils.getString(R.string.pieces_format, item.serviceUsedCount);
        }
        if (product == ValueAddedServiceProductEnum.TAKEOUT) {
            // The period unit is matched by exact string: "month" and "year" get their own
            // templates.
            if (CheckUtils.isEquals(item.servicePeriodUnit, "month")) {
                return name + ResUtils.getString(R.string.month_format2, item.serviceValidityPeriod);
            } else if (CheckUtils.isEquals(item.servicePeriodUnit, "year")) {
                return name + ResUtils.getString(R.string.year_format, item.serviceValidityPeriod);
            } else {
                // Any other unit, including null or empty, is formatted with the day template.
                return name + ResUtils.getString(R.string.day_format2, item.serviceValidityPeriod);
            }
        }
        // Every product other than these two shows its bare name.
        return name;
    }

}
