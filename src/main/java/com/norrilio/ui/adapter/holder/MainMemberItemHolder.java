/*
 * Holds the views of one member row, including text columns, card marks and the revert and
 * recharge buttons. The constructor decides once which optional columns appear, reading settings
 * from CommUtils and StoreCache. That check runs only at construction, so a reused holder keeps
 * the visibility it was built with even if those settings change later.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CommUtils;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MainMemberItemHolder extends BaseHolder {
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    @ViewId(R.id.mPhoneText)
    public TextView mPhoneText;
    @ViewId(R.id.mMemberLevelText)
    public TextView mMemberLevelText;
    @ViewId(R.id.mCardIdText)
    public TextView mCardIdText;
    @ViewId(R.id.mPointsText)
    public TextView mPointsText;
    @ViewId(R.id.mGrowthValueText)
    public TextView mGrowthValueText;
    @ViewId(R.id.mBalanceText)
    public TextView mBalanceText;
    @ViewId(R.id.mRegisterTimeText)
    public TextView mRegisterTimeText;

    @ViewId(R.id.mPhysicalCardImage)
    public View mPhysicalCardImage;
    @ViewId(R.id.mCountingCardImage)
    public View mCountingCardImage;
    @ViewId(R.id.mCountingCardButton)
    public TextView mCountingCardButton;

    @ViewId(R.id.mRevertButton)
    public View mRevertButton;
    @ViewId(R.id.mRechargeButton)
    public View mRechargeButton;
    @ViewId(R.id.mStoreNameText)
    public TextView mStoreNameText;   //所属门店名称
    @ViewId(R.id.mMemberPictureText)
    public TextView mMemberPictureText;   //会员图片

    public MainMemberItemHolder(View convertView) {
        super(convertView);
        // GONE rather than INVISIBLE, so a hidden column gives up its space in the row. The store
        // name shows only when StoreCache reports a chain.
        mCountingCardButton.setVisibility(CommUtils.isShowCountingCard() ? View.VISIBLE : View.GONE);
        mStoreNameText.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
        mMemberPictureText.setVisibility(CommUtils.isShowMemberFacePaySetting() ? View.VISIBLE : View.GONE);

    }
}
