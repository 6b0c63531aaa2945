/*
 * Binds member search results. On every bind, the current login's MEMBER_HIDE_INFO privilege
 * chooses between two binders. They differ only in that card ID, store name and balance are masked
 * with "**" when the privilege is held. In both cases the phone goes through
 * getStarPhoneByPrivilege, a stop icon marks a true cardStatus, and the face-detection label shows
 * only after setIsShowMemberPicture(true).
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.CheckoutMemberSearchItemHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 功 能： 会员搜索结果适配器
 *
 */
public class CheckoutMemberSearchListAdapter extends ArrayAdapter<CheckoutMemberSearchItemHolder, StoreMember> {
    /**
     * Mask text shown in place of card ID, store name and balance under the hide-info privilege.
     */
    private static final String HIDE_NAME = "**";

    /**
     * Defaults to false, so the face-detection label stays hidden until a caller enables it.
     */
    private boolean mIsShowMemberPicture;

    public CheckoutMemberSearchListAdapter(Context context, List<StoreMember> listData) {
        super(context, R.layout.list_item_checkout_member_search, listData);
    }

    public void setIsShowMemberPicture(boolean isShowMemberPicture) {
        this.mIsShowMemberPicture = isShowMemberPicture;
    }

    @Override
    public CheckoutMemberSearchItemHolder buildHolder(View view) {
        return new CheckoutMemberSearchItemHolder(view);
    }

    @Override
    public void showView(final int position, final CheckoutMemberSearchItemHolder holder, final StoreMember item) {
        // The privilege is read on every bind, so a change in privilege shows up on the next
        // refresh without rebuilding the adapter.
        if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_HIDE_INFO)) {
            showByHideInfo(position, holder, item);
        } else {
            showByDefault(position, holder, item);
        }
    }

    private void showByHideInfo(final int position, final CheckoutMemberSearchItemHolder holder, final StoreMember item) {
        holder.setCrossBg(position);
        holder.mNameText.setText(item.memberName);
        // A drawable id of 0 removes the icon, so a reused row loses the stop icon when the card
        // status is false.
        holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, BooleanEnum.toBoolean(item.cardStatus) ? R.mipmap.ic_stop : 0, 0);
        holder.mCardIdText.setText(HIDE_NAME);
        holder.mPhoneText.setText(CommUtils.getStarPhoneByPrivilege(item.mobile));
        holder.mStoreNameText.setText(HIDE_NAME);
        holder.mBalanceText.setText(HIDE_NAME);
        holder.mPhysicalCardImage.setVisibility(CommUtils.isPhysicalCardExist(item) ? View.VISIBLE : View.GONE);
        // The text says detected or not detected from faceFlag and is set even when the label is
        // hidden.
        holder.mMemberPictureText.setText(BooleanEnum.toBoolean(item.faceFlag) ? R.string.has_detect : R.string.not_detect);
        holder.mMemberPictureText.setVisibility(mIsShowMemberPicture ? View.VISIBLE : View.GONE);
    }

    private void showByDefault(final int position, final CheckoutMemberSearchItemHolder holder, final StoreMember item) {
        holder.setCrossBg(position);
        holder.mNameText.setText(item.memberName);
        holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, BooleanEnum.toBoolean(item.cardStatus) ? R.mipmap.ic_stop : 0, 0);
        // Unmasked path: the card ID comes from CommUtils.getCardIdText, and the balance comes
        // from getRealBalance shown with two decimals.
        holder.mCardIdText.setText(CommUtils.getCardIdText(item));
        holder.mPhoneText.setText(CommUtils.getStarPhoneByPrivilege(item.mobile));
        holder.mStoreNameText.setText(item.storeName);
        holder.mBalanceText.setText(ParseUtils.decimal2(item.getRealBalance()));
        holder.mPhysicalCardImage.setVisibility(CommUtils.isPhysicalCardExist(item) ? View.VISIBLE : View.GONE);
        holder.mMemberPictureText.setText(BooleanEnum.toBoolean(item.faceFlag) ? R.string.has_detect : R.string.not_detect);
        holder.mMemberPictureText.setVisibility(mIsShowMemberPicture ? View.VISIBLE : View.GONE);
    }
}
