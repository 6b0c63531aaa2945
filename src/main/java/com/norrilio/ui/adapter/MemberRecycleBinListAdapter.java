/*
 * Lists deleted members with a selection mark, name, mobile, balance and deletion time. Selection
 * lives in each item's isSelect flag, so a toggle has to change the item and refresh for the mark
 * to show. No clicks are wired here.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberRecycleBinItemHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MemberRecycleBinListAdapter extends ArrayAdapter<MemberRecycleBinItemHolder, StoreMember> {

    public MemberRecycleBinListAdapter(Context context, List<StoreMember> dataList) {
        super(context, R.layout.list_item_member_recycle_bin, dataList);
    }

    @Override
    public MemberRecycleBinItemHolder buildHolder(View convertView) {
        return new MemberRecycleBinItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberRecycleBinItemHolder holder, StoreMember item) {
        holder.mSelectButton.setSelected(item.isSelect);
        holder.mNameText.setText(item.memberName);
        // The mobile is shown as stored, without the masking the query list applies.
        holder.mPhoneText.setText(item.mobile);
        holder.mBalanceText.setText(ParseUtils.decimal2(item.balance));
        // lastUpdateTime is shown as stored, without time formatting.
        holder.mDeleteTimeText.setText(item.lastUpdateTime);
    }
}
