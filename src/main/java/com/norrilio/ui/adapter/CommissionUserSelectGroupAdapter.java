/*
 * Renders grouped user lists for commission user selection: each row is a group with a title, and
 * the group's users are handed to the holder, which displays them itself.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CommissionUserSelectGroupItemHolder;
import com.norrilio.ui.entity.CommissionUserSelectGroupItem;

import java.util.List;

public class CommissionUserSelectGroupAdapter extends ArrayAdapter<CommissionUserSelectGroupItemHolder, CommissionUserSelectGroupItem>{

	public CommissionUserSelectGroupAdapter(Context context, List<CommissionUserSelectGroupItem> datas) {
		super(context, R.layout.list_item_commission_user_select_group, datas);
	}

	@Override
	public CommissionUserSelectGroupItemHolder buildHolder(View convertView) {
		return new CommissionUserSelectGroupItemHolder(convertView);
	}

	@Override
	public void showView(int position, CommissionUserSelectGroupItemHolder holder, CommissionUserSelectGroupItem item) {
		holder.mTitleText.setText(item.title);
		
		// The holder receives the group's userList on every bind, so a recycled row shows the
		// users of the group now at this position rather than the earlier one.
		holder.notifyAdapter(item.userList);
	}

}
