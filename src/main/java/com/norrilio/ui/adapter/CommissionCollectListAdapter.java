/*
 * Binds per-day or per-month commission summaries to list rows. Each bound row gets an alternating
 * background, a time label, the user name, the goods quantity, and two amounts formatted to two
 * decimals. The constructor captures the current day and month as integers. getTimeText compares
 * each record's dayNumber or monthNumber with those values, depending on the mode flag set through
 * setIsDay.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.CommissionRecordCollect;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CommissionCollectItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CommissionCollectListAdapter extends ArrayAdapter<CommissionCollectItemHolder, CommissionRecordCollect>{

	/**
	 * Starts in day mode; setting it to false makes labels use month numbers instead.
	 */
	private boolean mIsDay=true;
	
	private int mCurrentDay;
	
	private int mCurrentMonth;
	
	public CommissionCollectListAdapter(Context context, List<CommissionRecordCollect> datas) {
		super(context, R.layout.list_item_commission_collect, datas);
		
		// Captured once here, so every later bind compares against the day and month as they were
		// when the adapter was constructed.
		mCurrentDay = ParseUtils.parseInt(TimeUtils.nowDate2());
		mCurrentMonth = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
	}
	
	/**
	 * Changes only the label chosen on the next bind; rows already on screen keep their text until
	 * they are bound again.
	 */
	public void setIsDay(boolean isDay) {
		this.mIsDay = isDay;
	}
	
	@Override
	public CommissionCollectItemHolder buildHolder(View convertView) {
		return new CommissionCollectItemHolder(convertView);
	}

	@Override
	public void showView(int position, CommissionCollectItemHolder holder, CommissionRecordCollect item) {
		holder.setCrossBg(position);
		
		holder.mTimeText.setText(getTimeText(item));
		holder.mUserNameText.setText(item.commissionUserName);
		holder.mQuantityText.setText(ParseUtils.parseDouble(item.goodsNumber));
		holder.mConsumeText.setText(ParseUtils.decimal2(item.totalConsume));
		holder.mCommissionText.setText(ParseUtils.decimal2(item.totalCommission));
	}

	/**
	 * Example: in day mode, when item.dayNumber equals mCurrentDay the row reads the localized
	 * today string; any other day shows the raw number.
	 */
	private String getTimeText(CommissionRecordCollect item) {
		String timeText;
		if (mIsDay) {
			if (mCurrentDay == item.dayNumber) {
				timeText = ResUtils.getString(R.string.today);
			} else {
				timeText = String.valueOf(item.dayNumber);
			}
		} else {
			if (mCurrentMonth == item.monthNumber) {
				timeText = ResUtils.getString(R.string.current_month);
			} else {
				timeText = String.valueOf(item.monthNumber);
			}
		}
		return timeText;
	}
}
