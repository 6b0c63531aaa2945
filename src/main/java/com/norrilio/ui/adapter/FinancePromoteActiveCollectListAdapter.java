/*
 * Lists promotion activity totals per day or per month, labelling the current period with a word
 * instead of its number. The mode is held in mIsDay, which starts in day mode and can be switched
 * with setIsDay. The current day and month numbers are captured once in the constructor and
 * compared against each entry in getDateText.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PromoteActiveCollect;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.FinancePromoteActiveCollectItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class FinancePromoteActiveCollectListAdapter
		extends ArrayAdapter<FinancePromoteActiveCollectItemHolder, PromoteActiveCollect> {

	private boolean mIsDay;
	private int mCurrentDay;
	private int mCurrentMonth;

	public FinancePromoteActiveCollectListAdapter(Context context, List<PromoteActiveCollect> collectList) {
		super(context, R.layout.list_item_finance_promote_active_collect, collectList);
		mIsDay = true;
		// Both values are fixed at construction, so an adapter kept past the end of a day or month
		// still labels the old period as current.
		mCurrentDay = ParseUtils.parseInt(TimeUtils.nowDate2());
		mCurrentMonth = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
	}

	@Override
	public FinancePromoteActiveCollectItemHolder buildHolder(View convertView) {
		return new FinancePromoteActiveCollectItemHolder(convertView);
	}

	public void setIsDay(boolean flag) {
		this.mIsDay = flag;
	}

	@Override
	public void showView(int position, FinancePromoteActiveCollectItemHolder holder,
			PromoteActiveCollect collect) {
		holder.setCrossBg(position);
		holder.mTimeText.setText(getDateText(collect));
		holder.mNameText.setText(collect.configName);
		holder.mGoodsNumberText.setText(ParseUtils.parseDouble(collect.goodsNumber));
		holder.mBillNumberText.setText(ParseUtils.parseDouble(collect.billNumber));
		holder.mDiscountText.setText(ParseUtils.decimal2(collect.discount));
	}

	private String getDateText(PromoteActiveCollect collect) {
		if (mIsDay) {
			// The match works only when dayNumber has the same numeric form that nowDate2 yields
			// once parsed; any other value is shown as its plain number.
			return (mCurrentDay == collect.dayNumber) ? ResUtils.getString(R.string.today) : String.valueOf(collect.dayNumber);
		} else { // month
			return (mCurrentMonth == collect.monthNumber) ? ResUtils.getString(R.string.current_month) : String.valueOf(collect.monthNumber);
		}
	}

}
