/*
 * Looks up a counting card by a number typed on the on-screen keyboard, or by a card id delivered
 * through ExternalInputView, then shows the card's details and hands the card to the setting
 * listener once the send checks pass. setupView wires the back, confirm and send clicks, the
 * external input and the keyboard. Confirm sends the typed text to the mobile-number query or the
 * card-number query. Every successful query goes through updateCountingCardInfoView, which records
 * the current card and swaps the query layout for the info layout. Only the mobile query keeps a
 * list and can make the card id selectable. The external input started in setupView is destroyed
 * in dismissFinish.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CountingCardTypeEnum;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class CountingCardQueryDialog extends BaseSettingDialog<CountingCard> {
	
	@ViewId(R.id.mQueryLayout)
	private View mQueryLayout;
	
	@ViewId(R.id.mInfoLayout)
	private View mInfoLayout;
	
	@ViewId(R.id.mConfirmButton)
	private View mConfirmButton;

	@ViewId(R.id.mInputEdit)
	private EditText mInputEdit;
	
	@ViewId(R.id.mInputText)
	private TextView mInputText;
	
	@ViewId(R.id.mHintImage)
	private View mHintImage;
	
	@ViewId(R.id.mMemberLayout)
	private View mMemberLayout;

	@ViewId(R.id.mMemberText)
	private TextView mMemberText;
	
	@ViewId(R.id.mMobileText)
	private TextView mMobileText;

	@ViewId(R.id.mCardIdText)
	private TextView mCardIdText;
	
	@ViewId(R.id.mCardNameText)
	private TextView mCardNameText;
	
	@ViewId(R.id.mCardTypeText)
	private TextView mCardTypeText;
	
	@ViewId(R.id.mRemainingCountIndex)
	private TextView mRemainingCountIndex;
	
	@ViewId(R.id.mRemainingCountText)
	private TextView mRemainingCountText;
	
	@ViewId(R.id.mExpireTimeText)
	private TextView mExpireTimeText;
	
	@ViewId(R.id.mSendButton)
	private View mSendButton;
	
	/**
	 * Every card returned by the last mobile-number query; it is assigned only on that path, and
	 * the selection dialog reads it by position.
	 */
	private List<CountingCard> mCountingCardList;
	
	/**
	 * The card currently on screen, set only by updateCountingCardInfoView and validated by
	 * doSendButtonClick.
	 */
	private CountingCard mCountingCard;

	private NumericKeyboardView mNumericKeyboardView;
	
	private ExternalInputView mExternalInputView;
	
	public CountingCardQueryDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
		// Runs after super so that the @ViewId fields it touches are already available.
		setupView();
	}

	private void setupView() {
		// The inherited OK button is hidden; the confirm and send buttons take its place.
		mOkButton.setVisibility(View.GONE);
		// mCardIdText is left out here; updateCountIdText makes it clickable only when there is
		// more than one card to choose from.
		setViewClick(mBackButton, mConfirmButton, mSendButton);
		setupExternalInputView();
		setupKeyboardView();

		mHintImage.setVisibility(StoreLocaleManager.getInstance().isOverseasLocale2() ? View.GONE
				: View.VISIBLE);
	}
	
	private void setupExternalInputView() {
		mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
		// Each string delivered to mInputEdit by the external input starts a card-id query
		// directly, without the confirm button.
		mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
			
			@Override
			public void onInput(String content) {
				startQueryCountingCardByCardId(content);
			}
		});
		mExternalInputView.start();
	}

	@Override
	public void dismissFinish() {
		super.dismissFinish();
		// Stops the external input started in setupExternalInputView, after the base dismissal has
		// finished.
		mExternalInputView.destroy();
	}
	
	private void setupKeyboardView() {
		mNumericKeyboardView= new NumericKeyboardView(mFindView);
		// Input is not restricted to numbers and is capped at 11 characters; every key press
		// passes the whole current content, which replaces mInputText, and confirm later reads
		// that text.
		mNumericKeyboardView.setIsNumberInput(false);
		mNumericKeyboardView.setMaxLength(11);
		mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
			@Override
			public void onNumericKeyboardClick(View view, String content) {
				mInputText.setText(content);
			}
		});
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_counting_card_query;
	}

	@Override
	protected void onViewClick(View view) {
		if (view == mBackButton) {
			dismiss();
		} else if (view == mConfirmButton) {
			doConfirmButtonClick();
		} else if (view == mSendButton) {
			doSendButtonClick();
		} else if (view == mCardIdText) {
			showCardSelectDialog();
		}
	}

	/**
	 * Items are built in list order, so the clicked position indexes mCountingCardList directly;
	 * for example, card number A1 named Gym is listed as "A1(Gym)".
	 */
	private void showCardSelectDialog() {
		List<ListDialog.Item> items = Lists.newArrayList();
		for (CountingCard card : mCountingCardList) {
			String name = String.format("%s(%s)", card.cardNo, card.cardName);
			items.add(new ListDialog.Item(name));
		}
		ListDialog dialog = new ListDialog(mActivity);
		dialog.setTitle(R.string.select_counting_card);
		dialog.setData(items);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						CountingCard supply = mCountingCardList.get(position);
						updateCountingCardInfoView(supply);
					}
				}).show();
	}

	/**
	 * Three checks run in order, and the first one that fails shows a toast and returns with the
	 * dialog still open.
	 */
	private void doSendButtonClick() {
		// Unlimited cards skip the count check; any other card needs at least one unused time, so
		// unUsedTimes 0 is rejected.
		if (mCountingCard.useType != CountingCardTypeEnum.UNLIMITED.getId() && mCountingCard.unUsedTimes <= 0) {
			ToastUtils.show(R.string.counting_card_not_enough_format, mCountingCard.cardName);
			return;
		}
		// The comparison uses >=, so a card whose expiry moment equals the current time already
		// counts as expired.
		if (TimeUtils.nowLong() >= TimeUtils.get(mCountingCard.expireDate)) {
			ToastUtils.show(R.string.counting_card_expired_format, mCountingCard.cardName);
			return;
		}
		List<CountingCardGoods> goodsList = mCountingCard.goodsList;
		// A related-goods list is required only when the card is not valid for all goods.
		if (mCountingCard.validGoodsType != PromoteValidGoodsTypeEnum.ALL.getId()
				&& CheckUtils.isEmpty(goodsList)) {
			ToastUtils.show(R.string.counting_card_not_related_goods);
			return;
		}
		// The dialog is dismissed before the listener receives the card.
		dismiss();
		if (mSettingListener != null) {
			mSettingListener.onSetting(mCountingCard);
		}
	}
	
	private void doConfirmButtonClick() {
		String text = mInputText.getText().toString();
		if (CheckUtils.isEmpty(text)) {
			ToastUtils.show(R.string.mobile_query_counting_card_hint);
			return;
		}
		// Text that CheckUtils accepts as a mobile number queries the list of cards for that
		// member; any other text is treated as a card number.
		if (CheckUtils.isMobileNumber(text)) {
			startQueryCountingCardListByMobile(text);
		} else {
			startQueryCountingCardByCardNo(text);
		}
	}
	
	/**
	 * The loading indicator is dismissed in both callbacks. A failed result shows the server
	 * message, and empty data shows "not found". Otherwise the whole list is kept, the first card
	 * is displayed, and the card-id selector is refreshed.
	 */
	private void startQueryCountingCardListByMobile(String mobile) {
		mActivity.showLoading(false);
		Api.getCountingCardListByMobile(StoreCache.getStoreId(), mobile,
				new OnApiCallback<CountingCardListRsp>() {
					@Override
					public void onSuccess(CountingCardListRsp rsp) {
						mActivity.dismissLoading();
						if (ResultHelper.isFailed(rsp)) {
							ToastUtils.show(rsp.message);
						} else if (CheckUtils.isEmpty(rsp.data)) {
							ToastUtils.show(R.string.counting_card_not_found);
						} else {
							mCountingCardList = rsp.data;
							updateCountingCardInfoView(mCountingCardList.get(0));
							updateCountIdText();
						}
					}

					@Override
					public void onFailed(MException e) {
						mActivity.dismissLoading();
						ToastUtils.show(e.getMessage());
					}
				});
	}
	
	/**
	 * Used by the external input only; it displays just the first returned card and leaves
	 * mCountingCardList and the selector as they are.
	 */
	private void startQueryCountingCardByCardId(String cardId) {
		mActivity.showLoading(false);
		Api.getCountingCardByCardId(StoreCache.getStoreId(), cardId,
				new OnApiCallback<CountingCardListRsp>() {
					@Override
					public void onSuccess(CountingCardListRsp rsp) {
						mActivity.dismissLoading();
						if (ResultHelper.isFailed(rsp)) {
							ToastUtils.show(rsp.message);
						} else if (CheckUtils.isEmpty(rsp.data)) {
							ToastUtils.show(R.string.counting_card_not_found);
						} else {
							updateCountingCardInfoView(rsp.data.get(0));
						}
					}

					@Override
					public void onFailed(MException e) {
						mActivity.dismissLoading();
						ToastUtils.show(e.getMessage());
					}
				});
	}

	/**
	 * Same flow as the card-id query but looks the card up by number; only the first result is
	 * displayed.
	 */
	private void startQueryCountingCardByCardNo(String cardNo) {
		mActivity.showLoading(false);
		Api.getCountingCardByCardNo(StoreCache.getStoreId(), cardNo,
				new OnApiCallback<CountingCardListRsp>() {
					@Override
					public void onSuccess(CountingCardListRsp rsp) {
						mActivity.dismissLoading();
						if (ResultHelper.isFailed(rsp)) {
							ToastUtils.show(rsp.message);
						} else if (CheckUtils.isEmpty(rsp.data)) {
							ToastUtils.show(R.string.counting_card_not_found);
						} else {
							updateCountingCardInfoView(rsp.data.get(0));
						}
					}

					@Override
					public void onFailed(MException e) {
						mActivity.dismissLoading();
						ToastUtils.show(e.getMessage());
					}
				});
	}

	private void updateCountingCardInfoView(CountingCard countingCard) {
		mCountingCard = countingCard;
		mQueryLayout.setVisibility(View.GONE);
		mInfoLayout.setVisibility(View.VISIBLE);
		// The member row is hidden when there is no member name, and the empty text fields fall
		// back to "-".
		mMemberLayout.setVisibility(CheckUtils.isEmpty(countingCard.memberName) ? View.GONE : View.VISIBLE);
		mMemberText.setText(CheckUtils.isEmpty(countingCard.memberName) ? "-" : countingCard.memberName);
		mMobileText.setText(CheckUtils.isEmpty(countingCard.memberMobile) ? "-" : countingCard.memberMobile);
		mCardIdText.setText(countingCard.cardNo);
		mCardNameText.setText(countingCard.cardName);
		mCardTypeText.setText(CountingCardTypeEnum.getNameById(countingCard.useType));
		// use type 5 holds a money balance instead of a count
		mRemainingCountIndex.setText(countingCard.useType == 5 ?
				R.string.remain_money : R.string.remaining_count);
		// CommUtils formats the remaining value from the whole card, which covers both the count
		// and the money-balance cases.
		mRemainingCountText.setText(CommUtils.getRemainingCountText(countingCard));
		mExpireTimeText.setText(TimeUtils.getDateString(countingCard.expireDate));
	}

	/**
	 * A right-side arrow and a click handler are shown only for more than one card; with one card
	 * or none, the handler is removed so the selection dialog cannot open.
	 */
	private void updateCountIdText() {
		boolean hasMore = !CheckUtils.isEmpty(mCountingCardList) && mCountingCardList.size() > 1;
		mCardIdText.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasMore ? R.mipmap.ic_next : 0, 0);
		if (hasMore) {
			setViewClick(mCardIdText);
		} else {
			mCardIdText.setOnClickListener(null);
		}
	}
}
