/*
 * Binds users in the commission user picker, showing avatar, name, whether the user is selected,
 * and a separate specify checkbox.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CommissionUserSelectItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class CommissionUserSelectListAdapter extends ArrayAdapter<CommissionUserSelectItemHolder, UserVo>{

	public CommissionUserSelectListAdapter(Context context, List<UserVo> datas) {
		super(context, R.layout.list_item_commission_user_select, datas);
	}

	@Override
	public CommissionUserSelectItemHolder buildHolder(View convertView) {
		return new CommissionUserSelectItemHolder(convertView);
	}

	@Override
	public void showView(int position, CommissionUserSelectItemHolder holder, UserVo item) {
		// Selection state lives on the UserVo itself, not in the adapter, so it follows the item
		// through recycling and scrolling.
		holder.mCommissionLayout.setSelected(item.isSelect);
		XUtils.showImage3(holder.mHeadImage, CommUtils.getGoodsImageUrl(item.headImage));
		holder.mNameText.setText(item.UserName);
		
		// specifySwitch picks between the checked and unchecked checkbox drawables.
		holder.mSpecifyImage.setImageResource(item.specifySwitch ? R.mipmap.dialog_btn_checkbox_on_normal_light : R.mipmap.dialog_btn_checkbox_off_normal_light);

		// The whole specify layout is the clickable child, registered with index 0 and this row's
		// position.
		setChildClick(holder.mSpecifyLayout, position, 0);
	}

}
