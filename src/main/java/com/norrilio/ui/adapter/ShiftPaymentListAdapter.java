/*
 * Shows shift payment rows. The label format depends on the payment's prepaidFlag, and the amount
 * can be masked. The constructor reads the hide-amount privilege once from LoginManager and keeps
 * it in isHideAmount. showView then picks a format string by flag and fills it with the payment
 * method's name and count, and shows either the formatted amount or a mask.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.ShiftPaymentItemHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class ShiftPaymentListAdapter extends ArrayAdapter<ShiftPaymentItemHolder, StoreShiftPayment>{
    /**
     * Set only in the constructor, so a privilege change takes effect only after a new adapter is
     * built.
     */
    private boolean isHideAmount = false;
    public ShiftPaymentListAdapter(Context context, List<StoreShiftPayment> paymentList) {
        super(context, R.layout.list_item_shift_payment, paymentList);
        isHideAmount = LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.DATA_SHIFT_DATA_HIDE);
    }

    @Override
    public ShiftPaymentItemHolder buildHolder(View rootView) {
        return new ShiftPaymentItemHolder(rootView);
    }

    @Override
    public void showView(final int position, ShiftPaymentItemHolder holder, StoreShiftPayment payment) {
        // Each flag value picks its own format string: 0 plain payment, 4 counting-card sale, 7
        // its cancellation, 1 recharge, 3 revert, 2 return refund, 6 exchange difference, 5 debt
        // repayment, 8 manual income, 9 manual expense. Every branch passes the same two
        // arguments, SubjectName then subjectCount. A flag with none of these values sets no text
        // here.
        if(payment.prepaidFlag == 0){
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_payment_index_format, payment.SubjectName, payment.subjectCount));
        }
        else if(payment.prepaidFlag == 4){
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_counting_card_sell_payment_index_format, payment.SubjectName, payment.subjectCount));
        }
        else if(payment.prepaidFlag == 7){
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_counting_card_sell_cancel_payment_index_format, payment.SubjectName, payment.subjectCount));
        }
        else if(payment.prepaidFlag == 1){
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_recharge_payment_index_format, payment.SubjectName, payment.subjectCount));
        }
        else if(payment.prepaidFlag == 3){
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_revert_payment_index_format, payment.SubjectName, payment.subjectCount));
        }
        else if(payment.prepaidFlag == 2){
            //退货退款
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_back_goods_payment_index_format, payment.SubjectName, payment.subjectCount));
        }
        else if(payment.prepaidFlag == 6){
            //换货差额
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_change_goods_payment_index_format, payment.SubjectName, payment.subjectCount));
        }
        else if(payment.prepaidFlag == 5){
            //还账收款
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_account_repayment_index_format, payment.SubjectName, payment.subjectCount));
        }
        else if(payment.prepaidFlag == 8){
            //人工入账
            //收入
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_manual_account_income_format, payment.SubjectName, payment.subjectCount));
        }
        else if(payment.prepaidFlag == 9){
            //人工入账
            //支出
            holder.mPaymentText.setText(ResUtils.getString(R.string.shift_manual_account_outcome_format, payment.SubjectName, payment.subjectCount));
        }
        // Holders of the hide privilege see "**" in place of the amount on every row.
        if(isHideAmount){
            holder.mAmountText.setText("**");
        }else{
            holder.mAmountText.setText(ParseUtils.decimal2(payment.amount));
        }
    }
}
