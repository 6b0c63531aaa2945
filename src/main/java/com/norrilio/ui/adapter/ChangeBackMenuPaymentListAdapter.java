/*
 * Binds payment subjects into a RecyclerAdapter list that shows each SubjectName and marks only
 * the row at mSelectPosition as selected.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.ChangeBackMenuPaymentItemHolder;
import com.norrilio.ui.entity.SubjectVo;

import java.util.List;

public class ChangeBackMenuPaymentListAdapter extends RecyclerAdapter<ChangeBackMenuPaymentItemHolder, SubjectVo> {

	public ChangeBackMenuPaymentListAdapter(Context context, List<SubjectVo> listData) {
		super(context, R.layout.list_item_change_back_menu_payment, listData);
	}

	@Override
	public ChangeBackMenuPaymentItemHolder buildView(View view, int position) {
		return new ChangeBackMenuPaymentItemHolder(view);
	}

	@Override
	public void showView(final int position, final ChangeBackMenuPaymentItemHolder holder, final SubjectVo item) {
		// Both the holder and its text view get the selected flag. Because it is recomputed on
		// every bind, any earlier selection is cleared.
		holder.setSelected(position == mSelectPosition);
		holder.mTextView.setSelected(position == mSelectPosition);
		holder.mTextView.setText(item.SubjectName);
	}
}
