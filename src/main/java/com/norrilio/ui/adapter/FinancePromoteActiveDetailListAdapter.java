/*
 * Shows individual promotion activity records as list rows, with the activity name, creation time
 * from TimeUtils.getNoYearSec, bill id, goods name and discount.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.FinancePromoteActiveDetailItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class FinancePromoteActiveDetailListAdapter
		extends ArrayAdapter<FinancePromoteActiveDetailItemHolder, StorePromoteActiveRecord> {

	public FinancePromoteActiveDetailListAdapter(Context context, List<StorePromoteActiveRecord> recordList) {
		super(context, R.layout.list_item_finance_promote_active_detail, recordList);
	}

	@Override
	public FinancePromoteActiveDetailItemHolder buildHolder(View convertView) {
		return new FinancePromoteActiveDetailItemHolder(convertView);
	}

	@Override
	public void showView(int position, FinancePromoteActiveDetailItemHolder holder, StorePromoteActiveRecord record) {
		holder.setCrossBg(position);
		holder.mNameText.setText(record.configName);
		holder.mTimeText.setText(TimeUtils.getNoYearSec(record.createTime));
		holder.mBillIDText.setText(record.billId);
		holder.mGoodsNameText.setText(record.goodsName);
		// The discount is formatted by ParseUtils.decimal2, the same formatter the collect list
		// uses, so both screens show discounts alike.
		holder.mDiscountText.setText(ParseUtils.decimal2(record.discount));
	}

}
