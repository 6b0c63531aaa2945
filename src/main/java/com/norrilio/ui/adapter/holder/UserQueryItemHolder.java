/*
 * Holds the four text views of one row in the user query list: user id, name, position and mobile
 * number. It sets no content itself; each field is tagged with its layout id through ViewId.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * User Query List Item Holder
 */

public class UserQueryItemHolder extends BaseHolder {
    @ViewId(R.id.mUserIdText) public TextView mUserIdText;
    @ViewId(R.id.mUserNameText) public TextView mUserNameText;
    @ViewId(R.id.mUserPositionText) public TextView mUserPositionText;
    @ViewId(R.id.mUserMobileText) public TextView mUserMobileText;

    public UserQueryItemHolder(View itemView) {
        super(itemView);
    }

}
