/*
 * Binds one takeout order per list row, filling a TakeoutOrderItemHolder from a TakeoutOrderVo:
 * header, recipient, delivery time, remarks, invoice, goods, update and extras sublists, totals,
 * and a set of action buttons. showView first resets every action control to a default state. It
 * then turns controls on by order status, order source and delivery status. Later steps override
 * earlier ones: refund status, then the public mQueryType, then the detail-expanded flag. The
 * order of those steps decides what finally shows, so they must stay in sequence.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.TakeoutOrderCancelCodeEnum;
import com.norrilio.controller.entity.TakeoutExtras;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TakeoutOrderItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class TakeoutOrderListAdapter extends ArrayAdapter<TakeoutOrderItemHolder, TakeoutOrderVo>
{
    /**
     * Set by the caller from outside. Only values 3 and 8 change what showView draws; the default
     * of 1 and any other value leave the status-driven layout as it is.
     */
    public int mQueryType = 1;


    public TakeoutOrderListAdapter(Context context, List<TakeoutOrderVo> list)
    {
        super(context, R.layout.list_item_takeout_order, list);
    }


    @Override
    public TakeoutOrderItemHolder buildHolder(View view)
    {
        return new TakeoutOrderItemHolder(view);
    }


    @Override
    public void showView(int position, TakeoutOrderItemHolder holder, TakeoutOrderVo item)
    {
        holder.mImageView.setImageResource(getImageResource(item));

        holder.mOrderTimeText
                .setText(ResUtils.getString(R.string.order_time_index) + CommUtils.getPrintDateTimeText(TimeUtils.getDateTimeNoSec(item.orderCreateTime)));
        holder.mOrderCodeText.setText(ResUtils.getString(R.string.order_code_index) + item.orderIdView);
        holder.mOrderSeqText.setText("#" + item.daySeq);

        holder.mNameText.setText(String.format("%s  %s", item.recipientName, item.recipientPhone));
        holder.mAddressText.setText(item.recipientAddress);

        // A deliveryTime of zero or less shows the fixed delivery_time1 text. Any positive value
        // is shown as a date-time after the delivery_time2 prefix.
        holder.mDeliveryTimeText.setText(item.deliveryTime <= 0 ? ResUtils.getString(R.string.delivery_time1) : ResUtils.getString(R.string.delivery_time2) + TimeUtils.getDateTimeNoSec(item.deliveryTime));

        holder.mOrderStatusText.setText(getOrderStatusText(item));

        // The remark text is still set when the remark is empty, but the row is then hidden. The
        // invoice title and taxpayer rows below follow the same set-then-hide rule.
        holder.mRemarkText.setText(ResUtils.getString(R.string.remark_index) + (CheckUtils.isEmpty(item.orderRemark) ? "" : item.orderRemark));
        holder.mRemarkText.setVisibility(CheckUtils.isEmpty(item.orderRemark) ? View.GONE : View.VISIBLE);

        holder.mInvoiceTitleText.setText(ResUtils.getString(R.string.invoice_index) + item.invoiceTitle);
        holder.mInvoiceTitleText.setVisibility(CheckUtils.isEmpty(item.invoiceTitle) ? View.GONE : View.VISIBLE);
        holder.mInvoiceTaxpayerText.setText(ResUtils.getString(R.string.taxpayer_index) + item.taxpayerId);
        holder.mInvoiceTaxpayerText.setVisibility(CheckUtils.isEmpty(item.taxpayerId) ? View.GONE : View.VISIBLE);

        holder.mGoodsInfoLayout.setVisibility(item.isShowGoods ? View.VISIBLE : View.GONE);
        holder.notify(item.itemList);

        // The whole delivery section disappears when there are no updates. isShowUpdate only
        // expands or collapses the list inside it.
        holder.mDeliveryLayout.setVisibility(CheckUtils.isEmpty(item.updateList) ? View.GONE : View.VISIBLE);
        holder.mDeliveryListView.setVisibility(item.isShowUpdate ? View.VISIBLE : View.GONE);
        holder.notifyUpdate(item.updateList);

        // extras holds a JSON array string that is parsed on every bind into TakeoutExtras objects
        // for the holder's extras sublist.
        List<TakeoutExtras> extrasList = JsonUtils.fromType(item.extras, new TypeToken<List<TakeoutExtras>>()
        {
        }.getType());
        holder.notifyExtras(extrasList);

        holder.mTotalConsumeText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(item.totalPrice)));
        // payType 1 switches the total's label to pay_should_index and shows the pay-off image.
        // Every other payType uses pay_finish_index and hides the image.
        holder.mTotalConsumeIndex.setText(ResUtils.getString(item.payType == 1 ? R.string.pay_should_index : R.string.pay_finish_index));
        holder.mPayOffImage.setVisibility(item.payType == 1 ? View.VISIBLE : View.GONE);

        holder.mToggleGoodsButton.setText(item.isShowGoods ? ResUtils.getString(R.string.collapse) : ResUtils.getString(R.string.unfold));
        holder.mToggleDeliveryButton.setText(item.isShowUpdate ? ResUtils.getString(R.string.collapse) : ResUtils.getString(R.string.unfold));
        // Each clickable child gets a distinct code, from -1 for the goods toggle up to 8 for the
        // detail toggle. These codes are what the click handling uses to tell the buttons apart,
        // so renumbering them changes which action runs.
        setChildClick(holder.mToggleGoodsButton, position, -1);
        setChildClick(holder.mToggleDeliveryButton, position, 0);
        setChildClick(holder.mRefuseButton, position, 1);
        setChildClick(holder.mConfirmButton, position, 2);
        setChildClick(holder.mRefuseRefundButton, position, 3);
        setChildClick(holder.mConfirmRefundButton, position, 4);
        setChildClick(holder.mPrintButton, position, 5);
        setChildClick(holder.mMakeMealButton, position, 6);
        setChildClick(holder.mMakeMeal2Button, position, 7);
        setChildClick(holder.mToggleDetailButton,position,8);

        // Rows are recycled, so every bind resets the action controls to the default before the
        // branches below turn some on. By default only the print button is visible.
        holder.mRefuseButton.setVisibility(View.GONE);
        holder.mConfirmButton.setVisibility(View.GONE);
        holder.mPrintButton.setVisibility(View.VISIBLE);
        holder.mUserCancelReasonText.setVisibility(View.GONE);
        holder.mMakeMealButton.setVisibility(View.GONE);
        holder.mMakeMealStateText.setVisibility(View.GONE);
        holder.mToggleDetailButton.setVisibility(View.GONE);
        holder.mMakeMeal2Button.setVisibility(View.GONE);


        // The make-meal time label shows whenever makeMealState converts to true, whatever the
        // order status. The refund and query-type steps below may still hide it.
        if (BooleanEnum.toBoolean(item.makeMealState))
        {
            holder.mMakeMealStateText.setVisibility(View.VISIBLE);
            holder.mMakeMealStateText
                    .setText(ResUtils.getString(R.string.has_make_meal_fmt, TimeUtils.getNoYearSec(item.makeMealTime)));
        }

        // Status 2 shows refuse and confirm (labelled rejection and order_confirm) and hides
        // print.
        if (item.orderStatus == 2)
        {//新订单:待接单
            holder.mRefuseButton.setVisibility(View.VISIBLE);
            holder.mRefuseButton.setText(R.string.rejection);
            holder.mConfirmButton.setVisibility(View.VISIBLE);
            holder.mConfirmButton.setText(R.string.order_confirm);
            holder.mPrintButton.setVisibility(View.GONE);
        } else if (item.orderStatus == 4)
        {//已接单:待配送
            holder.mRefuseButton.setVisibility(View.VISIBLE);
            holder.mRefuseButton.setText(R.string.cancel_order);
            holder.mPrintButton.setVisibility(View.VISIBLE);

            // The make-meal button is offered only while the meal is not yet marked made, and only
            // for orders whose source is "meituan" or "ele".
            if (!BooleanEnum.toBoolean(item.makeMealState) && CheckUtils.isOrEquals(item.orderFrom, "meituan", "ele"))
                holder.mMakeMealButton.setVisibility(View.VISIBLE);

            if (CheckUtils.isEquals(item.orderFrom, "meituan"))
            {//美团配送
                // When the cached Meituan delivery type is 0, confirm is always shown as delivery.
                // Otherwise it is shown as meituan_delivery only while deliverStatus is 0.
                if (TakeoutConfigCache.getMeituanDeliveryType() == 0)
                {
                    holder.mConfirmButton.setVisibility(View.VISIBLE);
                    holder.mConfirmButton.setText(R.string.delivery);
                } else if (CheckUtils.isOrEquals(item.deliverStatus, new long[]{0}))
                {
                    holder.mConfirmButton.setVisibility(View.VISIBLE);
                    holder.mConfirmButton.setText(R.string.meituan_delivery);
                }
            }
        } else if (item.orderStatus == 6)
        {//已配送
            if (CheckUtils.isEquals(item.orderFrom, "meituan"))
            {
                if (TakeoutConfigCache.getMeituanDeliveryType() == 0)
                {
                    holder.mConfirmButton.setVisibility(View.VISIBLE);
                    holder.mConfirmButton.setText(R.string.delivery_finish);
                } else if (item.deliverStatus == 6)
                {
                    holder.mConfirmButton.setVisibility(View.VISIBLE);
                    holder.mConfirmButton.setText(R.string.meituan_delivery);
                } else if (item.deliverStatus <= 4)
                {
                    holder.mConfirmButton.setVisibility(View.VISIBLE);
                    holder.mConfirmButton.setText(R.string.cancel_delivery);
                }
            }

        } else if (item.orderStatus == 9)
        {//已取消
            // The cancel-reason text is shown only for the USER_CANCEL and OTHER cancel codes.
            // Other cancel codes keep it hidden.
            if (item.cancelCode == TakeoutOrderCancelCodeEnum.USER_CANCEL.getValue() || item.cancelCode == TakeoutOrderCancelCodeEnum.OTHER.getValue())
                holder.mUserCancelReasonText.setVisibility(View.VISIBLE);
        }

        // A refundStatus of 2 on an order that is not status 9 hides every action button and the
        // make-meal label, and shows the refund banner with the refund time as hour and minute. In
        // every other case the refund banner is collapsed.
        if (item.refundStatus == 2 && item.orderStatus != 9)
        {
            holder.mRefuseButton.setVisibility(View.GONE);
            holder.mConfirmButton.setVisibility(View.GONE);
            holder.mPrintButton.setVisibility(View.GONE);
            holder.mMakeMealButton.setVisibility(View.GONE);
            holder.mMakeMealStateText.setVisibility(View.GONE);

            holder.mRefundLayout.setVisibility(View.VISIBLE);
            holder.mRefundText.setVisibility(View.VISIBLE);
            holder.mRefundText.setText(ResUtils.getString(R.string.refund_hint, TimeUtils.getHourMinute(item.refundTime)));
        } else
        {
            holder.mRefundLayout.setVisibility(View.GONE);
            holder.mRefundText.setVisibility(View.GONE);
        }

        // Query type 3 runs after the refund step and overrides it. It hides all actions and
        // forces the refund layout and text visible, whatever the order's refundStatus.
        if (mQueryType == 3)
        {
            holder.mRefuseButton.setVisibility(View.GONE);
            holder.mConfirmButton.setVisibility(View.GONE);
            holder.mPrintButton.setVisibility(View.GONE);
            holder.mMakeMealButton.setVisibility(View.GONE);
            holder.mMakeMealStateText.setVisibility(View.GONE);

            holder.mRefundLayout.setVisibility(View.VISIBLE);
            holder.mRefundText.setVisibility(View.VISIBLE);
        } else if (mQueryType == 8)
        {
            holder.mToggleDetailButton.setVisibility(View.VISIBLE);
            holder.mMakeMeal2Button.setVisibility(View.VISIBLE);
        }


        // Applied last, so for query type 8 the detail state decides the final visibility of the
        // second make-meal button. Other query types keep it hidden.
        holder.mDetailLayout.setVisibility(item.isShowDetail ? View.VISIBLE : View.GONE);
        // The toggle's arrow icon follows isShowDetail, showing up while expanded and down while
        // collapsed.
        holder.mToggleDetailButton.setImageResource(item.isShowDetail ? R.mipmap.ic_up_accent : R.mipmap.ic_down_accent);
        holder.mMakeMeal2Button.setVisibility(mQueryType == 8 && !item.isShowDetail ? View.VISIBLE : View.GONE);
    }


    /**
     * Only the exact sources "meituan" and "ele" get their own icon. Any other orderFrom value
     * falls back to ele_bai_icon.
     */
    private int getImageResource(TakeoutOrderVo item)
    {
        int id = R.mipmap.ele_bai_icon;
        if (CheckUtils.isEquals(item.orderFrom, "meituan"))
            id = R.mipmap.meituan_icon;
        else if (CheckUtils.isEquals(item.orderFrom, "ele"))
            id = R.mipmap.ele_icon;

        return id;
    }


    /**
     * Only statuses 4, 6, 8 and 9 have a label. Any other status, including 2, yields an empty
     * string, so the status view shows blank.
     */
    private String getOrderStatusText(TakeoutOrderVo item)
    {
        String status = "";
        if (item.orderStatus == 4)
            status = ResUtils.getString(R.string.order_received);
        else if (item.orderStatus == 6)
            status = ResUtils.getString(R.string.has_delivery);
        else if (item.orderStatus == 8)
            status = ResUtils.getString(R.string.user_has_meal);
        else if (item.orderStatus == 9)
            status = ResUtils.getString(R.string.order_cancel);

        return status;
    }

}
