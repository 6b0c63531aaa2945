/*
 * Shows member search results, choosing one of two fill routines on each bind according to whether
 * the logged-in user holds the MEMBER_HIDE_INFO privilege. Both routines show the name, a stop
 * icon when cardStatus converts to true, and the mobile number passed through
 * CommUtils.getStarPhoneByPrivilege. With the privilege, level, balance, credits and growth value
 * are all replaced by a fixed mask.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberQueryItemHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MemberQueryListAdapter extends ArrayAdapter<MemberQueryItemHolder, StoreMember> {

    /**
     * Mask text shown in place of each hidden field.
     */
    private static final String HIDE_NAME = "**";

    public MemberQueryListAdapter(Context context, List<StoreMember> dataList) {
        super(context, R.layout.list_item_member_query, dataList);
    }

    @Override
    public MemberQueryItemHolder buildHolder(View convertView) {
        return new MemberQueryItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberQueryItemHolder holder, StoreMember item) {
        // The privilege is read on every bind, so a change in login rights shows on the next
        // refresh without building a new adapter.
        if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_HIDE_INFO)) {
            showByHideInfo(position, holder, item);
        } else {
            showByDefault(position, holder, item);
        }
    }

    private void showByDefault(int position, MemberQueryItemHolder holder, StoreMember item) {
        holder.mMemberName.setText(item.memberName);
        // The icon goes at the end (right) position; passing 0 clears it so a reused row does not
        // keep a stop icon.
        holder.mMemberName.setCompoundDrawablesWithIntrinsicBounds(0, 0, BooleanEnum.toBoolean(item.cardStatus) ? R.mipmap.ic_stop : 0, 0);

        holder.mMemberLabel.setText(item.levelName);

        // Phone masking is left to CommUtils in both routines, not decided by MEMBER_HIDE_INFO.
        holder.mMobile.setText(CommUtils.getStarPhoneByPrivilege(item.mobile));

        // Uses getRealBalance rather than the raw balance field, formatted to two decimals.
        holder.mBalance.setText(ParseUtils.decimal2(item.getRealBalance()));
        holder.mMyCredits.setText(String.valueOf(item.myCredits));
        holder.mMyGrowthValue.setText(String.valueOf(item.myGrowthValue));
    }

    private void showByHideInfo(int position, MemberQueryItemHolder holder, StoreMember item) {
        holder.mMemberName.setText(item.memberName);
        holder.mMemberName.setCompoundDrawablesWithIntrinsicBounds(0, 0, BooleanEnum.toBoolean(item.cardStatus) ? R.mipmap.ic_stop : 0, 0);

        // The name stays visible while the level and all amounts are masked.
        holder.mMemberLabel.setText(HIDE_NAME);

        holder.mMobile.setText(CommUtils.getStarPhoneByPrivilege(item.mobile));

        holder.mBalance.setText(HIDE_NAME);
        holder.mMyCredits.setText(HIDE_NAME);
        holder.mMyGrowthValue.setText(HIDE_NAME);
    }

}
