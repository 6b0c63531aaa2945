/*
 * Binds pre-order meal orders to detailed rows showing the table and meal heading, pickup
 * sequence, bill number, times, customer fields, remark, amount, payment badge, state and the
 * order's items. showView builds each text through the private helpers, then picks the visible
 * action buttons from qrDishesState. Last, it applies the verify flag set through
 * setIsOrderVerify, which hides cancelling on every row. The buttons report child click ids 2
 * (cancel), 3 (print) and 4 (complete).
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.QrOrderDishTypeEnum;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.QrMealOrderItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 预约点餐.订单
 * <p>
 */
public class QrMealOrderListAdapter extends ArrayAdapter<QrMealOrderItemHolder, QrDishesOrderVo> {
    /**
     * When true, every row hides the cancel button whatever its state. The flag is read on each
     * bind, so a change shows only once rows are bound again.
     */
    private boolean mIsOrderVerify = false;

    public QrMealOrderListAdapter(Context context, List<QrDishesOrderVo> data) {
        super(context, R.layout.list_item_qr_meal_order, data);
    }

    @Override
    public QrMealOrderItemHolder buildHolder(View convertView) {
        return new QrMealOrderItemHolder(convertView);
    }

    public void setIsOrderVerify(boolean isOrderVerify) {
        mIsOrderVerify = isOrderVerify;
    }

    @Override
    public void showView(int position, QrMealOrderItemHolder h, QrDishesOrderVo vo) {

        h.mTableText.setText(getTableText(vo));
        h.mTakeNoText.setText(ResUtils.getString(R.string.take_order_no_index) + vo.daySeq);
        h.mBillCodeText.setText(ResUtils.getString(R.string.bill_number_index) + vo.orderId);

        // createTime is formatted without the year and then passed through the print date-time
        // formatter before it gets its label prefix.
        String time = TimeUtils.getNoYearSec(vo.createTime);
        time = CommUtils.getPrintDateTimeText(time);

        h.mTimeText.setText(ResUtils.getString(R.string.order_time_index) + time);
        h.mMealTimeText.setText(ResUtils.getString(R.string.meal_time_fmt, vo.mealBeginTime, vo.mealEndTime));
        h.mUserNameText.setText(ResUtils.getString(R.string.name_index2) + vo.userName);
        h.mUserMobileText.setText(ResUtils.getString(R.string.phone_index2) + vo.userMobile);
        h.mUserAddressText.setText(ResUtils.getString(R.string.address_index) + vo.address);
        h.mRemarkText.setText(ResUtils.getString(R.string.remark_index) + vo.remark);
        // The remark text is set even when empty, but the row is then hidden, so a bare label
        // never shows.
        h.mRemarkText.setVisibility(CheckUtils.isEmpty(vo.remark) ? View.GONE : View.VISIBLE);

        h.mTotalConsumeText.setText(getTotalConsumeText(vo));

        // The badge is hidden when no payment subject is set; cash on delivery paints it orange
        // and any other subject green.
        h.mPaymentText.setVisibility(CheckUtils.isEmpty(vo.subjectId) ? View.GONE : View.VISIBLE);
        h.mPaymentText.setText(MSubjectEnum.getNameById(vo.subjectId));
        int backgroundColor = CheckUtils.isEquals(vo.subjectId, MSubjectEnum.CASH_ON_DELIVERY.getId()) ?
                R.color.comm_orange : R.color.comm_green;
        h.mPaymentText.setBackgroundColor(getContext().getResources().getColor(backgroundColor));

        h.mStateText.setText(getStateText(vo));

        // Hands the order's items to the holder, which shows them inside this row.
        h.notifyAdapter(vo.items);

        setChildClick(h.mCancelButton, position, 2);
        setChildClick(h.mPrintButton, position, 3);
        setChildClick(h.mCompleteButton, position, 4);


        //订单状态 0:待接单 1:已接单 2:已拒绝 5:已完成 4:已退单
        if (vo.qrDishesState == 1) {
            h.mCancelButton.setVisibility(View.VISIBLE);
            h.mPrintButton.setVisibility(View.VISIBLE);
            h.mCompleteButton.setVisibility(View.VISIBLE);
        } else if (vo.qrDishesState == 5) {
            h.mCancelButton.setVisibility(View.GONE);
            h.mPrintButton.setVisibility(View.VISIBLE);
            h.mCompleteButton.setVisibility(View.GONE);
        } else {
            h.mCancelButton.setVisibility(View.GONE);
            h.mPrintButton.setVisibility(View.VISIBLE);
            h.mCompleteButton.setVisibility(View.GONE);
        }

        //核销的时候隐藏退单按钮
        if (mIsOrderVerify) {
            // This runs after the state block, so it overrides whatever cancel visibility that
            // block chose.
            h.mCancelButton.setVisibility(View.GONE);
        }

    }


    /**
     * Builds the heading as 【month-day meal】#dish-type followed by a space, for example 【<date>
     * <meal name>】#<dish type name> with a trailing space, using the same date parsing as the
     * completed list.
     */
    private String getTableText(QrDishesOrderVo vo) {
        long dateTime = TimeUtils.get(vo.orderTime, TimeUtils.SimpleDateFormatEnum.DATE);
        String tableDate = TimeUtils.get(dateTime, TimeUtils.SimpleDateFormatEnum.MONTH_DAY_ZH);
        String receiptMealName = vo.mealName;
        tableDate = String.format("【%s %s】", tableDate, receiptMealName);
        String dishType = QrOrderDishTypeEnum.getNameById(vo.dishType);
        return tableDate + "#" + dishType + " ";
    }

    private String getTotalConsumeText(QrDishesOrderVo vo) {
        // The order amount is shown formatted to two decimals.
        return ParseUtils.decimal2(vo.orderAmount);
    }

    //订单状态 0:待接单 1:已接单 2:已拒绝 5:已完成 4:已退单
    private String getStateText(QrDishesOrderVo vo) {
        if (vo.qrDishesState == 0) {
            return ResUtils.getString(R.string.waiting_access);
        } else if (vo.qrDishesState == 1) {
            return ResUtils.getString(R.string.book_state_default);
        } else if (vo.qrDishesState == 2) {
            return ResUtils.getString(R.string.rejected);
        } else if (vo.qrDishesState == 5) {
            return ResUtils.getString(R.string.has_finish);
        } else if (vo.qrDishesState == 4) {
            return ResUtils.getString(R.string.has_cancel);
        }
        // Any state other than 0, 1, 2, 4 or 5 shows no text.
        return "";
    }
}
