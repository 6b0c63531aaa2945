/*
 * Binds scan-to-order orders to list rows: a header, customer details, delivery or pickup time,
 * remark, address, reason, state text, total, the nested item list, and five action buttons.
 * Button visibility follows qrDishesState first, and the retail self-order mode then overrides it.
 * In that mode only the cancel button on finished orders stays visible. Each button is registered
 * through setChildClick with its own index from 0 to 4, which is how a listener tells the buttons
 * apart. The self-pick switch is read once in the constructor, whereas setIsRetailSelfOrder must
 * be called before rows are bound to take effect.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.QrOrderDishTypeEnum;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.QrDishesOrderItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 扫码点单订单列表适配器
 */
public class QrDishesOrderListAdapter extends ArrayAdapter<QrDishesOrderItemHolder, QrDishesOrderVo> {

    /**
     * False until setIsRetailSelfOrder is called. It is read on every bind.
     */
    private boolean mIsRetailSelfOrder;//是否是商超自助下单
    /**
     * Read only once, when the adapter is built, so a later change to the cached setting needs a
     * new adapter.
     */
    private boolean mSelfPickComparedSwitch;//核销比对开关

    public QrDishesOrderListAdapter(Context context, List<QrDishesOrderVo> mDatas) {
        super(context, R.layout.list_item_qr_dishes_order, mDatas);
        mSelfPickComparedSwitch= QrOrderConfigCache.selfPickConsumeSwitch();
    }

    @Override
    public QrDishesOrderItemHolder buildHolder(View childView) {
        return new QrDishesOrderItemHolder(childView);
    }

    public void setIsRetailSelfOrder(boolean isRetailSelfOrder) {
        mIsRetailSelfOrder=isRetailSelfOrder;
    }

    @Override
    public void showView(int position, QrDishesOrderItemHolder holder, QrDishesOrderVo data) {
        holder.mTableText.setText(getTableText(data));
        holder.mTakeNoText.setText(ResUtils.getString(R.string.take_order_no_index) + data.daySeq);
        holder.mTimeText.setText(ResUtils.getString(R.string.time_index)
                + CommUtils.getPrintDateTimeText(TimeUtils.getNoYearSec(data.createTime)));
        holder.mBillCodeText.setText(ResUtils.getString(R.string.bill_number_index) + data.orderId);
        // With no member the text is empty and the view is hidden. Otherwise the member name
        // follows its label.
        holder.mMemberText.setText(data.member == null ? "" : ResUtils.getString(R.string.member_index) + data.member.memberName);
        holder.mMemberText.setVisibility(data.member == null ? View.GONE : View.VISIBLE);
        // The same cash-on-delivery test shows the paid-on-delivery image and colours the payment
        // label orange. Every other payment subject is coloured green.
        holder.mPayOffImage.setVisibility(
                CheckUtils.isEquals(data.subjectId, MSubjectEnum.CASH_ON_DELIVERY.getId()) ? View.VISIBLE : View.GONE);
        holder.mPaymentText.setVisibility(CheckUtils.isEmpty(data.subjectId) ? View.GONE : View.VISIBLE);
        holder.mPaymentText.setText(MSubjectEnum.getNameById(data.subjectId));
        holder.mPaymentText.setBackgroundColor(getContext().getResources().getColor(
                CheckUtils.isEquals(data.subjectId, MSubjectEnum.CASH_ON_DELIVERY.getId()) ? R.color.comm_orange : R.color.comm_green));

        // dishType picks both templates: takeout uses the delivery wording and anything else uses
        // the pickup wording. If the delivery time is at or before now, the "immediate" text is
        // shown instead of a time without the year.
        holder.mDeliveryTimeText.setText(ResUtils.getString(
                data.dishType == QrOrderDishTypeEnum.TAKEOUT.getId() ? R.string.delivery_time_format : R.string.pick_up_time_format,
                TimeUtils.get(data.deliveryTime) <= TimeUtils.nowLong() ?
                        ResUtils.getString(data.dishType == QrOrderDishTypeEnum.TAKEOUT.getId() ?
                                R.string.immediate_delivery : R.string.immediate_pick) :
                        TimeUtils.getNoYearSec(data.deliveryTime)));
        // Dine-in orders hide the time line, because neither delivery nor pickup applies to them.
        holder.mDeliveryTimeText.setVisibility(data.dishType == QrOrderDishTypeEnum.DINE.getId() ? View.GONE : View.VISIBLE);

        holder.mPeopleCountText.setText(ResUtils.getString(R.string.people_count_index) + data.peopleCount);
        // The head count is shown only for the QR dishes business type and only when it is
        // positive, so a zero count stays hidden.
        holder.mPeopleCountText.setVisibility(CommUtils.isQrDishesBusinessType() && data.peopleCount > 0 ? View.VISIBLE : View.GONE);

        // Without a member, the order's own name and mobile are shown, and each is hidden when
        // empty.
        if (data.member == null) {
            holder.mUserNameText.setText(ResUtils.getString(R.string.name_index2) + data.userName);
            holder.mUserNameText.setVisibility(CheckUtils.isEmpty(data.userName) ? View.GONE : View.VISIBLE);
            holder.mMobileText.setText(ResUtils.getString(R.string.mobile_index) + data.userMobile);
            holder.mMobileText.setVisibility(CheckUtils.isEmpty(data.userMobile) ? View.GONE : View.VISIBLE);
        } else {
            // With a member, the order's name is shown only when it is non-empty and differs from
            // the member name. Otherwise it becomes null, and the view is hidden even though its
            // text is still set.
            String userName = CheckUtils.isEmpty(data.userName) ? null :
                    CheckUtils.isEquals(data.userName, data.member.memberName) ? null : data.userName;
            holder.mUserNameText.setText(ResUtils.getString(R.string.name_index2) + userName);
            holder.mUserNameText.setVisibility(CheckUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
            // The mobile falls back to the member's mobile when the order has none. When both
            // exist and are equal, the member's is used. When both exist and differ, the order's
            // own mobile wins.
            String mobile = CheckUtils.isEmpty(data.userMobile) ? data.member.mobile :
                    CheckUtils.isEquals(data.userMobile, data.member.mobile) ? data.member.mobile : data.userMobile;
            holder.mMobileText.setText(ResUtils.getString(R.string.mobile_index) + mobile);
            holder.mMobileText.setVisibility(CheckUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
        }

        // The confirm button reads "start delivery" only for takeout outside the QR dishes
        // business type.
        if (!CommUtils.isQrDishesBusinessType() && data.dishType == QrOrderDishTypeEnum.TAKEOUT.getId()) {
            holder.mConfirmButton.setText(R.string.delivery_start);
        } else {
            holder.mConfirmButton.setText(R.string.order_confirm);
        }
        if (CommUtils.isQrDishesBusinessType()) {
            holder.mRefuseButton.setText(R.string.reject);
        } else {
            holder.mRefuseButton.setText(R.string.cancel_order2);
        }

        holder.mRemarkText.setText(ResUtils.getString(R.string.remark_index) + data.remark);
        holder.mRemarkText.setVisibility(CheckUtils.isEmpty(data.remark) ? View.GONE : View.VISIBLE);
        // Visibility tests only data.address, so an area with no street address leaves the line
        // hidden.
        holder.mAddressText.setText(ResUtils.getString(R.string.address_index) + getAddressText(data));
        holder.mAddressText.setVisibility(CheckUtils.isEmpty(data.address) ? View.GONE : View.VISIBLE);
        holder.mReasonText.setText(ResUtils.getString(R.string.reason_index) + data.refuseReason);
        holder.mReasonText.setVisibility(CheckUtils.isEmpty(data.refuseReason) ? View.GONE : View.VISIBLE);
        holder.mStateText.setText(getStateText(data));
        holder.mTotalConsumeText.setText(getTotalConsumeText(data));

        // The order's items are handed to the holder for its nested list.
        holder.notifyAdapter(data.items);

        // The indexes are 0 refuse, 1 confirm, 2 cancel, 3 print and 4 finish. Any listener must
        // switch on these same numbers.
        setChildClick(holder.mRefuseButton, position, 0);
        setChildClick(holder.mConfirmButton, position, 1);
        setChildClick(holder.mCancelButton, position, 2);
        setChildClick(holder.mPrintButton, position, 3);
        setChildClick(holder.mFinishButton, position, 4);

        // A pending order (state 0) offers only refuse and confirm.
        if (data.qrDishesState == 0) {
            //待接单
            holder.mRefuseButton.setVisibility(View.VISIBLE);
            holder.mConfirmButton.setVisibility(View.VISIBLE);
            holder.mCancelButton.setVisibility(View.GONE);
            holder.mPrintButton.setVisibility(View.GONE);
            holder.mFinishButton.setVisibility(View.GONE);
        } else if (data.qrDishesState == 1) {
            //已确认
            holder.mRefuseButton.setVisibility(View.GONE);
            // A confirmed order (state 1) allows cancel and print. Finish appears only for pickup
            // orders, and its label depends on the self-pick switch.
            holder.mConfirmButton.setVisibility(View.GONE);
            holder.mCancelButton.setVisibility(View.VISIBLE);
            holder.mPrintButton.setVisibility(View.VISIBLE);
            holder.mFinishButton.setVisibility(data.dishType == QrOrderDishTypeEnum.PICK.getId() ? View.VISIBLE : View.GONE);
            holder.mFinishButton.setText(mSelfPickComparedSwitch ? R.string.self_pick_verify : R.string.confirm_pick);
        } else if (data.qrDishesState == 5) {
            //已完成
            holder.mRefuseButton.setVisibility(View.GONE);
            // A finished order (state 5) can still be cancelled or printed.
            holder.mConfirmButton.setVisibility(View.GONE);
            holder.mCancelButton.setVisibility(View.VISIBLE);
            holder.mPrintButton.setVisibility(View.VISIBLE);
            holder.mFinishButton.setVisibility(View.GONE);
        }else {
            // Any other state, including 2 (rejected) and 4 (cancelled) from getStateText, allows
            // printing only.
            holder.mRefuseButton.setVisibility(View.GONE);
            holder.mConfirmButton.setVisibility(View.GONE);
            holder.mCancelButton.setVisibility(View.GONE);
            holder.mPrintButton.setVisibility(View.VISIBLE);
            holder.mFinishButton.setVisibility(View.GONE);
        }

        // This block must come after the state block, because it overrides it. It hides every
        // button, keeps cancel only for finished orders, hides the time line, and replaces the
        // header with # and the day sequence.
        if(mIsRetailSelfOrder){
            holder.mCancelButton.setVisibility(View.GONE);
            holder.mConfirmButton.setVisibility(View.GONE);
            holder.mFinishButton.setVisibility(View.GONE);
            holder.mPrintButton.setVisibility(View.GONE);
            holder.mRefuseButton.setVisibility(View.GONE);
            if (data.qrDishesState == 5){
                //已完成
                holder.mCancelButton.setVisibility(View.VISIBLE);
            }
            holder.mDeliveryTimeText.setVisibility(View.GONE);
            holder.mTableText.setText("#"+data.daySeq);
        }
    }

    private String getAddressText(QrDishesOrderVo data) {
        // The area is placed before the address with a space, or left out when empty.
        String areaText = CommUtils.getAreaText(data);
        return CheckUtils.isEmpty(areaText) ? data.address : areaText + " " + data.address;
    }

    private String getTableText(QrDishesOrderVo data) {
        // The table full name is used for the table business type. A food business uses tableId
        // only for dine-in orders. Otherwise the header is the dish type name with a trailing #.
        if (StoreCache.isTableBusinessType() && !CheckUtils.isEmpty(data.tableFullName)) {
            return QrOrderDishTypeEnum.getNameById(data.dishType) + " " + data.tableFullName + "#";
        } else if (StoreCache.isFoodBusinessType() && !CheckUtils.isEmpty(data.tableId) &&
                data.dishType == QrOrderDishTypeEnum.DINE.getId()) {
            return QrOrderDishTypeEnum.getNameById(data.dishType) + " " + ResUtils.getString(R.string.table_format, data.tableId) + "#";
        } else {
            return QrOrderDishTypeEnum.getNameById(data.dishType) + "#";
        }
    }

    private String getTotalConsumeText(QrDishesOrderVo data) {
        return ParseUtils.decimal2(data.orderAmount);
    }


    /**
     * States 0, 1, 2, 4 and 5 have labels, and any other value gives an empty string.
     */
    private String getStateText(QrDishesOrderVo data) {
        if (data.qrDishesState == 0) {
            return ResUtils.getString(R.string.waiting_access);
        } else if (data.qrDishesState == 1) {
            return ResUtils.getString(R.string.book_state_default);
        } else if (data.qrDishesState == 2) {
            return ResUtils.getString(R.string.rejected);
        } else if (data.qrDishesState == 5) {
            return ResUtils.getString(R.string.has_finish);
        } else if (data.qrDishesState == 4) {
            return ResUtils.getString(R.string.has_cancel);
        } else {
            return "";
        }
    }
}
