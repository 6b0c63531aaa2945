/*
 * Lists the stores a device can log in to. Each row shows a store's id and name.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.DeviceLoginStore;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.StoreSelectItemHolder;

import java.util.List;

public class StoreSelectListAdapter extends ArrayAdapter<StoreSelectItemHolder, DeviceLoginStore>{
    public StoreSelectListAdapter(Context context, List<DeviceLoginStore> storeList) {
        super(context, R.layout.list_item_store_select, storeList);
    }

    @Override
    public StoreSelectItemHolder buildHolder(View rootView) {
        return new StoreSelectItemHolder(rootView);
    }

    @Override
    public void showView(final int position, StoreSelectItemHolder holder, DeviceLoginStore store) {
        // The id is converted to a String so the label shows the number itself.
        holder.mStoreNumberText.setText(String.valueOf(store.storeId));
        holder.mStoreNameText.setText(store.storeName);
    }
}
