/*
 * Shows employees as list rows, filling each row in showView from a single UserVo with name,
 * account, phone, creation time and group. Nothing is kept between rows.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.UserGroupEnum;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.EmployeeSettingItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class EmployeeSettingListAdapter extends ArrayAdapter<EmployeeSettingItemHolder, UserVo> {

	public EmployeeSettingListAdapter(Context context, List<UserVo> userList) {
		super(context, R.layout.list_item_employee_setting, userList);
	}
	
	@Override
	public EmployeeSettingItemHolder buildHolder(View convertView) {
		return new EmployeeSettingItemHolder(convertView);
	}

	@Override
	public void showView(int position, EmployeeSettingItemHolder holder, UserVo userVo) {
		holder.setCrossBg(position);
		holder.mNameText.setText(userVo.UserName);
		holder.mAccountText.setText(userVo.UserID);
		// Empty phone numbers and creation times show as blank, and the time is passed to
		// TimeUtils only when it is present.
		holder.mMobileText.setText(CheckUtils.isEmpty(userVo.UserPhone) ? "" : userVo.UserPhone);
		holder.mTimeText.setText(CheckUtils.isEmpty(userVo.createTime) ? "" : TimeUtils.getDateTimeNoSec(userVo.createTime));
		// UserGroupEnum turns the numeric group id into the label shown here.
		holder.mGroupText.setText(UserGroupEnum.getNameById(userVo.UserGroupID));
	}

}
