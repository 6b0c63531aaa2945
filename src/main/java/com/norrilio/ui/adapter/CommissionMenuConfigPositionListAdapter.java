/*
 * Shows user positions in a RecyclerView-based list that reuses the first-category row layout;
 * each row shows the position name, and the selected row is highlighted and shows a triangle
 * marker.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.MenuFirstCategoryItemHolder;

import java.util.List;

public class CommissionMenuConfigPositionListAdapter extends RecyclerAdapter<MenuFirstCategoryItemHolder, StoreUserPosition>{

	public CommissionMenuConfigPositionListAdapter(Context context, List<StoreUserPosition> datas) {
		super(context, R.layout.list_item_menu_first_category, datas);
	}

	@Override
	public MenuFirstCategoryItemHolder buildView(View convertView, int viewType) {
		return new MenuFirstCategoryItemHolder(convertView);
	}

	@Override
	public void showView(int position, MenuFirstCategoryItemHolder holder, StoreUserPosition item) {
		holder.mTextView.setText(item.name);

		holder.setSelected(position == mSelectPosition);
		
		// Both the highlight and the triangle follow mSelectPosition, so moving the selection
		// takes a rebind of the old and new rows.
		holder.mTriangleImage.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
	}

}
