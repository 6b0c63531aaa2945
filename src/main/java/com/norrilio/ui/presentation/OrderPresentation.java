/*
 * Drives a customer-facing secondary-display screen that shows the current order, payment panels,
 * checkout progress and an ad image. switchShowView picks which of the default, order-content and
 * face-detection layouts is visible. Within the order content, switchOrderContentView shows at
 * most one of six panels. updateOrderPresentation fills the totals and item grid and stores the
 * order in mOrder, which showOrderMemberView and showOrderOnAccountView later compare against a
 * balance or limit, so the order should be pushed first. mCanShowAdImage is shared by the view
 * switches, the order update, the delayed handler and showAdImageView to decide when the ad may
 * appear.
 */
package com.norrilio.ui.presentation;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.ui.adapter.OrderPresentationListAdapter;
import com.norrilio.ui.entity.OrderBean;
import com.norrilio.ui.entity.OrderSuccessBean;
import com.norrilio.ui.presentation.base.BasePresentation;
import com.norrilio.ui.view.AdImageView;
import com.norrilio.ui.view.FaceDetectFrontView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked as needing API level 17 (JELLY_BEAN_MR1), so it must only be constructed on that platform
 * level or later.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class OrderPresentation extends BasePresentation {

    /**
     * Values for switchShowView: each of these three makes exactly one top-level layout visible,
     * and any other value hides all three.
     */
    public static final int VIEW_DEFAULT = 0;
    public static final int VIEW_ORDER = 1;
    public static final int VIEW_FACE = 2;

    @ViewId(R.id.mDefaultLayout)
    private View mDefaultLayout;
    @ViewId(R.id.mOrderContentLayout)
    private View mOrderContentLayout;

    @ViewId(R.id.mGridView)
    private GridView mGridView;
    /**
     * Starts with an empty list in setupView and is refilled only through notifyAdapter.
     */
    private OrderPresentationListAdapter mAdapter;
    /**
     * Empty-state view, shown whenever the adapter holds no items after a refresh.
     */
    private NoDataView mNoDataView;

    @ViewId(R.id.mTimeText)
    private TextView mTimeText;
    @ViewId(R.id.mPromoteLayout)
    private View mPromoteLayout;
    @ViewId(R.id.mPromoteIndex)
    private TextView mPromoteIndex;
    @ViewId(R.id.mPromoteText)
    private TextView mPromoteText;
    @ViewId(R.id.mGoodsCountText)
    private TextView mGoodsCountText;
    @ViewId(R.id.mBillIDText)
    private TextView mBillIDText;
    @ViewId(R.id.mSubtotalText)
    private TextView mSubtotalText;
    @ViewId(R.id.mCoverChargeLayout)
    private View mCoverChargeLayout;
    @ViewId(R.id.mCoverChargeText)
    private TextView mCoverChargeText;
    @ViewId(R.id.mBalconyCostLayout)
    private View mBalconyCostLayout;
    @ViewId(R.id.mBalconyCostText)
    private TextView mBalconyCostText;
    @ViewId(R.id.mServiceLayout)
    private View mServiceLayout;
    @ViewId(R.id.mServiceText)
    private TextView mServiceText;
    @ViewId(R.id.mSingleDiscountLayout)
    private View mSingleDiscountLayout;
    @ViewId(R.id.mSingleDiscountText)
    private TextView mSingleDiscountText;
    @ViewId(R.id.mCategoryDiscountLayout)
    private View mCategoryDiscountLayout;
    @ViewId(R.id.mCategoryDiscountText)
    private TextView mCategoryDiscountText;
    @ViewId(R.id.mDiscountLayout)
    private View mDiscountLayout;
    @ViewId(R.id.mDiscountText)
    private TextView mDiscountText;
    @ViewId(R.id.mMemberDiscountLayout)
    private View mMemberDiscountLayout;
    @ViewId(R.id.mMemberDiscountText)
    private TextView mMemberDiscountText;
    @ViewId(R.id.mWipeZeroLayout)
    private View mWipeZeroLayout;
    @ViewId(R.id.mWipeZeroText)
    private TextView mWipeZeroText;
    @ViewId(R.id.mReceivablesText)
    private TextView mReceivablesText;
    @ViewId(R.id.mCardIdText)
    private TextView mCardIdText;

    @ViewId(R.id.mMemberLayout)
    private View mMemberLayout;
    @ViewId(R.id.mMemberNotBalanceText)
    private View mMemberNotBalanceText;
    @ViewId(R.id.mMemberCheckoutButton)
    private TextView mMemberCheckoutButton;
    @ViewId(R.id.mMemberNameText)
    private TextView mMemberNameText;
    @ViewId(R.id.mMemberPhoneText)
    private TextView mMemberPhoneText;
    @ViewId(R.id.mMemberLevelText)
    private TextView mMemberLevelText;
    @ViewId(R.id.mMemberBalanceText)
    private TextView mMemberBalanceText;
    @ViewId(R.id.mMemberPointsText)
    private TextView mMemberPointsText;
    @ViewId(R.id.mMemberReceivablesText)
    private TextView mMemberReceivablesText;
    @ViewId(R.id.mMemberTitleHintText)
    private TextView mMemberTitleHintText;

    @ViewId(R.id.mOnAccountLayout)
    private View mOnAccountLayout;
    @ViewId(R.id.mOnAccountNotBalanceText)
    private View mOnAccountNotBalanceText;
    @ViewId(R.id.mOnAccountNameText)
    private TextView mOnAccountNameText;
    @ViewId(R.id.mOnAccountPhoneText)
    private TextView mOnAccountPhoneText;
    @ViewId(R.id.mOnAccountCreditLimitText)
    private TextView mOnAccountCreditLimitText;
    @ViewId(R.id.mOnAccountRemainLimitText)
    private TextView mOnAccountRemainLimitText;
    @ViewId(R.id.mOnAccountReceivablesText)
    private TextView mOnAccountReceivablesText;

    @ViewId(R.id.mQrCodeImageLayout)
    private View mQrCodeImageLayout;
    @ViewId(R.id.mQrPayLayout)
    private View mQrPayLayout;
    @ViewId(R.id.mQrPayImage)
    private ImageView mQrPayImage;
    @ViewId(R.id.mQrPayReceivablesText)
    private TextView mQrPayReceivablesText;

    @ViewId(R.id.mFacePayLayout)
    private View mFacePayLayout;
    @ViewId(R.id.mFacePayReceivablesText)
    private TextView mFacePayReceivablesText;
    @ViewId(R.id.mFacePayProgressBar)
    private View mFacePayProgressBar;
    @ViewId(R.id.mFacePayLoadingText)
    private TextView mFacePayLoadingText;

    @ViewId(R.id.mCheckoutSuccessLayout)
    private View mCheckoutSuccessLayout;
    @ViewId(R.id.mPaymentText)
    private TextView mPaymentText;
    @ViewId(R.id.mChangeBackText)
    private TextView mChangeBackText;
    @ViewId(R.id.mAutoCloseText)
    private TextView mAutoCloseText;
    @ViewId(R.id.mPaymentAmountText)
    private TextView mPaymentAmountText;

    @ViewId(R.id.mCheckoutLoadingLayout)
    private View mCheckoutLoadingLayout;
    @ViewId(R.id.mCheckoutLoadingText)
    private TextView mCheckoutLoadingText;
    @ViewId(R.id.mCheckoutLoadingErrorLayout)
    private View mCheckoutLoadingErrorLayout;
    @ViewId(R.id.mCheckoutLoadingErrorText)
    private TextView mCheckoutLoadingErrorText;

    /**
     * Its mFaceDetectLayout visibility is set directly by switchShowView, showCheckoutFaceView and
     * hideCheckoutFaceView rather than through switchOrderContentView.
     */
    private FaceDetectFrontView mFaceDetectFrontView;

    private AdImageView mAdImageView;
    /**
     * Set by switchShowView, updateOrderPresentation and showCheckoutFaceView; read by the delayed
     * handler and showAdImageView before showing the ad.
     */
    private boolean mCanShowAdImage;

    /**
     * 10 * 1000 = 10000 ms, the wait after an order becomes empty before the ad is shown.
     */
    private static final long TIME_DELAY_AD_SHOW = 10 * 1000;

    /**
     * Only message 0 is ever sent here; the flag is read again at delivery, so a view switch that
     * cleared it in the meantime keeps the ad hidden.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mCanShowAdImage) {
                mAdImageView.show();
            }
        }
    };

    public OrderPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    public OrderPresentation(Context outerContext, Display display, int type) {
        super(outerContext, display, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupView, which uses the grid view and the window's decor
        // view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presentation_order);
        setupView();
    }

    private void setupView() {
        mAdapter = new OrderPresentationListAdapter(getContext(), new ArrayList<BillItemVo>());
        mGridView.setAdapter(mAdapter);
        mNoDataView = new NoDataView(getWindow().getDecorView());
        mNoDataView.setTopText(R.string.order_empty);
        mFaceDetectFrontView = new FaceDetectFrontView(getWindow().getDecorView());
        mAdImageView = new AdImageView(getWindow().getDecorView());
        // Devices for which StoreCache.isMainDevice is false lose the QR code area entirely (GONE,
        // not just invisible).
        if (!StoreCache.isMainDevice()) {
            mQrCodeImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null to switchOrderContentView hides every order panel, so member, account, QR,
     * face-pay, success or loading panels must be shown again after any switch. Example: VIEW_FACE
     * leaves only the face layout visible, clears the ad flag and hides the ad.
     */
    public void switchShowView(int showType) {
        mDefaultLayout.setVisibility(showType == VIEW_DEFAULT ? View.VISIBLE : View.GONE);
        mOrderContentLayout.setVisibility(showType == VIEW_ORDER ? View.VISIBLE : View.GONE);
        mFaceDetectFrontView.mFaceDetectLayout.setVisibility(showType == VIEW_FACE ? View.VISIBLE : View.GONE);
        switchOrderContentView(null);

        // Ads are allowed on the default and order views; on the order view they only appear
        // later, via the handler or showAdImageView.
        mCanShowAdImage = CheckUtils.isOrEquals(showType, VIEW_DEFAULT, VIEW_ORDER);
        // Only the default view shows the ad at once, and only when the ad view reports it can
        // play.
        if (showType == VIEW_DEFAULT && mAdImageView.canPlay()) {
            mAdImageView.show();
        } else {
            mAdImageView.hide();
        }
    }

    private void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
    }

    @Override
    public void showOrderMemberView(StoreMember member, View.OnClickListener onClickListener) {
        switchOrderContentView(mMemberLayout);
        mCardIdText.setText(CommUtils.getCardIdText(member));
        mMemberNameText.setText(member.memberName);
        mMemberPhoneText.setText(CommUtils.getStarPhone(member.mobile));
        mMemberLevelText.setText(member.levelName);
        mMemberBalanceText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(member.getRealBalance())));
        mMemberPointsText.setText(String.valueOf(member.myCredits));
        mMemberNotBalanceText.setVisibility(mOrder != null && mOrder.receivables <= member.getRealBalance() ? View.GONE : View.VISIBLE);
        // Reads the visibility set on the previous line, so the two lines must stay in this order;
        // the button also needs SystemUtils.isSecondDisplayClickDevice to be true.
        mMemberCheckoutButton.setVisibility(SystemUtils.isSecondDisplayClickDevice() && mMemberNotBalanceText.getVisibility() == View.GONE ?
                View.VISIBLE : View.GONE);
        mMemberCheckoutButton.setOnClickListener(onClickListener);
        // Undoes the disabled state and loading label left by showMemberPayingView.
        mMemberCheckoutButton.setEnabled(true);
        mMemberCheckoutButton.setText(R.string.balance_pay);
        // The hint starts hidden each time; setMemberTitleHintText must be called afterwards to
        // show it.
        mMemberTitleHintText.setVisibility(View.GONE);
    }

    @Override
    public void setMemberTitleHintText(String text) {
        mMemberTitleHintText.setText(text);
        // A null or empty text hides the hint instead of showing a blank line.
        mMemberTitleHintText.setVisibility(CheckUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showMemberPayingView() {
        // The button stays disabled until showOrderMemberView re-enables it and restores the pay
        // label.
        mMemberCheckoutButton.setEnabled(false);
        mMemberCheckoutButton.setText(R.string.loading_checkout);
    }

    @Override
    public void hideOrderMemberView() {
        mMemberLayout.setVisibility(View.GONE);
        // Detaching the listener means a tap can no longer reach the caller's handler once the
        // panel is gone.
        mMemberCheckoutButton.setOnClickListener(null);
    }

    @Override
    public void showOrderOnAccountView(StoreAccount account) {
        // Same rule as the member panel, using the available limit. Example: receivables 120
        // against an available limit of 100 leaves the warning visible.
        switchOrderContentView(mOnAccountLayout);
        mOnAccountNameText.setText(account.AccountName);
        mOnAccountPhoneText.setText(CommUtils.getStarPhone(account.AccountID));
        mOnAccountCreditLimitText.setText(ParseUtils.decimal2(account.CreditLimit));
        mOnAccountRemainLimitText.setText(ParseUtils.decimal2(account.getAvailableLimit()));
        mOnAccountNotBalanceText.setVisibility(mOrder != null && mOrder.receivables <= account.getAvailableLimit() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideOrderOnAccountView() {
        mOnAccountLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOrderQrPayView() {
        // Only turns its own panel on; unlike the member and account panels it does not hide the
        // other panels first.
        mQrPayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateOrderQrPayViewUrl(String qrPayUrl, double amount) {
        int qrCodeSizeSmall = getResources().getDimensionPixelSize(R.dimen.qr_code_size_small);
        mQrPayImage.setImageBitmap(CommUtils.createQrCode(qrPayUrl, qrCodeSizeSmall, qrCodeSizeSmall));
        mQrPayReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(amount)));
    }

    @Override
    public void hideOrderQrPayView() {
        mQrPayLayout.setVisibility(View.GONE);
    }

    @Override
    public void showFacePayView(double receivables) {
        mOrderContentLayout.setVisibility(View.VISIBLE);
        mDefaultLayout.setVisibility(View.GONE);
        mFacePayLayout.setVisibility(View.VISIBLE);
        mFacePayReceivablesText.setText(ParseUtils.decimal2(receivables));
        mFacePayProgressBar.setVisibility(View.VISIBLE);
        mFacePayLoadingText.setText(R.string.loading_query_pay_result);
    }

    @Override
    public void hideFacePayView() {
        mFacePayLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOrderCheckoutSuccessView(OrderSuccessBean orderSuccessBean) {
        mOrderContentLayout.setVisibility(View.VISIBLE);
        mDefaultLayout.setVisibility(View.GONE);
        switchOrderContentView(mCheckoutSuccessLayout);
        mPaymentText.setText(CommUtils.getBillSubjectNameText2(orderSuccessBean.billPaymentList));
        mPaymentAmountText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(orderSuccessBean.userPay)));
        mChangeBackText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(orderSuccessBean.changeBack)));
        mAutoCloseText.setVisibility(orderSuccessBean.isAutoClose ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCheckoutLoadingView() {
        mOrderContentLayout.setVisibility(View.VISIBLE);
        mDefaultLayout.setVisibility(View.GONE);
        switchOrderContentView(mCheckoutLoadingLayout);
        // Each loading view starts in the normal, non-error state.
        setCheckoutLoadingText(ResUtils.getString(R.string.loading), false);
    }

    @Override
    public void setCheckoutLoadingText(String text, boolean isError) {
        if (isError) {
            mCheckoutLoadingErrorLayout.setVisibility(View.VISIBLE);
            mCheckoutLoadingText.setVisibility(View.GONE);
            mCheckoutLoadingErrorText.setText(text);
        } else {
            mCheckoutLoadingErrorLayout.setVisibility(View.GONE);
            mCheckoutLoadingText.setVisibility(View.VISIBLE);
            mCheckoutLoadingText.setText(text);
        }
    }

    @Override
    public void updateAutoCloseText(String text) {
        mAutoCloseText.setText(text);
    }

    public void hideCheckoutSuccessView() {
        mCheckoutSuccessLayout.setVisibility(View.GONE);
    }

    /**
     * Last order given to updateOrderPresentation; null until the first call, and the member and
     * account balance checks treat null as not covered.
     */
    private OrderBean mOrder;

    @Override
    public void updateOrderPresentation(OrderBean order) {
        mOrder = order;

        String billId = order.billId;
        PromoteActiveVo promoteActiveVo = order.promoteActive;
        BillDiscountConfig billDiscountConfig = order.billDiscountConfig;
        double billReduceMantissa = order.billReduceMantissa;
        double receivables = order.receivables;
        List<BillItemVo> billItemList = order.billItemList;

        double singleDiscountAmount = 0;
        double billDiscountAmount = 0;
        double categoryDiscountAmount = 0;
        double memberDiscountAmount = 0;
        // Without a discount config all four discounts stay 0 and their rows are hidden.
        if (billDiscountConfig != null) {
            singleDiscountAmount = billDiscountConfig.singleDiscountAmount;
            billDiscountAmount = billDiscountConfig.billDiscountAmount;
            categoryDiscountAmount = billDiscountConfig.categoryDiscountAmount;
            memberDiscountAmount = billDiscountConfig.memberDiscountAmount;
        }

        // Example: items with AmountOrder 1 and 2.5 and SumOfConsume 10 and 5.5 give totals 3.5
        // and 15.5, then UnitUtils.decimal2 is applied to each sum; a null list leaves both at 0.
        double sumOfAmountOrder = 0;
        double sumOfConsume = 0;
        if (billItemList != null) {
            for (BillItemVo billItemVo : billItemList) {
                sumOfAmountOrder += billItemVo.AmountOrder;
                sumOfConsume += billItemVo.SumOfConsume;
            }
        }
        sumOfAmountOrder = UnitUtils.decimal2(sumOfAmountOrder);
        sumOfConsume = UnitUtils.decimal2(sumOfConsume);

        mPromoteLayout.setVisibility(promoteActiveVo == null ? View.GONE : View.VISIBLE);
        if (promoteActiveVo != null) {
            mPromoteIndex.setText(promoteActiveVo.name);
            mPromoteText.setText("-" + ParseUtils.decimal2(promoteActiveVo.totalDiscount));
        }

        // The item count is the summed quantity, not the number of rows, prefixed with "x".
        mGoodsCountText.setText("x" + ParseUtils.parseDouble(sumOfAmountOrder));

        mSubtotalText.setText(ParseUtils.decimal2(sumOfConsume));
        mCoverChargeText.setText(ParseUtils.decimal2(order.coverCharge));
        mCoverChargeLayout.setVisibility(order.coverCharge > 0 ? View.VISIBLE : View.GONE);
        mBalconyCostText.setText(ParseUtils.decimal2(order.BalconyCost));
        mBalconyCostLayout.setVisibility(order.BalconyCost > 0 ? View.VISIBLE : View.GONE);
        mServiceText.setText(ParseUtils.decimal2(order.SumOfService));
        mServiceLayout.setVisibility(order.SumOfService > 0 ? View.VISIBLE : View.GONE);
        // Discounts are shown with a leading minus sign; the stored amounts themselves are
        // positive.
        mSingleDiscountText.setText("-" + ParseUtils.decimal2(singleDiscountAmount));
        mSingleDiscountLayout.setVisibility(singleDiscountAmount > 0 ? View.VISIBLE : View.GONE);
        mCategoryDiscountText.setText("-" + ParseUtils.decimal2(categoryDiscountAmount));
        mCategoryDiscountLayout.setVisibility(categoryDiscountAmount > 0 ? View.VISIBLE : View.GONE);
        mDiscountText.setText("-" + ParseUtils.decimal2(billDiscountAmount));
        mDiscountLayout.setVisibility(billDiscountAmount > 0 ? View.VISIBLE : View.GONE);
        mMemberDiscountText.setText("-" + ParseUtils.decimal2(memberDiscountAmount));
        mMemberDiscountLayout.setVisibility(memberDiscountAmount > 0 ? View.VISIBLE : View.GONE);
        mWipeZeroText.setText("-" + ParseUtils.decimal2(billReduceMantissa));
        mWipeZeroLayout.setVisibility(billReduceMantissa > 0 ? View.VISIBLE : View.GONE);
        mReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(receivables)));
        mMemberReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(receivables)));
        mOnAccountReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(receivables)));
        mQrPayReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(receivables)));

        notifyAdapter(billItemList);
        mBillIDText.setText(billId);
        // Shows the current time at refresh, not a time taken from the order.
        mTimeText.setText(TimeUtils.nowNoYearSec());
        // An empty order re-arms the ad timer, removing any pending message first so only one
        // delayed show is queued; a non-empty order cancels it and hides the ad at once.
        if (CheckUtils.isEmpty(billItemList)) {
            mCanShowAdImage = true;
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, TIME_DELAY_AD_SHOW);
        } else {
            mCanShowAdImage = false;
            mHandler.removeMessages(0);
            mAdImageView.hide();
        }
    }

    private void notifyAdapter(List<BillItemVo> billItemList) {
        // Change notification is turned off so clear and addAll do not each refresh the grid; the
        // single notifyDataSetChanged below does it.
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        if (!CheckUtils.isEmpty(billItemList)) {
            // The adapter gets its own copy, so later changes to the caller's list do not alter
            // the grid until the next update.
            List<BillItemVo> copy = Lists.newArrayList(billItemList);
            mAdapter.addAll(copy);
        }
        mAdapter.notifyDataSetChanged();
        // Checked after the refresh, so an empty or null list shows the empty-state view.
        showNoDataView(mAdapter.isEmpty());
    }

    @Override
    public FaceDetectFrontView showFaceView() {
        switchShowView(VIEW_FACE);
        mFaceDetectFrontView.resetView();
        return mFaceDetectFrontView;
    }

    @Override
    public FaceDetectFrontView showCheckoutFaceView() {
        mCanShowAdImage = false;
        mFaceDetectFrontView.mFaceDetectLayout.setVisibility(View.VISIBLE);
        mFaceDetectFrontView.resetView();
        return mFaceDetectFrontView;
    }

    @Override
    public void hideCheckoutFaceView() {
        // Does not restore the ad flag cleared by showCheckoutFaceView.
        mFaceDetectFrontView.mFaceDetectLayout.setVisibility(View.GONE);
    }

    @Override
    public void showAdImageView(boolean isEmpty) {
        // The ad data is updated before the current flag decides whether it is shown.
        mAdImageView.updateData(isEmpty);
        if (mCanShowAdImage) {
            mAdImageView.show();
        } else {
            mAdImageView.hide();
        }
    }

    @Override
    public void hideAdImageView() {
        mAdImageView.hide();
    }

    /**
     * Passing null, or any view not among these six, hides all six panels.
     */
    public void switchOrderContentView(View v) {
        mMemberLayout.setVisibility(v == mMemberLayout ? View.VISIBLE : View.GONE);
        mOnAccountLayout.setVisibility(v == mOnAccountLayout ? View.VISIBLE : View.GONE);
        mQrPayLayout.setVisibility(v == mQrPayLayout ? View.VISIBLE : View.GONE);
        mFacePayLayout.setVisibility(v == mFacePayLayout ? View.VISIBLE : View.GONE);
        mCheckoutSuccessLayout.setVisibility(v == mCheckoutSuccessLayout ? View.VISIBLE : View.GONE);
        mCheckoutLoadingLayout.setVisibility(v == mCheckoutLoadingLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDefaultPresentation() {
        switchShowView(OrderPresentation.VIEW_DEFAULT);
        // Detaches the member button listener, as showOrderPresentation does, so a stale handler
        // cannot fire after the switch.
        mMemberCheckoutButton.setOnClickListener(null);
    }

    @Override
    public void showOrderPresentation() {
        switchShowView(OrderPresentation.VIEW_ORDER);
        mMemberCheckoutButton.setOnClickListener(null);
    }

}
