/*
 * Shows rows for cards being added, one per CountingCardAdd. Each row shows either an add-state
 * placeholder or the card number with its linked member, and has four clickable controls.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CountingCardAddItemHolder;
import com.norrilio.ui.entity.CountingCardAdd;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class CountingCardAddListAdapter extends ArrayAdapter<CountingCardAddItemHolder, CountingCardAdd>{

	public CountingCardAddListAdapter(Context context, List<CountingCardAdd> datas) {
		super(context, R.layout.list_item_counting_card_add, datas);
	}

	@Override
	public CountingCardAddItemHolder buildHolder(View convertView) {
		return new CountingCardAddItemHolder(convertView);
	}

	@Override
	public void showView(int position, CountingCardAddItemHolder holder, CountingCardAdd item) {
		// A cardId of exactly "0" marks a placeholder row; the holder switches between its add
		// view and the filled card view.
		boolean isAdd = CheckUtils.isEquals(item.cardId, "0");
		holder.showAddView(isAdd);
		
		holder.mCardIdText.setText(item.cardNo);
		// With no member linked, the row shows the associated-member prompt instead of a name.
		holder.mMemberText.setText(item.member == null ? ResUtils.getString(R.string.associated_member) : item.member.memberName);
		
		// Each control gets its own index, 0 to 3, with the same row position: member text, hand
		// input, clear and modify.
		setChildClick(holder.mMemberText, position, 0);
		setChildClick(holder.mHandInputButton, position, 1);
		setChildClick(holder.mCardClearButton, position, 2);
		setChildClick(holder.mCardModifyButton, position, 3);
	}

}
