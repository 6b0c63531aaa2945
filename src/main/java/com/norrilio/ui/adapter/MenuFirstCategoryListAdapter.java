/*
 * Binds first-level categories to a recycler list in which the row at the base adapter's
 * mSelectPosition is highlighted with a triangle marker, and an optional select mode adds a
 * checkbox to each row.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.MenuFirstCategoryItemHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class MenuFirstCategoryListAdapter extends RecyclerAdapter<MenuFirstCategoryItemHolder, MenuFirstCategoryVo> {

	public MenuFirstCategoryListAdapter(Context context, List<MenuFirstCategoryVo> list) {
		super(context, R.layout.list_item_menu_first_category, list);
	}

	@Override
	public MenuFirstCategoryItemHolder buildView(View view, int position) {
		return new MenuFirstCategoryItemHolder(view);
	}
	
	@Override
	public void showView(int position, MenuFirstCategoryItemHolder holder, MenuFirstCategoryVo mData) {
		holder.mTextView.setText(mData.DepartTypeName);
		holder.setSelected(position == mSelectPosition);
		holder.mTriangleImage.setVisibility(position == mSelectPosition ? View.VISIBLE: View.GONE);
		// A chain goods icon appears only when syncState equals SYNC.
		holder.mChainGoodsImage.setVisibility(CheckUtils.isEquals(mData.syncState, "SYNC") ? View.VISIBLE : View.GONE); 
		// In select mode the checkbox drawable sits left of the text and the text's selected state
		// follows isSelect; otherwise both are cleared, so a holder bound earlier in select mode
		// shows no checkbox.
		if (mIsSelectModel) {
			holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_checkbox_selector, 0, 0, 0);
			holder.mTextView.setSelected(mData.isSelect);
		} else {
			holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.mTextView.setSelected(false);
		}
	}
}
