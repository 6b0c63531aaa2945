/*
 * Binds counting card sale orders to table rows with alternating backgrounds: time, bill id,
 * joined card numbers, card name, sell type name, amount, payment subject and seller. Each row
 * also has a cancel button, whose label depends on whether the cancel subject matches the payment
 * subject. Once an order is cancelled, the button is hidden and a note with the cancel time and
 * subject appears instead.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CountingCardSellTypeEnum;
import com.norrilio.model.http.entity.CountingCardSellOrder;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CountingCardSellOrderItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CountingCardSellOrderListAdapter extends ArrayAdapter<CountingCardSellOrderItemHolder, CountingCardSellOrder> {

	public CountingCardSellOrderListAdapter(Context context, List<CountingCardSellOrder> datas) {
		super(context, R.layout.list_item_counting_card_sell_order, datas);
	}

	@Override
	public CountingCardSellOrderItemHolder buildHolder(View convertView) {
		return new CountingCardSellOrderItemHolder(convertView);
	}

	@Override
	public void showView(int position, CountingCardSellOrderItemHolder holder, CountingCardSellOrder item) {
		holder.setCrossBg(position);

		holder.mCreateTimeText.setText(TimeUtils.getNoYearSec(item.createTime));
		holder.mBillIDText.setText(item.billId);
		holder.mCardIdText.setText(getCardIdText(item));
		holder.mCardNameText.setText(item.cardName);
		holder.mSellTypeText.setText(CountingCardSellTypeEnum.getNameById(item.sellType));
		// doubleValue() unwraps totalAmount before it is formatted to two decimals.
		holder.mTotalAmountText.setText(ParseUtils.decimal2(item.totalAmount.doubleValue()));
		holder.mPaymentText.setText(item.subjectName);
		// A missing seller name falls back to a dash through parseDefault.
		holder.mSellerText.setText(ParseUtils.parseDefault(item.commissionUserName, "-"));

		// Matching subjectId and cancelSubjectId picks the plain cancel label; a different cancel
		// subject picks the cash cancel label.
		holder.mCancelButton.setText(CheckUtils.isEquals(item.subjectId, item.cancelSubjectId) ? R.string.cancel_order3 : R.string.cash_cancel_order);
		// isCancel is converted through BooleanEnum, so a cancelled order hides the button and
		// shows only the note.
		holder.mCancelButton.setVisibility(BooleanEnum.toBoolean(item.isCancel) ? View.GONE : View.VISIBLE);
        // Reset to GONE before the check, so a recycled row from a cancelled order doesn't keep
        // its note.
        holder.mCancelOrderText.setVisibility(View.GONE);
        if (BooleanEnum.toBoolean(item.isCancel)) {
            holder.mCancelOrderText.setVisibility(View.VISIBLE);
            holder.mCancelOrderText.setText(ResUtils.getString(R.string.counting_card_sell_order_cancel_fmt, TimeUtils.getNoYearSec(item.cancelTime), item.cancelSubjectName));
        }

		setChildClick(holder.mCancelButton, position, 0);
	}

	/**
	 * Joins cardNoList with commas; for example, A1 and B2 build "A1,B2," and the trailing comma
	 * is then cut to give "A1,B2".
	 */
	private String getCardIdText(CountingCardSellOrder item) {
		// The empty case returns early, because cutting one character from an empty string would
		// throw.
		if (CheckUtils.isEmpty(item.cardNoList)) {
            return "";
		}
		String idText = "";
		for (String cardId : item.cardNoList) {
			idText += cardId + ",";
		}
		return idText.substring(0, idText.length() - 1);
	}

}
