/*
 * Shows the outcome of an online payment as one of three panels (recharge, checkout or card sale),
 * chosen by the KEY_TYPE intent extra and filled from the serialized result in
 * KEY_ONLINE_PAY_WAITING_RESULT. While the screen is open, onCreate stops the check threads of the
 * recharge, checkout and sell-card managers, and onDestroy starts them again, so the two calls
 * must stay paired. A shared CountDownManager counts down from fifteen, updating the auto-close
 * text each tick and closing the screen when it resets. Each panel's OK button also closes it.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.CountingCardSellTypeEnum;
import com.norrilio.controller.entity.OnlinePayWaitingCheckoutResult;
import com.norrilio.controller.entity.OnlinePayWaitingRechargeResult;
import com.norrilio.controller.entity.OnlinePayWaitingSellCardResult;
import com.norrilio.controller.manager.OnlinePayWaitingCheckoutManager;
import com.norrilio.controller.manager.OnlinePayWaitingRechargeManager;
import com.norrilio.controller.manager.OnlinePayWaitingSellCardManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

public class OnlinePayWaitingRechargeResultActivity extends BaseActivity {

    /**
     * Start value of the auto-close countdown. It is also written into the labels before the first
     * tick, so the screen shows 15 at once rather than an empty hint.
     */
    private static final int DEFAULT_COUNT_DOWN = 15;

    @ViewId(R.id.mCheckoutLayout)
    private View mCheckoutLayout;
    @ViewId(R.id.mCheckoutOkButton)
    private TextView mCheckoutOkButton;
    @ViewId(R.id.mCheckoutBillIDText)
    private TextView mCheckoutBillIDText;
    @ViewId(R.id.mCheckoutTableCodeText)
    private TextView mCheckoutTableCodeText;
    @ViewId(R.id.mCheckoutTimeText)
    private TextView mCheckoutTimeText;
    @ViewId(R.id.mCheckoutAmountText)
    private TextView mCheckoutAmountText;
    @ViewId(R.id.mCheckoutPaymentText)
    private TextView mCheckoutPaymentText;
    @ViewId(R.id.mCheckoutRevertHintText)
    private TextView mCheckoutRevertHintText;
    @ViewId(R.id.mCheckoutAutoCloseText)
    private TextView mCheckoutAutoCloseText;

    @ViewId(R.id.mRechargeLayout)
    private View mRechargeLayout;
    @ViewId(R.id.mRechargeOkButton)
    private View mRechargeOkButton;
    @ViewId(R.id.mRechargeBillIDText)
    private TextView mRechargeBillIDText;
    @ViewId(R.id.mRechargeTimeText)
    private TextView mRechargeTimeText;
    @ViewId(R.id.mRechargeAmountText)
    private TextView mRechargeAmountText;
    @ViewId(R.id.mRechargeGiftAmountText)
    private TextView mRechargeGiftAmountText;
    @ViewId(R.id.mRechargePaymentText)
    private TextView mRechargePaymentText;
    @ViewId(R.id.mRechargeMemberText)
    private TextView mRechargeMemberText;
    @ViewId(R.id.mRechargeRevertHintText)
    private TextView mRechargeRevertHintText;
    @ViewId(R.id.mRechargeAutoCloseText)
    private TextView mRechargeAutoCloseText;

    @ViewId(R.id.mSellCardLayout)
    private View mSellCardLayout;
    @ViewId(R.id.mSellCardOkButton)
    private View mSellCardOkButton;
    @ViewId(R.id.mSellCardBillIDText)
    private TextView mSellCardBillIDText;
    @ViewId(R.id.mSellCardTimeText)
    private TextView mSellCardTimeText;
    @ViewId(R.id.mSellCardAmountText)
    private TextView mSellCardAmountText;
    @ViewId(R.id.mSellCardPaymentText)
    private TextView mSellCardPaymentText;
    @ViewId(R.id.mSellCardRevertHintText)
    private TextView mSellCardRevertHintText;
    @ViewId(R.id.mSellCardAutoCloseText)
    private TextView mSellCardAutoCloseText;
    @ViewId(R.id.mSellCardNameText)
    private TextView mSellCardNameText;
    @ViewId(R.id.mSellCardTypeText)
    private TextView mSellCardTypeText;

    /**
     * Holds the KEY_TYPE value read in setupView: 1 is recharge, 2 is checkout and 3 is card sale.
     * Any other value closes the screen.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_pay_waiting_recharge_result);

        setupView();

        // The threads are stopped only after setupView. If setupView called finish(), onCreate
        // still carries on here and starts the countdown, and onDestroy later restarts these
        // threads as usual.
        OnlinePayWaitingCheckoutManager.getInstance().stopCheckThread();
        OnlinePayWaitingRechargeManager.getInstance().stopCheckThread();
        OnlinePayWaitingCheckoutManager.getInstance().stopQrPayCheckThread();
        OnlinePayWaitingSellCardManager.getInstance().stopCheckThread();

        startAutoCloseText();
    }

    /**
     * Writes the starting text to all three auto-close labels, whichever panel is visible, so no
     * check of mType is needed. It then sets the count and listener on the shared CountDownManager
     * before starting it.
     */
    public void startAutoCloseText() {
        mCheckoutAutoCloseText.setText(ResUtils.getString(R.string.auto_close_fmt, DEFAULT_COUNT_DOWN));
        mRechargeAutoCloseText.setText(ResUtils.getString(R.string.auto_close_fmt, DEFAULT_COUNT_DOWN));
        mSellCardAutoCloseText.setText(ResUtils.getString(R.string.auto_close_fmt, DEFAULT_COUNT_DOWN));
        CountDownManager.getInstance().setDefaultCount(DEFAULT_COUNT_DOWN);
        CountDownManager.getInstance().setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            @Override
            public void onCountDown(int count) {
                // All three labels are updated on each tick. Only the visible panel's label shows
                // the change, for example 15, 14, 13 and so on.
                mCheckoutAutoCloseText.setText(ResUtils.getString(R.string.auto_close_fmt, count));
                mRechargeAutoCloseText.setText(ResUtils.getString(R.string.auto_close_fmt, count));
                mSellCardAutoCloseText.setText(ResUtils.getString(R.string.auto_close_fmt, count));
            }

            @Override
            public void onReset() {
                // A reset of the countdown closes the screen. This is how the fifteen-second auto
                // close ends.
                finish();
            }
        });
        CountDownManager.getInstance().startCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Restarts every thread that onCreate stopped, including the QR pay check. Clearing the
        // CountDownManager afterwards drops the listener, so a late tick cannot reach this
        // finished activity.
        OnlinePayWaitingRechargeManager.getInstance().startCheckThread();
        OnlinePayWaitingCheckoutManager.getInstance().startCheckThread();
        OnlinePayWaitingCheckoutManager.getInstance().startQrPayCheckThread();
        OnlinePayWaitingSellCardManager.getInstance().startCheckThread();
        CountDownManager.getInstance().clear();
    }

    private void setupView() {
        // All panels start hidden, so at most one becomes visible. If the type is rejected, none
        // is shown before finish().
        mCheckoutLayout.setVisibility(View.GONE);
        mRechargeLayout.setVisibility(View.GONE);
        mSellCardLayout.setVisibility(View.GONE);

        // A missing KEY_TYPE defaults to 1, so an intent carrying only a result is treated as a
        // recharge. The result extra is then cast to the class that matches the type.
        mType = getIntent().getIntExtra("KEY_TYPE", 1);
        if (mType == 1) {
            OnlinePayWaitingRechargeResult onlinePayWaitingRechargeResult = (OnlinePayWaitingRechargeResult) getIntent().getSerializableExtra("KEY_ONLINE_PAY_WAITING_RESULT");
            // A missing result closes the screen and returns before any panel is filled. This
            // avoids dereferencing null fields in the setup methods.
            if (onlinePayWaitingRechargeResult == null) {
                finish();
                return;
            }
            setupRechargeView(onlinePayWaitingRechargeResult);
        } else if (mType == 2) {
            OnlinePayWaitingCheckoutResult result = (OnlinePayWaitingCheckoutResult) getIntent().getSerializableExtra("KEY_ONLINE_PAY_WAITING_RESULT");
            if (result == null) {
                finish();
                return;
            }
            setupCheckoutView(result);
        } else if (mType == 3) {
            OnlinePayWaitingSellCardResult result = (OnlinePayWaitingSellCardResult) getIntent().getSerializableExtra("KEY_ONLINE_PAY_WAITING_RESULT");
            if (result == null) {
                finish();
                return;
            }
            setupSellCardView(result);
        } else {
            finish();
        }
    }

    /**
     * Fills the recharge panel. The amount and gift values are formatted with ParseUtils.decimal2
     * inside format strings, while the member line is a label joined to the member name.
     */
    private void setupRechargeView(OnlinePayWaitingRechargeResult result) {
        mRechargeLayout.setVisibility(View.VISIBLE);
        // The OK button is registered with setViewClick so that onViewClick can match it and close
        // the screen.
        setViewClick(mRechargeOkButton);

        mRechargeBillIDText.setText(ResUtils.getString(R.string.print_recharge_serial_no_format, result.billId));
        mRechargeTimeText.setText(ResUtils.getString(R.string.print_recharge_time_format, result.time));
        mRechargeAmountText.setText(ResUtils.getString(R.string.print_recharge_amount_format, ParseUtils.decimal2(result.amount)));
        mRechargeGiftAmountText.setText(ResUtils.getString(R.string.print_recharge_gift_format, ParseUtils.decimal2(result.gift)));
        mRechargePaymentText.setText(ResUtils.getString(R.string.print_recharge_payment_format, result.subjectName));
        mRechargeMemberText.setText(ResUtils.getString(R.string.member_index) + result.memberName);
        // The revert hint appears only when the result is marked as reverted.
        mRechargeRevertHintText.setVisibility(result.isRevert ? View.VISIBLE : View.GONE);
    }

    private void setupCheckoutView(OnlinePayWaitingCheckoutResult result) {
        mCheckoutLayout.setVisibility(View.VISIBLE);
        setViewClick(mCheckoutOkButton);

        // The table code line starts hidden and stays hidden unless the checks below pass.
        mCheckoutTableCodeText.setVisibility(View.GONE);

        int type = StoreCache.getBusinessType();
        // The code is shown only when tableCode is non-empty and the store's business type is
        // TABLE or BAR. Each type uses its own label, so the same code value gets the table-name
        // label in a TABLE store and the barcode label in a BAR store. Any other business type
        // leaves the line hidden.
        if (!CheckUtils.isEmpty(result.tableCode)) {
            if (type == BusinessTypeEnum.TABLE.getId()) {
                mCheckoutTableCodeText.setVisibility(View.VISIBLE);
                mCheckoutTableCodeText.setText(ResUtils.getString(R.string.table_name_index) + result.tableCode);
            } else if (type == BusinessTypeEnum.BAR.getId()) {
                mCheckoutTableCodeText.setVisibility(View.VISIBLE);
                mCheckoutTableCodeText.setText(ResUtils.getString(R.string.barcode_index) + result.tableCode);
            }
        }

        mCheckoutBillIDText.setText(ResUtils.getString(R.string.bill_number_index) + result.billId);
        mCheckoutTimeText.setText(ResUtils.getString(R.string.checkout_time_index) + result.time);
        mCheckoutAmountText.setText(ResUtils.getString(R.string.pay_amount_fmt, ParseUtils.decimal2(result.amount)));
        mCheckoutPaymentText.setText(ResUtils.getString(R.string.payment_index) + result.subjectName);
        mCheckoutRevertHintText.setVisibility(result.isRevert ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the card-sale panel using the same bill, time, amount and payment labels as checkout.
     * It adds the card name and a sell type that CountingCardSellTypeEnum maps from its id to a
     * name.
     */
    private void setupSellCardView(OnlinePayWaitingSellCardResult result) {
        mSellCardLayout.setVisibility(View.VISIBLE);
        setViewClick(mSellCardOkButton);

        mSellCardBillIDText.setText(ResUtils.getString(R.string.bill_number_index) + result.billId);
        mSellCardTimeText.setText(ResUtils.getString(R.string.checkout_time_index) + result.time);
        mSellCardAmountText.setText(ResUtils.getString(R.string.pay_amount_fmt, ParseUtils.decimal2(result.amount)));
        mSellCardPaymentText.setText(ResUtils.getString(R.string.payment_index) + result.subjectName);
        mSellCardNameText.setText(ResUtils.getString(R.string.counting_card_name_index) + result.cardName);
        mSellCardTypeText.setText(ResUtils.getString(R.string.type_index) + CountingCardSellTypeEnum.getNameById(result.sellCardType));
        mSellCardRevertHintText.setVisibility(result.isRevert ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {
        // Only the three OK buttons close the screen. Other clicks are ignored.
        if (v == mRechargeOkButton || v == mCheckoutOkButton || v == mSellCardOkButton) {
            finish();
        }
    }
}
