/*
 * Lists the store's bills that are waiting for payment, one page at a time, and lets the user
 * settle or delete each one. Each row has three actions: query a QR payment, enter a payment
 * verification code, or delete the bill. The verify-code path runs from a numeric dialog to
 * Api.checkPayVerifyCode, then to a cent-level amount check, then startCheckout on a background
 * task, and ends in a reused confirm dialog that offers retry or reprint. The inherited mAdapter,
 * mOffSet and mLimit carry the list and paging state. The activity is registered on the event bus
 * while it lives, and change events reload the list.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.manager.OnlinePayWaitingCheckoutManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.support.eventBus.OnlinePayWaitingCheckoutChangeEvent;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.WaitingPayBillListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.CheckoutConfirmDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitingPayBillListActivity extends LmActivity {


    @ViewId(R.id.mBackButton)
    private View mBackButton;

    /**
     * Injected controllers are only called inside doInBackground, so their blocking calls stay off
     * the main thread.
     */
    @Autowired
    private IBillController mBillController;
    @Autowired
    private IBillQueryController mBillQueryController;
    @Autowired
    private ICheckoutController mCheckoutController;
    @Autowired
    private IPrintController mPrintController;

    /**
     * Created lazily by the first checkout and reused for every later checkout and retry;
     * showFinishCheckoutConfirmDialog does nothing while it is still null.
     */
    private CheckoutConfirmDialog mCheckoutConfirmDialog;
    /**
     * Holds the open code dialog so the verify success callback can close it; after a failed or
     * mismatched verification it stays open for another attempt.
     */
    private NumericKeyboardDialog mVerifyCodeDialog;
    private NoDataView mNoDataView;
    private TipsView mTipsView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_waiting_pay_bill);

        // Pairs with the unregister in onDestroy; without that call the bus would keep delivering
        // events to a destroyed activity.
        EventBusUtils.register(this);

        setupView();
        showLoading(false);
        // Loads the first page; startLoadMoreData's result handler calls dismissLoading.
        startRefreshData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusUtils.unregister(this);

    }

    @Override
    protected void onViewClick(View v) {
        // The back button and the hardware back key both finish with RESULT_OK, so the caller gets
        // the same result whether or not any bill was settled or deleted.
        if (v == mBackButton) {
            finish(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        finish(RESULT_OK);
    }

    /**
     * true hides the inherited list layout and shows the empty placeholder; false does the
     * reverse.
     */
    private void showNoDataView(boolean isShow) {
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }


    private void setupView() {
        mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());
        mTipsView = new TipsView(mActivity.getWindow().getDecorView());
        mTipsView.setText(R.string.waiting_pay_checkout_tips);

        setViewClick(mBackButton);

        // The adapter starts empty and is filled by startLoadMoreData; auto load-more asks for
        // further pages as the list scrolls.
        final WaitingPayBillListAdapter adapter = new WaitingPayBillListAdapter(mActivity, new ArrayList<BillVo>());
        setAutoLoadMore(true);
        setAdapter(adapter);

        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View child, int position, int childIndex) {
                final BillVo v = adapter.getItem(position);
                // Child index 0 starts a QR payment query, 1 opens code entry, and 2 asks to
                // delete; any other index is ignored.
                if (childIndex == 0) {
                    startCheckPay(v);
                } else if (childIndex == 1) {
                    showVerifyCodeCheckoutDialog(v);
                } else if (childIndex == 2) {
                    showDeleteConfirmDialog(v);
                }

            }
        });

    }


    /**
     * 启动商户二维码支付查询
     */
    private void startCheckPay(final BillVo v) {
        showLoading(false);
        // Runs OnlinePayWaitingCheckoutManager.startCheckPay off the main thread with false as its
        // second argument; this method only shows a toast and leaves the row in the list.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                return OnlinePayWaitingCheckoutManager.getInstance().startCheckPay(v, false);
            }

            @Override
            public void onPostExecute(Result result) {
                WaitingPayBillListActivity.this.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show("操作成功");
            }
        });

    }


    /**
     * Each call builds a new dialog and overwrites mVerifyCodeDialog. With
     * setClickOkDismiss(false), OK keeps the dialog open until verification succeeds; input is
     * capped at four digits.
     */
    private void showVerifyCodeCheckoutDialog(final BillVo v) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        mVerifyCodeDialog = dialog;
        dialog.setTitleText(ResUtils.getString(R.string.input_pay_verify_code));
        dialog.setClickOkDismiss(false);
        dialog.setMaxLength(4);

        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = dialog.getNumber();

                startCheckPayVerifyCode(v, code);

            }
        }).show();


    }


    /**
     * 验证码验证
     */
    private void startCheckPayVerifyCode(final BillVo v, String verifyCode) {
        // Verification sends OriginalID, while checkout, print and delete use BillID or
        // MainBillID.
        String billId = v.OriginalID;
        mActivity.showLoading(false);
        Api.checkPayVerifyCode(StoreCache.getStoreId(), null, verifyCode, billId, new OnApiCallback<CheckPayVerifyCodeRsp>() {
            @Override
            public void onSuccess(CheckPayVerifyCodeRsp result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                //验证码验证成功

                double sumPaid = 0;
                // When the bill has no payments, the list is replaced by one payment of the full
                // SumToPay under the subject returned by the server. Otherwise the existing QR_PAY
                // entry is relabelled with that subject and its SumPaid is compared, and any other
                // entries are kept as they are.
                List<BillPaymentVo> billPaymentList = v.billPaymentList;

                if (CheckUtils.isEmpty(billPaymentList)) {
                    //先默认把所有的钱给它付款
                    BillPaymentVo bv = new BillPaymentVo();
                    bv.SubjectID = result.data.subjectID;
                    bv.SubjectName = result.data.subjectName;
                    bv.SumPaid = v.SumToPay;
                    // Example: SumToPay 58.5 with no payments gives one entry of 58.5, and a
                    // verified amount of 58.50 gives 5850 cents on both sides, so checkout
                    // proceeds.
                    sumPaid = v.SumToPay;

                    billPaymentList = Lists.newArrayList(bv);//替换掉
                } else {

                    //已经是商户二维码支付，那么后面再追加 商户二维码支付的结果
                    BillPaymentVo bv = CommUtils.getBillPayment(MSubjectEnum.QR_PAY, billPaymentList);
                    if (bv != null) {
                        bv.SubjectID = result.data.subjectID;
                        bv.SubjectName = result.data.subjectName;
                        // With no QR_PAY entry, sumPaid stays 0, so any nonzero verified amount
                        // fails the check below.
                        sumPaid = bv.SumPaid;
                    }

                }

                //校验是否支付金额是否相同
                if (Math.round(sumPaid * 100) != Math.round(result.data.amount * 100)) {
                    // Amounts are compared in whole cents. Any mismatch stops here, before
                    // checkout, and shows both values at two decimals.
                    ToastUtils.show(ResUtils.getString(R.string.bill_amount_not_same_format, ParseUtils.decimal2(sumPaid), ParseUtils.decimal2(result.data.amount)));
                    return;
                }

                // The dialog closes only after the amounts match; clearing the field stops a later
                // callback from dismissing it a second time.
                if (mVerifyCodeDialog != null) {
                    mVerifyCodeDialog.dismiss();
                    mVerifyCodeDialog = null;
                }
                // Receives the list built above, which may be the replacement list rather than
                // v.billPaymentList.
                startCheckout(v, billPaymentList);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Shows the confirm dialog in its loading state with change 0 before the background call, then
     * switches it to the finished state in onPostExecute.
     */
    private void startCheckout(final BillVo vo, final List<BillPaymentVo> billPaymentList) {
        showLoadingCheckoutConfirmDialog(vo, 0, getCheckoutTitleText(billPaymentList));

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                String billId = vo.BillID;
                String mergeBillID = vo.MainBillID;
                // The full SumToPay is sent as both userPay and SumToPay, so no change is due.
                double userPay = vo.SumToPay;
                String uid = LoginManager.getInstance().getUserID();
                try {
                    // An empty MainBillID means a single-bill checkout keyed by BillID; otherwise
                    // the merged checkout is keyed by MainBillID alone.
                    if (CheckUtils.isEmpty(mergeBillID)) {
                        final CheckoutAddVo checkoutAddVo = new CheckoutAddVo();
                        checkoutAddVo.BillID = billId;
                        checkoutAddVo.userPay = userPay;
                        checkoutAddVo.SumToPay = userPay;
                        checkoutAddVo.billPaymentList = billPaymentList;

                        checkoutAddVo.devId = DeviceUtils.devId;
                        checkoutAddVo.UserID = uid;
                        checkoutAddVo.yunPosResult = vo.yunPosResult;
                        mCheckoutController.checkout(checkoutAddVo);
                    } else {
                        //合并结账
                        final MergeCheckoutAddVo addVo = new MergeCheckoutAddVo();
                        addVo.MainBillID = mergeBillID;
                        addVo.userPay = userPay;
                        addVo.SumToPay = userPay;
                        addVo.billPaymentList = billPaymentList;

                        addVo.devId = DeviceUtils.devId;
                        addVo.UserID = uid;
                        addVo.yunPosResult = vo.yunPosResult;
                        mCheckoutController.mergeCheckout(addVo);
                    }
                    return ResultHelper.success();

                } catch (MException e) {
                    e.printStackTrace();
                    // MException is turned into a failed Result, so onPostExecute always gets a
                    // result to show.
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                // Retry reruns the whole checkout with the same bill and payment list. Success
                // removes the row from the adapter.
                showFinishCheckoutConfirmDialog(result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCheckout(vo, billPaymentList);
                    }
                });

                if (ResultHelper.isSuccess(result)) {
                    mAdapter.remove(vo);
                }
            }

        });
    }

    /**
     * More than one payment gives the mixed-pay title; one payment gives its SubjectName followed
     * by the checkout text. The verify path always passes at least one entry, and get(0) throws on
     * an empty list.
     */
    private String getCheckoutTitleText(List<BillPaymentVo> billPayment) {
        if (billPayment.size() > 1) {
            return ResUtils.getString(R.string.mix_pay);
        }

        BillPaymentVo vo = billPayment.get(0);
        return ("" + vo.SubjectName + ResUtils.getString(R.string.checkout));
    }


    /**
     * Listeners are set again on each call, so reprint always prints the bill of the latest
     * checkout, not the one that created the dialog.
     */
    protected void showLoadingCheckoutConfirmDialog(final BillVo vo, double change, String titleText) {
        if (mCheckoutConfirmDialog == null) {
            mCheckoutConfirmDialog = new CheckoutConfirmDialog(mActivity);
        }
        mCheckoutConfirmDialog.setTitleText(titleText);
        mCheckoutConfirmDialog.setChangeBackText(ParseUtils.decimal2(change));
        mCheckoutConfirmDialog.show();
        mCheckoutConfirmDialog.setOnReprintClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打印
                doPrintCheckoutClick(vo);
            }
        });
        mCheckoutConfirmDialog.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish only closes the dialog; the row was already removed when checkout
                // succeeded.
                mCheckoutConfirmDialog.dismiss();
            }
        });
    }

    /**
     * Uses the same rule as checkout to choose a merged or single receipt. Only a failure is
     * reported, with a toast.
     */
    protected void doPrintCheckoutClick(final BillVo vo) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                String billId = vo.BillID;
                String mergeBillId = vo.MainBillID;

                String uid = LoginManager.getInstance().getUserID();
                try {
                    if (CheckUtils.isEmpty(mergeBillId)) {
                        mPrintController.printCheckout(billId, uid, DeviceUtils.devId);
                    } else {
                        //合并结账
                        mPrintController.printMergeCheckout(mergeBillId, uid, DeviceUtils.devId);
                    }
                    return ResultHelper.success();

                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
            }
        });

    }

    /**
     * Success shows reprint and the server message, and hides close and retry. Failure shows close
     * and retry with the error text. The retry listener is replaced on every call.
     */
    protected void showFinishCheckoutConfirmDialog(Result r, View.OnClickListener x) {
        if (mCheckoutConfirmDialog == null) {
            return;
        }
        boolean ok = ResultHelper.isSuccess(r);
        mCheckoutConfirmDialog.showCloseButton(!ok);
        mCheckoutConfirmDialog.setIsRetry(!ok);
        mCheckoutConfirmDialog.showReprintButton(ok);
        if (ok) {
            mCheckoutConfirmDialog.setLoadingText(r.message);
        } else {
            mCheckoutConfirmDialog.setLoadingErrorText(r.message);
        }

        mCheckoutConfirmDialog.setOnRetryClickListener(x);

    }

    private void showDeleteConfirmDialog(final BillVo v) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_waiting_pay_bill);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);

        // Only the right button deletes; the left button has no listener set here.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDeleteBill(v);
            }
        })
                .show();
    }

    /**
     * Uses the same empty-MainBillID rule to delete either one waiting bill or the whole merged
     * group.
     */
    private void startDeleteBill(final BillVo v) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    if (CheckUtils.isEmpty(v.MainBillID)) {
                        mBillController.deleteWaitingPayBill(v.BillID, LoginManager.getInstance().getUserID());
                    } else {
                        mBillController.deleteMergeWaitingPayBill(v.MainBillID, LoginManager.getInstance().getUserID());

                    }
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.delete_success);
                // Removes the deleted row and shows the placeholder once the list becomes empty.
                mAdapter.remove(v);
                showNoDataView(mAdapter.isEmpty());
            }
        });
    }


    @Override
    protected void startLoadMoreData() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<BillVo>>>() {
            @Override
            public ResultData<List<BillVo>> doInBackground() {
                try {
                    // The row offset is page index times page size; for example, mOffSet 2 and
                    // mLimit 20 request rows 40 to 59.
                    List<BillVo> list = mBillQueryController.queryWaitingPayBillVoList(mOffSet * mLimit, mLimit);
                    return ResultHelper.successResultData(list);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<List<BillVo>> result) {
                dismissLoading();
                // A failure only shows a toast. Paging does not advance, and the list keeps
                // its current items.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    return;
                }

                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                // The offset advances after every successful page, empty ones included.
                addOffset();
                // The second argument is true on failure and on a non-empty page, and false once a
                // page comes back empty.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                showNoDataView(mAdapter.isEmpty());
                // An empty page means the end of the list, and the user is told loading is
                // finished.
                if (CheckUtils.isEmpty(result.data)) {
                    ToastUtils.show(R.string.data_load_finish);
                }

            }
        });
    }

    /**
     * Delivered on the main thread, where startRefreshData reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlinePayWaitingCheckoutChangeEvent(OnlinePayWaitingCheckoutChangeEvent event) {
        startRefreshData();
    }

}
