/*
 * Shows count-card times change records as list rows, one record per row. The constructor passes
 * the row layout and record list to the base ArrayAdapter, buildHolder wraps a row view in its
 * holder, and showView fills that holder from one record. The count and remaining-count columns
 * both go through getCountText, so the card's useType decides how each number reads.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.CountingCardTimesChangeTypeEnum;
import com.norrilio.constant.res.CountingCardTypeEnum;
import com.norrilio.model.dao.entity.StoreCountingCardingTimesChangeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CountingCardTimesChangeRecordItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CountingCardTimesChangeRecordListAdapter
		extends ArrayAdapter<CountingCardTimesChangeRecordItemHolder, StoreCountingCardingTimesChangeRecord> {

	public CountingCardTimesChangeRecordListAdapter(Context context, List<StoreCountingCardingTimesChangeRecord> recordList) {
		super(context, R.layout.list_item_counting_card_times_change_record, recordList);
	}

	@Override
	public CountingCardTimesChangeRecordItemHolder buildHolder(View convertView) {
		return new CountingCardTimesChangeRecordItemHolder(convertView);
	}

	@Override
	public void showView(int position, CountingCardTimesChangeRecordItemHolder holder,
			StoreCountingCardingTimesChangeRecord record) {
		holder.setCrossBg(position);
		holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(record.createTime));
		holder.mTypeText.setText(CountingCardTimesChangeTypeEnum.getNameById(record.changeType));
		holder.mBillIDText.setText(record.billId);

		holder.mCardTypeText.setText(CountingCardTypeEnum.getNameById(record.useType));
		// Both count columns choose their display form from useType, not changeType; changeType
		// only feeds the type label above.
		holder.mCountText.setText(getCountText(record.useType, record.changeValue));
		holder.mRemainingCountText.setText(getCountText(record.useType, record.unUsedTimesAfter));
		holder.mPaymentText.setText(CheckUtils.isEmpty(record.subjectName) ? "-" : record.subjectName);
		holder.mStoreNameText.setText(record.storeName);
	}

	/**
	 * For type 3 the times argument is ignored. For type 5, 1250 is cast to 1250.0 and divided to
	 * 12.5 before formatting; integer division would drop the remainder and give 12.
	 */
	private String getCountText(int type, int times) {
		if (type == 3) { // 无限次卡
			return ResUtils.getString(R.string.unlimited_times);
		} else if (type == 5) { // amount is stored in cents
			return ResUtils.getString(R.string.money_format, ParseUtils.parseDouble((double) times / 100));
		} else
			return String.valueOf(times);
	}

}
