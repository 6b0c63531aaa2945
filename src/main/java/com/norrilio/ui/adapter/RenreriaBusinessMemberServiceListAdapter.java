/*
 * Lists value-added services as rows with an icon, a name, a description and one action button.
 * Taps on that button are registered per position, so the list's owner learns which service was
 * chosen.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.RenreriaBusinessMemberServiceItemHolder;

import java.util.List;

public class RenreriaBusinessMemberServiceListAdapter extends ArrayAdapter<RenreriaBusinessMemberServiceItemHolder, StoreValueAddedServiceConfigVo> {

    public RenreriaBusinessMemberServiceListAdapter(Context context, List<StoreValueAddedServiceConfigVo> objects) {
        super(context, R.layout.list_item_renreria_business_member_service, objects);
    }

    @Override
    public RenreriaBusinessMemberServiceItemHolder buildHolder(View convertView) {
        return new RenreriaBusinessMemberServiceItemHolder(convertView);
    }

    @Override
    public void showView(int position, RenreriaBusinessMemberServiceItemHolder viewHolder, StoreValueAddedServiceConfigVo mData) {
        // iconResId is used as a drawable resource ID, so it has to name an existing resource.
        viewHolder.mImageView.setImageResource(mData.iconResId);
        viewHolder.mNameText.setText(mData.serviceName);
        viewHolder.mDescText.setText(mData.description);
        // Code 0 marks the row's only registered child, its action button.
        setChildClick(viewHolder.mButton, position, 0);
    }
}
