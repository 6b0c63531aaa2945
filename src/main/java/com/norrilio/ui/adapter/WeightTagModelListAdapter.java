/*
 * Shows the fixed-content fields of a weight tag template, each with an optional title and an
 * editable text with a hint. On every bind the holder receives the current item and the adapter's
 * public text watcher.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.WeightTagModelItemHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class WeightTagModelListAdapter extends ArrayAdapter<WeightTagModelItemHolder, TagModelFixContent>{

	/**
	 * Assigned by the caller. Rows bound before it is set hand null to their holder.
	 */
	public TextWatcher mTextWatcher;
	
	public WeightTagModelListAdapter(Context context,
			List<TagModelFixContent> mDatas) {
		super(context, R.layout.list_item_weight_tag_model, mDatas);
	}

	@Override
	public WeightTagModelItemHolder buildHolder(View view) {
		return new WeightTagModelItemHolder(view);
	}

	@Override
	public void showView(int position, WeightTagModelItemHolder holder, TagModelFixContent data) {
		
		// Holders are reused across positions, so both references are replaced on every bind to
		// point at the item now shown.
		holder.mData = data;
		holder.mTextWatcher = mTextWatcher;
		
		holder.mTitleText.setText(data.title);
		// An empty title hides the label entirely instead of leaving a blank line.
		holder.mTitleText.setVisibility(CheckUtils.isEmpty(data.title) ? View.GONE : View.VISIBLE);
		
		holder.mNameEdit.setText(data.text);
		holder.mNameEdit.setHint(data.hint);
	}

}
