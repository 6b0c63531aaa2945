/*
 * Shows a counting card's details with a refill button that opens CountingCardCheckoutActivity for
 * the card's configured total, and a buy button that forwards to a caller-supplied listener. The
 * caller fills it through setData with a list, which shows the first card and enables selection
 * when there are several, or through setData with a single card. Refill builds a CheckoutBillVo,
 * starts the checkout with request code 1000 and registers a one-shot result listener. An OK
 * result dismisses the dialog and reports the card to the setting listener.
 */
package com.norrilio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.CountingCardTypeEnum;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.ui.activity.CountingCardCheckoutActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CountingCardRefillDialog extends BaseSettingDialog<CountingCard> {
	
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
	private TextView mSendButton;
	
	@ViewId(R.id.mCommissionLayout)
	private View mCommissionLayout;
	
	@ViewId(R.id.mCommissionLine)
	private View mCommissionLine;
	
	@ViewId(R.id.mSellerUserText)
	private TextView mSellerUserText;
	
	@ViewId(R.id.mBuyButton)
	private View mBuyButton;
	
	private View.OnClickListener mBuyClickListener;
	
	/**
	 * Defaults to true in the constructor, so tapping buy closes the dialog unless the caller
	 * turns this off.
	 */
	private boolean mBuyButtonClickDismiss;

	private List<CountingCard> mCountingCardList;
	
	public CountingCardRefillDialog(BaseActivity activity) {
		super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
		mBuyButtonClickDismiss = true;
		setupView();
	}

	private void setupView() {
		mOkButton.setVisibility(View.GONE);
		setViewClick(mBackButton, mSendButton, mBuyButton);
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.dialog_counting_card_info;
	}

	@Override
	protected void onViewClick(View view) {
		if (view == mBackButton) {
			dismiss();
		} else if (view == mSendButton) {
			doSendButtonClick();
		} else if (view == mCardIdText) {
			showCardSelectDialog();
		} else if (view == mBuyButton) {
			doBuyButtonClick();
		}
	}

	public void setBuyButtonClickDismiss(boolean auto) {
		mBuyButtonClickDismiss = auto;
	}

	/**
	 * The dismissal, when enabled, happens before the caller's listener runs, and the listener
	 * receives mBuyButton as the clicked view.
	 */
	private void doBuyButtonClick() {
		if (mBuyButtonClickDismiss) {
			dismiss();
		}
		if (mBuyClickListener != null) {
			mBuyClickListener.onClick(mBuyButton);
		}
	}

	public void setOnBuyClickListener(View.OnClickListener listener) {
		mBuyClickListener = listener;
	}
	
	/**
	 * setData(CountingCard) resets this visibility from memberId, so a call made before setData is
	 * overwritten.
	 */
	public void showBuyButton(boolean show) {
		mBuyButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CountingCard card = mCountingCardList.get(position);
				setData(card);
			}
		}).show();
	}

	/**
	 * A null or empty list dismisses the dialog at once. Otherwise the first card is shown, and
	 * with more than one card the card id gets an arrow and opens the selection dialog.
	 */
	public void setData(List<CountingCard> countingCardList) {
		mCountingCardList = countingCardList;
		if (CheckUtils.isEmpty(mCountingCardList)) {
			dismiss();
			return;
		}
		setData(mCountingCardList.get(0));
		if (mCountingCardList.size() > 1) {
			mCardIdText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_next, 0);
			setViewClick(mCardIdText);
		}
	}

	@Override
	public void setData(CountingCard countingCard) {
		// Must run first, because the buy-button check below reads mData rather than the argument.
		super.setData(countingCard);
		mMemberLayout.setVisibility(CheckUtils.isEmpty(countingCard.memberName) ? View.GONE : View.VISIBLE);
		mMemberText.setText(CheckUtils.isEmpty(countingCard.memberName) ? "-" : countingCard.memberName);
		mMobileText.setText(CheckUtils.isEmpty(countingCard.memberMobile) ? "-" : countingCard.memberMobile);
		mCardIdText.setText(countingCard.cardNo);
		mCardNameText.setText(countingCard.cardName);
		mCardTypeText.setText(CountingCardTypeEnum.getNameById(countingCard.useType));
		// use type 5 holds a money balance instead of a count
		mRemainingCountIndex.setText(countingCard.useType == 5 ?
				R.string.remain_money : R.string.remaining_count);
		mRemainingCountText.setText(CommUtils.getRemainingCountText(countingCard));
		mExpireTimeText.setText(TimeUtils.getDateString(countingCard.expireDate));
		// The refill label shows the card's configured total amount formatted by
		// ParseUtils.decimal2, which is the same amount the checkout bill charges.
		mSendButton.setText(ResUtils.getString(R.string.refill_card_format,
				ParseUtils.decimal2(countingCard.getConfigTotalAmount())));
		// Cards with memberId 0 never show the buy button.
		mBuyButton.setVisibility(mData.memberId == 0 ? View.GONE : View.VISIBLE);
		// The commission row and its divider appear only when the global commission switch is on
		// and the card has a commission user id.
		boolean showCommission = CommonConfigCache.commissionSwitch()
				&& !CheckUtils.isEmpty(countingCard.commissionUserId);
		mCommissionLayout.setVisibility(showCommission ? View.VISIBLE : View.GONE);
		mCommissionLine.setVisibility(showCommission ? View.VISIBLE : View.GONE);
		mSellerUserText.setText(CheckUtils.isEmpty(countingCard.commissionUserName) ? "" : countingCard.commissionUserName);
	}

	private void doSendButtonClick() {
		CheckoutBillVo bill = parseToCheckoutBill();
		// Request code 1000 must match the check in setupActivityResultListener; the bill id and
		// the bill itself are passed as extras.
		mActivity.startActivityForResult(CountingCardCheckoutActivity.class, 1000, "KEY_BILL_ID", bill.BillID,
				"KEY_CHECKOUT_BILL", bill);
		setupActivityResultListener();
	}
	
	private CheckoutBillVo parseToCheckoutBill() {
		CheckoutBillVo checkoutBillVo = new CheckoutBillVo();
		// Each refill attempt gets a fresh bill id, and the amount to pay equals the consumed
		// amount, so no discount is applied here.
		checkoutBillVo.BillID = IdUtils.newId();
		checkoutBillVo.SumOfConsume = mData.getConfigTotalAmount();
		checkoutBillVo.SumToPay = checkoutBillVo.SumOfConsume;
		checkoutBillVo.countingCard = mData;
		return checkoutBillVo;
	}
	
	private void setupActivityResultListener() {
		mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// The listener removes itself on the first result of any kind, so a later result
				// cannot trigger a second refill success.
				mActivity.setOnActivityResultListener(null);
				if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
					doRefillSuccess();
				}
			}
		});
	}
	
	private void doRefillSuccess() {
		// The dialog is dismissed before the setting listener receives the refilled card.
		dismiss();
		if (mSettingListener != null) {
			mSettingListener.onSetting(mData);
		}
	}
}
