/*
 * Shows each String in the list as the text of one NameTextHolder row inflated from the
 * back-reason item layout; the row shows exactly the string given, and the adapter keeps no state
 * of its own.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.NameTextHolder;

import java.util.List;

public class MenuBackReasonListAdapter extends ArrayAdapter<NameTextHolder, String> {
	
	public MenuBackReasonListAdapter(Context context, List<String> list) {
		super(context, R.layout.list_item_menu_back_reson, list);
	}

	@Override
	public NameTextHolder buildHolder(View view) {
		return new NameTextHolder(view);
	}
	
	@Override
	public void showView(int position, NameTextHolder holder, String mData) {
		holder.mNameText.setText(mData);
	}

}
