/*
 * Edits an existing counting card in a right-side pop-up: setData fills the views from a
 * CountingCard, and the user can change the card number by typing it or by scanning a physical
 * card, pick another member, or choose a new expiry date. Scans arrive through an
 * ExternalInputView, which is started when the physical-card panel opens, stopped while a scan is
 * queried, and restarted after a failed lookup. OK sends the number, card id, member id and expiry
 * date to Api.editCountingCard. On success the same CountingCard object is updated in place, the
 * dialog closes and the OK listener is told. setData must run before the user clicks anything,
 * because the click handlers read mCountingCard.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.SysPhysicalCard;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DateTimeDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

public class CountingCardEditDialog extends TitleDialog {

    @ViewId(R.id.mMemberText)
    private TextView mMemberText;
    @ViewId(R.id.mCardTypeText)
    private TextView mCardTypeText;
    @ViewId(R.id.mCardIdEditText)
    private EditText mCardIdEditText;
    @ViewId(R.id.mValidTimeText)
    private TextView mValidTimeText;
    @ViewId(R.id.mPhysicalCardAddButton)
    private View mPhysicalCardAddButton;
    @ViewId(R.id.mPhysicalCardCloseButton)
    private View mPhysicalCardCloseButton;
    @ViewId(R.id.mPhysicalCardEditText)
    private EditText mPhysicalCardEditText;
    @ViewId(R.id.mCardCountIndex)
    private TextView mCardCountIndex;
    @ViewId(R.id.mCardCountText)
    private TextView mCardCountText;
    @ViewId(R.id.mRemainingCountIndex)
    private TextView mRemainingCountIndex;
    @ViewId(R.id.mRemainingCountText)
    private TextView mRemainingCountText;
    @ViewId(R.id.mPhysicalCardLayout)
    private View mPhysicalCardLayout;
    @ViewId(R.id.mCardLayout)
    private View mCardLayout;

    /**
     * Expiry date sent on save; setData seeds it from the card and the date picker replaces it.
     */
    private String mExpireDate;
    /**
     * Member chosen in the search dialog; it stays null until one is picked, and null means the
     * card keeps its current member.
     */
    private StoreMember mMember;
    /**
     * Last physical card that a scan found; its cardId is used only if its cardNo still matches
     * the typed number when OK is pressed.
     */
    private SysPhysicalCard mSysPhysicalCard;
    private ExternalInputView mExternalInputView;

    /**
     * Card given to setData; a successful save writes the new values into this same object, so the
     * caller sees them.
     */
    private CountingCard mCountingCard;

    public CountingCardEditDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 5f);

        setupView();
    }

    private void setupView() {
        // Closing has to go through the back-button handler, which asks about unsaved edits first.
        setCancelable(false);

        setViewClick(mBackButton, mOkButton, mMemberText, mPhysicalCardAddButton,
                mPhysicalCardCloseButton, mValidTimeText);

        setupExternalInputView();
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mPhysicalCardEditText);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String text) {
                // Scanning is paused while the lookup runs, so a second scan cannot start another
                // query; every failure path in startQueryPhysicalCard restarts it.
                mExternalInputView.stop();

                startQueryPhysicalCard(text);
            }
        });
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();

        // The scan listener is released only after the dialog has finished closing.
        mExternalInputView.destroy();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_counting_card_edit;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            doBackButtonClick();
        } else if (view == mOkButton) {
            doOkClick();
        } else if (view == mPhysicalCardAddButton) {
            showPhysicalCardLayout(true);
        } else if (view == mPhysicalCardCloseButton) {
            showPhysicalCardLayout(false);
        } else if (view == mMemberText) {
            doMemberTextClick();
        } else if (view == mValidTimeText) {
            doValidTimeTextClick();
        }
    }

    private void doValidTimeTextClick() {
        final DateTimeDialog dialog = new DateTimeDialog(mActivity);
        dialog.setTitle(R.string.input_validity_period);
        dialog.showMode(1);
        dialog.setTime(TimeUtils.nowLong(), 0L);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // Keeps the picker open so that a date that is too early can be rejected and picked again
        // instead of closing the picker.
        dialog.setRightButtonClickDismiss(false);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime = dialog.getStartTime();
                // the expiry date must lie after today
                if (startTime <= TimeUtils.nowDateLong()) {
                    ToastUtils.show(R.string.toast_date_low_today);
                    return;
                }

                dialog.dismiss();
                // Only the date part of the chosen time is kept, stored as a string and shown in
                // the validity field.
                mExpireDate = TimeUtils.getDateStart(startTime);
                mValidTimeText.setText(TimeUtils.getDateString(mExpireDate));
            }
        });
        dialog.show();
    }

    private void doBackButtonClick() {
        // With unsaved edits the user can leave without saving or save through the normal OK path;
        // without edits the dialog just closes.
        if (isUpdate()) {
            final ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setTitle(R.string.ok_back_edit);
            dialog.setLeftButton(R.string.need_no);
            dialog.setRightButton(R.string.save);
            dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }).show();
            dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doOkClick();
                }
            }).show();
        } else {
            dismiss();
        }
    }

    /**
     * Reports an edit when the typed number is non-empty and differs from the card's, or when a
     * picked member has a different id. For example, a card "A1" with member 7 counts as changed
     * if "B2" is typed or member 9 is picked. A new expiry date alone does not count.
     */
    private boolean isUpdate() {
        String cardId = mCardIdEditText.getText().toString();
        if (!CheckUtils.isEmpty(cardId) && !CheckUtils.isEquals(mCountingCard.cardNo, cardId)) {
            return true;
        }

        return mMember != null && mCountingCard.memberId != mMember.memberId;
    }

    private void doMemberTextClick() {
        final CheckoutMemberSearchDialog dialog = new CheckoutMemberSearchDialog(mActivity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();

                // The picked member is only held here and shown; it is sent when OK is pressed.
                StoreMember item = dialog.getItem(position);
                updateMemberView(item);
            }
        });
        dialog.show();
    }

    private void updateMemberView(StoreMember member) {
        mMember = member;
        mMemberText.setText(mMember.memberName);
    }

    /**
     * The card details and the physical-card panel swap places, so only one is visible. Scanning
     * starts when the panel opens, and the keyboard is hidden so it does not cover the panel.
     */
    private void showPhysicalCardLayout(boolean isShow) {
        mCardLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mPhysicalCardLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (isShow) {
            SystemUtils.hideKeyboard(mActivity);
            mExternalInputView.start();
        }
    }

    private void doOkClick() {
        String cardNo = mCardIdEditText.getText().toString();
        // An empty number blocks the save with a prompt; nothing is sent.
        if (CheckUtils.isEmpty(cardNo)) {
            ToastUtils.show(R.string.hand_input_card);
            return;
        }

        // keep the known card id when the number matches the current or the scanned physical card
        String cardId = CheckUtils.isEquals(mCountingCard.cardNo, cardNo) ? mCountingCard.cardId : cardNo;
        // For example, if the card is "A1" with id "X": typing "A1" sends "X", and typing "B2"
        // sends "B2". If the last scan found number "B2" with id "P5", then "P5" is sent instead.
        if (mSysPhysicalCard != null && CheckUtils.isEquals(mSysPhysicalCard.cardNo, cardNo)) {
            cardId = mSysPhysicalCard.cardId;
        }

        startEditCountingCard(cardNo, cardId, mExpireDate);
    }

    private void startEditCountingCard(final String cardNo, final String cardId,
                                       final String expireDate) {
            mActivity.showLoading(false);
            // If no member was picked, the card's existing member id is sent, so the member stays
            // the same.
            int memberId = mMember == null ? mCountingCard.memberId : mMember.memberId;
            Api.editCountingCard(StoreCache.getStoreId(), mCountingCard.id,
                    cardNo, cardId, memberId, expireDate, new OnApiCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    mActivity.dismissLoading();

                    // A reply that the server marks as failed shows its message and leaves the
                    // dialog open, so the user can retry.
                    if (ResultHelper.isFailed(result)) {
                        ToastUtils.show(result.message);
                        return;
                    }

                    updateCountingCardAndDismiss(cardNo, cardId, mMember, expireDate);

                    ToastUtils.show(R.string.update_success);
                }

                @Override
                public void onFailed(MException e) {
                    mActivity.dismissLoading();

                    ToastUtils.show(e.getMessage());
                }
            });
    }

    /**
     * Writes the saved values into the shared CountingCard. The member fields change only when a
     * member was picked. The dialog then closes and the OK listener is called with a null view, so
     * the caller can refresh.
     */
    private void updateCountingCardAndDismiss(String cardNo, String cardId,
                                              StoreMember member, String expireDate) {
        mCountingCard.cardNo = cardNo;
        mCountingCard.cardId = cardId;
        mCountingCard.expireDate = expireDate;
        if (member != null) {
            mCountingCard.memberId = member.memberId;
            mCountingCard.memberMobile = member.mobile;
            mCountingCard.memberName = member.memberName;
        }

        dismiss();

        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    public void setData(CountingCard card) {
        mCountingCard = card;
        mExpireDate = card.expireDate;

        mCardIdEditText.setText(card.cardNo);
        mCardTypeText.setText(card.cardName);

        // When useType is 5 the labels change to stored-value money and remaining money; otherwise
        // they read as total and remaining counts.
        mCardCountIndex.setText(card.useType == 5 ? R.string.stored_value_money : R.string.total_count);
        mCardCountText.setText(CommUtils.getTotalTimesText(card));
        mRemainingCountIndex.setText(card.useType == 5 ? R.string.remain_money : R.string.remaining_count);
        mRemainingCountText.setText(CommUtils.getRemainingCountText(card));
        mValidTimeText.setText(TimeUtils.getDateString(card.expireDate));
        mMemberText.setText(CheckUtils.isEmpty(card.memberName) ? "" : card.memberName);
    }

    /**
     * Looks up the scanned text as a physical card for the current store.
     */
    private void startQueryPhysicalCard(final String cardId) {
        mActivity.showLoading(false);
        Api.queryPhysicalCard(StoreCache.getStoreId(), cardId, new OnApiCallback<ResultData<SysPhysicalCard>>() {
            @Override
            public void onSuccess(ResultData<SysPhysicalCard> data) {
                mActivity.dismissLoading();

                // On a failed reply, a missing card or a network error, a message is shown and
                // scanning restarts, so the next scan can be tried.
                if (!ResultHelper.isSuccess(data)) {
                    ToastUtils.show(data.message);
                    mExternalInputView.start();
                    return;
                }

                // A card counts as found only if it has both a cardId and a cardNo. Its number is
                // then copied into the card-number field and the details view returns.
                if (data.data != null && !CheckUtils.isOrEmpty(new String[]{data.data.cardId, data.data.cardNo})) {
                    mSysPhysicalCard = data.data;
                    mCardIdEditText.setText(mSysPhysicalCard.cardNo);
                    showPhysicalCardLayout(false);
                } else {
                    ToastUtils.show(R.string.physical_card_not_exist);
                    mExternalInputView.start();
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();

                ToastUtils.show(e.getMessage());
                mExternalInputView.start();
            }
        });
    }

}
