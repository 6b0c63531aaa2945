/*
 * Runs the self-order payment screen for one bill passed in through the intent, taking payment by
 * scanned mobile-pay code, member pay code, member card, face pay or an on-screen payment QR code.
 * onCreate gives the bill a fresh ID, shows the amount and fetches the QR payment link, and starts
 * a result poll keyed to that ID. Scanned text goes through doExternalInput, which chooses a
 * payment route; every route ends in startCheckout, which books the bill with one payment subject
 * and switches the screen to a success, error or retry state. A handler-driven countdown closes
 * the screen: first as a 300-second payment timeout, and after success as a shorter return timer.
 * While the screen is open, background online-pay checking and spoken QR results are turned off;
 * onDestroy turns them back on.
 */
package com.norrilio.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.cache.SelfOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.MemberPayCodeStateEnum;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.SxPayJxExtData;
import com.norrilio.controller.entity.bill.BarWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.checkout.BarCheckoutAddVo;
import com.norrilio.controller.manager.OnlinePayWaitingCheckoutManager;
import com.norrilio.controller.manager.QrPayResultManager;
import com.norrilio.controller.manager.UseLimitManager;
import com.norrilio.controller.manager.strategy.StrategyContext;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodePayV2Rsp;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.WxpayfaceResult;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.support.eventBus.NetworkChangeEvent;
import com.norrilio.support.pay.WechatFacePayManager;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.manager.CheckoutBarcodePayManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.manager.SxPayJxPayManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自助点单结账页
 */
public class SelfOrderCheckoutActivity extends BaseActivity {

    /**
     * Payment timeout in seconds; one handler tick removes one second.
     */
    private static final int COUNT_DOWN_TIME = 300;

    @ViewId(R.id.mCountDownTimeText)
    private TextView mCountDownTimeText;
    /**
     * 加载返回按钮
     */
    @ViewId(R.id.mLoadingBackButton)
    private View mLoadingBackButton;
    /**
     * 加载应收金额
     */
    @ViewId(R.id.mLoadingReceivablesText)
    private TextView mLoadingReceivablesText;
    /**
     * 无网络布局
     */
    @ViewId(R.id.mNetworkErrorLayout)
    private View mNetworkErrorLayout;

    /**
     * 关闭按钮
     */
    @ViewId(R.id.mBarcodeCloseButton)
    public View mBarcodeCloseButton;
    /**
     * 扫码应收金额
     */
    @ViewId(R.id.mBarcodeReceivablesText)
    private TextView mBarcodeReceivablesText;
    /**
     * 扫码支付提示布局
     */
    @ViewId(R.id.mBarcodeHintLayout)
    private View mBarcodeHintLayout;
    /**
     * 打印按钮
     */
    @ViewId(R.id.mBarcodeReprintButton)
    public View mBarcodeReprintButton;
    /**
     * 扫码支付提示文本
     */
    @ViewId(R.id.mBarcodeHintText)
    private TextView mBarcodeHintText;

    /**
     * 扫码支付结果-加载进度布局
     */
    @ViewId(R.id.mBarcodeLoadingLayout)
    private View mBarcodeLoadingLayout;
    /**
     * 扫码支付结果-错误布局
     */
    @ViewId(R.id.mBarcodeErrorLayout)
    private View mBarcodeErrorLayout;
    /**
     * 扫码支付结果-错误文本
     */
    @ViewId(R.id.mBarcodeErrorText)
    private TextView mBarcodeErrorText;
    /**
     * 扫码支付结果-成功布局
     */
    @ViewId(R.id.mBarcodePaySuccessLayout)
    private View mBarcodePaySuccessLayout;
    /**
     * 扫码支付结果-成功文本
     */
    @ViewId(R.id.mBarcodePaySuccessText)
    private TextView mBarcodePaySuccessText;
    /**
     * 扫码支付结果-失败文本
     */
    @ViewId(R.id.mBarcodePayFailedText)
    private TextView mBarcodePayFailedText;
    /**
     * 扫码支付结果-完成按钮
     */
    @ViewId(R.id.mBarcodeFinishButton)
    public TextView mBarcodeFinishButton;

    /**
     * 显示二维码图片
     */
    @ViewId(R.id.mQrCodeImage)
    private ImageView mQrCodeImage;
    /**
     * 扫码支付提示文本
     */
    @ViewId(R.id.mQrPayHintText)
    private View mQrPayHintText;
    /**
     * 获取二维码支付链接
     */
    @ViewId(R.id.mGetQrPayUrlText)
    private View mGetQrPayUrlText;
    /**
     * 微信刷脸布局
     */
    @ViewId(R.id.mHintWxpayfaceLayout)
    private View mHintWxpayfaceLayout;
    /**
     * 微信刷脸支付按钮
     */
    @ViewId(R.id.mWxpayfaceText)
    private View mWxpayfaceText;

    /**
     * 扫码输入框
     */
    @ViewId(R.id.mInputEdit)
    protected EditText mInputEdit;

    /**
     * 扫码结账管理
     */
    private CheckoutBarcodePayManager mCheckoutBarcodePayManager;
    /**
     * 扫码输入管理
     */
    private ExternalInputView mExternalInputView;

    /**
     * 账单
     */
    private CheckoutBillVo mCheckoutBill;
    /**
     * 会员
     */
    private StoreMember mMember;
    /**
     * 服务-结账
     */
    @Autowired
    private ICheckoutController mCheckoutController;
    /**
     * 服务-打印
     */
    @Autowired
    private IPrintController mPrintController;
    /**
     * 科目
     */
    private StoreSubject mSubject;
    /**
     * Used only by startSaveWaitingPayBill to store the bill before a mobile barcode payment.
     */
    @Autowired
    private IBillController mBillController;

    /**
     * 是否重新结账
     */
    private boolean mIsRetry;
    /**
     * 是否付款中
     */
    private boolean mIsPaying;
    /**
     * 倒计时时间-300秒
     */
    private int mCountDownTime = COUNT_DOWN_TIME;
    /**
     * 倒计时句柄
     */
    private Handler mCountDownTimeHandler = new Handler() {
        // Each tick lowers the counter before showing it, so the immediate first message sent by
        // startCountDownTime shows 299. When the counter reaches 0 or less, the screen closes with
        // RESULT_OK after a finished checkout and RESULT_CANCELED otherwise. Example: starting at
        // 300, the tick at t=0 shows 299, and the tick about 299 seconds later reaches 0 and
        // finishes the screen.
        @Override
        public void handleMessage(android.os.Message msg) {
            mCountDownTime--;
            // The format switches to the return-countdown text once checkout has finished, so the
            // same handler drives both timers.
            mCountDownTimeText.setText(ResUtils.getString(mIsCheckoutFinish ? R.string.back_time_format : R.string.self_order_time_format, mCountDownTime));
            if (mCountDownTime <= 0) {
                finish(mIsCheckoutFinish ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            } else {
                // Sending the next tick only while time remains is what keeps the countdown going;
                // removeMessages(0) elsewhere stops it.
                mCountDownTimeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    /**
     * Set only by showSuccessView; after that, scanned input is ignored and the countdown ends
     * with RESULT_OK.
     */
    private boolean mIsCheckoutFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before the calls below change view visibility and text.
        setContentView(R.layout.activity_self_order_checkout);
        mCheckoutBarcodePayManager = new CheckoutBarcodePayManager();
        setupView(getWindow().getDecorView());
        showHintLayout();
        startCountDownTime();
        checkShowWxpayfaceView();
        setupExternalInputView();
        // startQueryData assigns mCheckoutBill and its new BillID, so it has to run before
        // startSxPayJxCheckResult, which reads that ID.
        startQueryData();
        // Background checking of waiting online payments is paused while this screen takes
        // payment; onDestroy restarts both threads.
        OnlinePayWaitingCheckoutManager.getInstance().stopCheckThread();
        OnlinePayWaitingCheckoutManager.getInstance().stopQrPayCheckThread();
        startSxPayJxCheckResult();
        QrPayResultManager.getInstance().setCanSpeed(false);// 不语音播报扫码结果
        EventBusUtils.register(this);
    }

    private void updateNetworkErrorView() {
        // Runs at setup and on every NetworkChangeEvent, so the banner follows the cached
        // connection state.
        mNetworkErrorLayout.setVisibility(NetworkStateCache.isConnect() ? View.GONE : View.VISIBLE);
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        // Each completed scan or typed entry is passed to doExternalInput; the error and failure
        // paths call start() again to accept the next one.
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String text) {
                doExternalInput(text);
            }
        });
        mExternalInputView.start();
    }

    private void checkShowWxpayfaceView() {
        // Hides the face-pay prompt when the face-pay service is not present on the device.
        boolean existWxpayfaceService = WechatFacePayManager.getInstance().isExistWxpayfaceService();
        mHintWxpayfaceLayout.setVisibility(existWxpayfaceService ? View.VISIBLE : View.GONE);
    }

    private void startCountDownTime() {
        // Resets to the full timeout and clears any pending tick so two tick chains never run at
        // once.
        mCountDownTime = COUNT_DOWN_TIME;
        mCountDownTimeText.setText(ResUtils.getString(R.string.self_order_time_format, mCountDownTime));
        mCountDownTimeHandler.removeMessages(0);
        mCountDownTimeHandler.sendEmptyMessage(0);
    }

    private void stopCountDownTime() {
        mCountDownTimeHandler.removeMessages(0);
    }

    private void startBackTime() {
        // Starts the post-success return timer from the configured close delay; a delay of 1 or
        // less finishes the screen on the first tick.
        mCountDownTime = SelfOrderConfigCache.closeDelayTime();
        mCountDownTimeText.setText(ResUtils.getString(R.string.back_time_format, mCountDownTime));
        mCountDownTimeHandler.removeMessages(0);
        mCountDownTimeHandler.sendEmptyMessage(0);
    }

    /**
     * 设置视图
     */
    private void setupView(View rootView) {
        // Every button goes through onViewClick. The reprint button is shown only when the
        // self-order reprint switch is on.
        setViewClick(mLoadingBackButton, mBarcodeCloseButton, mBarcodeReprintButton, mBarcodeFinishButton, mGetQrPayUrlText, mWxpayfaceText);
        updateNetworkErrorView();
        mBarcodeReprintButton.setVisibility(SelfOrderConfigCache.reprintSwitch() ? View.VISIBLE : View.GONE);
    }

    /**
     * 视图监听触发
     */
    @Override
    protected void onViewClick(View view) {
        // Dispatches by view identity. The finish button has two roles: it re-runs checkout when
        // the last attempt failed (mIsRetry), and otherwise closes with RESULT_OK. The loading
        // back button only returns to the hint layout and cancels no request in flight.
        if (view == mBarcodeCloseButton) {
            finish(Activity.RESULT_CANCELED);
        } else if (view == mBarcodeReprintButton) {
            doReprintClick();
        } else if (view == mBarcodeFinishButton) {
            if (mIsRetry) {
                startRetryCheckout();
            } else {
                finish(Activity.RESULT_OK);
            }
        } else if (view == mGetQrPayUrlText) {
            startGetQrCodePayUrl();
        } else if (view == mWxpayfaceText) {
            startWxpayface();
        } else if (view == mLoadingBackButton) {
            showHintLayout();
        }
    }

    /**
     * 扫码输入执行
     */
    private void doExternalInput(String text) {
        // Picks the route by the form of the text, in this order: mobile-pay barcode, member pay
        // code, then member card number when member cards are enabled. Text that matches none of
        // these is dropped without any message.
        if (mIsCheckoutFinish) {
            return;// 结账已完成，不支持扫码输入
        }
        if (CommUtils.isQrPayBarCode(text)) {
            // SxPay来源，或启用扫码支付且为可提款状态
            if (StoreCache.isSxPayFrom() || (SubjectCache.isEnableQrPay() && StoreCache.isWithdrawState())) {
                // The waiting-pay bill is saved on a background task while the barcode payment
                // starts, so the two run at the same time.
                startSaveWaitingPayBill();
                startBarcodePay(text);
            } else {
                // Input is re-armed before the error is shown, so the customer can scan again at
                // once.
                mExternalInputView.start();
                showErrorView(-1, ResUtils.getString(R.string.qr_pay_can_not_use));
                autoCheckoutSpeech("移动支付不可用");
            }
        } else if (CommUtils.isMemberPayBarCode(text)) {
            startQueryMemberPayCodeInfo(text);
        } else if (SubjectCache.isEnableMemberCard()) {
            startQueryMemberByCardId(text);
        }
    }

    /**
     * 查询会员支付码信息
     */
    private void startQueryMemberPayCodeInfo(String payCode) {
        // Valid codes go on to member-card checkout. Before that, the member's discounts are
        // applied to the bill, so the amount charged can differ from the amount first shown.
        showLoadingLayout();
        Api.queryMemberPayCodeInfo(StoreCache.getStoreId(), payCode, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> data) {
                mActivity.dismissLoading();
                mExternalInputView.start();
                if (!ResultHelper.isSuccess(data)) {
                    showErrorView(data);
                    ToastUtils.show(data.message);
                    autoCheckoutSpeech("付款失败，请重试");
                    return;
                }
                if (data.data == null) {
                    showErrorView(-1, ResUtils.getString(R.string.empty_result));
                    ToastUtils.show(R.string.empty_result);
                    autoCheckoutSpeech("付款失败，请重试");
                    return;
                }
                // A code is accepted only when its state equals the NONE state value; any other
                // state is treated as invalid.
                if (data.data.payCodeState != MemberPayCodeStateEnum.NONE.getValue()) {
                    showErrorView(-1, ResUtils.getString(R.string.member_pay_code_invalid));
                    DialogUtils.show(mActivity, R.string.member_pay_code_invalid);
                    autoCheckoutSpeech("会员码无效");
                    return;
                }
                mMember = data.data;
                // Recomputes the bill in place with this member's pricing before booking it, so
                // startCheckout charges the recalculated SumToPay.
                checkoutBillCalculate(mCheckoutBill, mMember);
                startCheckout(MSubjectEnum.MEMBER_CARD.getSubject());
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                mExternalInputView.start();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 根据卡号查询会员
     */
    private void startQueryMemberByCardId(String cardId) {
        // UseLimitManager rejects card numbers it does not allow, such as a repeat scan, by
        // re-arming input without any message. The number is recorded before the query, so a
        // second scan of the same card while the first query is pending is also rejected.
        if (!UseLimitManager.getInstance().canUseCardId(cardId)) {
            mExternalInputView.start();
            return;
        }
        UseLimitManager.getInstance().addCardId(cardId);
        showLoadingLayout();
        Api.queryMemberByCardId(StoreCache.getStoreId(), cardId, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    showErrorView(rsp);
                    ToastUtils.show(rsp.message);
                    autoCheckoutSpeech("付款失败，请重试");
                    return;
                }
                if (rsp.data == null) {
                    showErrorView(-1, ResUtils.getString(R.string.member_null));
                    ToastUtils.show(R.string.member_null);
                    autoCheckoutSpeech("会员不存在");
                    return;
                }
                // A true cardStatus is treated as a stopped card and blocks payment.
                if (BooleanEnum.toBoolean(rsp.data.cardStatus)) {
                    showErrorView(-1, ResUtils.getString(R.string.member_is_stop));
                    ToastUtils.show(R.string.member_is_stop);
                    autoCheckoutSpeech("会员已停用");
                    return;
                }
                mMember = rsp.data;
                checkoutBillCalculate(mCheckoutBill, mMember);
                startCheckout(MSubjectEnum.MEMBER_CARD.getSubject());
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                mExternalInputView.start();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Speaks the given prompt so an unattended customer hears the outcome.
     */
    private void autoCheckoutSpeech(String text) {
        MscManager.getInstance().speech(text);
    }

    /**
     * 刷脸支付
     */
    private void startWxpayface() {
        // The request carries a success code and message together with this bill's ID and amount;
        // the face-pay service charges against that bill ID.
        WxpayfaceResult result = new WxpayfaceResult();
        result.code = 1;
        result.message = ResUtils.getString(R.string.success);
        result.billId = mCheckoutBill.BillID;
        result.amount = mCheckoutBill.SumToPay;
        mActivity.showLoading(false);
        WechatFacePayManager.getInstance().startPay(result, new OnApiCallback<WxpayfaceResult>() {
            @Override
            public void onSuccess(final WxpayfaceResult rsp) {
                // Results are posted to the UI thread before any view is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doWxpayfaceSuccess(rsp);
                    }
                });
            }

            @Override
            public void onFailed(final MException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * A failed face-pay result shows the error. A successful one only switches to the loading
     * view, with the close button hidden, while the payment result is awaited; checkout is not
     * started here.
     */
    private void doWxpayfaceSuccess(WxpayfaceResult rsp) {
        mActivity.dismissLoading();
        if (!ResultHelper.isSuccess(rsp)) {
            showErrorView(rsp.code, rsp.message);
        } else {
            showLoadingLayout();
            showCloseButton(false);
            setHintText(R.string.loading_query_pay_result);
        }
    }

    private void showErrorView(Result rsp) {
        showErrorView(rsp.code, rsp.message);
    }

    /**
     * The code is not shown; only the message is. Input is re-armed so the customer can try
     * another payment.
     */
    private void showErrorView(int code, String message) {
        showCloseButton(true);
        showErrorLayout();
        setErrorText(message);
        mExternalInputView.start();
    }

    /**
     * 开始语音
     */
    private void startSpeech(double amount, StoreSubject subject) {
        // Overseas locales speak an English phrase that uses the subject's built-in name, falling
        // back to its stored name when no name exists for that ID. Other locales speak a Chinese
        // sentence with the subject name and the amount.
        if (StoreLocaleManager.getInstance().isOverseasLocale2()) {
            String subjectName = MSubjectEnum.getNameByCode(subject.SubjectID);
            if (CheckUtils.isEmpty(subjectName)) {
                subjectName = subject.SubjectName;
            }
            String text = String.format("%s, pay, %s", subjectName, ParseUtils.parseDouble(amount));
            MscManager.getInstance().speech(text);
        } else {
            String text = String.format("%1$s收款，%2$s元", subject.SubjectName, ParseUtils.parseDouble(amount));
            MscManager.getInstance().speech(text);
        }
    }

    /**
     * 重新打印执行
     */
    private void doReprintClick() {
        // Prints the checkout slip for the current BillID on a background task; success is silent
        // and only a failure shows a toast.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            @Override
            public Result doInBackground() {
                String billId = mCheckoutBill.BillID;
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
            public void onPostExecute(Result rsp) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
            }

        });
    }

    private void startQueryData() {
        // The bill arrives serialized under KEY_CHECKOUT_BILL. Its ID is replaced with a new one,
        // and that ID is shared by the QR link, barcode payment, waiting bill, result poll,
        // checkout and reprint.
        CheckoutBillVo checkoutBill = (CheckoutBillVo) getIntent().getSerializableExtra("KEY_CHECKOUT_BILL");
        checkoutBill.BillID = IdUtils.newId();// 新建账单ID
        updateView(checkoutBill);
        // A barcode scanned before this screen opened is processed right away. Otherwise, an
        // auto-checkout bill that already carries a member goes straight to member-card checkout
        // without recalculating discounts.
        if (!CheckUtils.isEmpty(checkoutBill.externalBarcode)) {
            doExternalInput(checkoutBill.externalBarcode);
        } else if (checkoutBill.isAutoCheckout && checkoutBill.member != null) {
            showLoadingLayout();
            mMember = checkoutBill.member;
            startCheckout(MSubjectEnum.MEMBER_CARD.getSubject());
        }
    }

    /**
     * 更新视图
     */
    protected void updateView(CheckoutBillVo checkoutBill) {
        LogUtils.d("checkoutBill:" + checkoutBill);
        mCheckoutBill = checkoutBill;

        // Both amount labels are set only here, from the SumToPay value at entry.
        mBarcodeReceivablesText.setText(ResUtils.getString(R.string.money_format, ParseUtils.decimal2(checkoutBill.SumToPay)));
        mLoadingReceivablesText.setText(ResUtils.getString(R.string.loading_receivables_format, ParseUtils.decimal2(checkoutBill.SumToPay)));
        startGetQrCodePayUrl();
    }

    /**
     * 获取二维码支付链接
     */
    private void startGetQrCodePayUrl() {
        // Makes up to 5 attempts in the background, sleeping 1 second after each failed or thrown
        // attempt, so a total failure takes at least about 5 seconds. It stops early once the
        // activity is finishing and returns the last response, which is null if every attempt
        // threw.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<StringRsp>() {
            @Override
            public StringRsp doInBackground() {
                String billId = mCheckoutBill.BillID;
                double amount = mCheckoutBill.SumToPay;
                StringRsp rsp = null;
                int maxDoCount = 5;
                for (int i = 0; i < maxDoCount; i++) {
                    if (isFinishing()) {
                        break;
                    }
                    try {
                        rsp = Api.getQrCodePayUrl(StoreCache.getStoreId(), billId, amount, StoreDeviceCache.currentDevNum());
                        if (ResultHelper.isSuccess(rsp)) {
                            return rsp;
                        }
                    } catch (MException e) {
                        e.printStackTrace();
                    }
                    SystemUtils.sleep(1000);
                }
                return rsp;
            }

            @Override
            public void onPostExecute(StringRsp rsp) {
                // Skips the UI update if the screen closed while the request was running.
                if (isFinishing()) {
                    return;
                }
                mActivity.dismissLoading();
                // On failure, or when the link is empty, the retry link replaces the scan hint so
                // the customer can tap startGetQrCodePayUrl again.
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp != null ? rsp.message : ResUtils.getString(R.string.get_qr_pay_url_null));
                    showGetQrPayUrlView(true);
                    return;
                }
                if (CheckUtils.isEmpty(rsp.data)) {
                    ToastUtils.show(R.string.get_qr_pay_url_null);
                    showGetQrPayUrlView(true);
                    return;
                }
                showGetQrPayUrlView(false);
                int qrCodeSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size_small);
                // Renders the payment link as a QR bitmap at the small QR size dimension, in
                // pixels.
                mQrCodeImage.setImageBitmap(CommUtils.createQrCode(rsp.data, qrCodeSize, qrCodeSize));
            }
        });
    }

    /**
     * The retry link and the QR scan hint are shown one at a time.
     */
    private void showGetQrPayUrlView(boolean isShow) {
        mGetQrPayUrlText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mQrPayHintText.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Left empty so the hardware back key cannot leave the payment screen; only the on-screen
     * buttons or the countdown can close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Undoes everything onCreate started: input capture, countdown, result poll, muted QR
        // speech, paused online-pay checks and the event bus registration.
        super.onDestroy();
        mExternalInputView.destroy();
        stopCountDownTime();
        stopSxPayJxCheckResult();
        QrPayResultManager.getInstance().setCanSpeed(true);// 语音播报扫码结果
        OnlinePayWaitingCheckoutManager.getInstance().startCheckThread();
        OnlinePayWaitingCheckoutManager.getInstance().startQrPayCheckThread();
        EventBusUtils.unregister(this);
    }

    public void showCloseButton(boolean isShow) {
        mBarcodeCloseButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setHintText(int hintText) {
        mBarcodeHintText.setText(hintText);
    }

    public void setErrorText(String text) {
        mBarcodeErrorText.setText(text);
    }

    public void setErrorText(int text) {
        mBarcodeErrorText.setText(text);
    }

    /**
     * 显示扫码提示布局
     */
    private void showHintLayout() {
        mBarcodeHintLayout.setVisibility(View.VISIBLE);
        mBarcodeLoadingLayout.setVisibility(View.GONE);
        mBarcodeErrorLayout.setVisibility(View.GONE);
        mBarcodePaySuccessLayout.setVisibility(View.GONE);
        showCloseButton(true);
    }

    /**
     * 显示加载进度布局
     */
    public void showLoadingLayout() {
        // INVISIBLE rather than GONE keeps the hint layout's space in the layout, so the page does
        // not shift between states. showErrorLayout and showSuccessLayout do the same.
        mBarcodeHintLayout.setVisibility(View.INVISIBLE);
        mBarcodeLoadingLayout.setVisibility(View.VISIBLE);
        mBarcodeErrorLayout.setVisibility(View.GONE);
        mBarcodePaySuccessLayout.setVisibility(View.GONE);
        setHintText(R.string.loading_request_pay);
    }

    /**
     * 显示错误布局
     */
    private void showErrorLayout() {
        mBarcodeHintLayout.setVisibility(View.INVISIBLE);
        mBarcodeLoadingLayout.setVisibility(View.GONE);
        mBarcodeErrorLayout.setVisibility(View.VISIBLE);
        mBarcodePaySuccessLayout.setVisibility(View.GONE);
    }

    /**
     * 显示结果布局
     */
    private void showSuccessLayout() {
        mBarcodeHintLayout.setVisibility(View.INVISIBLE);
        mBarcodeLoadingLayout.setVisibility(View.GONE);
        mBarcodeErrorLayout.setVisibility(View.GONE);
        mBarcodePaySuccessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示成功视图
     */
    private void showSuccessView() {
        // Marks checkout finished, which blocks further scans and switches the countdown to the
        // return timer; this view ends with RESULT_OK either from the finish button or when the
        // timer runs out.
        showSuccessLayout();
        mIsRetry = false;
        mIsCheckoutFinish = true;
        mBarcodePaySuccessText.setVisibility(View.VISIBLE);
        mBarcodePayFailedText.setVisibility(View.GONE);
        mBarcodePaySuccessText.setText(R.string.checkout_success);
        mBarcodeFinishButton.setText(R.string.finish);
        showCloseButton(false);
        startBackTime();
    }

    /**
     * 显示重试视图
     */
    private void showRetryView(Result rsp) {
        // Reuses the result layout to show the failure message, and sets mIsRetry so the finish
        // button, relabeled as retry, re-runs startRetryCheckout with the same subject and bill
        // ID.
        showSuccessLayout();
        mIsRetry = true;
        mBarcodePaySuccessText.setVisibility(View.GONE);
        mBarcodePayFailedText.setVisibility(View.VISIBLE);
        mBarcodePayFailedText.setText(rsp.message);
        mBarcodeFinishButton.setText(R.string.retry);
        showCloseButton(false);
    }

    /**
     * 重新结账
     */
    public void startRetryCheckout() {
        // Re-runs checkout with mSubject, the subject stored by the last startCheckout call.
        mActivity.showLoading(false);
        startCheckout(mSubject);
    }

    /**
     * 开始结账
     */
    private void startCheckout(final StoreSubject subject) {
        // Stored so a retry can use the same payment subject.
        mSubject = subject;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // Builds a single payment line for the full SumToPay under the given subject; user
                // pay and sum to pay are set to the same amount.
                BillPaymentVo billPaymentVo = MappingUtils.mapping(subject, BillPaymentVo.class);
                billPaymentVo.SumPaid = mCheckoutBill.SumToPay;
                ArrayList<BillPaymentVo> billPaymentVoList = Lists.newArrayList(billPaymentVo);
                BarCheckoutAddVo vo = new BarCheckoutAddVo();
                vo.barCode = mCheckoutBill.barCode;
                vo.BillID = mCheckoutBill.BillID;
                vo.billItemVoList = mCheckoutBill.billItemList;
                vo.userPay = mCheckoutBill.SumToPay;
                vo.SumToPay = mCheckoutBill.SumToPay;
                vo.discountRate = mCheckoutBill.DiscountRate;
                vo.reduceMantissa = mCheckoutBill.ReduceMantissa;
                vo.billPaymentList = billPaymentVoList;
                vo.devId = DeviceUtils.devId;
                vo.UserID = LoginManager.getInstance().getUserID();
                vo.countingCardList = mCheckoutBill.countingCardList;
                vo.promoteActive = mCheckoutBill.promoteActive;
                vo.billDiscountConfig = mCheckoutBill.billDiscountConfig;
                // A member found by scan on this screen takes precedence over the one carried in
                // with the bill.
                vo.member = mMember != null ? mMember : mCheckoutBill.member;// 优先查询的会员
                try {
                    mCheckoutController.barCheckout(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result rsp) {
                LogUtils.d("result:" + rsp);
                mActivity.dismissLoading();
                // Member-card payments report the result by voice and on failure return to the
                // error view so another method can be scanned. The spoken text depends on whether
                // the error message contains the balance-shortage text. A failure with any other
                // subject shows the retry view instead.
                if (MSubjectEnum.MEMBER_CARD.getId().equals(subject.SubjectID)) {
                    if (ResultHelper.isSuccess(rsp)) {
                        showSuccessView();
                        autoCheckoutSpeech(String.format("会员卡结账，%s元", ParseUtils.parseDouble(mCheckoutBill.SumToPay)));
                    } else {
                        showErrorView(rsp);
                        if (rsp.message.contains("余额不足")) {
                            autoCheckoutSpeech("会员卡余额不足，请换其他付款");
                        } else {
                            autoCheckoutSpeech("会员卡结账失败，请重试");
                        }
                    }
                } else if (!ResultHelper.isSuccess(rsp)) {
                    showRetryView(rsp);
                } else {
                    showSuccessView();
                }
            }
        });
    }

    /**
     * 扫码支付
     */
    public void startBarcodePay(String barcode) {
        LogUtils.d("startBarcodePay:" + barcode);
        // Duplicate scans are ignored while a payment is in progress. The flag is cleared only on
        // failure paths, so after a successful request it stays set for the rest of the screen's
        // life.
        if (mIsPaying) {
            LogUtils.e("startBarcodePay is paying, return...");
            return;
        }
        mIsPaying = true;
        showLoadingLayout();
        MscManager.getInstance().speech("正在支付");
        // The SxPay source pays through startSxPayJxBarcodePay and keeps the close button visible.
        // Other stores use the barcode pay manager, and on success only update the hint to the
        // waiting-for-result text.
        if (StoreCache.isSxPayFrom()) {
            showCloseButton(true);
            startSxPayJxBarcodePay(barcode);
        } else {
            mCheckoutBarcodePayManager.barCodePayV2(mCheckoutBill.BillID, mCheckoutBill.SumToPay, barcode, new OnApiCallback<BarcodePayV2Rsp>() {

                @Override
                public void onSuccess(BarcodePayV2Rsp rsp) {
                    if (ResultHelper.isSuccess(rsp) && rsp.data != null) {
                        setHintText(R.string.loading_query_pay_result);
                    } else {
                        mIsPaying = false;
                        showErrorView(rsp.code, rsp.message);
                        MscManager.getInstance().speech("扣款失败，请重新扫码");
                    }
                }

                @Override
                public void onFailed(MException e) {
                    mIsPaying = false;
                    showErrorView(e.getCode(), e.getMessage());
                }
            });
        }
    }

    private void startSxPayJxBarcodePay(String barcode) {
        // A successful request only updates the hint; the final result comes through the check
        // started by startSxPayJxCheckResult.
        Api.barcodeSxPayJxPay(StoreCache.getStoreId(), mCheckoutBill.BillID, mCheckoutBill.SumToPay, barcode, new OnApiCallback<Result>() {

            @Override
            public void onSuccess(Result rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    mIsPaying = false;
                    showErrorView(rsp.code, rsp.message);
                } else {
                    setHintText(R.string.loading_query_pay_result);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                mIsPaying = false;
                showErrorView(e.getCode(), e.getMessage());
            }
        });
    }

    private void startSxPayJxCheckResult() {
        // Starts checking payment results for this BillID when the screen opens. Results are
        // posted onto the decor view so startCheckResult runs on the UI thread; a failure callback
        // does nothing.
        SxPayJxPayManager.getInstance().startCheckResult(mCheckoutBill.BillID, new OnApiCallback<CheckPayVerifyCodeRsp>() {
            @Override
            public void onSuccess(final CheckPayVerifyCodeRsp rsp) {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        startCheckResult(rsp);
                    }
                });
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

    private void startCheckResult(CheckPayVerifyCodeRsp rsp) {
        // A failed result clears mIsPaying and shows the error. A result without a subject ID only
        // shows a toast and leaves the screen state unchanged.
        if (ResultHelper.isFailed(rsp)) {
            mIsPaying = false;
            ToastUtils.show(rsp.message);
            showErrorView(rsp.code, rsp.message);
            return;
        }
        if (rsp.data == null || CheckUtils.isEmpty(rsp.data.subjectID)) {
            ToastUtils.show(R.string.check_qr_result_empty);
            return;
        }
        final CheckPayVerifyCodeRsp.Data data = rsp.data;
        // The subject used for checkout is built from the ID and name returned by the payment
        // result.
        StoreSubject subject = new StoreSubject();
        subject.SubjectID = data.subjectID;
        subject.SubjectName = data.subjectName;
        // A push message in the result's extension JSON is spoken as it is; otherwise the amount
        // is announced through startSpeech.
        SxPayJxExtData extData = JsonUtils.from(data.extJson, SxPayJxExtData.class);
        if (extData != null && !CheckUtils.isEmpty(extData.pushMsg)) {
            MscManager.getInstance().speech(extData.pushMsg);
        } else {
            startSpeech(data.amount, subject);
        }
        startCheckout(subject);
    }

    private void stopSxPayJxCheckResult() {
        SxPayJxPayManager.getInstance().stopCheckResult();
    }

    /**
     * 保存待付款账单
     */
    protected void startSaveWaitingPayBill() {
        // Runs on a background task and swallows every exception, so a failure to save never stops
        // the barcode payment that follows. The member is whatever mMember holds at that moment
        // and may be null.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    BarWaitingPayBillAddVo vo = new BarWaitingPayBillAddVo();
                    vo.barCode = mCheckoutBill.barCode;
                    vo.BillID = mCheckoutBill.BillID;
                    vo.billItemList = mCheckoutBill.billItemList;
                    vo.SumToPay = mCheckoutBill.SumToPay;
                    vo.discountRate = mCheckoutBill.DiscountRate;
                    vo.reduceMantissa = mCheckoutBill.ReduceMantissa;
                    vo.member = mMember;
                    vo.devId = DeviceUtils.devId;
                    vo.UserID = LoginManager.getInstance().getUserID();
                    vo.promoteActive = mCheckoutBill.promoteActive;
                    vo.billDiscountConfig = mCheckoutBill.billDiscountConfig;
                    mBillController.barWaitingPayBillAdd(vo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Changes the bill passed in: it runs the discount strategies for the given member, copies the
     * resulting discount config, promotion, promotion discount and coupon amounts back onto the
     * bill, then recounts its totals. The promotion discount falls back to 0 when no promotion
     * remains.
     */
    private void checkoutBillCalculate(CheckoutBillVo checkoutBill, StoreMember member) {
        // 优惠策略计算
        BillItemCalculateParam billItemCalculateParam = new BillItemCalculateParam();
        billItemCalculateParam.billItemList = checkoutBill.billItemList;
        billItemCalculateParam.sellerUser = checkoutBill.sellerUser;// 营业员
        billItemCalculateParam.billDiscountRate = checkoutBill.DiscountRate;
        billItemCalculateParam.billReduceMantissa = checkoutBill.ReduceMantissa;
        billItemCalculateParam.billServiceRate = checkoutBill.ServiceRate;
        billItemCalculateParam.promoteActive = checkoutBill.promoteActive;
        // Lets the strategy replace the bill's current promotion with the one it works out for
        // this member.
        billItemCalculateParam.isReplacePromoteActive = true;
        billItemCalculateParam.member = member;// 会员
        billItemCalculateParam.AtLeaseCost = mCheckoutBill.AtLeaseCost;
        StrategyContext.billItemCalculate(billItemCalculateParam);
        checkoutBill.billDiscountConfig = billItemCalculateParam.billDiscountConfig;
        checkoutBill.promoteActive = billItemCalculateParam.promoteActive;
        checkoutBill.promoteDiscount = billItemCalculateParam.promoteActive != null ? billItemCalculateParam.promoteActive.totalDiscount : 0;
        checkoutBill.couponAmount = billItemCalculateParam.couponAmount;
        checkoutBill.couponSumToPay = billItemCalculateParam.couponSumToPay;

        // 结账金额重算
        BillRecountUtils.recountCheckoutBill(checkoutBill);
    }

    /**
     * Delivered on the main thread, so the banner can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        updateNetworkErrorView();
    }
}
