/*
 * Binds chain pickup deposit records into list rows, one record per row. The base ArrayAdapter
 * gets the layout and list, buildHolder wraps the row view, and showView writes one record's time,
 * menu, number, remark, store and user into the holder.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.DepositNumberChangeRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.DepositChainPickupRecordItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class DepositChainPickupRecordListAdapter
		extends ArrayAdapter<DepositChainPickupRecordItemHolder, DepositNumberChangeRecord> {

	public DepositChainPickupRecordListAdapter(Context context, List<DepositNumberChangeRecord> recordList) {
		super(context, R.layout.list_item_deposit_chain_pickup_record, recordList);
	}

	@Override
	public DepositChainPickupRecordItemHolder buildHolder(View convertView) {
		return new DepositChainPickupRecordItemHolder(convertView);
	}

	@Override
	public void showView(int position, DepositChainPickupRecordItemHolder holder, DepositNumberChangeRecord pickupRecord) {
		holder.setCrossBg(position);
		holder.mTimeText.setText(TimeUtils.getDateTimeNoSec(pickupRecord.createTime));
		// CommUtils.getMenuName builds the label from both the menu name and its unit name.
		holder.mMenuNameText.setText(CommUtils.getMenuName(pickupRecord.menuName, pickupRecord.menuUnitName));
		holder.mChangeNumberText.setText(ParseUtils.parseDouble(pickupRecord.changeNumber));
		// An empty remark shows as a dash rather than a blank cell.
		holder.mRemarkText.setText(ParseUtils.parseDefault(pickupRecord.remark, "-"));
		holder.mStoreNameText.setText(pickupRecord.storeName);
		holder.mUserNameText.setText(pickupRecord.userName);
	}

}
