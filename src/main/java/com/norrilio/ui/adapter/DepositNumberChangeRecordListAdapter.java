/*
 * Renders deposit number change records as list rows, showing each record's time, change type,
 * signed change, number after the change, remark, store and user.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.DepositNumberChangeRecordTypeEnum;
import com.norrilio.model.http.entity.DepositNumberChangeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.DepositNumberChangeRecordItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class DepositNumberChangeRecordListAdapter
		extends ArrayAdapter<DepositNumberChangeRecordItemHolder, DepositNumberChangeRecord> {

	public DepositNumberChangeRecordListAdapter(Context context, List<DepositNumberChangeRecord> recordList) {
		super(context, R.layout.list_item_deposit_number_change_record, recordList);
	}

	@Override
	public DepositNumberChangeRecordItemHolder buildHolder(View convertView) {
		return new DepositNumberChangeRecordItemHolder(convertView);
	}

	@Override
	public void showView(int position, DepositNumberChangeRecordItemHolder holder, DepositNumberChangeRecord record) {
		holder.setCrossBg(position);
		holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(record.createTime));
		holder.mTypeText.setText(DepositNumberChangeRecordTypeEnum.getNameById(record.type));
		// The sign comes from the record type, not from changeNumber itself. A type for which
		// isAdd is true with a changeNumber of 3 shows a plus sign followed by the formatted 3;
		// any other type gets a minus sign.
		holder.mChangeNumberText.setText(
				(DepositNumberChangeRecordTypeEnum.isAdd(record.type) ? "+" : "-")
                        + ParseUtils.parseDouble(record.changeNumber));
		holder.mChangeAfterNumberText.setText(ParseUtils.parseDouble(record.changeAfterNumber));
		// Empty remarks fall back to a dash.
		holder.mRemarkText.setText(ParseUtils.parseDefault(record.remark, "-"));
		holder.mStoreNameText.setText(record.storeName);
		holder.mUserNameText.setText(record.userName);
	}

}
