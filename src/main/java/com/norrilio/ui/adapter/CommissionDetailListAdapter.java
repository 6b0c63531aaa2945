/*
 * Binds individual commission records to detail rows with alternating backgrounds. Each row shows
 * the time without the year, the bill id, user, goods, quantity, consumption and commission
 * amounts. The last column describes how the commission was computed: a rate for proportional
 * records or a fixed money amount for every other type.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.CommissionTypeEnum;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CommissionDetailItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CommissionDetailListAdapter extends ArrayAdapter<CommissionDetailItemHolder, StoreCommissionRecord>{

	public CommissionDetailListAdapter(Context context, List<StoreCommissionRecord> datas) {
		super(context, R.layout.list_item_commission_detail, datas);
	}

	@Override
	public CommissionDetailItemHolder buildHolder(View convertView) {
		return new CommissionDetailItemHolder(convertView);
	}

	@Override
	public void showView(int position, CommissionDetailItemHolder holder, StoreCommissionRecord item) {
		holder.setCrossBg(position);
		
		holder.mTimeText.setText(TimeUtils.getNoYearSec(item.createTime));
		holder.mBillIdText.setText(item.billId);
		holder.mUserNameText.setText(item.commissionUserName);
		holder.mGoodsNameText.setText(item.goodsName);
		holder.mQuantityText.setText(ParseUtils.parseDouble(item.goodsNumber));
		holder.mConsumeText.setText(ParseUtils.decimal2(item.totalConsume));
		holder.mCommissionText.setText(ParseUtils.decimal2(item.totalCommission));
		
		if (item.commissionType == CommissionTypeEnum.PROPORTIONAL.getId()) {
			// commissionValue is held as a fraction, so 0.05 becomes 5 before formatting, and a
			// percent sign is appended after the rate label.
			double radio = item.commissionValue * 100;
			holder.mCommissionTypeText.setText(ResUtils.getString(R.string.rate2) + ParseUtils.parseDouble2(radio) + "%");
		} else {
			// Every commission type other than proportional is treated as fixed and shown through
			// the money_format3 template.
			holder.mCommissionTypeText.setText(ResUtils.getString(R.string.fix) + ResUtils.getString(R.string.money_format3, ParseUtils.parseDouble2(item.commissionValue)));
		}
	}

}
