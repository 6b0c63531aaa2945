/*
 * Drives a second-screen Presentation that shows the current order to the customer: item list,
 * totals, payment sub-panels, checkout progress and an idle advertisement. updateOrderPresentation
 * stores the order in mOrder and computes the totals. The member and on-account panels read mOrder
 * later for their not-enough-balance hints, so they are only accurate after an order has been
 * pushed. switchOrderContentView keeps at most one payment sub-panel visible at a time. A Handler
 * and the mCanShowAdImage flag together decide when the ad image appears.
 */
package com.norrilio.ui.presentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.norrilio.ui.adapter.OrderHD22ListAdapter;
import com.norrilio.ui.entity.OrderBean;
import com.norrilio.ui.entity.OrderSuccessBean;
import com.norrilio.ui.presentation.base.BasePresentation;
import com.norrilio.ui.view.AdImageView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the class as needing API level 17, the level at which Android added Presentation and
 * Display.
 */
@RequiresApi(api = 17)
public class HD22OrderPresentation extends BasePresentation {
    public static final int VIEW_DEFAULT = 0;
    public static final int VIEW_ORDER = 1;
    /**
     * Delay in milliseconds (10 seconds) between the order becoming empty and the ad appearing.
     */
    private static final long TIME_DELAY_AD_SHOW = 10000;

    /**
     * Gate read both when the delayed message arrives and in showAdImageView; a stale pending
     * message shows nothing once this is false.
     */
    private boolean mCanShowAdImage;

    private OrderHD22ListAdapter mAdapter;
    private OrderBean mOrder;
    private NoDataView mNoDataView;
    private AdImageView mAdImageView;
    /**
     * Created without a Looper, so it is bound to the looper of the thread that builds this
     * object. Any message triggers the check, though only what=0 is ever sent or removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mCanShowAdImage) {
                mAdImageView.show();
            }
        }
    };

    @ViewId(R.id.mDefaultLayout) private View mDefaultLayout;
    @ViewId(R.id.mOrderContentLayout) private View mOrderContentLayout;

    @ViewId(R.id.mCardIdText) private TextView mCardIdText;
    @ViewId(R.id.mMemberNameText) private TextView mMemberNameText;
    @ViewId(R.id.mMemberPhoneText) private TextView mMemberPhoneText;
    @ViewId(R.id.mMemberLevelText) private TextView mMemberLevelText;
    @ViewId(R.id.mMemberTitleHintText) private TextView mMemberTitleHintText;

    @ViewId(R.id.mOnAccountNameText) private TextView mOnAccountNameText;
    @ViewId(R.id.mOnAccountPhoneText) private TextView mOnAccountPhoneText;
    @ViewId(R.id.mOnAccountCreditLimitText) private TextView mOnAccountCreditLimitText;
    @ViewId(R.id.mOnAccountRemainLimitText) private TextView mOnAccountRemainLimitText;
    @ViewId(R.id.mOnAccountReceivablesText) private TextView mOnAccountReceivablesText;

    @ViewId(R.id.mQrPayImage) private ImageView mQrPayImage;
    @ViewId(R.id.mQrPayReceivablesText) private TextView mQrPayReceivablesText;

    @ViewId(R.id.mPaymentText) private TextView mPaymentText;
    @ViewId(R.id.mPaymentAmountText) private TextView mPaymentAmountText;
    @ViewId(R.id.mChangeBackText) private TextView mChangeBackText;
    @ViewId(R.id.mAutoCloseText) private TextView mAutoCloseText;

    @ViewId(R.id.mMemberBalanceText) private TextView mMemberBalanceText;
    @ViewId(R.id.mMemberPointsText) private TextView mMemberPointsText;

    @ViewId(R.id.mGoodsCountText) private TextView mGoodsCountText;
    @ViewId(R.id.mSubtotalText) private TextView mSubtotalText;
    @ViewId(R.id.mReceivablesText) private TextView mReceivablesText;

    @ViewId(R.id.mMemberReceivablesText) private TextView mMemberReceivablesText;

    @ViewId(R.id.mListView) private ListView mListView;
    @ViewId(R.id.mMemberLayout) private View mMemberLayout;
    @ViewId(R.id.mQrPayLayout) private View mQrPayLayout;
    @ViewId(R.id.mOnAccountLayout) private View mOnAccountLayout;
    @ViewId(R.id.mCheckoutSuccessLayout) private View mCheckoutSuccessLayout;
    @ViewId(R.id.mCheckoutLoadingLayout) private View mCheckoutLoadingLayout;
    @ViewId(R.id.mCheckoutLoadingText) private TextView mCheckoutLoadingText;
    @ViewId(R.id.mCheckoutLoadingErrorLayout) private View mCheckoutLoadingErrorLayout;
    @ViewId(R.id.mCheckoutLoadingErrorText) private TextView mCheckoutLoadingErrorText;

    @ViewId(R.id.mQrCodeImageLayout) private View mQrCodeImageLayout;

    @ViewId(R.id.mMemberNotBalanceText) private View mMemberNotBalanceText;
    @ViewId(R.id.mOnAccountNotBalanceText) private View mOnAccountNotBalanceText;

    @ViewId(R.id.mTotalDiscountText) private TextView mTotalDiscountText;
    @ViewId(R.id.mTotalDiscountLayout) private View mTotalDiscountLayout;

    @ViewId(R.id.mOtherChargeText) private TextView mOtherChargeText;
    @ViewId(R.id.mOtherChargeLayout) private View mOtherChargeLayout;

    public HD22OrderPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    public HD22OrderPresentation(Context outerContext, Display display, int type) {
        super(outerContext, display, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupView, which uses the view fields and the window's
        // decor view.
        setContentView(R.layout.presentation_order_hd22);
        setupView();
    }

    private void setupView() {
        // list view
        mAdapter = new OrderHD22ListAdapter(getContext(), new ArrayList<>());
        mListView.setAdapter(mAdapter);
        // no data view
        mNoDataView = new NoDataView(getWindow().getDecorView());
        mNoDataView.setTopText(R.string.order_empty);
        // ad image view
        mAdImageView = new AdImageView(getWindow().getDecorView());

        // Only the main device keeps the QR code area on the customer screen.
        if (!StoreCache.isMainDevice()) {
            mQrCodeImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: VIEW_ORDER shows the order layout, hides all sub-panels, sets the ad flag and hides
     * the ad. Any other type hides both layouts and clears the flag.
     */
    public void switchShowView(int type) {
        mDefaultLayout.setVisibility(type == VIEW_DEFAULT ? View.VISIBLE : View.GONE);
        mOrderContentLayout.setVisibility(type == VIEW_ORDER ? View.VISIBLE : View.GONE);
        switchOrderContentView(null);

        mCanShowAdImage = CheckUtils.isOrEquals(type, VIEW_DEFAULT, VIEW_ORDER);
        // The ad shows immediately only on the default view and only when AdImageView reports it
        // can play.
        if (type == VIEW_DEFAULT && mAdImageView.canPlay()) {
            mAdImageView.show();
        } else {
            mAdImageView.hide();
        }
    }

    private void showNoDataView(boolean isShow) {
        mNoDataView.show(isShow);
    }

    @Override
    public void showOrderMemberView(StoreMember member, View.OnClickListener cancel) {
        switchOrderContentView(mMemberLayout);

        mCardIdText.setText(CommUtils.getCardIdText(member));
        mMemberNameText.setText(member.memberName);
        mMemberPhoneText.setText(CommUtils.getStarPhone(member.mobile));
        mMemberLevelText.setText(member.levelName);
        mMemberBalanceText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(member.getRealBalance())));
        mMemberPointsText.setText(String.valueOf(member.myCredits));
        // Hint example: with receivables 50, a balance of 80 hides it and a balance of 30 shows
        // it. With no order pushed yet, it is always shown.
        mMemberNotBalanceText.setVisibility(mOrder != null && mOrder.receivables <= member.getRealBalance() ? View.GONE : View.VISIBLE);

        // Each call hides the title hint, so setMemberTitleHintText must come after this to show
        // one.
        mMemberTitleHintText.setVisibility(View.GONE);
    }

    @Override
    public void setMemberTitleHintText(String text) {
        mMemberTitleHintText.setText(text);
        // Empty text hides the hint instead of showing a blank line.
        mMemberTitleHintText.setVisibility(CheckUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideOrderMemberView() {
        mMemberLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOrderOnAccountView(StoreAccount account) {
        switchOrderContentView(mOnAccountLayout);

        mOnAccountNameText.setText(account.AccountName);
        mOnAccountPhoneText.setText(CommUtils.getStarPhone(account.AccountID));
        mOnAccountCreditLimitText.setText(ParseUtils.decimal2(account.CreditLimit));
        mOnAccountRemainLimitText.setText(ParseUtils.decimal2(account.getAvailableLimit()));
        // Same rule as the member hint, compared against the account's available limit instead of
        // its balance.
        mOnAccountNotBalanceText.setVisibility(mOrder != null && mOrder.receivables <= account
                .getAvailableLimit() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideOrderOnAccountView() {
        mOnAccountLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOrderQrPayView() {
        mQrPayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateOrderQrPayViewUrl(String url, double receivables) {
        // The QR bitmap is square, using the small QR size dimension for both width and height.
        int size = getResources().getDimensionPixelSize(R.dimen.qr_code_size_small);
        mQrPayImage.setImageBitmap(CommUtils.createQrCode(url, size, size));
        mQrPayReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils
                .decimal2(receivables)));
    }

    @Override
    public void hideOrderQrPayView() {
        mQrPayLayout.setVisibility(View.GONE);
    }

    @Override
    public void showFacePayView(double receivables) {
        mOrderContentLayout.setVisibility(View.VISIBLE);
        mDefaultLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideFacePayView() {

    }

    @Override
    public void showMemberPayingView() {
    }

    @Override
    public void showOrderCheckoutSuccessView(OrderSuccessBean bean) {
        mOrderContentLayout.setVisibility(View.VISIBLE);
        mDefaultLayout.setVisibility(View.GONE);
        switchOrderContentView(mCheckoutSuccessLayout);

        mPaymentText.setText(CommUtils.getBillSubjectNameText2(bean.billPaymentList));
        mPaymentAmountText.setText(ResUtils.getString(R.string.money_format, ParseUtils
                .decimal2(bean.userPay)));
        mChangeBackText.setText(ResUtils.getString(R.string.money_format, ParseUtils
                .decimal2(bean.changeBack)));
        // The auto-close line appears only when the bean says the screen will close by itself;
        // updateAutoCloseText supplies its text.
        mAutoCloseText.setVisibility(bean.isAutoClose ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCheckoutLoadingView() {
        mOrderContentLayout.setVisibility(View.VISIBLE);
        mDefaultLayout.setVisibility(View.GONE);
        switchOrderContentView(mCheckoutLoadingLayout);

        // Every time the loading panel opens, it starts in the non-error state with the standard
        // loading text.
        setCheckoutLoadingText(ResUtils.getString(R.string.loading), false);
    }

    @Override
    public void setCheckoutLoadingText(String text, boolean isError) {
        // Error and normal text use separate views, so exactly one of the two is visible after
        // each call.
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

    public void hideCheckoutSuccessView() {
        mCheckoutSuccessLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateAutoCloseText(String text) {
        mAutoCloseText.setText(text);
    }

    @Override
    public void updateOrderPresentation(OrderBean order) {
        mOrder = order;

        PromoteActiveVo promoteActiveVo = order.promoteActive;
        BillDiscountConfig billDiscountConfig = order.billDiscountConfig;
        double receivables = order.receivables;
        List<BillItemVo> billItemList = order.billItemList;
        double billReduceMantissa = order.billReduceMantissa;

        // Each discount part stays 0 when its source (promotion or bill discount config) is
        // missing.
        double singleDiscountAmount = 0f;
        double billDiscountAmount = 0f;
        double categoryDiscountAmount = 0f;
        double memberDiscountAmount = 0f;
        double promotionDiscountAmount = promoteActiveVo != null ? promoteActiveVo
                .totalDiscount : 0f;
        if (billDiscountConfig != null) {
            singleDiscountAmount = billDiscountConfig.singleDiscountAmount;
            billDiscountAmount = billDiscountConfig.billDiscountAmount;
            categoryDiscountAmount = billDiscountConfig.categoryDiscountAmount;
            memberDiscountAmount = billDiscountConfig.memberDiscountAmount;
        }

        double orderCount = 0;
        double subtotal = 0;
        // A null item list leaves count and subtotal at 0.
        if (billItemList != null) {
            for (BillItemVo bean : billItemList) {
                orderCount += bean.AmountOrder;
                subtotal += bean.SumOfConsume;
            }
        }

        // Rounding happens after summing, so per-item rounding errors are not added up.
        orderCount = UnitUtils.decimal2(orderCount);
        subtotal = UnitUtils.decimal2(subtotal);
        // Example: cover 5 + balcony 10 + service 2.5 gives 17.5.
        double otherCharge = UnitUtils.decimal2(order.coverCharge + order.BalconyCost + order.SumOfService);
        // Example: single 1, bill 2, category 0, member 3, mantissa 0.4, promotion 5 gives a total
        // discount of 11.4, shown as "-11.40" if decimal2 prints two places.
        double totalDiscount = UnitUtils.decimal2(singleDiscountAmount + billDiscountAmount +
                categoryDiscountAmount + memberDiscountAmount + billReduceMantissa +
                promotionDiscountAmount);

        mGoodsCountText.setText("x" + ParseUtils.parseDouble(orderCount));
        mSubtotalText.setText(ParseUtils.decimal2(subtotal));
        mOtherChargeText.setText(ParseUtils.decimal2(otherCharge));
        // Zero extra charge or discount hides the whole row rather than showing 0.
        mOtherChargeLayout.setVisibility(otherCharge == 0 ? View.GONE : View.VISIBLE);
        mTotalDiscountText.setText("-" + ParseUtils.decimal2(totalDiscount));
        mTotalDiscountLayout.setVisibility(totalDiscount == 0 ? View.GONE : View.VISIBLE);
        // The same receivables text goes into all four panels, so whichever sub-panel is shown
        // later already has the current amount.
        mReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils
                .decimal2(receivables)));
        mMemberReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils
                .decimal2(receivables)));
        mOnAccountReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils
                .decimal2(receivables)));
        mQrPayReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils
                .decimal2(receivables)));

        notifyAdapter(billItemList);

        // Removing the pending message first leaves at most one in the queue, so each empty update
        // restarts the 10-second wait. A non-empty order cancels the wait and hides the ad at
        // once.
        if (CheckUtils.isEmpty(billItemList)) {
            mCanShowAdImage = true;
            // 延迟显示广告
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, TIME_DELAY_AD_SHOW);
        } else {
            mCanShowAdImage = false;
            // 立即去隐藏
            mHandler.removeMessages(0);
            mAdImageView.hide();
        }
    }

    /**
     * Turns off per-call change notification so that clear and addAll cause one refresh. It copies
     * the list, so the adapter does not share the order's list object.
     */
    private void notifyAdapter(List<BillItemVo> billItemList) {
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();

        if (!CheckUtils.isEmpty(billItemList)) {
            ArrayList<BillItemVo> goods = Lists.newArrayList(billItemList);
            mAdapter.addAll(goods);
        }
        mAdapter.notifyDataSetChanged();

        // 判断是否显示无数据提示
        showNoDataView(mAdapter.isEmpty());
    }

    @Override
    public void showAdImageView(boolean isShow) {
        mAdImageView.updateData(isShow);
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
     * Shows only the sub-panel that is the same object as v. Null, or a view that is not one of
     * the five, hides them all.
     */
    public void switchOrderContentView(View v) {
        mMemberLayout.setVisibility(v == mMemberLayout ? View.VISIBLE : View.GONE);
        mOnAccountLayout.setVisibility(v == mOnAccountLayout ? View.VISIBLE : View.GONE);
        mQrPayLayout.setVisibility(v == mQrPayLayout ? View.VISIBLE : View.GONE);
        mCheckoutSuccessLayout.setVisibility(v == mCheckoutSuccessLayout ? View.VISIBLE : View
                .GONE);
        mCheckoutLoadingLayout.setVisibility(v == mCheckoutLoadingLayout ? View.VISIBLE : View
                .GONE);
    }
}
