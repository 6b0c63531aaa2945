/*
 * Binds each QR-code payment record to a row with its pay time without the year, bill id,
 * receivable amount, payment name, verification code and a refund marker. The payment name is
 * looked up from the payment type code through MSubjectEnum.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.model.dao.entity.StoreBillQrPayResponseRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinanceQrCodePayItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainFinanceQrCodePayListAdapter extends ArrayAdapter<MainFinanceQrCodePayItemHolder, StoreBillQrPayResponseRecord> {


    public MainFinanceQrCodePayListAdapter(Context context, List<StoreBillQrPayResponseRecord> list) {
        super(context, R.layout.list_item_main_finance_qr_code_pay, list);
    }

    @Override
    public MainFinanceQrCodePayItemHolder buildHolder(View convertView) {
        return new MainFinanceQrCodePayItemHolder(convertView);
    }

    @Override
    public void showView(int position, MainFinanceQrCodePayItemHolder holder, StoreBillQrPayResponseRecord item) {
        holder.setCrossBg(position);

        // The time is formatted with getNoYear.
        holder.mTimeText.setText(TimeUtils.getNoYear(item.payTime));
        holder.mBillIDText.setText(item.billId);
        holder.mAmountText.setText(ParseUtils.decimal2(item.receivables));
        holder.mPaymentText.setText(getPaymentText(item));
        holder.mPayVerifyCodeText.setText(item.payVerifyCode);
        // The refund marker shows only when isRefund is exactly 1; any other value hides it and
        // frees its space (GONE).
        holder.mIsRefundText.setVisibility(item.isRefund == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The payment type code is mapped to its display name through MSubjectEnum.getNameByCode.
     */
    private String getPaymentText(StoreBillQrPayResponseRecord item) {
        return MSubjectEnum.getNameByCode(item.paymentType);
    }
}
