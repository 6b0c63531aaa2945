/*
 * Lists store user positions by name, each row carrying edit and delete buttons that report clicks
 * with their row position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.UserPositionItemHolder;

import java.util.List;

public class UserPositionListAdapter extends ArrayAdapter<UserPositionItemHolder, StoreUserPosition>
{
    public UserPositionListAdapter(Context context, List<StoreUserPosition> positionList)
    {
        super(context, R.layout.list_item_user_position, positionList);
    }


    @Override
    public UserPositionItemHolder buildHolder(View view)
    {
        return new UserPositionItemHolder(view);
    }


    @Override
    public void showView(int position, UserPositionItemHolder holder, StoreUserPosition item)
    {
        holder.mNameText.setText(item.name);

        // Codes 0 and 1 let the click handling tell the edit button from the delete button.
        setChildClick(holder.mEditButton, position, 0);
        setChildClick(holder.mDeleteButton, position, 1);
    }
}
