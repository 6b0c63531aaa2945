/*
 * Walks the user through QR payments that have not been checked out. It fetches one such payment,
 * shows its table and amount, and checks it out when OK is pressed. It then offers reprint and OK,
 * where OK fetches the next payment. mIsCheckout decides whether OK checks out or queries, and
 * mQrPayResult holds the payment that checkout and reprint act on. Controller calls run in
 * AsyncTask background work, with results applied in onPostExecute. When no unchecked payment
 * remains or a query fails, the screen finishes and posts one event per payment checked out while
 * it was open.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IQrPayResultController;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.QrPayResultCheckoutEvent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class QrPayResultActivity extends BaseActivity {

    @Autowired
    private IQrPayResultController mQrPayResultController;
    @Autowired
    private ICheckoutController mCheckoutController;
    @Autowired
    private IPrintController mPrintController;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mAmountText)
    private TextView mAmountText;
    @ViewId(R.id.mHintText)
    private TextView mHintText;
    @ViewId(R.id.mReprintButton)
    private View mReprintButton;
    @ViewId(R.id.mOkButton)
    private TextView mOkButton;

    /**
     * True while OK means check out the shown payment; set by startQueryData and cleared by
     * showCheckoutSuccessView after a successful checkout.
     */
    private boolean mIsCheckout;
    private QrPayResult mQrPayResult;
    /**
     * Payments checked out on this screen, in order; postQrPayResultCheckoutEvent turns each into
     * an event when the screen ends.
     */
    private List<QrPayResult> mCheckoutPayResultList = Lists.newArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_pay_result);

        setupView();
        startQueryData();
    }

    private void setupView() {
        setViewClick(mReprintButton, mOkButton);
    }

    /**
     * Back does not close the screen; the finish calls in this class are all in startQueryData's
     * result handling.
     */
    @Override
    public void onBackPressed() {
        // Back key is ignored on this screen
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mReprintButton) {
            doReprintClick();
        } else if (v == mOkButton) {
            doOkClick();
        }
    }

    private void doReprintClick() {
        // Reprints the receipt of the shown payment's bill with the current user and device id;
        // the reprint button is made visible only after a checkout succeeds.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {

            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... voids) {
                String billId = mQrPayResult.billId;
                String userId = LoginManager.getInstance().getUserID();
                try {
                    mPrintController.printCheckout(billId, userId, DeviceUtils.devId);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                // Only failures are reported; a successful reprint just removes the loading
                // indicator.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
            }
        }.execute();
    }

    private void doOkClick() {
        if (mIsCheckout) {
            startCheckout();
        } else {
            startQueryData();
        }
    }

    private void startCheckout() {
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, com.norrilio.model.http.Result>() {

            @Override
            protected com.norrilio.model.http.Result doInBackground(Void... voids) {
                String billId = mQrPayResult.billId;
                String mainBillId = mQrPayResult.mainBillId;
                double amount = mQrPayResult.userPay;
                String userId = LoginManager.getInstance().getUserID();
                List<BillPaymentVo> billPaymentVoList = mQrPayResult.billPaymentVoList;
                try {
                    // A payment without mainBillId checks out its single bill by BillID; otherwise
                    // the merged bill is checked out by MainBillID. Both send userPay as userPay
                    // and SumToPay, along with the payment list, device id and user id.
                    if (CheckUtils.isEmpty(mainBillId)) {
                        CheckoutAddVo checkoutAddView = new CheckoutAddVo();
                        checkoutAddView.BillID = billId;
                        checkoutAddView.userPay = amount;
                        checkoutAddView.SumToPay = amount;
                        checkoutAddView.billPaymentList = billPaymentVoList;
                        checkoutAddView.devId = DeviceUtils.devId;
                        checkoutAddView.UserID = userId;
                        mCheckoutController.checkout(checkoutAddView);
                    } else {
                        MergeCheckoutAddVo mergeCheckoutAddView = new MergeCheckoutAddVo();
                        mergeCheckoutAddView.MainBillID = mainBillId;
                        mergeCheckoutAddView.userPay = amount;
                        mergeCheckoutAddView.SumToPay = amount;
                        mergeCheckoutAddView.billPaymentList = billPaymentVoList;
                        mergeCheckoutAddView.devId = DeviceUtils.devId;
                        mergeCheckoutAddView.UserID = userId;
                        mCheckoutController.mergeCheckout(mergeCheckoutAddView);
                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(com.norrilio.model.http.Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                showCheckoutSuccessView();
                // Recorded only after success, so a failed checkout leaves the list unchanged and
                // keeps OK as checkout for a retry.
                mCheckoutPayResultList.add(mQrPayResult);
            }
        }.execute();
    }

    private void showCheckoutSuccessView() {
        // OK now fetches the next payment instead of checking out again, and reprint becomes
        // available.
        mIsCheckout = false;
        mHintText.setText("");
        mOkButton.setText(R.string.ok);
        mReprintButton.setVisibility(View.VISIBLE);
    }

    private void startQueryData() {
        // Set before the query returns, so the OK button, shown again by updateView, checks out
        // the newly fetched payment.
        mIsCheckout = true;
        showLoadingView();

        new AsyncTask<Void, Void, ResultData<QrPayResult>>() {

            @Override
            protected ResultData<QrPayResult> doInBackground(Void... voids) {
                try {
                    // Runs on the background thread; a controller MException becomes a failed
                    // ResultData instead of propagating.
                    QrPayResult result = mQrPayResultController.getUnCheckoutQrPayResult();
                    return ResultHelper.successResultData(result);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<QrPayResult> result) {
                // A failed query and an empty result both end the screen and post events for
                // payments already checked out; for example two successful checkouts followed by
                // an empty result post two events.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    finish();
                    postQrPayResultCheckoutEvent();
                    return;
                }
                if (result.data == null) {
                    finish();
                    postQrPayResultCheckoutEvent();
                    return;
                }
                updateView(result.data);
            }
        }.execute();
    }

    private void showLoadingView() {
        mTitleText.setText("");
        mAmountText.setText("");
        mHintText.setText(R.string.loading);
        mReprintButton.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's layout space while preventing clicks
        // during the query.
        mOkButton.setVisibility(View.INVISIBLE);
    }

    private void updateView(QrPayResult result) {
        // Stored for startCheckout and doReprintClick, which read bill ids and amounts from it;
        // the amount text shows amount, while checkout sends userPay.
        mQrPayResult = result;
        mTitleText.setText(ResUtils.getString(R.string.table_pay_success_fmt, new Object[]{result.tableName}));
        mAmountText.setText(ResUtils.getString(R.string.pay_amount_fmt, new Object[]{ParseUtils.decimal2(result.amount)}));
        mHintText.setText("");
        mReprintButton.setVisibility(View.GONE);
        mOkButton.setText(R.string.checkout);
        mOkButton.setVisibility(View.VISIBLE);
    }

    private void postQrPayResultCheckoutEvent() {
        // Posts nothing when no checkout succeeded; otherwise posts one event per recorded payment
        // carrying its bill id and main bill id.
        if (CheckUtils.isEmpty(mCheckoutPayResultList)) return;
        for (QrPayResult result : mCheckoutPayResultList) {
            QrPayResultCheckoutEvent event = new QrPayResultCheckoutEvent();
            event.BillID = result.billId;
            event.MainBillID = result.mainBillId;
            EventBusUtils.post(event);
        }
    }
}
