/*
 * Lists employees for login selection, one UserVo per row, with the user name and a role label
 * that CommUtils.getUserGroupText derives from the user group id. No click handling is attached
 * here.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.LoginEmployeeItemHolder;
import com.norrilio.util.CommUtils;

import java.util.List;

public class LoginEmployeeListAdapter extends ArrayAdapter<LoginEmployeeItemHolder, UserVo> {

    public LoginEmployeeListAdapter(Context context, List<UserVo> list) {
        super(context, R.layout.list_item_login_employee, list);
    }

    @Override
    public LoginEmployeeItemHolder buildHolder(View convertView) {
        return new LoginEmployeeItemHolder(convertView);
    }

    @Override
    public void showView(final int position, LoginEmployeeItemHolder holder, UserVo data) {
        holder.mEmployeeText.setText(data.UserName);
        // The raw group id is never shown; only the text CommUtils returns for it is displayed.
        holder.mEmployeeRoleText.setText(CommUtils.getUserGroupText(data.UserGroupID));
    }
}
