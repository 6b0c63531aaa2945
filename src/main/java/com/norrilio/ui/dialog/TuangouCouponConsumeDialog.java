/*
 * Lets the user enter a group-buy coupon code, either through the external input watched by
 * ExternalInputView or with the on-screen numeric keyboard, and looks the code up with a prepare
 * request. A successful lookup swaps the keyboard view for a detail view. In that view the count
 * can be changed between 1 and the coupon's count, and the total is recomputed as count times buy
 * price. The consume request sends the code, count and bill id. On success it keeps the response
 * and fires the OK listener, so the caller can read getTotalConsume and getCouponCode. If setData
 * is never called, mReceivables stays 0 and any positive total is refused at consume time.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.TuangouCouponConsumeData;
import com.norrilio.model.http.entity.TuangouCouponConsumeRsp;
import com.norrilio.model.http.entity.TuangouCouponPrepareData;
import com.norrilio.model.http.entity.TuangouCouponPrepareRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

/**
 * 核销优惠券
 */
public class TuangouCouponConsumeDialog extends CustomDialog {

    /**
     * Reads codes from mInputEdit; it is stopped while a looked-up coupon is shown or a lookup is
     * running, and started again to accept the next code.
     */
    private ExternalInputView mExternalInputView;
    private NumericKeyboardView mNumericKeyboardView;

    @ViewId(R.id.mReceivablesText)
    private TextView mReceivablesText;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    @ViewId(R.id.mKeyboardLayout)
    private View mKeyboardLayout;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mCouponPrepareButton)
    private View mCouponPrepareButton;

    @ViewId(R.id.mPrepareLayout)
    private View mPrepareLayout;

    @ViewId(R.id.mCountTopText)
    private TextView mCountTopText;
    @ViewId(R.id.mMinusButton)
    private View mMinusButton;
    @ViewId(R.id.mCountText)
    private TextView mCountText;
    @ViewId(R.id.mPlusButton)
    private View mPlusButton;
    @ViewId(R.id.mCouponConsumeButton)
    private View mCouponConsumeButton;

    @ViewId(R.id.mCouponCodeText)
    private TextView mCouponCodeText;
    @ViewId(R.id.mNameText)
    private TextView mNameText;
    @ViewId(R.id.mBuyPriceText)
    private TextView mBuyPriceText;
    @ViewId(R.id.mBuyTimeText)
    private TextView mBuyTimeText;
    @ViewId(R.id.mTotalConsumeText)
    private TextView mTotalConsumeText;

    /**
     * Set only by updateCouponView after a successful lookup; supplies the maximum count and the
     * unit price for the total.
     */
    private TuangouCouponPrepareData mCouponPrepareData;

    /**
     * Amount owed on the bill, set by setData and compared with mTotalConsume before consuming.
     */
    private double mReceivables;

    /**
     * Recomputed by updateTotalConsumeText on every count change, so it always matches the
     * displayed count.
     */
    private double mTotalConsume;

    /**
     * Assigned only after a consume passes every check, so getCouponCode returns null until then.
     */
    private TuangouCouponConsumeData mCouponConsumeData;

    private String mBillId;

    /**
     * When true, consuming requires the total to equal the receivables exactly rather than merely
     * not exceed them.
     */
    private boolean mCheckMoney;

    public TuangouCouponConsumeDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mMinusButton, mPlusButton, mCouponPrepareButton, mCouponConsumeButton);
        setupExternalInputView();
        setupNumericKeyboardView();
        // Stays disabled until a listener sees a non-empty code text.
        mCouponPrepareButton.setEnabled(false);
    }

    public void setData(double receivables, String billId) {
        mReceivables = receivables;
        mBillId = billId;
        mReceivablesText.setText(ResUtils.getString(R.string.receive_index) + ResUtils.getString(R.string.money_format, ParseUtils.decimal2(receivables)));
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String number) {
                // Stopping here keeps further input from starting a second lookup while this one
                // runs; the failure paths of the lookup start it again.
                mExternalInputView.stop();
                // The same display formatting is used for both input paths, and spaces are
                // stripped again before the code is sent.
                mCouponCodeText.setText(ParseUtils.filling(number, 4, " "));
                // Keeps the keyboard's own buffer in step, so later key presses continue from the
                // scanned code instead of an older one.
                mNumericKeyboardView.setNumber(number);
                mCouponPrepareButton.setEnabled(!CheckUtils.isEmpty(mCouponCodeText.getText().toString()));
                // External input triggers the lookup at once, unlike keyboard input, which waits
                // for the prepare button.
                doCouponPrepareClick();
            }
        });
        mExternalInputView.start();
    }

    private void setupNumericKeyboardView() {
        mNumericKeyboardView = new NumericKeyboardView(mFindView);
        mNumericKeyboardView.setMaxLength(20);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View view, String number) {
                mCouponCodeText.setText(ParseUtils.filling(number, 4, " "));
                mCouponPrepareButton.setEnabled(!CheckUtils.isEmpty(mCouponCodeText.getText().toString()));
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Listening resumes every time the dialog is shown again; dismiss destroys the listener
        // after the base dismiss.
        mExternalInputView.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mExternalInputView.destroy();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            dismiss();
        } else if (view == mCouponPrepareButton) {
            doCouponPrepareClick();
        } else if (view == mMinusButton) {
            doMinusClick();
        } else if (view == mPlusButton) {
            doPlusClick();
        } else if (view == mCouponConsumeButton) {
            doCouponConsumeClick();
        }
    }

    public double getTotalConsume() {
        return mTotalConsume;
    }

    private void doPlusClick() {
        // Does nothing when the coupon reports no usable count.
        if (mCouponPrepareData.getCount() <= 0) return;

        int count = ParseUtils.parseInt(mCountText.getText().toString());
        ++count;
        // Caps the count at the coupon's count, e.g. max 3: pressing plus at 3 gives 4, which is
        // clamped back to 3.
        if (count >= mCouponPrepareData.getCount()) {
            count = mCouponPrepareData.getCount();
        }
        mCountText.setText(String.valueOf(count));
        updateTotalConsumeText();
    }

    private void doMinusClick() {
        if (mCouponPrepareData.getCount() <= 0) return;

        int count = ParseUtils.parseInt(mCountText.getText().toString());
        --count;
        // Floor is 1, e.g. pressing minus at 1 gives 0, which is reset to 1.
        if (count <= 1) {
            count = 1;
        }
        mCountText.setText(String.valueOf(count));
        updateTotalConsumeText();
    }

    private void showPrepareView(boolean show) {
        // Switches between entry mode (keyboard and prepare button) and detail mode (count layout
        // and consume button); external input listens only in entry mode.
        mKeyboardLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mCouponPrepareButton.setVisibility(show ? View.GONE : View.VISIBLE);
        mPrepareLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mCouponConsumeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mExternalInputView.stop();
        } else {
            mExternalInputView.start();
        }
    }

    private void updateCouponView(TuangouCouponPrepareData data) {
        mCouponPrepareData = data;

        showPrepareView(true);

        mCountTopText.setText(ResUtils.getString(R.string.coupon_use_count_fmt, data.getCount()));
        // The count starts at the maximum usable count.
        mCountText.setText(String.valueOf(data.getCount()));
        mNameText.setText(ResUtils.getString(R.string.name_index) + data.getDealTitle());
        mBuyPriceText.setText(ResUtils.getString(R.string.buy_price_index) + ResUtils.getString(R.string.money_format, ParseUtils.decimal2(data.getCouponBuyPrice())));
        mBuyTimeText.setText(ResUtils.getString(R.string.validity_period_index) + ResUtils.getString(R.string.business_hours_format, data.getDealBeginTime(), data.getCouponEndTime()));
        updateTotalConsumeText();
    }

    private void updateTotalConsumeText() {
        // Example: count 2 at buy price 9.9 gives 19.8, rounded to two decimals by
        // UnitUtils.decimal2.
        mTotalConsume = UnitUtils.decimal2(ParseUtils.parseInt(mCountText.getText().toString()) * mCouponPrepareData.getCouponBuyPrice());
        mTotalConsumeText.setText(ResUtils.getString(R.string.total_consume_index) + ResUtils.getString(R.string.money_format, ParseUtils.decimal2(mTotalConsume)));
    }

    /**
     * Looks up the entered code before consuming it. A failed lookup re-arms the
     * scanner. Success switches the dialog to the coupon detail view.
     */
    private void doCouponPrepareClick() {
        // Removes the spaces added for display, so the request carries the bare code.
        String code = mCouponCodeText.getText().toString().replace(" ", "");
        if (CheckUtils.isEmpty(code)) {
            ToastUtils.show(R.string.input_tuangou_coupon_code_hint);
            return;
        }

        mActivity.showLoading(false);
        Api.tuangouCouponPrepare(StoreCache.getStoreId(), code, new OnApiCallback<TuangouCouponPrepareRsp>() {
            @Override
            public void onSuccess(TuangouCouponPrepareRsp result) {
                mActivity.dismissLoading();
                // Three checks in turn: a failed response, missing data, then a business result
                // code.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    mExternalInputView.start();
                    return;
                }

                if (result.data == null) {
                    ToastUtils.show(R.string.no_data);
                    mExternalInputView.start();
                    return;
                }

                // A null result code is treated as success; only a non-null, non-zero code is
                // rejected.
                if (result.data.getResult() != null && result.data.getResult() != 0) {
                    ToastUtils.show(result.data.getMessage());
                    mExternalInputView.start();
                    return;
                }
                updateCouponView(result.data);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
                mExternalInputView.start();
            }
        });
    }

    public String getCouponCode() {
        // Serialises the consumed codes list to JSON for the caller.
        return mCouponConsumeData == null ? null : JsonUtils.to(mCouponConsumeData.getCouponCodes());
    }

    public void setCheckMoney(boolean check) {
        mCheckMoney = check;
    }

    private void doCouponConsumeClick() {
        // Exact comparison, e.g. check on, receivables 20 and total 19.8: the consume is refused.
        if (mCheckMoney && mReceivables != mTotalConsume) {
            ToastUtils.show(R.string.coupon_consume_money_error);
            return;
        }

        // Applies even without the exact check, e.g. total 25 against receivables 20 is refused,
        // while 15 is allowed.
        if (mTotalConsume > mReceivables) {
            ToastUtils.show(R.string.coupon_consume_money_error2);
            return;
        }

        String code = mCouponCodeText.getText().toString().replace(" ", "");
        // The count sent is the one currently displayed, after any plus or minus clicks.
        int count = ParseUtils.parseInt(mCountText.getText().toString());

        mActivity.showLoading(false);
        Api.tuangouCouponConsume(StoreCache.getStoreId(), code, count, mBillId, new OnApiCallback<TuangouCouponConsumeRsp>() {
            @Override
            public void onSuccess(TuangouCouponConsumeRsp result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                if (result.data == null) {
                    ToastUtils.show(R.string.no_data);
                    return;
                }

                if (result.data.getResult() != null && result.data.getResult() != 0) {
                    ToastUtils.show(result.data.getMessage());
                    return;
                }
                // Stored before the listener runs, so the caller can read getCouponCode inside its
                // click handler.
                mCouponConsumeData = result.data;
                if (mOkClickListener != null) {
                    // The dialog does not dismiss itself; the caller's listener decides what
                    // follows.
                    mOkClickListener.onClick(null);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_tuangou_coupon_consume;
    }
}
