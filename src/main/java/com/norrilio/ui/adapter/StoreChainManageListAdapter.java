/*
 * Shows the chain's stores. A store with storeChainType 1 is the head store, and any other store
 * is a branch. The head store and the store's state field decide text colours, button labels and
 * which of the four action buttons appear. Each button is linked to the row through setChildClick
 * with its own index. Last, a logged-in branch account hides every button.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.StoreChainManageItemHolder;

import java.util.List;

public class StoreChainManageListAdapter extends ArrayAdapter<StoreChainManageItemHolder, StoreChain>{

    public StoreChainManageListAdapter(Context context, List<StoreChain> storeChainList){
        super(context, R.layout.list_item_store_chain_manage, storeChainList);
    }

    @Override
    public StoreChainManageItemHolder buildHolder(View rootView) {
        return new StoreChainManageItemHolder(rootView);
    }

    @Override
    public void showView(final int position, StoreChainManageItemHolder holder, StoreChain store) {
        holder.mNameText.setText(store.storeName);
        // The shown code is "600" followed by the id, so storeId 25 shows "60025".
        holder.mCodeText.setText("600" + store.storeId);
        //storeChainType 1 为总店
        boolean isMainStore = store.storeChainType == 1;
        holder.mTypeText.setText(isMainStore ? R.string.head_store : R.string.branch_store);
        // The head store gets the default tag and no edit, cancel, set-main or sync buttons, while
        // branches get all four.
        holder.mDefaultText.setVisibility(isMainStore ? View.VISIBLE : View.GONE);
        holder.mEditButton.setVisibility(isMainStore ? View.GONE : View.VISIBLE);
        holder.mCancelButton.setVisibility(isMainStore ? View.GONE : View.VISIBLE);

        holder.mSetMainStoreButton.setVisibility(isMainStore ? View.GONE : View.VISIBLE);
        holder.mSyncMainStoreMenuButton.setVisibility(isMainStore ? View.GONE : View.VISIBLE);
        //除去设为主店（自己设置的）和主店（看到自己是主店旁边的标签）的颜色
        if(BooleanEnum.toBoolean(store.state)){
            holder.mNameText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
            holder.mCodeText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
            holder.mTypeText.setTextColor(getContext().getResources().getColor(R.color.txt_black));

            holder.mEditButton.setText(R.string.edit_privilege);
            holder.mCancelButton.setText(R.string.cancel_relation);
        }else{
            if(isMainStore){
                holder.mNameText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
                holder.mCodeText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
                holder.mTypeText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
            }else{
                holder.mNameText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
                holder.mCodeText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
                holder.mTypeText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
            }
            holder.mEditButton.setText(R.string.again_relation);
            holder.mCancelButton.setText(R.string.delete);

            holder.mSetMainStoreButton.setVisibility(View.GONE);
            holder.mSyncMainStoreMenuButton.setVisibility(View.GONE);
        }
        // The indices 0 to 3 tell the click handler which button was pressed: edit, cancel, set
        // main store or sync menu.
        setChildClick(holder.mEditButton, position, 0);
        setChildClick(holder.mCancelButton, position, 1);
        setChildClick(holder.mSetMainStoreButton, position, 2);
        setChildClick(holder.mSyncMainStoreMenuButton, position, 3);
        //分店账号下，不显示操作按钮
        if(StoreCache.isChainBranchStore()){
            holder.mEditButton.setVisibility(View.GONE);
            holder.mCancelButton.setVisibility(View.GONE);
            holder.mSetMainStoreButton.setVisibility(View.GONE);
            holder.mSyncMainStoreMenuButton.setVisibility(View.GONE);
        }
    }
}
