/*
 * Holds one login employee row with a name text and a role text; it only binds the two views and
 * sets nothing on them.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class LoginEmployeeItemHolder extends BaseHolder {
    @ViewId(R.id.mEmployeeText)
    public TextView mEmployeeText;
    @ViewId(R.id.mEmployeeRoleText)
    public TextView mEmployeeRoleText;

    public LoginEmployeeItemHolder(View itemView) {
        super(itemView);
    }
}
