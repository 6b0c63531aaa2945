/*
 * Binds one BillVo per row of the main bill list, with billType deciding how the consume, discount
 * and refund columns are filled. Row controls report taps through setChildClick with fixed
 * indices: 0 for print, 1 for cancel and 4 for the upload-failure icon. Whether the cancel and
 * print buttons show depends on checkout state, bill fields and a store-level flag.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainBillItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainBillListAdapter extends ArrayAdapter<MainBillItemHolder, BillVo> {

    public MainBillListAdapter(Context context, List<BillVo> list) {
        super(context, R.layout.list_item_main_bill, list);
    }

    @Override
    public MainBillItemHolder buildHolder(View convertView) {
        return new MainBillItemHolder(convertView);
    }

    @Override
    public void showView(final int position, MainBillItemHolder holder, BillVo data) {
        holder.setCrossBg(position);
        holder.mCheckoutTimeText.setText(TimeUtils.getNoYear(data.CheckOutTime));
        holder.mTableNameText.setText(data.TableFullName);
        holder.mBillIDText.setText(data.BillID);
        // An IsUploaded value below 1 shows the failure icon; INVISIBLE keeps its space, so the
        // columns stay aligned.
        holder.mUploadFailImage.setVisibility(data.IsUploaded < 1 ? View.VISIBLE : View.INVISIBLE);

        // For billType 1, consume and discount show zero and SumPaid goes into the refund column.
        if (data.billType == 1) {
            holder.mSumToConsumeText.setText(ParseUtils.decimal2(0.0));
            holder.mSumToDiscountText.setText(ParseUtils.decimal2(0.0));
            holder.mRefundText.setText(ParseUtils.decimal2(data.SumPaid));

        } else if (data.billType == 3) {
            holder.mSumToConsumeText.setText(ParseUtils.decimal2(data.SumOfConsume > 0 ? data.SumOfConsume : 0.0));
            holder.mSumToDiscountText.setText(ParseUtils.decimal2(0.0));
            holder.mRefundText.setText(ParseUtils.decimal2(data.SumPaid > 0 ? 0.0 : data.SumPaid));

        } else {
            holder.mSumToConsumeText.setText(ParseUtils.decimal2(
                    data.SumOfConsume + data.SumOfService + data.BalconyCost + data.coverCharge + data.packageFee + data.shippingFee));
            holder.mSumToDiscountText.setText(CommUtils.getBillDiscountText(data));
            holder.mRefundText.setText(ParseUtils.decimal2(0.0));
        }

        holder.mSumPaidText.setText(ParseUtils.decimal2(data.SumPaid));
        holder.mUserText.setText(data.CheckOutPerson);
        String payNameText = CommUtils.getBillSubjectNameText2(data);
        holder.mPaymentMethodText.setText(CheckUtils.isEmpty(payNameText) ? "-" : payNameText);
        holder.mCancelButton.setVisibility(canShowCancelButton(data) ? View.VISIBLE : View.GONE);
        // An IsCheckOuting value of 3 hides the print button.
        holder.mPrintButton.setVisibility(data.IsCheckOuting == 3 ? View.GONE : View.VISIBLE);

        // The listener's callback receives these indices to tell which control was tapped.
        setChildClick(holder.mPrintButton, position, 0);
        setChildClick(holder.mCancelButton, position, 1);
        setChildClick(holder.mUploadFailImage, position, 4);
    }

    /**
     * 是否显示撤销按钮
     */
    private boolean canShowCancelButton(BillVo data) {
        // When StoreCache.isSxPayFrom() is true, cancel is hidden whatever the bill's state.
        if (StoreCache.isSxPayFrom()) {
            return false;
        }

        // Otherwise all three must hold: IsCheckOuting is 2, billType is 0 and backState is 0.
        return data.IsCheckOuting == 2
                && data.billType == 0
                && data.backState == 0;
    }
}
