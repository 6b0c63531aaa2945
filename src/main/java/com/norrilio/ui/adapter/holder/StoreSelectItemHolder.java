/*
 * Keeps the store name and store number text views of one store row, bound by @ViewId; the class
 * has no other members.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class StoreSelectItemHolder extends BaseHolder{

    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;

    @ViewId(R.id.mStoreNumberText)
    public TextView mStoreNumberText;


    public StoreSelectItemHolder(View root) {
        super(root);
    }
}
