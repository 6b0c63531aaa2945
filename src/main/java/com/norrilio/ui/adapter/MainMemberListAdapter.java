/*
 * Fills member list rows in one of three modes. showView asks LoginManager whether the user holds
 * MEMBER_HIDE_INFO. Without it, showByDefault shows every field. With it, showBySearch (after
 * setIsSearch(true)) masks most fields but keeps name and starred phone, and showByList also masks
 * card ID, phone and name. All three modes set the same views, read mIsShowMemberFace and bind the
 * same six child clicks under indices 0 to 5, so setter changes only appear once rows are bound
 * again.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainMemberItemHolder;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MainMemberListAdapter extends ArrayAdapter<MainMemberItemHolder, StoreMember> {

    /**
     * This placeholder goes into every masked text field in search and list mode.
     */
    private static final String HIDE_NAME = "**";

    /**
     * Picks search mode over list mode, but only when the hide-info privilege is held. It starts
     * false, so the stricter list masking applies until setIsSearch(true).
     */
    private boolean mIsSearch = false;
    /**
     * Read once from CommUtils when the adapter is built and replaced by setIsShowMemberFace
     * later. It controls only the visibility of the face text, not its click binding.
     */
    private boolean mIsShowMemberFace = CommUtils.isShowMemberFacePaySetting();

    public MainMemberListAdapter(Context context, List<StoreMember> objects) {
        super(context, R.layout.list_item_main_member, objects);
    }

    @Override
    public MainMemberItemHolder buildHolder(View view) {
        return new MainMemberItemHolder(view);
    }

    /**
     * This only stores the flag. Rows already on screen keep their old visibility until showView
     * runs for them again.
     */
    public void setIsShowMemberFace(boolean isShowMemberFace) {
        mIsShowMemberFace = isShowMemberFace;
    }

    public void setIsSearch(boolean search) {
        mIsSearch = search;
    }

    @Override
    public void showView(int position, MainMemberItemHolder holder, StoreMember item) {

        // The privilege is queried on every bind rather than kept in the adapter. Holding it leads
        // to the masked modes, and lacking it leads to the full view.
        if (LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.MEMBER_HIDE_INFO)) {
            if (mIsSearch) {
                showBySearch(position, holder, item);
            } else {
                showByList(position, holder, item);
            }
        } else {
            showByDefault(position, holder, item);
        }

    }

    /**
     * 默认
     *
     * @param position
     * @param holder
     * @param item
     */
    private void showByDefault(int position, MainMemberItemHolder holder, StoreMember item) {

        holder.setCrossBg(position);

        holder.mCardIdText.setText(CommUtils.getCardIdText(item));
        holder.mPhoneText.setText(CommUtils.getStarPhoneByPrivilege(item.mobile));
        holder.mNameText.setText(item.memberName);
        // The stop icon is placed at the end of the name when cardStatus converts to true. Passing
        // 0 in the false case clears a drawable left on the view by an earlier bind.
        holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, BooleanEnum.toBoolean(item.cardStatus) ? R.mipmap.ic_stop : 0, 0);
        holder.mMemberLevelText.setText(item.levelName);
        holder.mBalanceText.setText(ParseUtils.decimal2(item.getRealBalance()));

        holder.mPointsText.setText(String.valueOf(item.myCredits));
        holder.mGrowthValueText.setText(String.valueOf(item.myGrowthValue));
        holder.mRegisterTimeText.setText(TimeUtils.getDateTimeNoSec(item.registTime));
        // An empty pay-per-use card ID gives the sale label, and any other value gives the refill
        // label.
        holder.mCountingCardButton.setText(CheckUtils.isEmpty(item.cardPayPerUseCardId) ? R.string.sale_card : R.string.refill_card);

        // 实体卡
        holder.mPhysicalCardImage.setVisibility(CommUtils.isPhysicalCardExist(item) ? View.VISIBLE : View.GONE);
        // 计次卡
        holder.mCountingCardImage.setVisibility(StoreCache.getStoreId() == item.storeId && !CheckUtils.isEmpty(item.cardPayPerUseCardId) ? View.VISIBLE : View.GONE);
        // 储值卡组织
        holder.mStoreNameText.setText(item.storeName);

        // Mind the negation: a false faceFlag gives not_detect.
        holder.mMemberPictureText.setText(!BooleanEnum.toBoolean(item.faceFlag) ? R.string.not_detect : R.string.has_detect);
        holder.mMemberPictureText.setVisibility(mIsShowMemberFace ? View.VISIBLE : View.GONE);

        // Indices 0 to 5 tell which view was tapped: balance, points, recharge, counting card,
        // revert and face text. The numbering is the same in all three modes, so a handler keyed
        // on the index works whichever mode drew the row.
        setChildClick(holder.mBalanceText, position, 0);
        setChildClick(holder.mPointsText, position, 1);
        setChildClick(holder.mRechargeButton, position, 2);
        setChildClick(holder.mCountingCardButton, position, 3);
        setChildClick(holder.mRevertButton, position, 4);
        setChildClick(holder.mMemberPictureText, position, 5);
    }

    /**
     * 搜索
     *
     * @param position
     * @param holder
     * @param item
     */
    private void showBySearch(int position, MainMemberItemHolder holder, StoreMember item) {

        holder.setCrossBg(position);

        // Card ID, level, balance, points, growth value, register time and store name all get the
        // placeholder. Their real values are never read in this mode.
        holder.mCardIdText.setText(HIDE_NAME);
        // Keeping the starred phone and the plain name is the only difference between this mode
        // and showByList.
        holder.mPhoneText.setText(CommUtils.getStarPhoneByPrivilege(item.mobile));
        holder.mNameText.setText(item.memberName);
        holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, BooleanEnum.toBoolean(item.cardStatus) ? R.mipmap.ic_stop : 0, 0);
        holder.mMemberLevelText.setText(HIDE_NAME);
        holder.mBalanceText.setText(HIDE_NAME);

        holder.mPointsText.setText(HIDE_NAME);
        holder.mGrowthValueText.setText(HIDE_NAME);
        holder.mRegisterTimeText.setText(HIDE_NAME);
        // The button label and both icons still come from real item data, so masked rows still
        // show card state.
        holder.mCountingCardButton.setText(CheckUtils.isEmpty(item.cardPayPerUseCardId) ? R.string.sale_card : R.string.refill_card);

        // 实体卡
        holder.mPhysicalCardImage.setVisibility(CommUtils.isPhysicalCardExist(item) ? View.VISIBLE : View.GONE);
        // 计次卡
        holder.mCountingCardImage.setVisibility(StoreCache.getStoreId() == item.storeId && !CheckUtils.isEmpty(item.cardPayPerUseCardId) ? View.VISIBLE : View.GONE);
        // 储值卡组织
        holder.mStoreNameText.setText(HIDE_NAME);

        holder.mMemberPictureText.setText(!BooleanEnum.toBoolean(item.faceFlag) ? R.string.not_detect : R.string.has_detect);
        holder.mMemberPictureText.setVisibility(mIsShowMemberFace ? View.VISIBLE : View.GONE);

        // Balance and points stay clickable under the same indices even though their text is only
        // the placeholder.
        setChildClick(holder.mBalanceText, position, 0);
        setChildClick(holder.mPointsText, position, 1);
        setChildClick(holder.mRechargeButton, position, 2);
        setChildClick(holder.mCountingCardButton, position, 3);
        setChildClick(holder.mRevertButton, position, 4);
        setChildClick(holder.mMemberPictureText, position, 5);
    }

    /**
     * 默认列表
     *
     * @param position
     * @param holder
     * @param item
     */
    private void showByList(int position, MainMemberItemHolder holder, StoreMember item) {

        holder.setCrossBg(position);

        // Card ID, phone and name are masked too, so among the text views only the counting card
        // button label reflects real data.
        holder.mCardIdText.setText(HIDE_NAME);
        holder.mPhoneText.setText(HIDE_NAME);
        holder.mNameText.setText(HIDE_NAME);
        // With the name masked, this icon is the only sign of card status left in the row.
        holder.mNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, BooleanEnum.toBoolean(item.cardStatus) ? R.mipmap.ic_stop : 0, 0);
        holder.mMemberLevelText.setText(HIDE_NAME);
        holder.mBalanceText.setText(HIDE_NAME);

        holder.mPointsText.setText(HIDE_NAME);
        holder.mGrowthValueText.setText(HIDE_NAME);
        holder.mRegisterTimeText.setText(HIDE_NAME);
        holder.mCountingCardButton.setText(CheckUtils.isEmpty(item.cardPayPerUseCardId) ? R.string.sale_card : R.string.refill_card);

        // 实体卡
        holder.mPhysicalCardImage.setVisibility(CommUtils.isPhysicalCardExist(item) ? View.VISIBLE : View.GONE);
        // 计次卡
        holder.mCountingCardImage.setVisibility(StoreCache.getStoreId() == item.storeId && !CheckUtils.isEmpty(item.cardPayPerUseCardId) ? View.VISIBLE : View.GONE);
        // 储值卡组织
        holder.mStoreNameText.setText(HIDE_NAME);

        holder.mMemberPictureText.setText(!BooleanEnum.toBoolean(item.faceFlag) ? R.string.not_detect : R.string.has_detect);
        holder.mMemberPictureText.setVisibility(mIsShowMemberFace ? View.VISIBLE : View.GONE);

        setChildClick(holder.mBalanceText, position, 0);
        setChildClick(holder.mPointsText, position, 1);
        setChildClick(holder.mRechargeButton, position, 2);
        setChildClick(holder.mCountingCardButton, position, 3);
        setChildClick(holder.mRevertButton, position, 4);
        setChildClick(holder.mMemberPictureText, position, 5);
    }
}
