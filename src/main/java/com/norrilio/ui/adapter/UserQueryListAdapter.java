/*
 * Lists staff members with name, optional position, user ID and phone. Each field is set directly
 * from the UserVo, with a hidden position line when no position name exists.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.UserQueryItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 员工查询列表
 */
public class UserQueryListAdapter extends ArrayAdapter<UserQueryItemHolder, UserVo>
{

    public UserQueryListAdapter(Context context, List<UserVo> userList)
    {
        super(context, R.layout.list_item_user_query, userList);

    }


    @Override
    public UserQueryItemHolder buildHolder(View view)
    {
        return new UserQueryItemHolder(view);
    }


    @Override
    public void showView(int position, UserQueryItemHolder holder, UserVo item)
    {
        holder.mUserNameText.setText(item.UserName);

        holder.mUserPositionText.setText(item.positionName);
        // The position view collapses when positionName is empty, so a user without a position
        // takes no extra line.
        holder.mUserPositionText.setVisibility(CheckUtils.isEmpty(item.positionName) ? View.GONE : View.VISIBLE);

        holder.mUserIdText.setText(ResUtils.getString(R.string.user_id_index) + item.UserID);
        // A missing phone number is shown as "-" after the phone label.
        holder.mUserMobileText.setText(ResUtils.getString(R.string.phone_index) + ParseUtils.parseDefault(item.UserPhone, "-"));

    }


}
