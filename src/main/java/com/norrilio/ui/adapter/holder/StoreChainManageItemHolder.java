/*
 * Holds the views of one chain store row: name, code, type and default texts, plus four more
 * TextViews named as edit, cancel, set-main-store and sync-menu buttons, all bound by @ViewId. The
 * holder sets no click listeners itself.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class StoreChainManageItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mEditButton)
    public TextView mEditButton;

    @ViewId(R.id.mDefaultText)
    public TextView mDefaultText;

    @ViewId(R.id.mCodeText)
    public TextView mCodeText;

    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    @ViewId(R.id.mCancelButton)
    public TextView mCancelButton;

    @ViewId(R.id.mSetMainStoreButton)
    public TextView mSetMainStoreButton;

    @ViewId(R.id.mSyncMainStoreMenuButton)
    public TextView mSyncMainStoreMenuButton;

    public StoreChainManageItemHolder(View root) {
        super(root);
    }
}
