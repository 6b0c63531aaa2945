/*
 * Lists recharge-commission entries. Each entry is stored on its holder and the holder draws
 * itself, while the delete button is reported as child click 0 for the row's position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreMemberRechargeCommission;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberRechargeCommissionUserItemHolder;

import java.util.List;

public class MemberRechargeCommissionUserListAdapter extends ArrayAdapter<MemberRechargeCommissionUserItemHolder, StoreMemberRechargeCommission> {

    public MemberRechargeCommissionUserListAdapter(Context context, List<StoreMemberRechargeCommission> dataList) {
        super(context, R.layout.list_item_member_recharge_commission, dataList);
    }

    @Override
    public MemberRechargeCommissionUserItemHolder buildHolder(View convertView) {
        return new MemberRechargeCommissionUserItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberRechargeCommissionUserItemHolder holder, StoreMemberRechargeCommission mData) {
        // The holder keeps a reference to its row's entity, assigned before updateView so the
        // holder can use it afterwards.
        holder.mData = mData;
        holder.updateView(mData);

        // Rewired on each bind so the reported position matches the current row.
        setChildClick(holder.mDeleteButton, position, 0);
    }
}
