/*
 * Lists the stores a member may roam to, one name per row, with a delete button reported as child
 * click 0 for the row's position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberRoamStoreItemHolder;

import java.util.List;

/**
 * 会员漫游门店 列表 Adapter
 */
public class MemberRoamStoreListAdapter extends ArrayAdapter<MemberRoamStoreItemHolder, StoreChain> {

    public MemberRoamStoreListAdapter(Context context, List<StoreChain> dataList) {
        super(context, R.layout.list_item_member_roam_store, dataList);
    }

    @Override
    public MemberRoamStoreItemHolder buildHolder(View convertView) {
        return new MemberRoamStoreItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberRoamStoreItemHolder holder, StoreChain item) {
        // "600" is joined to storeId as text, not added to it: storeName "A" with storeId 12 shows
        // "A(60012)".
        holder.mNameText.setText(String.format("%s(%s)", item.storeName, "600" + item.storeId));

        setChildClick(holder.mDeleteButton, position, 0);
    }
}
