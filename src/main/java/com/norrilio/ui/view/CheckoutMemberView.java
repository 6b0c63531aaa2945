/*
 * Holds the member-card panel on the checkout screen, with public fields that callers fill with a
 * member's level, name, points, balance and discount figures. show() swaps between the expanded
 * panel and the button that opens it, and showMemberCheckoutButton swaps the checkout button for
 * the insufficient-balance hint. startQueryMemberFaceImageUrl fetches the member's face image URL
 * asynchronously and loads it into the round avatar.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.ImageManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class CheckoutMemberView extends BaseHolder {

    @ViewId(R.id.mMemberContainer)
    private View mMemberContainer;

    public View mMemberCardButton;
    @ViewId(R.id.mMemberBackButton)
    public View mMemberBackButton;

    @ViewId(R.id.mMemberPictureImage)
    private CircleImageView mMemberPictureImage;
    @ViewId(R.id.mMemberLevelText)
    public TextView mMemberLevelText;
    @ViewId(R.id.mMemberNameText)
    public TextView mMemberNameText;
    @ViewId(R.id.mMemberPointsText)
    public TextView mMemberPointsText;

    @ViewId(R.id.mMemberMobileText)
    public TextView mMemberMobileText;
    @ViewId(R.id.mMemberBalanceText)
    public TextView mMemberBalanceText;
    @ViewId(R.id.mMemberRechargeButton)
    public View mMemberRechargeButton;

    @ViewId(R.id.mDiscountIndexText)
    public TextView mDiscountIndexText;
    @ViewId(R.id.mMemberDiscountText)
    public TextView mMemberDiscountText;
    @ViewId(R.id.mMemberReceivableText)
    public TextView mMemberReceivableText;

    @ViewId(R.id.mMemberCheckoutButton)
    public View mMemberCheckoutButton;
    @ViewId(R.id.mMemberNotBalanceText)
    public View mMemberNotBalanceText;

    @ViewId(R.id.mIntegralPaySwitch)
    public View mIntegralPaySwitch;

    @ViewId(R.id.mIntegralPayLayout)
    public View mIntegralPayLayout;
    @ViewId(R.id.mIntegralConsumeText)
    public TextView mIntegralConsumeText;
    @ViewId(R.id.mIntegralDiscountText)
    public TextView mIntegralDiscountText;


    public CheckoutMemberView(View itemView) {
        super(itemView);
    }

    /**
     * 显示会员卡
     */
    public void show(boolean show) {
        // The panel and its opening button are always in opposite states.
        mMemberContainer.setVisibility(show ? View.VISIBLE: View.GONE);
        mMemberCardButton.setVisibility(show ? View.GONE: View.VISIBLE);
    }

    /**
     * 显示
     */
    public void showMemberCheckoutButton(boolean show) {
        // 不显示结账按钮时，显示余额不足提示
        mMemberCheckoutButton.setVisibility(show ? View.VISIBLE : View.GONE);
        mMemberNotBalanceText.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Requires a non-null storeMember, whose memberId is read immediately; the image is updated
     * later, when the request answers.
     */
    public void startQueryMemberFaceImageUrl(StoreMember storeMember) {
        // 更新会员头像
        Api.getMemberFaceImageUrl(StoreCache.getStoreId(), storeMember.memberId, new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp rsp) {
                // A failed result leaves the current avatar unchanged.
                if (ResultHelper.isFailed(rsp)) {
                    return;
                }
                String faceImageUrl = rsp.data;
                ImageManager.getInstance().showMemberImage(mMemberPictureImage, faceImageUrl);
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

}
