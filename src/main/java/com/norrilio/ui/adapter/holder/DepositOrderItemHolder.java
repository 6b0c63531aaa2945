/*
 * Holds the views of one deposit order row. It covers the store name with a chain-pickup image,
 * and an expiry block made of a hint, a time and their layout. It also covers the menu name,
 * member mobile and name, remark, creation time, user, number, state and a pickup button. It sets
 * no visibility or text itself.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class DepositOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;
    @ViewId(R.id.mIsChainPickupImage)
    public ImageView mIsChainPickupImage;
    @ViewId(R.id.mExpireTimeHintText)
    public TextView mExpireTimeHintText;
    @ViewId(R.id.mExpireTimeText)
    public TextView mExpireTimeText;
    @ViewId(R.id.mExpireTimeLayout)
    public View mExpireTimeLayout;
    @ViewId(R.id.mMenuNameText)
    public TextView mMenuNameText;
    @ViewId(R.id.mMemberMobileText)
    public TextView mMemberMobileText;
    @ViewId(R.id.mMemberNameText)
    public TextView mMemberNameText;
    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;
    @ViewId(R.id.mCreateTimeText)
    public TextView mCreateTimeText;
    @ViewId(R.id.mUserNameText)
    public TextView mUserNameText;
    @ViewId(R.id.mNumberText)
    public TextView mNumberText;
    @ViewId(R.id.mStateText)
    public TextView mStateText;
    @ViewId(R.id.mPickupButton)
    public TextView mPickupButton;

    public DepositOrderItemHolder(View itemView) {
        super(itemView);
    }
}
