/*
 * Runs the point-of-sale checkout screen for one bill. It loads the bill by the id passed in the
 * intent and recalculates the amounts whenever the member, coupon or points deduction changes. It
 * settles the bill by cash, member card, on-account, group-buy coupon, mixed, QR, face or
 * card-terminal payment. Every route ends in checkoutSync, which sends a single, merged or bar
 * checkout request chosen by business type and MainBillID, and which uses mIsCheckoutFinish so a
 * bill is not settled twice. Online payments first store a waiting-pay bill on a background task,
 * and their results return through the barcode dialog, polled QR results or an EventBus event.
 * mReceivables, mMember, mAccount, mPromoteCoupon and mCheckoutBill are shared by all these paths,
 * and the guest presentation and LED displays are kept in step with them.
 */
package com.norrilio.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.MemberPayCodeStateEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.controller.entity.bill.BarWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.MergeWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.WaitingPayBillAddVo;
import com.norrilio.controller.entity.checkout.BarCheckoutAddVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.controller.listener.OnEnterListener;
import com.norrilio.controller.manager.OnlinePayWaitingCheckoutManager;
import com.norrilio.controller.manager.QrPayResultManager;
import com.norrilio.controller.manager.UseLimitManager;
import com.norrilio.controller.manager.strategy.StrategyContext;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.AlipayfaceResult;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.WxpayfaceResult;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.support.eventBus.QrPayResultCheckoutEvent;
import com.norrilio.support.pay.AlipayFacePayManager;
import com.norrilio.support.pay.WechatFacePayManager;
import com.norrilio.support.thirdpart.JunRongDisplayManager;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.support.thirdpart.pes.PesManager;
import com.norrilio.support.thirdpart.xgd.XGDPayManager;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.CheckoutBarcodeDialog;
import com.norrilio.ui.dialog.CheckoutConfirmDialog;
import com.norrilio.ui.dialog.CheckoutMemberSearchDialog;
import com.norrilio.ui.dialog.CheckoutMixPayDialog;
import com.norrilio.ui.dialog.CheckoutOnAccountSearchDialog;
import com.norrilio.ui.dialog.CheckoutRemarkInputDialog;
import com.norrilio.ui.dialog.FacePayDialog;
import com.norrilio.ui.dialog.MemberRechargeDialog;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.dialog.PromoteCouponQueryDialog;
import com.norrilio.ui.dialog.TuangouCouponConsumeDialog;
import com.norrilio.ui.dialog.WithdrawIncomeDialog;
import com.norrilio.ui.dialog.XgdPosPayDialog;
import com.norrilio.ui.dialog.YunPosPayDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.common.NumberInputDialog;
import com.norrilio.ui.entity.CheckoutRemark;
import com.norrilio.ui.entity.OrderBean;
import com.norrilio.ui.entity.OrderSuccessBean;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.AppInstallManager;
import com.norrilio.ui.manager.CheckoutBarcodePayManager;
import com.norrilio.ui.manager.GuestDisplayNorrilioManager;
import com.norrilio.ui.manager.GuestDisplayManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.ui.view.CheckoutKeyboardView;
import com.norrilio.ui.view.CheckoutMemberView;
import com.norrilio.ui.view.CheckoutOnAccountView;
import com.norrilio.ui.view.CheckoutPaymentView;
import com.norrilio.ui.view.CheckoutQrCodeView;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.AppUtils;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.XUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收银页
 */
public class CheckoutActivity extends BaseActivity {
    /**
     * Amount the customer must pay after discounts, coupon and points. updateReceivables copies it
     * from mCheckoutBill.SumToPay, and most payment routes use it as their default amount. A value
     * of zero or less disables the payment list in updatePaymentView.
     */
    protected double mReceivables;
    /**
     * Last amount tendered. updateUserPayData sets it together with mChangeBack.
     */
    protected double mUserPay;
    /**
     * Change due for mUserPay. It is zero when the customer pays less than mReceivables: paying
     * 100 on 86.5 gives 13.5, while paying 50 gives 0.
     */
    protected double mChangeBack;
    protected LoginManager mLoginManager;
    protected CheckoutBarcodePayManager mCheckoutBarcodePayManager;
    /**
     * Member chosen for this checkout. updateMemberView sets it and clears mAccount, and
     * updateOnAccountView does the reverse, so after either call only one of the two holds a
     * value.
     */
    protected StoreMember mMember;
    /**
     * On-account customer chosen for credit checkout. checkoutSync passes it to the controller
     * only when the payment list holds an ON_ACCOUNT entry.
     */
    protected StoreAccount mAccount;
    /**
     * checkoutSync sets this to true before the controller call and back to false when that call
     * throws MException. While it is true, checkoutSync returns success without doing anything,
     * startSaveWaitingPayBill skips its save, and external input and polled QR results are
     * ignored.
     */
    protected boolean mIsCheckoutFinish;

    protected CheckoutKeyboardView mCheckoutKeyboardView;
    protected CheckoutPaymentView mCheckoutPaymentView;
    protected CheckoutMemberView mCheckoutMemberView;
    protected CheckoutOnAccountView mCheckoutOnAccountView;
    protected CheckoutQrCodeView mCheckoutQrCodeView;
    /**
     * Holds a CheckoutBarcodeDialog, not a view. Scanned QR pay, face pay, terminal pay and polled
     * QR results all share it, and each caller overwrites its mBillID, mIsMixPay and receivables
     * before use.
     */
    protected CheckoutBarcodeDialog mCheckoutBarcodePayView;
    /**
     * Created anew on each mix-pay click. updateMainThreadView dismisses it when a mixed barcode
     * payment completes, so it must exist whenever that call receives isMixPay true.
     */
    private CheckoutMixPayDialog mCheckoutMixPayDialog;
    /**
     * Created lazily and then reused for every checkout attempt, so a retry updates the same
     * dialog instead of opening another.
     */
    protected CheckoutConfirmDialog mCheckoutConfirmDialog;
    /**
     * Remarks as last confirmed in the remark dialog. getRemarkList turns them into strings for
     * each checkout request.
     */
    private List<CheckoutRemark> mCheckoutRemarkList;

    protected ExternalInputView mExternalInputView;

    /**
     * Most recent face-pay dialog. It is kept so that a polled QR payment result can dismiss it.
     */
    private FacePayDialog mFacePayDialog;

    /**
     * Coupon chosen in the coupon dialog. checkoutBillCalculate feeds it into the item
     * calculation, so a change must be followed by a recalculation, which updatePromoteCoupon
     * performs.
     */
    private PromoteCouponVo mPromoteCoupon;

    /**
     * Read from shared preferences in onCreate. When true, the terminal sign-in button stays
     * hidden even when StoreCache.isYunZhuoFrom() holds.
     */
    private boolean mIsCloseYunZhuoBox;
    /**
     * Result of the last terminal QR pay attempt, which outlives its dialog. If that result had
     * code 2, reopening terminal QR pay goes straight to the query view, and the query button
     * reads its serialNum.
     */
    private YunPosResult mLastYunPosQrcodePayResult;
    /**
     * Group-buy coupon code returned by the consume dialog. checkoutSync sends it with every
     * checkout request.
     */
    private String mTuangouCouponCode;


    @ViewId(R.id.mBackButton)
    protected View mBackButton;
    @ViewId(R.id.mYunZhuoPaySignInButton)
    protected View mYunZhuoPaySignInButton;
    @ViewId(R.id.mInputEdit)
    protected EditText mInputEdit;
    @ViewId(R.id.mShouldPayText)
    protected TextView mShouldPayText;
    @ViewId(R.id.mRealPayText)
    protected TextView mRealPayText;
    @ViewId(R.id.mCouponAfterText)
    protected TextView mCouponAfterText;
    @ViewId(R.id.mCouponAfterHint)
    protected View mCouponAfterHint;
    @ViewId(R.id.mRemarkButton)
    protected View mRemarkButton;
    @ViewId(R.id.mCouponButton)
    protected TextView mCouponButton;

    @Autowired
    protected IBillController mBillController;
    @Autowired
    private IStoreSubjectController mStoreSubjectController;
    @Autowired
    protected IBillQueryController mBillQueryController;
    @Autowired
    protected ICheckoutController mCheckoutController;
    @Autowired
    protected IPrintController mPrintController;

    /**
     * Bill id read from the KEY_BILL_ID intent extra. It is used for the bill query, waiting-pay
     * bills, printing and QR polling, and to match QR result events.
     */
    protected String mBillID;
    /**
     * The loaded bill and its recalculated amounts. It is null until startQueryData succeeds, and
     * the payment and member methods read its fields directly.
     */
    protected CheckoutBillVo mCheckoutBill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        mIsCloseYunZhuoBox = SPUtils.getBoolean(null, "YUNZHUO_BOX_CLOSE_KEY", false);
        mBillID = getIntent().getStringExtra("KEY_BILL_ID");
        mLoginManager = LoginManager.getInstance();
        // Only used in onDestroy, to stop any barcode-pay result query it holds.
        mCheckoutBarcodePayManager = new CheckoutBarcodePayManager();
        // Registered here and unregistered first in onDestroy, so onQrPayResultCheckoutEvent is
        // only called while the page exists.
        EventBusUtils.register(this);
        // The two background checks for pending online payments are stopped while this page is
        // open. onDestroy starts both again, so these calls and the start calls there form pairs.
        OnlinePayWaitingCheckoutManager.getInstance().stopCheckThread();
        OnlinePayWaitingCheckoutManager.getInstance().stopQrPayCheckThread();
        // Switches the guest presentation to the order view before the bill has loaded; updateView
        // fills it in later.
        PresentationManager.getInstance().showOrderPresentation();

        // Views are built before the query starts because updateView, which runs when the query
        // finishes, writes to the keyboard view, the barcode dialog and the text views created
        // here.
        setupView();
        startQueryData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs on every resume, not only in onCreate, so it also happens after
        // returning from a dialog or another screen.
        LoginManager.getInstance().checkLogin();
    }

    protected void setupView() {
        // The payment view is built first. Its member, on-account and QR sub-views are wired
        // later, from its OnInitFinishListener.
        setupPaymentView();
        setViewClick(mBackButton, mRemarkButton, mCouponButton, mYunZhuoPaySignInButton);
        setupCheckoutKeyboardView();
        setupCheckoutBarcodePayView();
        setupExternalInputView();
        // The coupon-after amount and its hint start hidden; updatePromoteCoupon shows them once a
        // coupon is chosen.
        showCouponView(false);
        // The sign-in button appears only for a store where StoreCache.isYunZhuoFrom() holds and
        // whose box has not been closed in preferences.
        if (StoreCache.isYunZhuoFrom() && !mIsCloseYunZhuoBox) {
            mYunZhuoPaySignInButton.setVisibility(View.VISIBLE);
        }

        mCouponButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for Enter and numpad Enter consumes those keys, so an Enter
                // arriving while the coupon button has focus does not press it. Every other key
                // returns false and is handled normally.
                LogUtils.d("mCouponButton:" + event);
                // 拦截回车键
                return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
            }

        });
    }

    /**
     * Wires the QR, face and WeChat face tiles of the payment view. The sub-view is null when the
     * payment view provides none, and then nothing is wired.
     */
    private void setupCheckoutQrCodeView() {
        mCheckoutQrCodeView = mCheckoutPaymentView.mCheckoutQrCodeView;
        if (mCheckoutQrCodeView == null) {
            return;
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printClickView(v);
                // A single listener serves all three tiles and dispatches by the identity of the
                // clicked view.
                if (v == mCheckoutQrCodeView.mQrCodePayLayout) {
                    doQrCodePayButtonClick();
                } else if (v == mCheckoutQrCodeView.mFacePayLayout) {
                    doFacePayButtonClick();
                } else if (v == mCheckoutQrCodeView.mWechatFacePayLayout) {
                    doWechatFacePayButtonClick();
                }
            }
        };
        mCheckoutQrCodeView.mQrCodePayLayout.setOnClickListener(onClickListener);
        mCheckoutQrCodeView.mFacePayLayout.setOnClickListener(onClickListener);
        mCheckoutQrCodeView.mWechatFacePayLayout.setOnClickListener(onClickListener);
    }

    /**
     * Builds the WeChat face-pay request up front with the bill id and the full mReceivables. It
     * then opens a dialog whose OK button retries with the same request object, and starts the
     * first attempt at once.
     */
    private void doWechatFacePayButtonClick() {
        final WxpayfaceResult wxpayfaceResult = new WxpayfaceResult();
        wxpayfaceResult.code = 1;
        wxpayfaceResult.message = ResUtils.getString(R.string.success);
        wxpayfaceResult.billId = mBillID;
        wxpayfaceResult.amount = mReceivables;
        mFacePayDialog = new FacePayDialog(mActivity);
        mFacePayDialog.show();
        mFacePayDialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWechatFacePay(mFacePayDialog, wxpayfaceResult);
            }
        });
        // Dismissing the dialog also hides the face-pay view on the guest presentation.
        mFacePayDialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresentationManager.getInstance().hideFacePayView();
            }
        });
        startWechatFacePay(mFacePayDialog, wxpayfaceResult);
    }

    /**
     * Sends the amount to the card terminal in cents. Math.round avoids truncation: 0.29 * 100 is
     * 28.999999999999996 in double, which rounds to 29, where an int cast would give 28. On
     * failure the dialog stays open with the message and a retry view. On success the terminal's
     * trade and certificate numbers are stored on mCheckoutBill, and the barcode dialog is shown
     * in its success state.
     */
    private void startYunZhuoCardPay(final YunPosPayDialog dialog, final double payAmount) {
        dialog.showCloseButton(true);
        YunZhuoPosManager.getInstance().startCardPay((int) Math.round(payAmount * 100),
                new YunZhuoPosManager.onYunZhuoPosListener() {
                    @Override
                    public void onResult(YunPosResult result) {
                        if (ResultHelper.isFailed(result)) {
                            dialog.showLoadingText(result.message);
                            dialog.showRetryView();
                            return;
                        }
                        dialog.dismiss();
                        StoreSubject storeSubject = new StoreSubject();
                        storeSubject.SubjectID = result.subjectId;
                        storeSubject.SubjectName = result.subjectName;
                        // checkoutSync later copies these fields into the checkout request. That
                        // is why they must be set before the barcode dialog takes over.
                        mCheckoutBill.ddnBillId = result.tradeNum;
                        mCheckoutBill.openId = result.certificateNum;
                        mCheckoutBill.yunPosResult = result;
                        // In a mixed payment payAmount is only the terminal's share of the bill,
                        // so the stored result records the amount actually charged here.
                        mCheckoutBill.yunPosResult.payAmount = payAmount;
                        mCheckoutBarcodePayView.setReceivablesText(payAmount);
                        mCheckoutBarcodePayView.show();
                        mCheckoutBarcodePayView.showSimpleLoadingLayout();
                        mCheckoutBarcodePayView.showCheckoutSuccess(payAmount, storeSubject, MSubjectEnum.YUN_POS_BANK_PAY, null);
                    }
                });
    }

    /**
     * QR variant of the terminal payment, with every result remembered in
     * mLastYunPosQrcodePayResult. Code 2 is treated as an undetermined state: the dialog offers a
     * query, and a waiting-pay bill is stored with the terminal serial number as its ddn bill id.
     * This puts the pending payment on record before its outcome is known.
     */
    private void startYunZhuoQrcodePay(final YunPosPayDialog dialog, final double payAmount, final List<BillPaymentVo> billPaymentVoList) {
        dialog.showCloseButton(true);
        YunZhuoPosManager.getInstance().startQrcodePay(
                null, (int) Math.round(payAmount * 100),
                new YunZhuoPosManager.onYunZhuoPosListener() {
                    @Override
                    public void onResult(YunPosResult result) {
                        mLastYunPosQrcodePayResult = result;
                        // Checked before the generic failure test, so a code-2 result is never
                        // shown as a plain failure with a retry button.
                        if (result.code == 2) {
                            dialog.showLoadingText(R.string.unknown_state_hint);
                            dialog.showQueryView();

                            startSaveWaitingPayBill(result.serialNum, payAmount, billPaymentVoList);
                            return;
                        }
                        if (ResultHelper.isFailed(result)) {
                            dialog.showLoadingText(result.message);
                            dialog.showRetryView();
                            return;
                        }
                        dialog.dismiss();
                        StoreSubject storeSubject = new StoreSubject();
                        storeSubject.SubjectID = result.subjectId;
                        storeSubject.SubjectName = result.subjectName;
                        mCheckoutBill.ddnBillId = result.tradeNum;
                        mCheckoutBill.openId = result.certificateNum;
                        mCheckoutBill.yunPosResult = result;
                        mCheckoutBill.yunPosResult.payAmount = payAmount;
                        mCheckoutBarcodePayView.setReceivablesText(payAmount);
                        mCheckoutBarcodePayView.show();
                        mCheckoutBarcodePayView.showSimpleLoadingLayout();
                        mCheckoutBarcodePayView.showCheckoutSuccess(payAmount, storeSubject, MSubjectEnum.YUN_POS_QRCODE_PAY, null);
                    }
                });
    }

    /**
     * Asks the terminal about an earlier QR payment by its serial number, with the close button
     * hidden while waiting. Code 2 leaves the query view up for another try, and a failure offers
     * retry. Success follows the same path as a direct payment, except the barcode dialog is not
     * first put into its simple loading layout.
     */
    private void startYunZhuoQrcodePayQuery(final YunPosPayDialog dialog, String queryCode, final double payAmount) {
        dialog.showCloseButton(false);
        YunZhuoPosManager.getInstance().startQrcodePayQuery(queryCode, new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                if (result.code == 2) {
                    dialog.showLoadingText(R.string.unknown_state_hint);
                    dialog.showQueryView();
                    return;
                }
                if (ResultHelper.isFailed(result)) {
                    dialog.showLoadingText(result.message);
                    dialog.showRetryView();
                    return;
                }
                dialog.dismiss();
                StoreSubject storeSubject = new StoreSubject();
                storeSubject.SubjectID = result.subjectId;
                storeSubject.SubjectName = result.subjectName;
                mCheckoutBill.ddnBillId = result.tradeNum;
                mCheckoutBill.openId = result.certificateNum;
                mCheckoutBill.yunPosResult = result;
                mCheckoutBill.yunPosResult.payAmount = payAmount;
                mCheckoutBarcodePayView.setReceivablesText(payAmount);
                mCheckoutBarcodePayView.show();
                mCheckoutBarcodePayView.showCheckoutSuccess(payAmount, storeSubject, MSubjectEnum.YUN_POS_QRCODE_PAY, null);
            }
        });
    }

    /**
     * Asks the terminal to cancel behind a loading indicator, and closes the dialog whatever the
     * result is.
     */
    private void startYunZhuoCancelPay(final YunPosPayDialog dialog) {
        showLoading(false);
        YunZhuoPosManager.getInstance().startCancelPay(new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                dismissLoading();
                dialog.dismiss();
            }
        });
    }

    /**
     * WeChat face pay. The presentation service is stopped before paying and restarted in every
     * outcome. A one-shot init listener, which clears itself on its first call, restores the order
     * presentation with the current orderBean once the service is up; on success it also shows the
     * face-pay view. Callbacks move to the UI thread with runOnUiThread before touching any views.
     */
    private void startWechatFacePay(final FacePayDialog dialog, WxpayfaceResult result) {
        MscManager.getInstance().speech("请刷脸");
        PresentationManager.getInstance().stopService(MyApp.getInstance());
        WechatFacePayManager.getInstance().startPay(result, new OnApiCallback<WxpayfaceResult>() {
            @Override
            public void onSuccess(final WxpayfaceResult rsp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResultHelper.isFailed(rsp)) {
                            dialog.showLoadingText(rsp.message);
                            dialog.showRetryView();
                            PresentationManager.getInstance().setOnInitListener(new OnEnterListener() {
                                @Override
                                public void onEnter() {
                                    PresentationManager.getInstance().setOnInitListener(null);
                                    PresentationManager.getInstance().showOrderPresentation();
                                    PresentationManager.getInstance().updateOrderPresentation(mCheckoutBill.orderBean);
                                }
                            });
                            PresentationManager.getInstance().startService(MyApp.getInstance());
                            return;
                        }
                        // After a successful face scan, the pending payment is first saved as a
                        // waiting-pay bill for the full receivables. The barcode dialog then polls
                        // the outcome by outTradeCode, while the face dialog later offers other
                        // payment methods.
                        startSaveWaitingPayBill(mReceivables, null);
                        dialog.showLoadingText(R.string.loading_query_pay_result);
                        StoreSubject storeSubject = new StoreSubject();
                        storeSubject.SubjectID = rsp.subjectID;
                        storeSubject.SubjectName = rsp.subjectName;
                        mCheckoutBarcodePayView.setReceivablesText(mReceivables);
                        mCheckoutBarcodePayView.startQueryBarcodePayResult(rsp.outTradeCode, mReceivables, storeSubject);
                        dialog.showUseOtherPaymentViewDelay();
                        PresentationManager.getInstance().setOnInitListener(new OnEnterListener() {
                            @Override
                            public void onEnter() {
                                PresentationManager.getInstance().setOnInitListener(null);
                                PresentationManager.getInstance().showOrderPresentation();
                                PresentationManager.getInstance().updateOrderPresentation(mCheckoutBill.orderBean);
                                PresentationManager.getInstance().showFacePayView(mReceivables);
                            }
                        });
                        PresentationManager.getInstance().startService(MyApp.getInstance());
                    }
                });
            }

            @Override
            public void onFailed(final MException ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.showLoadingText(ex.getMessage());
                        dialog.showRetryView();
                        PresentationManager.getInstance().setOnInitListener(new OnEnterListener() {
                            @Override
                            public void onEnter() {
                                PresentationManager.getInstance().setOnInitListener(null);
                                PresentationManager.getInstance().showOrderPresentation();
                                PresentationManager.getInstance().updateOrderPresentation(mCheckoutBill.orderBean);
                            }
                        });
                        PresentationManager.getInstance().startService(MyApp.getInstance());
                    }
                });
            }
        });
    }

    /**
     * Alipay face pay, built the same way as the WeChat variant: the request carries the bill id
     * and mReceivables, OK in the dialog retries, and dismissing it hides the guest face-pay view.
     */
    private void doFacePayButtonClick() {
        final AlipayfaceResult alipayfaceResult = new AlipayfaceResult();
        alipayfaceResult.code = 1;
        alipayfaceResult.message = ResUtils.getString(R.string.success);
        alipayfaceResult.billId = mBillID;
        alipayfaceResult.amount = mReceivables;
        mFacePayDialog = new FacePayDialog(mActivity);
        mFacePayDialog.show();
        mFacePayDialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFacePay(mFacePayDialog, alipayfaceResult);
            }
        });
        mFacePayDialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresentationManager.getInstance().hideFacePayView();
            }
        });
        startFacePay(mFacePayDialog, alipayfaceResult);
    }

    /**
     * Unlike the WeChat route, these callbacks touch views directly and the presentation service
     * keeps running. Success saves a waiting-pay bill, starts polling by outTradeCode and shows
     * the guest face-pay view for mReceivables.
     */
    private void startFacePay(final FacePayDialog dialog, AlipayfaceResult result) {
        AlipayFacePayManager.getInstance().startPay(result, new OnApiCallback<AlipayfaceResult>() {
            @Override
            public void onSuccess(AlipayfaceResult rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    dialog.showLoadingText(rsp.message);
                    dialog.showRetryView();
                    return;
                }
                startSaveWaitingPayBill(mReceivables, null);
                dialog.showLoadingText(R.string.loading_query_pay_result);
                StoreSubject storeSubject = new StoreSubject();
                storeSubject.SubjectID = rsp.subjectID;
                storeSubject.SubjectName = rsp.subjectName;
                mCheckoutBarcodePayView.setReceivablesText(mReceivables);
                mCheckoutBarcodePayView.startQueryBarcodePayResult(rsp.outTradeCode, mReceivables, storeSubject);
                dialog.showUseOtherPaymentViewDelay();
                PresentationManager.getInstance().showFacePayView(mReceivables);
            }

            @Override
            public void onFailed(final MException ex) {
                dialog.showLoadingText(ex.getMessage());
                dialog.showRetryView();
            }
        });
    }

    /**
     * INVISIBLE, unlike GONE, keeps the space of the coupon-after row, so the layout keeps its
     * shape whether or not a coupon is set.
     */
    private void showCouponView(boolean hasCoupon) {
        mCouponAfterHint.setVisibility(hasCoupon ? View.VISIBLE : View.INVISIBLE);
        mCouponAfterText.setVisibility(hasCoupon ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Protected so that subclasses and the barcode dialog listener all read the same guard flag.
     */
    protected boolean isCheckoutFinish() {
        return mIsCheckoutFinish;
    }


    /**
     * Wires the on-account sub-view. Back clears the chosen account, and checkout pays the full
     * mReceivables on account. The method returns early when the payment view has no such
     * sub-view.
     */
    private void setupCheckoutOnAccountView() {
        mCheckoutOnAccountView = mCheckoutPaymentView.mCheckoutOnAccountView;
        if (mCheckoutOnAccountView == null) {
            return;
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printClickView(v);
                if (v == mCheckoutOnAccountView.mOnAccountBackButton) {
                    updateOnAccountView(null);
                } else if (v == mCheckoutOnAccountView.mOnAccountCheckoutButton) {
                    checkout(mReceivables, MSubjectEnum.ON_ACCOUNT.getSubject(), null);
                }
            }
        };
        mCheckoutOnAccountView.mOnAccountBackButton.setOnClickListener(onClickListener);
        mCheckoutOnAccountView.mOnAccountCheckoutButton.setOnClickListener(onClickListener);
    }

    /**
     * The payment view reports when it has finished building, and only then do its sub-views
     * exist. So the member, on-account and QR wiring, and the enabling of the payment list, happen
     * in onInitFinish. If the bill loaded first and already carries a member, the member view is
     * filled in there as well.
     */
    private void setupPaymentView() {
        mCheckoutPaymentView = new CheckoutPaymentView(mActivity, new CheckoutPaymentView.OnInitFinishListener() {

            @Override
            public void onInitFinish() {
                setupCheckoutMemberView();
                setupCheckoutOnAccountView();
                setupCheckoutQrCodeView();
                updatePaymentView();
                onPaymentViewFinish();

                if (mCheckoutBill != null && mCheckoutBill.member != null) {
                    CheckoutActivity.this.updateMemberView(mCheckoutBill.member);
                }

            }

            @Override
            public void onItemClick(View parent, SubjectVo item) {
                // Subjects with their own flow are matched by id. Any other subject is a direct
                // single-tender payment of the full receivables, mapped from the SubjectVo to a
                // StoreSubject.
                if (CheckUtils.isEquals(item.SubjectID, MSubjectEnum.MEMBER_CARD.getId())) {
                    showMemberCardSearchDialog();
                } else if (CheckUtils.isEquals(item.SubjectID, MSubjectEnum.ON_ACCOUNT.getId())) {
                    showOnAccountSearchDialog();
                } else if (CheckUtils.isEquals(item.SubjectID, MSubjectEnum.QR_PAY.getId())) {
                    doQrCodePayButtonClick();
                } else if (CheckUtils.isEquals(item.SubjectID, MSubjectEnum.MIX_PAY.getId())) {
                    doMixPayButtonClick();
                } else if (CheckUtils.isEquals(item.SubjectID, MSubjectEnum.YUN_POS_BANK_PAY.getId())) {
                    doYunPosBankClick(mReceivables);
                } else if (CheckUtils.isEquals(item.SubjectID, MSubjectEnum.YUN_POS_QRCODE_PAY.getId())) {
                    doYunPosQrcodeClick(mReceivables, null);
                } else if (CheckUtils.isEquals(item.SubjectID, MSubjectEnum.TUANGOU_COUPON.getId())) {
                    doTuangouCouponClick();
                } else if (CheckUtils.isEquals(item.SubjectID, MSubjectEnum.XGD_POS_BANK_PAY.getId())) {
                    doXGDPosBankClick(mReceivables);
                } else {
                    updateUserPay(mReceivables);
                    checkout(mReceivables, MappingUtils.mapping(item, StoreSubject.class), null);
                }
            }
        });
    }

    /**
     * The checkout amount is the dialog's total consumed value, not mReceivables. The coupon code
     * is kept for checkoutSync.
     */
    private void doTuangouCouponClick() {
        final TuangouCouponConsumeDialog dialog = new TuangouCouponConsumeDialog(mActivity);
        dialog.setData(mReceivables, mBillID);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(R.string.operate_success);
                dialog.dismiss();
                mTuangouCouponCode = dialog.getCouponCode();
                double sumPaid = dialog.getTotalConsume();
                checkout(sumPaid, MSubjectEnum.TUANGOU_COUPON.getSubject(), null);
            }
        }).show();
    }


    /**
     * Starts the XGD terminal payment for payAmount with the bill id. A failure shows a toast and
     * leaves the dialog open with the message. Success closes the dialog and shows the barcode
     * dialog in its success state under XGD_POS_BANK_PAY.
     */
    private void doXGDPosBankClick(final double payAmount) {
        final XgdPosPayDialog dialog = new XgdPosPayDialog(mActivity);
        dialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        XGDPayManager.getInstance().startPay(mBillID, payAmount, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    dialog.showLoadingText(rsp.message);
                    return;
                }
                dialog.dismiss();
                StoreSubject storeSubject = MSubjectEnum.XGD_POS_BANK_PAY.getSubject();
                mCheckoutBarcodePayView.setReceivablesText(payAmount);
                mCheckoutBarcodePayView.show();
                mCheckoutBarcodePayView.showSimpleLoadingLayout();
                mCheckoutBarcodePayView.showCheckoutSuccess(payAmount, storeSubject, MSubjectEnum.XGD_POS_BANK_PAY, null);
            }

            @Override
            public void onFailed(MException ex) {
                ToastUtils.show(ex.getMessage());
                dialog.showLoadingText(ex.getMessage());
            }
        });
    }

    /**
     * Opens a terminal dialog and starts a card payment at once. Retry repeats the payment for the
     * same amount, and close asks the terminal to cancel.
     */
    private void doYunPosBankClick(final double payAmount) {
        final YunPosPayDialog mYunPosPayDialog = new YunPosPayDialog(mActivity);
        mYunPosPayDialog.show();
        mYunPosPayDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCardPay(mYunPosPayDialog, payAmount);
            }
        });
        mYunPosPayDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCancelPay(mYunPosPayDialog);
            }
        });
        startYunZhuoCardPay(mYunPosPayDialog, payAmount);
    }

    /**
     * Called without a payment list, it builds a one-entry list for the whole amount: payAmount
     * 86.5 gives a single YUN_POS_QRCODE_PAY entry with SumPaid 86.5. A mixed payment passes its
     * own list instead. This list is what a waiting-pay bill records after a code-2 result.
     */
    private void doYunPosQrcodeClick(final double payAmount, final List<BillPaymentVo> billPaymentVoList) {
        List<BillPaymentVo> paymentVoList = billPaymentVoList;

        if (CheckUtils.isEmpty(paymentVoList)) {
            BillPaymentVo billPaymentVo = new BillPaymentVo();
            billPaymentVo.SubjectID = MSubjectEnum.YUN_POS_QRCODE_PAY.getId();
            billPaymentVo.SubjectName = MSubjectEnum.YUN_POS_QRCODE_PAY.getName();
            billPaymentVo.SumPaid = payAmount;
            paymentVoList = Lists.newArrayList(billPaymentVo);
        }

        final YunPosPayDialog mYunPosPayDialog = new YunPosPayDialog(mActivity);
        mYunPosPayDialog.show();
        final List<BillPaymentVo> finalBillPaymentVoList = paymentVoList;
        mYunPosPayDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoQrcodePay(mYunPosPayDialog, payAmount, finalBillPaymentVoList);
            }
        });
        mYunPosPayDialog.setOnQueryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoQrcodePayQuery(mYunPosPayDialog, mLastYunPosQrcodePayResult.serialNum, payAmount);
            }
        });
        mYunPosPayDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startYunZhuoCancelPay(mYunPosPayDialog);
            }
        });
        // A code-2 result left over from an earlier attempt opens the dialog in query mode,
        // instead of starting a new QR transaction.
        if (mLastYunPosQrcodePayResult != null
                && mLastYunPosQrcodePayResult.code == 2) {
            mYunPosPayDialog.showLoadingText(R.string.unknown_state_hint);
            mYunPosPayDialog.showQueryView();
            return;
        }
        startYunZhuoQrcodePay(mYunPosPayDialog, payAmount, finalBillPaymentVoList);
    }

    /**
     * Payment choices are enabled only while something is owed. A bill fully covered by discounts,
     * with receivables 0, leaves them all disabled.
     */
    private void updatePaymentView() {
        mCheckoutPaymentView.enableViewList(mReceivables > 0);
    }

    /**
     * Empty hook for subclasses, called after the payment view has initialised.
     */
    protected void onPaymentViewFinish() {

    }

    /**
     * Wires the member sub-view. Member checkout asks for the password first when
     * CommUtils.isMemberPasswordConfirm says so. Switching points on applies the number currently
     * shown and recalculates. Switching them off clears AtLeaseCost and integralPayConsume, then
     * recalculates with the shown points reset to the member's full credits.
     */
    private void setupCheckoutMemberView() {
        mCheckoutMemberView = mCheckoutPaymentView.mCheckoutMemberView;
        if (mCheckoutMemberView == null) {
            return;
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mCheckoutMemberView.mMemberBackButton) {
                    // Clearing the member recalculates the bill without member pricing and hides
                    // the member panel.
                    updateMemberView((StoreMember) null);
                } else if (v == mCheckoutMemberView.mMemberRechargeButton) {
                    showMemberCardRechargeDialog();
                } else if (v == mCheckoutMemberView.mMemberCheckoutButton) {
                    if (CommUtils.isMemberPasswordConfirm(mMember)) {
                        showMemberPasswordConfirmDialog(mMember);
                    } else {
                        checkout(mReceivables, MSubjectEnum.MEMBER_CARD.getSubject(), null);
                    }
                } else if (v == mCheckoutMemberView.mMemberDiscountText) {
                    showDiscountDetailDialog();
                } else if (v == mCheckoutMemberView.mIntegralPaySwitch) {
                    boolean state = !mCheckoutMemberView.mIntegralPaySwitch.isSelected();
                    mCheckoutMemberView.mIntegralPaySwitch.setSelected(state);
                    if (state) {
                        mCheckoutMemberView.mIntegralConsumeText.setTextColor(getResources().getColor(R.color.colorAccent));
                        int integral = ParseUtils.parseInt(mCheckoutMemberView.mIntegralConsumeText.getText().toString());
                        updateIntegralPayConsume(integral);
                        updateMemberView(mMember);
                    } else {
                        mCheckoutMemberView.mIntegralConsumeText.setTextColor(getResources().getColor(R.color.txt_gray));
                        //重置积分抵扣
                        mCheckoutBill.AtLeaseCost = 0;
                        mCheckoutBill.integralPayConsume = 0;
                        updateMemberView(mMember, true);
                    }
                } else if (v == mCheckoutMemberView.mIntegralConsumeText) {
                    // Points can be typed only while the switch is on.
                    if (!mCheckoutMemberView.mIntegralPaySwitch.isSelected()) {
                        return;
                    }
                    showIntegralConsumeInputDialog();
                }
            }
        };
        mCheckoutMemberView.mMemberBackButton.setOnClickListener(onClickListener);
        mCheckoutMemberView.mMemberRechargeButton.setOnClickListener(onClickListener);
        mCheckoutMemberView.mMemberCheckoutButton.setOnClickListener(onClickListener);
        mCheckoutMemberView.mMemberDiscountText.setOnClickListener(onClickListener);
        mCheckoutMemberView.mIntegralPaySwitch.setOnClickListener(onClickListener);
        mCheckoutMemberView.mIntegralConsumeText.setOnClickListener(onClickListener);
    }

    //超出上限时按抵扣金额向上取整重新计算积分
    private void updateIntegralPayConsume(int integral) {
        // Clamps the requested points to the member's credits and converts them at
        // integralPayRatio. The amount is capped by integralSumToPay, and also by
        // integralPayMaxAmount when that is positive. Points are recomputed, rounded up, only when
        // a cap applies. Example with ratio 0.5 and 500 credits: asking for 800 gives 500 points
        // worth 250; with integralSumToPay 100.3 the amount becomes 100.3 and the points
        // ceil(200.6) = 201.
        if (integral > mMember.myCredits) {
            integral = mMember.myCredits;
        }
        boolean isExceedMaxAmount = false;
        StoreMemberConfig memberConfig = MemberConfigCache.getMemberConfig();
        double integralSale = integral * memberConfig.integralPayRatio;
        integralSale = UnitUtils.decimal2(integralSale);

        //抵扣金额大于可参加积分兑换金额
        if (integralSale > mCheckoutBill.integralSumToPay) {
            integralSale = mCheckoutBill.integralSumToPay;
            isExceedMaxAmount = true;
        }
        //抵扣金额大于系统设置的单笔最大积分支付
        if (memberConfig.integralPayMaxAmount > 0 && integralSale > memberConfig.integralPayMaxAmount) {
            integralSale = memberConfig.integralPayMaxAmount;
            isExceedMaxAmount = true;
        }
        if (isExceedMaxAmount) {
            integral = (int) Math.ceil(integralSale / memberConfig.integralPayRatio);
            // Only the capped case rewrites the shown points and discount here. Otherwise the
            // updateMemberView call after this method refreshes them.
            mCheckoutMemberView.mIntegralConsumeText.setText(String.valueOf(integral));
            mCheckoutMemberView.mIntegralDiscountText.setText("-" + ParseUtils.decimal2(integralSale));
        }
        // These two values are read by the next recalculation through checkoutBillCalculate and
        // doBillItemCalculate.
        mCheckoutBill.AtLeaseCost = integralSale;
        mCheckoutBill.integralPayConsume = integral;
    }

    /**
     * Input is limited to eight digits. The parsed number goes through the same clamping as the
     * switch, then through a recalculation.
     */
    private void showIntegralConsumeInputDialog() {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_points);
        dialog.setMaxLength(8);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int integral = ParseUtils.parseInt(dialog.getNumber());
                updateIntegralPayConsume(integral);
                updateMemberView(mMember);
            }
        }).show();
    }

    /**
     * OK does not dismiss the dialog, so it stays open after a wrong password. The MD5 of the
     * digits entered is compared with member.password. Only a match closes the dialog and checks
     * out the full receivables by member card.
     */
    private void showMemberPasswordConfirmDialog(final StoreMember member) {
        final NumberInputDialog dialog = new NumberInputDialog(mActivity);
        dialog.setTitleText(R.string.pay_confirm);
        dialog.setHintText(R.string.title_input_password);
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passwordMD5 = EncryptUtils.md5(dialog.getNumberString());
                if (!CheckUtils.isEquals(passwordMD5, member.password)) {
                    ToastUtils.show(R.string.input_password_error);
                    return;
                }
                dialog.dismiss();
                checkout(mReceivables, MSubjectEnum.MEMBER_CARD.getSubject(), null);
            }
        }).show();
    }

    /**
     * Lists each non-zero discount part of the last calculation, plus the active promotion and any
     * positive wipe-zero amount. Nothing is shown when the bill has no discount config or when
     * every listed part is zero.
     */
    private void showDiscountDetailDialog() {
        BillDiscountConfig billDiscountConfig = mCheckoutBill.billDiscountConfig;
        if (billDiscountConfig == null) {
            return;
        }
        List<ListDialog.Item> itemList = Lists.newArrayList();
        if (billDiscountConfig.singleDiscountAmount != 0) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.single_discount_index)
                    + ParseUtils.decimal2(billDiscountConfig.singleDiscountAmount)));
        }
        if (billDiscountConfig.categoryDiscountAmount != 0) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.category_discount_index)
                    + ParseUtils.decimal2(billDiscountConfig.categoryDiscountAmount)));
        }
        if (billDiscountConfig.billDiscountAmount != 0) {
            itemList.add(new ListDialog.Item(ResUtils.getString(ResTemplate.bill_discount_index.resId())
                    + ParseUtils.decimal2(billDiscountConfig.billDiscountAmount)));
        }
        if (billDiscountConfig.memberDiscountAmount != 0) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.member_discount_index)
                    + ParseUtils.decimal2(billDiscountConfig.memberDiscountAmount)));
        }
        if (billDiscountConfig.qrOrderDiscountAmount != 0) {
            itemList.add(new ListDialog.Item(ResUtils.getString(ResTemplate.qr_order_discount_index.resId())
                    + ParseUtils.decimal2(billDiscountConfig.qrOrderDiscountAmount)));
        }
        if (mCheckoutBill.promoteActive != null) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.print_item_format, mCheckoutBill.promoteActive.name,
                    ParseUtils.decimal2(mCheckoutBill.promoteActive.totalDiscount))));
        }
        if (mCheckoutBill.ReduceMantissa > 0) {
            itemList.add(new ListDialog.Item(ResUtils.getString(R.string.wipe_zero_index)
                    + ParseUtils.decimal2(mCheckoutBill.ReduceMantissa)));
        }
        if (CheckUtils.isEmpty(itemList)) {
            return;
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.discount_detail);
        dialog.setData(itemList);
        dialog.show();
    }

    /**
     * The barcode dialog cannot be cancelled with back or an outside touch, so it ends through its
     * finish, close or reprint actions. onBarcodePayCheckout updates the tender data, posts the
     * view update to the UI thread and settles synchronously through checkoutSync.
     * onBarcodePaySuccess shows the guest success view.
     */
    private void setupCheckoutBarcodePayView() {
        mCheckoutBarcodePayView = new CheckoutBarcodeDialog(mActivity);
        mCheckoutBarcodePayView.setCancelable(false);
        mCheckoutBarcodePayView.setOnReprintClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPrintCheckoutClick();
            }
        });
        mCheckoutBarcodePayView.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckoutBarcodePayView.dismiss();
                finish(Activity.RESULT_OK);
            }
        });
        mCheckoutBarcodePayView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the barcode dialog resumes reading external input, which was stopped
                // when a scan-based payment began.
                mExternalInputView.start();
            }
        });
        mCheckoutBarcodePayView.setOnBarcodePayFinishListener(new CheckoutBarcodeDialog.OnBarcodePayFinishListener() {
            @Override
            public Result onBarcodePayCheckout(final boolean isMixPay,
                                               final double payAmount, List<BillPaymentVo> billPaymentVoList, String dealTime) {
                // This callback posts only its view work to the UI thread. The data update and
                // checkoutSync run on whatever thread calls it.
                updateUserPayData(payAmount);
                updateMainThreadView(isMixPay, payAmount);
                return checkoutSync(payAmount, billPaymentVoList, dealTime);
            }

            @Override
            public void onBarcodePaySuccess(boolean isMixPay, double payAmount, List<BillPaymentVo> billPaymentVoList) {
                OrderSuccessBean orderSuccessBean = new OrderSuccessBean();
                // The guest success view shows the full receivables with zero change.
                orderSuccessBean.userPay = mReceivables;
                orderSuccessBean.changeBack = 0;
                orderSuccessBean.billPaymentList = billPaymentVoList;
                orderSuccessBean.isAutoClose = isAutoCheckout();
                PresentationManager.getInstance().showOrderCheckoutSuccessView(orderSuccessBean);
                // The auto close switch takes priority. Otherwise, auto checkout or
                // StoreCache.isSxPayFrom() starts the dialog's own countdown.
                if (CommonConfigCache.checkoutAutoCloseSwitch()) {
                    finish(Activity.RESULT_OK);
                    ToastUtils.show(R.string.checkout_success);
                } else if (isAutoCheckout() || StoreCache.isSxPayFrom()) {
                    mCheckoutBarcodePayView.startAutoCloseText();
                }
            }

            @Override
            public boolean isCheckoutFinish() {
                return CheckoutActivity.this.isCheckoutFinish();
            }
        });
    }

    /**
     * View updates are posted with runOnUiThread because the caller's thread is not fixed. A mixed
     * payment also closes the mix-pay dialog before the paid amount is shown.
     */
    private void updateMainThreadView(final boolean isMixPay, final double payAmount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMixPay) {
                    mCheckoutMixPayDialog.dismiss();
                    updateUserPayView(payAmount);
                } else {
                    updateUserPayView(payAmount);
                }
            }
        });
    }

    /**
     * Binds barcode input read through mInputEdit and starts listening at once. Each complete code
     * is passed to doExternalInput.
     */
    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String barcode) {
                doExternalInput(barcode);
            }
        });
        mExternalInputView.start();
    }

    /**
     * Routes a scanned code and ignores input once checkout has finished, stopping scanning while
     * a code is handled. When StoreCache.isSxPayFrom() holds, every code goes to barcode pay for
     * mReceivables. Otherwise a QR pay code needs QR pay enabled and the withdraw state, a member
     * pay code is looked up and charged, and any other code is tried as a member card number when
     * member cards are enabled. Both barcode-pay paths store a waiting-pay bill after starting.
     */
    private void doExternalInput(String barcode) {
        if (isCheckoutFinish()) {
            LogUtils.d("checkout finish, return now.......");
            return;
        }
        mExternalInputView.stop();
        PresentationManager.getInstance().showCheckoutLoadingView();
        if (StoreCache.isSxPayFrom()) {
            mCheckoutBarcodePayView.mBillID = mBillID;
            mCheckoutBarcodePayView.mIsMixPay = false;
            mCheckoutBarcodePayView.setReceivables(mReceivables);
            mCheckoutBarcodePayView.startBarcodePay(barcode);
            startSaveWaitingPayBill(mReceivables, null);
        } else if (CommUtils.isQrPayBarCode(barcode)) {
            if (!SubjectCache.isEnableQrPay() || !StoreCache.isWithdrawState()) {
                // A refused QR code restarts scanning right away, so the next scan is still read.
                mExternalInputView.start();
                ToastUtils.show(R.string.qr_pay_can_not_use);
                PresentationManager.getInstance().setCheckoutLoadingText(R.string.qr_pay_can_not_use, true);
                autoCheckoutSpeech("移动支付不可用");
            } else {
                mCheckoutBarcodePayView.mBillID = mBillID;
                mCheckoutBarcodePayView.mIsMixPay = false;
                mCheckoutBarcodePayView.setReceivables(mCheckoutBill);
                mCheckoutBarcodePayView.startBarcodePay(barcode);
                startSaveWaitingPayBill(mReceivables, null);
            }
        } else if (CommUtils.isMemberPayBarCode(barcode)) {
            startQueryMemberPayCodeInfo(barcode);
        } else if (SubjectCache.isEnableMemberCard()) {
            startQueryMemberByCardId(barcode);
        }
    }


    /**
     * EventBus is released first, then polling stops and the barcode dialog is released. Guest
     * displays and LEDs are cleared, the presentation is reset through accessDestroyPresentation,
     * and the two pending-payment checks stopped in onCreate are started again.
     */
    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
        mExternalInputView.destroy();
        mCheckoutBarcodePayManager.stopQueryBarcodePayResult();
        stopQueryQrPayResult();
        mCheckoutBarcodePayView.stopQueryBarcodePayResult();
        mCheckoutBarcodePayView.destroy();
        GuestDisplayNorrilioManager.getInstance().dismissAsync();
        GuestDisplayManager.getInstance().close();
        PesManager.getInstance().ledClear();
        JunRongDisplayManager.getInstance().ledClear();
        accessDestroyPresentation();
        OnlinePayWaitingCheckoutManager.getInstance().startCheckThread();
        OnlinePayWaitingCheckoutManager.getInstance().startQrPayCheckThread();
        XGDPayManager.getInstance().clear();
    }

    /**
     * Hook for subclasses that restore the presentation differently when the page is destroyed.
     */
    protected void accessDestroyPresentation() {
        PresentationManager.getInstance().showDefaultPresentation();
    }

    /**
     * The back button leaves with RESULT_CANCELED, while completed checkouts finish with
     * RESULT_OK.
     */
    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            finish(Activity.RESULT_CANCELED);
        } else if (view == mRemarkButton) {
            doRemarkButtonClick();
        } else if (view == mCouponButton) {
            doCouponButtonClick();
        } else if (view == mYunZhuoPaySignInButton) {
            doYunZhuoPaySignInClick();
        }
    }

    /**
     * Terminal sign-in needs the payment service app installed. If it is missing, a dialog offers
     * to download and install it. Otherwise sign-in runs behind a loading indicator, and only
     * failures are reported.
     */
    private void doYunZhuoPaySignInClick() {
        if (!AppUtils.isAppInstall(mActivity, "com.eldalix.payboxservice")) {
            DialogUtils.show(mActivity, "请先安装服务", "安装", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownYunPosApk();
                }
            }).show();
            return;
        }
        showLoading(false);
        YunZhuoPosManager.getInstance().paySignIn(new YunZhuoPosManager.onYunZhuoPosListener() {
            @Override
            public void onResult(YunPosResult result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                }
            }
        });
    }


    /**
     * Installs the terminal app behind a loading message. A failed Result or an exception is shown
     * as a toast, and success needs no further step here.
     */
    private void startDownYunPosApk() {
        mActivity.showLoading(R.string.downloading);
        AppInstallManager.getInstance().startInstallYunPos(new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
            }

            @Override
            public void onFailed(MException ex) {
                mActivity.dismissLoading();
                ToastUtils.show(ex.getMessage());
            }
        });
    }

    /**
     * The coupon dialog receives the current receivables, the bill items and any chosen coupon. A
     * confirmed choice replaces mPromoteCoupon and triggers a recalculation.
     */
    private void doCouponButtonClick() {
        final PromoteCouponQueryDialog dialog = new PromoteCouponQueryDialog(mActivity);
        dialog.setTitle(R.string.coupon_code_query);
        dialog.setReceivables(mReceivables);
        dialog.setBillItemList(mCheckoutBill);
        dialog.setData(mPromoteCoupon);
        dialog.setOnSettingListener(new OnSettingListener<PromoteCouponVo>() {
            @Override
            public void onSetting(PromoteCouponVo vo) {
                mPromoteCoupon = vo;
                updatePromoteCoupon();
            }
        });
        dialog.show();
    }

    /**
     * Remarks edited in the dialog replace the stored list only when confirmed.
     */
    private void doRemarkButtonClick() {
        final CheckoutRemarkInputDialog dialog = new CheckoutRemarkInputDialog(mActivity);
        dialog.setTitle(R.string.add_remark2);
        dialog.setData(mCheckoutRemarkList);
        dialog.setOnSettingListener(new OnSettingListener<List<CheckoutRemark>>() {
            @Override
            public void onSetting(List<CheckoutRemark> list) {
                mCheckoutRemarkList = list;
            }
        });
        dialog.show();
    }

    /**
     * The LoginPrivilege annotation names the on-account checkout privilege this action needs.
     * Picking an account closes the dialog and fills the on-account view.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_ACCOUNT_CHECKOUT)
    private void showOnAccountSearchDialog() {
        CheckoutOnAccountSearchDialog dialog = new CheckoutOnAccountSearchDialog(mActivity);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreAccount account = dialog.getItem(position);
                dialog.dismiss();
                updateOnAccountView(account);
            }
        });
        dialog.show();
    }

    /**
     * Both show helpers guard against null because the sub-views exist only after the payment view
     * finishes initialising.
     */
    private void showCheckoutMemberView(boolean state) {
        if (mCheckoutMemberView != null) {
            mCheckoutMemberView.show(state);
        }
    }

    private void showCheckoutOnAccountView(boolean state) {
        if (mCheckoutOnAccountView != null) {
            mCheckoutOnAccountView.show(state);
        }
    }

    /**
     * Choosing an account drops any member, just as updateMemberView drops the account. Checkout
     * is offered only when the receivables fit the available limit: 520 owed against 500 available
     * hides the button. A null account hides the panel on both screens.
     */
    final void updateOnAccountView(StoreAccount account) {
        mAccount = account;
        mMember = null;
        showCheckoutMemberView(false);
        if (mCheckoutOnAccountView == null) {
            return;
        }
        if (account != null) {
            mCheckoutOnAccountView.show(true);
            mCheckoutOnAccountView.mOnAccountNameText.setText(account.AccountName);
            mCheckoutOnAccountView.mOnAccountCreditLimitText.setText(ParseUtils.decimal2(account.CreditLimit));
            mCheckoutOnAccountView.mOnAccountAmountText.setText(ParseUtils.decimal2(mReceivables));
            mCheckoutOnAccountView.mOnAccountBalanceText.setText(ParseUtils.decimal2(account.getAvailableLimit()));
            mCheckoutOnAccountView.showCheckoutButton(mReceivables <= account.getAvailableLimit());

            PresentationManager.getInstance().showOrderOnAccountView(account);
        } else {
            mCheckoutOnAccountView.show(false);
            PresentationManager.getInstance().hideOrderOnAccountView();
        }
    }

    /**
     * Opens the mix-pay dialog with the receivables and the current member. On confirm, the tender
     * total updates mUserPay and mChangeBack, and CommUtils.updateCashBillPayment receives the
     * change and the list. A group-buy coupon entry, if present, is consumed first through its own
     * dialog before the rest is processed.
     */
    protected void doMixPayButtonClick() {
        mCheckoutMixPayDialog = new CheckoutMixPayDialog(mActivity);
        mCheckoutMixPayDialog.setTitle(R.string.mix_pay);
        mCheckoutMixPayDialog.setReceivables(mReceivables);
        mCheckoutMixPayDialog.setMember(mMember);
        mCheckoutMixPayDialog.show();
        mCheckoutMixPayDialog.setOnCheckoutMixPayListener(new CheckoutMixPayDialog.OnCheckoutMixPayListener() {
            @Override
            public void onCheckoutMixPay(final double userPay, List<BillPaymentVo> billPaymentVoList) {
                updateUserPay(userPay);
                CommUtils.updateCashBillPayment(mChangeBack, billPaymentVoList);
                // 混合支付，如果有团购券支付单独处理
                BillPaymentVo tuangouBillPayment =
                        CommUtils.getBillPayment(MSubjectEnum.TUANGOU_COUPON, billPaymentVoList);
                if (tuangouBillPayment != null) {
                    doTuangouCouponMixPay(tuangouBillPayment, userPay, billPaymentVoList);
                } else {
                    doCheckoutMixPay(userPay, billPaymentVoList);
                }
            }
        });
    }

    /**
     * The consume dialog checks the coupon against that entry's SumPaid only. After success, the
     * whole mixed payment continues with the original total and list.
     */
    private void doTuangouCouponMixPay(final BillPaymentVo tuangouBillPayment,
                                       final double totalSumPaid, final List<BillPaymentVo> billPaymentVoList) {
        final TuangouCouponConsumeDialog dialog = new TuangouCouponConsumeDialog(mActivity);
        dialog.setCheckMoney(true);
        dialog.setData(tuangouBillPayment.SumPaid, mBillID);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(R.string.operate_success);
                dialog.dismiss();
                mTuangouCouponCode = dialog.getCouponCode();
                doCheckoutMixPay(totalSumPaid, billPaymentVoList);
            }
        }).show();
    }

    /**
     * Handles at most one online part of a mixed payment, tested in the order QR, terminal card,
     * terminal QR. The barcode dialog is primed with the mixed total and list but charges only
     * that part's SumPaid: 100 owed as 60 cash and 40 QR charges 40 while carrying the 100 total.
     * With no online part, the mix dialog closes and the whole list is settled at once.
     */
    private void doCheckoutMixPay(final double mMixPayReceivables, final List<BillPaymentVo> billPaymentVoList) {
        BillPaymentVo qrBillPayment = CommUtils.getBillPayment(MSubjectEnum.QR_PAY, billPaymentVoList);
        BillPaymentVo yunPosBankBillPayment = CommUtils.getBillPayment(MSubjectEnum.YUN_POS_BANK_PAY, billPaymentVoList);
        BillPaymentVo yunPosQrcodeBillPayment = CommUtils.getBillPayment(MSubjectEnum.YUN_POS_QRCODE_PAY, billPaymentVoList);
        if (qrBillPayment != null) {
            // QR pay needs the withdraw state unless StoreCache.isSxPayFrom() holds. Otherwise the
            // withdraw income dialog is shown and nothing is charged.
            if (!StoreCache.isWithdrawState() && !StoreCache.isSxPayFrom()) {
                new WithdrawIncomeDialog(mActivity).show();
            } else {
                mExternalInputView.stop();
                mCheckoutBarcodePayView.mBillID = mBillID;
                mCheckoutBarcodePayView.mIsMixPay = true;
                mCheckoutBarcodePayView.mMixPayReceivables = mMixPayReceivables;
                mCheckoutBarcodePayView.billPaymentList = billPaymentVoList;
                mCheckoutBarcodePayView.setReceivables(qrBillPayment.SumPaid);
                mCheckoutBarcodePayView.show();
                PresentationManager.getInstance().showOrderQrPayView();
                startSaveWaitingPayBill(qrBillPayment.SumPaid, billPaymentVoList);
            }
        } else if (yunPosBankBillPayment != null) {
            mCheckoutBarcodePayView.mBillID = mBillID;
            mCheckoutBarcodePayView.mIsMixPay = true;
            mCheckoutBarcodePayView.mMixPayReceivables = mMixPayReceivables;
            mCheckoutBarcodePayView.billPaymentList = billPaymentVoList;
            mCheckoutBarcodePayView.setReceivables(yunPosBankBillPayment.SumPaid);
            doYunPosBankClick(yunPosBankBillPayment.SumPaid);
        } else if (yunPosQrcodeBillPayment != null) {
            mCheckoutBarcodePayView.mBillID = mBillID;
            mCheckoutBarcodePayView.mIsMixPay = true;
            mCheckoutBarcodePayView.mMixPayReceivables = mMixPayReceivables;
            mCheckoutBarcodePayView.billPaymentList = billPaymentVoList;
            mCheckoutBarcodePayView.setReceivables(yunPosQrcodeBillPayment.SumPaid);
            doYunPosQrcodeClick(yunPosQrcodeBillPayment.SumPaid, billPaymentVoList);
        } else {
            mCheckoutMixPayDialog.dismiss();
            checkout(mMixPayReceivables, billPaymentVoList, null);
        }
    }

    /**
     * Keyboard taps only update the shown tender. Checkout from the keyboard is always cash and
     * refuses any amount below the receivables: typing 80 against 86.5 shows a toast and stops.
     */
    private void setupCheckoutKeyboardView() {
        mCheckoutKeyboardView = new CheckoutKeyboardView(this);
        mCheckoutKeyboardView.setOnKeyboardListener(new CheckoutKeyboardView.OnKeyboardListener() {
            @Override
            public void onClick(View parent, String input) {
                double userPay = ParseUtils.parseDouble(input);
                updateUserPay(userPay);
            }

            @Override
            public void onCheckout(View parent, String input) {
                final double userPay = ParseUtils.parseDouble(input);
                if (userPay < mReceivables) {
                    ToastUtils.show(R.string.get_amount_more_than_receivables);
                    return;
                }
                updateUserPay(userPay);
                checkout(userPay, MSubjectEnum.CASH.getSubject(), null);
            }
        });
    }

    /**
     * Sets the tender and change, then shows the tender.
     */
    public void updateUserPay(double userPay) {
        updateUserPayData(userPay);
        updateUserPayView(userPay);
    }

    private void updateUserPayView(double userPay) {
        mRealPayText.setText(ParseUtils.decimal2(userPay));
    }

    /**
     * Change is zero when underpaid, otherwise userPay minus receivables through
     * UnitUtils.decimal2: paying 100 on 86.5 gives 13.5.
     */
    private void updateUserPayData(double userPay) {
        mUserPay = userPay;
        mChangeBack = mUserPay < mReceivables ? 0 : UnitUtils.decimal2(mUserPay - mReceivables);
    }

    /**
     * Settles the bill with one payment subject. The confirm dialog opens first with the change,
     * checkoutSync runs in the background, and the result updates the dialog with a retry that
     * repeats this whole call. The subject entry is paid min(userPay, receivables) while userPay
     * itself goes into the request: 100 cash on 86.5 records SumPaid 86.5, userPay 100 and change
     * 13.5. Member-card attempts also update the guest screen and speak the outcome in auto
     * checkout.
     */
    protected void checkout(double userPay, final StoreSubject paymentSubject, final String dealTime) {
        if (MSubjectEnum.MEMBER_CARD.getId().equals(paymentSubject.SubjectID)) {
            PresentationManager.getInstance().setMemberTitleHintText(ResUtils.getString(R.string.checkouting));
        }
        updateUserPay(userPay);
        showLoadingCheckoutConfirmDialog(mChangeBack);
        // The change is captured now, because mChangeBack can be rewritten by other UI actions
        // before the background task ends.
        final double changeBack = mChangeBack;
        final double receivables = Math.min(userPay, mReceivables);
        final BillPaymentVo billPaymentVo =
                MappingUtils.mapping(paymentSubject, BillPaymentVo.class);
        final List<BillPaymentVo> billPaymentVoList =
                Lists.newArrayList(billPaymentVo);
        final double billPaymentUserPay = userPay;
        billPaymentVo.SumPaid = receivables;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                return checkoutSync(billPaymentUserPay, billPaymentVoList, dealTime);
            }

            @Override
            public void onPostExecute(final Result result) {
                showFinishCheckoutConfirmDialog(result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkout(billPaymentUserPay, paymentSubject, dealTime);
                    }
                });
                if (MSubjectEnum.MEMBER_CARD.getId().equals(paymentSubject.SubjectID)) {
                    if (ResultHelper.isSuccess(result)) {
                        autoCheckoutSpeech(String.format("会员卡结账，%s元", ParseUtils.parseDouble(receivables)));
                    } else {
                        PresentationManager.getInstance().setMemberTitleHintText(result.message);
                        // The failure message text decides which spoken prompt is used.
                        if (result.message.contains("余额不足")) {
                            autoCheckoutSpeech("会员卡余额不足，请换其他付款");
                        } else {
                            autoCheckoutSpeech("会员卡结账失败，请重试");
                        }
                    }
                }

                // Under StoreCache.isSxPayFrom(), a cash payment is announced whatever the result.
                if (StoreCache.isSxPayFrom() && MSubjectEnum.CASH.getId().equals(paymentSubject.SubjectID)) {
                    MscManager.getInstance().speech(String.format("%s元现金收款成功", ParseUtils.parseDouble(receivables)));
                }

                if (ResultHelper.isSuccess(result)) {
                    OrderSuccessBean orderSuccessBean = new OrderSuccessBean();
                    orderSuccessBean.userPay = billPaymentUserPay;
                    orderSuccessBean.changeBack = changeBack;
                    orderSuccessBean.billPaymentList = billPaymentVoList;
                    orderSuccessBean.isAutoClose = isAutoCheckout();
                    PresentationManager.getInstance().showOrderCheckoutSuccessView(orderSuccessBean);
                }
            }
        });
    }

    /**
     * Multi-entry variant used by mixed payments. The list arrives complete from the mix dialog,
     * so this only sets the tender, opens the confirm dialog, settles in the background and offers
     * a retry of the same call.
     */
    protected void checkout(double userPay, final List<BillPaymentVo> billPaymentVoList, final String dealTime) {
        updateUserPay(userPay);
        showLoadingCheckoutConfirmDialog(mChangeBack);
        final double billPaymentUserPay = userPay;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                return checkoutSync(billPaymentUserPay, billPaymentVoList, dealTime);
            }

            @Override
            public void onPostExecute(Result result) {
                showFinishCheckoutConfirmDialog(result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkout(billPaymentUserPay, billPaymentVoList, dealTime);
                    }
                });
            }
        });
    }

    /**
     * Synchronous settlement, called from the checkout background tasks and from the barcode
     * dialog's listener. Member-card payments first store a waiting-pay bill synchronously.
     * Business type 3 sends a single checkout, or a merged one when the bill has a MainBillID,
     * with every sub-bill mapped by parseToCheckoutAddList. Any other type sends a bar checkout
     * carrying the barcode, discount rate and counting cards. Cash change and cash wipe-zero are
     * computed here for each request.
     */
    public Result checkoutSync(double userPay, final List<BillPaymentVo> billPaymentVoList, String dealTime) {
        if (isCheckoutFinish()) {
            // 防止重复结账
            return ResultHelper.success();
        }
        // 先保存账单
        if (!CheckUtils.isEmpty(billPaymentVoList)) {
            if (CommUtils.getBillPayment(MSubjectEnum.MEMBER_CARD, billPaymentVoList) != null) {
                saveWaitingPayBill(null, userPay, billPaymentVoList);
            }
        }

        // 再结账
        mIsCheckoutFinish = true;
        // The flag is raised before the request, so waiting-pay saves, scans and polled QR results
        // stop acting on this bill. An MException clears it again, so the confirm dialog's retry
        // can settle.
        try {
            int businessType = StoreCache.getBusinessType();
            if (businessType == 3
                    && CheckUtils.isEmpty(mCheckoutBill.MainBillID)) {
                CheckoutAddVo checkoutAdd = new CheckoutAddVo();
                checkoutAdd.BillID = mCheckoutBill.BillID;
                checkoutAdd.billItemVoList = mCheckoutBill.billItemList;
                checkoutAdd.userPay = userPay;
                checkoutAdd.SumToPay = mReceivables;
                checkoutAdd.SumOfCashBack = getCashChangeBack(userPay, mReceivables);
                checkoutAdd.billPaymentList = billPaymentVoList;
                checkoutAdd.member = mMember;
                checkoutAdd.account = CommUtils.getBillPayment(MSubjectEnum.ON_ACCOUNT, billPaymentVoList) != null ? mAccount : null;
                checkoutAdd.devId = DeviceUtils.devId;
                checkoutAdd.UserID = mLoginManager.getUserID();
                checkoutAdd.billDiscountConfig = mCheckoutBill.billDiscountConfig;
                checkoutAdd.promoteActive = mCheckoutBill.promoteActive;
                checkoutAdd.isReplacePromoteActive = true;
                checkoutAdd.couponAmount = mCheckoutBill.couponAmount;
                checkoutAdd.promoteCoupon = mPromoteCoupon;
                checkoutAdd.remarkList = getRemarkList(mCheckoutRemarkList);
                checkoutAdd.ddnBillId = mCheckoutBill.ddnBillId;
                checkoutAdd.openId = mCheckoutBill.openId;
                checkoutAdd.yunPosResult = mCheckoutBill.yunPosResult;
                checkoutAdd.tuangouCouponCode = mTuangouCouponCode;
                checkoutAdd.AtLeaseCost = mCheckoutBill.AtLeaseCost;
                checkoutAdd.payTime = dealTime;
                checkoutAdd.reduceMantissa = mCheckoutBill.ReduceMantissa;
                checkoutAdd.cashReduceMantissa = getCashReduceMantissa(userPay, mReceivables, billPaymentVoList);

                mCheckoutController.checkout(checkoutAdd);
            } else if (businessType == 3
                    && !CheckUtils.isEmpty(mCheckoutBill.MainBillID)) {
                MergeCheckoutAddVo mergeCheckoutAdd = new MergeCheckoutAddVo();
                mergeCheckoutAdd.MainBillID = mCheckoutBill.MainBillID;
                mergeCheckoutAdd.userPay = userPay;
                mergeCheckoutAdd.SumToPay = mReceivables;
                mergeCheckoutAdd.SumOfCashBack = getCashChangeBack(userPay, mReceivables);
                mergeCheckoutAdd.billPaymentList = billPaymentVoList;
                mergeCheckoutAdd.member = mMember;
                mergeCheckoutAdd.account = CommUtils.getBillPayment(MSubjectEnum.ON_ACCOUNT, billPaymentVoList) != null ? mAccount : null;
                mergeCheckoutAdd.devId = DeviceUtils.devId;
                mergeCheckoutAdd.UserID = mLoginManager.getUserID();
                mergeCheckoutAdd.billDiscountConfig = mCheckoutBill.billDiscountConfig;
                mergeCheckoutAdd.checkoutAddList = parseToCheckoutAddList(mCheckoutBill);
                mergeCheckoutAdd.isReplacePromoteActive = true;
                mergeCheckoutAdd.couponAmount = mCheckoutBill.couponAmount;
                mergeCheckoutAdd.promoteCoupon = mPromoteCoupon;
                mergeCheckoutAdd.remarkList = getRemarkList(mCheckoutRemarkList);
                mergeCheckoutAdd.ddnBillId = mCheckoutBill.ddnBillId;
                mergeCheckoutAdd.openId = mCheckoutBill.openId;
                mergeCheckoutAdd.yunPosResult = mCheckoutBill.yunPosResult;
                mergeCheckoutAdd.tuangouCouponCode = mTuangouCouponCode;
                mergeCheckoutAdd.AtLeaseCost = mCheckoutBill.AtLeaseCost;
                mergeCheckoutAdd.payTime = dealTime;
                mergeCheckoutAdd.reduceMantissa = mCheckoutBill.ReduceMantissa;
                mergeCheckoutAdd.cashReduceMantissa = getCashReduceMantissa(userPay, mReceivables, billPaymentVoList);
                mCheckoutController.mergeCheckout(mergeCheckoutAdd);
            } else {
                BarCheckoutAddVo barCheckoutAdd = new BarCheckoutAddVo();
                barCheckoutAdd.barCode = mCheckoutBill.barCode;
                barCheckoutAdd.BillID = mCheckoutBill.BillID;
                barCheckoutAdd.billItemVoList = mCheckoutBill.billItemList;
                barCheckoutAdd.userPay = userPay;
                barCheckoutAdd.SumToPay = mReceivables;
                barCheckoutAdd.discountRate = mCheckoutBill.DiscountRate;
                barCheckoutAdd.reduceMantissa = mCheckoutBill.ReduceMantissa;
                barCheckoutAdd.cashReduceMantissa = getCashReduceMantissa(userPay, mReceivables, billPaymentVoList);
                barCheckoutAdd.SumOfCashBack = getCashChangeBack(userPay, mReceivables);
                barCheckoutAdd.billPaymentList = billPaymentVoList;
                barCheckoutAdd.member = mMember;
                barCheckoutAdd.account = CommUtils.getBillPayment(MSubjectEnum.ON_ACCOUNT, billPaymentVoList) != null ? mAccount : null;
                barCheckoutAdd.devId = DeviceUtils.devId;
                barCheckoutAdd.UserID = mLoginManager.getUserID();
                barCheckoutAdd.countingCardList = mCheckoutBill.countingCardList;
                barCheckoutAdd.promoteActive = mCheckoutBill.promoteActive;
                barCheckoutAdd.billDiscountConfig = mCheckoutBill.billDiscountConfig;
                barCheckoutAdd.couponAmount = mCheckoutBill.couponAmount;
                barCheckoutAdd.promoteCoupon = mPromoteCoupon;
                barCheckoutAdd.remarkList = getRemarkList(mCheckoutRemarkList);
                barCheckoutAdd.ddnBillId = mCheckoutBill.ddnBillId;
                barCheckoutAdd.openId = mCheckoutBill.openId;
                barCheckoutAdd.yunPosResult = mCheckoutBill.yunPosResult;
                barCheckoutAdd.tuangouCouponCode = mTuangouCouponCode;
                barCheckoutAdd.AtLeaseCost = mCheckoutBill.AtLeaseCost;
                barCheckoutAdd.payTime = dealTime;
                mCheckoutController.barCheckout(barCheckoutAdd);
            }
            // Success is reported only when the controller call returns without throwing.
            return ResultHelper.success();
        } catch (MException e) {
            // Only MException is turned into a failed Result and clears the guard.
            e.printStackTrace();
            mIsCheckoutFinish = false;
            return ResultHelper.result(e);
        }
    }

    /**
     * Cash wipe-zero is reported only when a group-buy coupon is the sole payment. It is the gap
     * between the amount owed and the amount covered: 100 owed with 80 consumed gives 20. Any
     * other payment mix reports 0.
     */
    private double getCashReduceMantissa(double userPay, double shouldPay, List<BillPaymentVo> billPaymentVoList) {
        BillPaymentVo tuangouBillPayment =
                CommUtils.getBillPayment(MSubjectEnum.TUANGOU_COUPON, billPaymentVoList);
        if (tuangouBillPayment != null
                && billPaymentVoList.size() <= 1) {
            return UnitUtils.decimal2(shouldPay - userPay);
        }
        return 0;
    }

    /**
     * Returns null when there are no remarks or every remark is blank. Otherwise it returns one
     * string per remark, in order, with blank remarks set to an empty string on the passed objects
     * so positions line up: a blank remark followed by "no ice" gives an empty entry, then "no
     * ice".
     */
    private List<String> getRemarkList(List<CheckoutRemark> checkoutRemarkList) {
        if (CheckUtils.isEmpty(checkoutRemarkList)) {
            return null;
        }
        boolean hasRemark = false;
        List<String> remarkList = Lists.newArrayList();
        for (CheckoutRemark checkoutRemark : checkoutRemarkList) {
            if (!CheckUtils.isEmpty(checkoutRemark.remark)) {
                hasRemark = true;
            } else {
                checkoutRemark.remark = "";
            }
            remarkList.add(checkoutRemark.remark);
        }
        return hasRemark ? remarkList : null;
    }

    /**
     * Change for the request, never negative: 50 on 42.3 gives 7.7, while 40 on 42.3 gives 0.
     */
    protected double getCashChangeBack(double userPay, double shouldPay) {
        double changeBack = UnitUtils.decimal2(userPay - shouldPay);
        if (changeBack < 0) {
            changeBack = 0;
        }
        return changeBack;
    }

    /**
     * 转换拼单为CheckoutAddVo集合
     */
    private List<CheckoutAddVo> parseToCheckoutAddList(CheckoutBillVo checkoutBill) {
        // Each sub-bill is mapped field by field. Its items, discount config and promotion are
        // then set explicitly, and the promotion is marked to be replaced. Both merged checkout
        // and merged waiting-pay bills use this list.
        List<CheckoutAddVo> checkoutAddList = Lists.newArrayList();
        for (CheckoutBillVo checkoutBillVo : checkoutBill.checkoutBillList) {
            CheckoutAddVo checkoutAddVo = MappingUtils.mapping(checkoutBillVo, CheckoutAddVo.class);
            checkoutAddVo.billItemVoList = checkoutBillVo.billItemList;
            checkoutAddVo.billDiscountConfig = checkoutBillVo.billDiscountConfig;
            checkoutAddVo.promoteActive = checkoutBillVo.promoteActive;
            checkoutAddVo.isReplacePromoteActive = true;
            checkoutAddList.add(checkoutAddVo);
        }
        return checkoutAddList;
    }

    /**
     * Loads the bill in the background behind a loading indicator. An MException becomes a failed
     * ResultData whose message is shown, leaving mCheckoutBill null; success goes to updateView.
     */
    protected void startQueryData() {
        showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<CheckoutBillVo>>() {
            @Override
            public ResultData<CheckoutBillVo> doInBackground() {
                try {
                    return ResultHelper.successResultData(mBillQueryController.queryCheckoutBillVo(mBillID));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<CheckoutBillVo> result) {
                dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                updateView(result.data);
            }
        });
    }

    /**
     * Applies a loaded bill. It fills in an orderBean when missing, updates the guest order, and
     * sets the receivables and payment choices. QR polling starts for non-table businesses. It
     * then handles what the bill asks for: member lookup by card id, an external barcode, a preset
     * member, and auto member or auto cash checkout. The auto member branch reads mMember, which
     * updateMemberView sets just before it.
     */
    protected void updateView(CheckoutBillVo checkoutBill) {
        LogUtils.d("checkoutBill:" + checkoutBill);
        checkCheckoutBillOrderBeanIsExist(checkoutBill);
        PresentationManager.getInstance().updateOrderPresentation(checkoutBill.orderBean);
        mCheckoutBill = checkoutBill;
        updateReceivables();
        updatePaymentView();
        mCheckoutBarcodePayView.setIsAutoCheckout(isAutoCheckout());
        if (!StoreCache.isTableBusinessType()) {
            startQueryQrPayResult();
        }
        if (!CheckUtils.isEmpty(mCheckoutBill.MemberCardID)) {
            startQueryMemberByCardId(mCheckoutBill.MemberCardID);
        }
        if (!CheckUtils.isEmpty(mCheckoutBill.externalBarcode)) {
            doExternalInput(mCheckoutBill.externalBarcode);
        }
        if (mCheckoutBill.member != null) {
            updateMemberView(mCheckoutBill.member);
        }
        if (mCheckoutBill.isAutoCheckout && mCheckoutBill.member != null) {
            if (CommUtils.isMemberPasswordConfirm(mMember)) {
                autoCheckoutSpeech("请输入密码");
                showMemberPasswordConfirmDialog(mMember);
            } else {
                checkout(mReceivables, MSubjectEnum.MEMBER_CARD.getSubject(), null);
            }
        } else if (mCheckoutBill.isAutoCashCheckout) {
            checkout(mReceivables, MSubjectEnum.CASH.getSubject(), null);
        }
        // Under StoreCache.isSxPayFrom(), barcode QR pay opens straight away.
        if (StoreCache.isSxPayFrom()) {
            doQrCodePayButtonClick();
        }
    }

    /**
     * Builds the guest order summary from the bill when the query returned none, using the same
     * fields as updateOrderPresentation.
     */
    private void checkCheckoutBillOrderBeanIsExist(CheckoutBillVo checkoutBillVo) {
        if (checkoutBillVo.orderBean == null) {
            OrderBean orderBean = new OrderBean();
            orderBean.billId = mBillID;
            orderBean.promoteActive = checkoutBillVo.promoteActive;
            orderBean.billDiscountConfig = checkoutBillVo.billDiscountConfig;
            orderBean.billReduceMantissa = checkoutBillVo.ReduceMantissa;
            orderBean.billItemList = checkoutBillVo.billItemList;
            orderBean.receivables = checkoutBillVo.SumToPay;
            orderBean.coverCharge = checkoutBillVo.coverCharge;
            orderBean.BalconyCost = checkoutBillVo.BalconyCost;
            orderBean.SumOfService = checkoutBillVo.SumOfService;
            checkoutBillVo.orderBean = orderBean;
        }
    }

    /**
     * Polls for a QR payment made against the bill id. A result that arrives after checkout is
     * ignored. Otherwise any face-pay dialog is closed, and the barcode dialog is shown in its
     * success state with the paid amount and subject.
     */
    private void startQueryQrPayResult() {
        QrPayResultManager.getInstance().startQueryQrPayResult(mBillID, new QrPayResultManager.OnQueryQrPayResultListener() {
            @Override
            public void onResult(QrPayResult qrPayResult) {
                LogUtils.d("startQueryQrPayResult:" + qrPayResult);
                if (isCheckoutFinish()) {
                    return;
                }
                if (mFacePayDialog != null) {
                    mFacePayDialog.dismiss();
                }
                mCheckoutBarcodePayView.mBillID = mBillID;
                mCheckoutBarcodePayView.setReceivables(mReceivables);
                mCheckoutBarcodePayView.show();
                mCheckoutBarcodePayView.showLoadingLayout();
                mCheckoutBarcodePayView.showCheckoutSuccess(qrPayResult.amount,
                        MSubjectEnum.getSubjectById(qrPayResult.subjectID), MSubjectEnum.QR_PAY, null);
            }
        });
    }

    private void stopQueryQrPayResult() {
        QrPayResultManager.getInstance().stopQueryQrPayResult();
    }

    /**
     * Receivables come from the recalculated bill. The should-pay text shows the amount before the
     * coupon and the after-coupon text shows the amount due: SumToPay 80 with couponAmount 10
     * shows 90 and 80. The keyboard and every guest display get the new amount.
     */
    protected void updateReceivables() {
        mReceivables = mCheckoutBill.SumToPay;
        mShouldPayText.setText(ParseUtils.decimal2(mReceivables + mCheckoutBill.couponAmount));
        mCouponAfterText.setText(ParseUtils.decimal2(mReceivables));
        mCheckoutKeyboardView.setShouldPay(mReceivables);

        GuestDisplayNorrilioManager.getInstance().showAsync(mCheckoutBill);
        GuestDisplayManager.getInstance().showCollect(mReceivables);
        PesManager.getInstance().ledDisplayPayment(ParseUtils.decimal2(mReceivables));
        JunRongDisplayManager.getInstance().ledDisplayPayment(ParseUtils.decimal2(mReceivables));
    }


    /**
     * Reuses one confirm dialog, setting its change text and listeners again on each attempt. The
     * change is also sent to the LED and guest displays.
     */
    protected void showLoadingCheckoutConfirmDialog(double changeBack) {
        if (mCheckoutConfirmDialog == null) {
            mCheckoutConfirmDialog = new CheckoutConfirmDialog(mActivity);
        }
        mCheckoutConfirmDialog.setChangeBackText(ParseUtils.decimal2(changeBack));
        mCheckoutConfirmDialog.show();
        mCheckoutConfirmDialog.setOnReprintClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPrintCheckoutClick();
            }
        });
        mCheckoutConfirmDialog.setOnFinishClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckoutConfirmDialog.dismiss();
                finish(Activity.RESULT_OK);
            }
        });
        PesManager.getInstance().ledDisplayChange(ParseUtils.decimal2(changeBack));
        JunRongDisplayManager.getInstance().ledDisplayChange(ParseUtils.decimal2(changeBack));
        GuestDisplayManager.getInstance().showChange(changeBack);
    }

    /**
     * Prints the checkout receipt in the background for the bill, the current user and the device,
     * showing a toast only on failure. The annotation names the print privilege this action needs.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_CHECKOUT_PRINT)
    protected void doPrintCheckoutClick() {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mPrintController.printCheckout(mBillID, LoginManager.getInstance().getUserID(), DeviceUtils.devId);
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
                }
            }
        });
    }

    /**
     * With the auto close switch on, success finishes the page at once with a toast. Otherwise the
     * dialog shows close and retry on failure, reprint on success, and uses the given retry
     * listener. Auto checkout, or StoreCache.isSxPayFrom(), starts an auto close countdown of 2
     * for auto cash checkout and 3 otherwise.
     */
    protected void showFinishCheckoutConfirmDialog(Result result, View.OnClickListener onRetryClickListener) {
        boolean isSuccess = ResultHelper.isSuccess(result);
        if (isSuccess && CommonConfigCache.checkoutAutoCloseSwitch()) {
            finish(Activity.RESULT_OK);
            ToastUtils.show(R.string.checkout_success);
            return;
        }
        if (mCheckoutConfirmDialog == null) {
            return;
        }
        mCheckoutConfirmDialog.showCloseButton(!isSuccess);
        mCheckoutConfirmDialog.setIsRetry(!isSuccess);
        mCheckoutConfirmDialog.showReprintButton(isSuccess);
        if (isSuccess) {
            mCheckoutConfirmDialog.setLoadingText(result.message);
        } else {
            mCheckoutConfirmDialog.setLoadingErrorText(result.message);
        }
        mCheckoutConfirmDialog.setOnRetryClickListener(onRetryClickListener);
        if (isSuccess && (isAutoCheckout() || StoreCache.isSxPayFrom())) {
            mCheckoutConfirmDialog.startAutoCloseText(mCheckoutBill.isAutoCashCheckout ? 2 : 3);
        }
    }

    /**
     * Member picker that shows member pictures. A member whose cardStatus converts to true is
     * refused with the stopped-member message. A picked member resets the points to that member's
     * full credits.
     */
    private void showMemberCardSearchDialog() {
        final CheckoutMemberSearchDialog dialog = new CheckoutMemberSearchDialog(mActivity);
        dialog.setIsShowMemberPicture(true);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreMember storeMember = dialog.getItem(position);
                if (BooleanEnum.toBoolean(storeMember.cardStatus)) {
                    ToastUtils.show(R.string.member_is_stop);
                    return;
                }
                dialog.dismiss();
                updateMemberView(storeMember, true);
            }
        });
        dialog.show();
    }

    /**
     * Recharges the current member in a dialog that cannot be cancelled. After success the member
     * is cleared, so the member must be chosen again before checking out by card.
     */
    @LoginPrivilege(UserPrivilege2Enum.MEMBER_RECHARGE)
    private void showMemberCardRechargeDialog() {
        MemberRechargeDialog dialog = new MemberRechargeDialog(mActivity);
        dialog.setTitle(R.string.title_member_recharge);
        dialog.setData(mMember);
        dialog.setCancelable(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(R.string.operate_success);
                updateMemberView(null);
            }
        }).show();
    }

    /**
     * Looks up a member by pay code and restarts scanning whatever the result. A failed lookup,
     * empty data, or a pay code whose state is not NONE stops with a message. A valid code selects
     * the member, resets the points, and checks out the full receivables by member card with no
     * password prompt.
     */
    private void startQueryMemberPayCodeInfo(final String payCode) {
        mActivity.showLoading(false);
        Api.queryMemberPayCodeInfo(StoreCache.getStoreId(), payCode, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> rsp) {
                mActivity.dismissLoading();
                mExternalInputView.start();

                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    PresentationManager.getInstance().setCheckoutLoadingText(rsp.message, true);
                    autoCheckoutSpeech("付款失败，请重试");
                    return;
                }
                if (rsp.data == null) {
                    ToastUtils.show(R.string.empty_result);
                    PresentationManager.getInstance().setCheckoutLoadingText(R.string.empty_result, true);
                    autoCheckoutSpeech("付款失败，请重试");
                    return;
                }
                if (rsp.data.payCodeState != MemberPayCodeStateEnum.NONE.getValue()) {
                    DialogUtils.show(mActivity, R.string.member_pay_code_invalid);
                    PresentationManager.getInstance().setCheckoutLoadingText(R.string.member_pay_code_invalid, true);
                    autoCheckoutSpeech("会员码无效");
                    return;
                }

                updateMemberView(rsp.data, true);
                checkout(mReceivables, MSubjectEnum.MEMBER_CARD.getSubject(), null);
            }

            @Override
            public void onFailed(MException ex) {
                mActivity.dismissLoading();
                mExternalInputView.start();
                ToastUtils.show(ex.getMessage());

            }
        });
    }

    /**
     * UseLimitManager is asked first, and a refused card number only restarts scanning. The number
     * is recorded before the lookup. A found, active member is selected with points reset. Then
     * either the password prompt opens or, in auto checkout, member-card checkout starts;
     * otherwise the member panel stays open for the cashier.
     */
    private void startQueryMemberByCardId(final String cardnumber) {
        if (!UseLimitManager.getInstance().canUseCardId(cardnumber)) {
            mExternalInputView.start();
            return;
        }
        UseLimitManager.getInstance().addCardId(cardnumber);

        mActivity.showLoading(R.string.loading_member_info);
        Api.queryMemberByCardId(StoreCache.getStoreId(), cardnumber, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> rsp) {
                mActivity.dismissLoading();
                mExternalInputView.start();

                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    PresentationManager.getInstance().setCheckoutLoadingText(rsp.message, true);
                    autoCheckoutSpeech("付款失败，请重试");
                    return;
                }
                if (rsp.data == null) {
                    ToastUtils.show(R.string.member_null);
                    PresentationManager.getInstance().setCheckoutLoadingText(R.string.member_null, true);
                    autoCheckoutSpeech("会员不存在");
                    return;
                }
                if (BooleanEnum.toBoolean(rsp.data.cardStatus)) {
                    ToastUtils.show(R.string.member_is_stop);
                    PresentationManager.getInstance().setCheckoutLoadingText(R.string.member_is_stop, true);
                    autoCheckoutSpeech("会员已停用");
                    return;
                }

                updateMemberView(rsp.data, true);

                if (CommUtils.isMemberPasswordConfirm(mMember)) {
                    autoCheckoutSpeech("请输入密码");
                    showMemberPasswordConfirmDialog(mMember);
                } else if (isAutoCheckout()) {
                    checkout(mReceivables, MSubjectEnum.MEMBER_CARD.getSubject(), null);
                }
            }

            @Override
            public void onFailed(MException ex) {
                mActivity.dismissLoading();
                mExternalInputView.start();
                ToastUtils.show(ex.getMessage());

            }
        });
    }

    /**
     * Voice prompts are spoken only for auto checkout bills.
     */
    private void autoCheckoutSpeech(String text) {
        if (!isAutoCheckout()) {
            return;
        }
        MscManager.getInstance().speech(text);
    }

    /**
     * Closes the page with RESULT_OK when the event's bill id matches this bill or its main bill,
     * unless the page is already finishing. Before the bill loads, only mBillID can match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrPayResultCheckoutEvent(QrPayResultCheckoutEvent event) {
        String mainBillID = mCheckoutBill != null ? mCheckoutBill.MainBillID : null;
        if (!CheckUtils.isOrEquals(event.BillID, mBillID, mainBillID)) {
            return;
        }
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish(Activity.RESULT_OK);
                }
            });
        }
    }

    /**
     * Coupon changes affect the item calculation, so the bill is recalculated through
     * updateMemberView even with no member. The payment choices then follow the new receivables.
     * The button shows a count of one while a coupon is chosen.
     */
    private void updatePromoteCoupon() {
        showCouponView(!CheckUtils.isEmpty(mPromoteCoupon));
        mCouponButton.setText(mPromoteCoupon == null ? ResUtils.getString(R.string.coupon)
                : ResUtils.getString(R.string.has_choose_format, "1"));
        updateMemberView(mMember);
        updatePaymentView();
    }

    /**
     * Keeps the current points choice rather than resetting it.
     */
    final void updateMemberView(StoreMember member) {
        updateMemberView(member, false);
    }

    /**
     * Central recalculation. Selecting or clearing a member clears mAccount, recalculates every
     * bill item for that member, and refreshes the receivables. With a member, the points may be
     * reset to all credits, and the panel shows the balance, points, phone, deduction and total
     * discount: 5 item discount plus 3 promotion plus 0.5 wipe-zero shows -8.5. Without one, the
     * points deduction is cleared. The guest presentation update and the level description query
     * follow.
     */
    private void updateMemberView(StoreMember member, boolean isResetIntegral) {
        mMember = member;
        mAccount = null;
        doBillItemCalculate(member);
        LogUtils.d("updateMemberView mCheckoutBill:" + mCheckoutBill);
        updateReceivables();
        showCheckoutOnAccountView(false);
        if (mCheckoutMemberView == null) {
            return;
        }
        if (member != null) {
            if (isResetIntegral) {
                mCheckoutBill.integralPayConsume = member.myCredits;
            }
            mCheckoutMemberView.show(true);
            mCheckoutMemberView.mMemberNameText.setText(member.memberName);
            mCheckoutMemberView.mMemberBalanceText.setText(ParseUtils.decimal2(member.getRealBalance()));
            mCheckoutMemberView.mMemberReceivableText.setText(ParseUtils.decimal2(mCheckoutBill.SumToPay));
            // Member checkout is offered only when the balance covers the amount: 86.5 due against
            // a balance of 80 hides the button.
            mCheckoutMemberView.showMemberCheckoutButton(mCheckoutBill.SumToPay <= member.getRealBalance());
            mCheckoutMemberView.mMemberLevelText.setText(member.levelName);
            mCheckoutMemberView.mMemberPointsText.setText(String.valueOf(member.myCredits));
            mCheckoutMemberView.startQueryMemberFaceImageUrl(member);
            // The phone goes through CommUtils.getStarPhoneByPrivilege, and "-" is shown when that
            // yields nothing.
            mCheckoutMemberView.mMemberMobileText.setText(ParseUtils.parseDefault(CommUtils.getStarPhoneByPrivilege(member.mobile), "-"));
            mCheckoutMemberView.mIntegralConsumeText.setText(String.valueOf(mCheckoutBill.integralPayConsume));
            mCheckoutMemberView.mIntegralPayLayout.setVisibility(MemberConfigCache.isShowIntegralPay() ? View.VISIBLE : View.GONE);
            mCheckoutMemberView.mIntegralDiscountText.setText("-" + ParseUtils.decimal2(mCheckoutBill.AtLeaseCost));
            double discount = mCheckoutBill.SumForDiscount;
            if (mCheckoutBill.promoteActive != null) {
                discount += mCheckoutBill.promoteActive.totalDiscount;
            }
            if (mCheckoutBill.ReduceMantissa > 0) {
                discount += mCheckoutBill.ReduceMantissa;
            }
            discount = UnitUtils.decimal2(discount);
            mCheckoutMemberView.mDiscountIndexText.setText(R.string.discount_index);
            mCheckoutMemberView.mMemberDiscountText.setText("-" + ParseUtils.decimal2(discount));
        } else {
            mCheckoutBill.AtLeaseCost = 0;
            mCheckoutBill.integralPayConsume = 0;
            PresentationManager.getInstance().hideOrderMemberView();
            mCheckoutMemberView.show(false);
        }
        updateOrderPresentation();
        startQueryMemberLevelCheckoutDesc(member);
    }

    /**
     * Fetches a checkout note for the member's level only when the member belongs to another store
     * and main-store membership is not open in the chain. Non-empty text is shown for 3.0F unless
     * checkout has finished. Failures are ignored.
     */
    private void startQueryMemberLevelCheckoutDesc(StoreMember member) {
        if (member == null || member.storeId == StoreCache.getStoreId()
                || ChainPrivilegeCache.isOpenMainStoreMember()) {
            return;
        }
        Api.queryMemberCheckoutDesc(member.storeId, member.cardLevelID, member.levelName, new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp rsp) {
                if (ResultHelper.isFailed(rsp) || CheckUtils.isEmpty(rsp.data)) {
                    return;
                }
                if (!isCheckoutFinish()) {
                    DialogUtils.show(mActivity, rsp.data, 3.0F);
                }
            }

            @Override
            public void onFailed(MException ex) {

            }
        });
    }

    /**
     * Rebuilds the guest order from the recalculated bill, then shows or hides the member panel.
     * The panel's action checks out the full receivables by member card.
     */
    private void updateOrderPresentation() {
        OrderBean orderBean = new OrderBean();
        orderBean.billId = mBillID;
        orderBean.promoteActive = mCheckoutBill.promoteActive;
        orderBean.billDiscountConfig = mCheckoutBill.billDiscountConfig;
        orderBean.billReduceMantissa = mCheckoutBill.ReduceMantissa;
        orderBean.billItemList = mCheckoutBill.billItemList;
        orderBean.receivables = mCheckoutBill.SumToPay;
        orderBean.coverCharge = mCheckoutBill.coverCharge;
        orderBean.BalconyCost = mCheckoutBill.BalconyCost;
        orderBean.SumOfService = mCheckoutBill.SumOfService;
        PresentationManager.getInstance().updateOrderPresentation(orderBean);

        if (mMember != null) {
            PresentationManager.getInstance().showOrderMemberView(mMember, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PresentationManager.getInstance().showMemberPayingView();
                    checkout(mReceivables, MSubjectEnum.MEMBER_CARD.getSubject(), null);
                }
            });
        } else {
            PresentationManager.getInstance().hideOrderMemberView();
        }
    }

    /**
     * A single bill is recalculated directly, with coupon replacement. For merged bills, the
     * points state lives on the parent and is copied to the first sub-bill. Each sub-bill is
     * recalculated, with coupon replacement only for the main one, where BillID equals MainBillID.
     * The parent totals are then recounted from them.
     */
    protected void doBillItemCalculate(StoreMember member) {
        if (CheckUtils.isEmpty(mCheckoutBill.checkoutBillList)) {
            checkoutBillCalculate(mCheckoutBill, member, true);
        } else {
            CheckoutBillVo firstBillVo = mCheckoutBill.checkoutBillList.get(0);
            firstBillVo.integralPayConsume = mCheckoutBill.integralPayConsume;
            firstBillVo.AtLeaseCost = mCheckoutBill.AtLeaseCost;
            for (CheckoutBillVo checkoutBillVo : mCheckoutBill.checkoutBillList) {
                checkoutBillCalculate(checkoutBillVo, member, CheckUtils.isEquals(checkoutBillVo.BillID, checkoutBillVo.MainBillID));
            }
            BillRecountUtils.recountMergeCheckoutBill(mCheckoutBill);
        }
    }

    /**
     * 计算账单
     */
    private void checkoutBillCalculate(CheckoutBillVo checkoutBill, StoreMember member, boolean isReplacePromoteCoupon) {
        // Wipe-zero is recomputed here only when a member is set and CommUtils.isReduceMantissa()
        // holds. In that case it starts at 0, the items are calculated, the totals recounted, and
        // SumToPay is replaced by CommUtils.getReduceReceivables with the gap recorded: if that
        // returns 86 for 86.5, the wipe-zero is 0.5. Otherwise the bill's srcReduceMantissa is
        // used as it is.
        boolean isReduceMantissa = CommUtils.isReduceMantissa() && member != null;
        //抹零
        checkoutBill.ReduceMantissa = isReduceMantissa ? 0 : checkoutBill.srcReduceMantissa;
        BillItemCalculateParam param = new BillItemCalculateParam();

        param.billItemList = checkoutBill.billItemList;
        param.sellerUser = checkoutBill.sellerUser;
        param.billDiscountRate = checkoutBill.DiscountRate;
        param.billReduceMantissa = checkoutBill.ReduceMantissa;
        param.billServiceRate = checkoutBill.ServiceRate;
        param.promoteActive = checkoutBill.promoteActive;
        param.isReplacePromoteActive = true;
        param.member = member;
        param.isReplacePromoteCoupon = isReplacePromoteCoupon;
        param.promoteCoupon = mPromoteCoupon;
        // The points deduction always comes from the parent bill, for sub-bills too.
        param.AtLeaseCost = mCheckoutBill.AtLeaseCost;
        StrategyContext.billItemCalculate(param);

        // The strategy writes its results into param, and they are copied onto the bill before
        // recounting.
        checkoutBill.billDiscountConfig = param.billDiscountConfig;
        checkoutBill.promoteActive = param.promoteActive;
        checkoutBill.promoteDiscount = param.promoteActive != null ? param.promoteActive.totalDiscount : 0;
        checkoutBill.couponAmount = param.couponAmount;
        checkoutBill.couponSumToPay = param.couponSumToPay;

        BillRecountUtils.recountCheckoutBill(checkoutBill);

        if (isReduceMantissa) {
            double receivables = CommUtils.getReduceReceivables(checkoutBill.SumToPay);
            checkoutBill.ReduceMantissa = UnitUtils.decimal2(checkoutBill.SumToPay - receivables);
            checkoutBill.SumToPay = receivables;
            param.billReduceMantissa = checkoutBill.ReduceMantissa;
            // The item-level wipe-zero is recalculated from the final amount.
            StrategyContext.calculateReduceMantissa(param);
        }
    }

    /**
     * A bill counts as auto checkout when it carries an external barcode or either auto flag. It
     * is false before the bill loads.
     */
    private boolean isAutoCheckout() {
        if (mCheckoutBill == null) {
            return false;
        }
        return !CheckUtils.isEmpty(mCheckoutBill.externalBarcode) || mCheckoutBill.isAutoCheckout
                || mCheckoutBill.isAutoCashCheckout;
    }

    /**
     * Applies the same withdraw check as mixed pay. Scanning stops, the barcode dialog opens for
     * the whole bill, and a waiting-pay bill for mReceivables is saved.
     */
    private void doQrCodePayButtonClick() {
        if (!StoreCache.isWithdrawState() && !StoreCache.isSxPayFrom()) {
            new WithdrawIncomeDialog(mActivity).show();
            return;
        }
        mExternalInputView.stop();
        startShowCheckoutBarcodePayView();
        startSaveWaitingPayBill(mReceivables, null);
    }

    /**
     * Primes the barcode dialog for a non-mixed payment of the whole bill, and shows the QR pay
     * view on the guest screen.
     */
    private void startShowCheckoutBarcodePayView() {
        mCheckoutBarcodePayView.mBillID = mBillID;
        mCheckoutBarcodePayView.mIsMixPay = false;
        mCheckoutBarcodePayView.setReceivables(mCheckoutBill);
        mCheckoutBarcodePayView.show();
        PresentationManager.getInstance().showOrderQrPayView();
    }


    /**
     * Same save without a ddn bill id.
     */
    protected void startSaveWaitingPayBill(double payAmount, final List<BillPaymentVo> billPaymentVoList) {
        startSaveWaitingPayBill(null, payAmount, billPaymentVoList);
    }

    /**
     * Skips the save once checkout has finished. Otherwise it runs on a background task.
     */
    protected void startSaveWaitingPayBill(final String ddnBillId, final double payAmount,
                                           final List<BillPaymentVo> billPaymentVoList) {
        if (isCheckoutFinish()) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                saveWaitingPayBill(ddnBillId, payAmount, billPaymentVoList);
            }
        });
    }

    /**
     * Stores the bill as waiting for payment, choosing between the same three request kinds as
     * checkoutSync. The merged branch records mReceivables, while the other two record the
     * payAmount passed in, such as the QR share of a mixed payment. Any exception is printed and
     * dropped, so callers get no result.
     */
    private void saveWaitingPayBill(String ddnBillId, double payAmount, List<BillPaymentVo> billPaymentVoList) {
        try {
            int businessType = StoreCache.getBusinessType();
            if (businessType == 3
                    && CheckUtils.isEmpty(mCheckoutBill.MainBillID)) {
                WaitingPayBillAddVo waitingPayBillAdd = new WaitingPayBillAddVo();
                waitingPayBillAdd.BillID = mCheckoutBill.BillID;
                waitingPayBillAdd.billItemVoList = mCheckoutBill.billItemList;
                waitingPayBillAdd.SumToPay = payAmount;
                waitingPayBillAdd.member = mMember;
                waitingPayBillAdd.UserID = mLoginManager.getUserID();
                waitingPayBillAdd.billDiscountConfig = mCheckoutBill.billDiscountConfig;
                waitingPayBillAdd.promoteActive = mCheckoutBill.promoteActive;
                waitingPayBillAdd.isReplacePromoteActive = true;
                waitingPayBillAdd.billPaymentList = billPaymentVoList;
                waitingPayBillAdd.ddnBillId = ddnBillId;
                mBillController.waitingPayBillAdd(waitingPayBillAdd);
            } else if (businessType == 3
                    && !CheckUtils.isEmpty(mCheckoutBill.MainBillID)) {
                MergeWaitingPayBillAddVo mergeWaitingPayBillAdd = new MergeWaitingPayBillAddVo();
                mergeWaitingPayBillAdd.MainBillID = mCheckoutBill.MainBillID;
                mergeWaitingPayBillAdd.SumToPay = mReceivables;
                mergeWaitingPayBillAdd.billPaymentList = billPaymentVoList;
                mergeWaitingPayBillAdd.member = mMember;
                mergeWaitingPayBillAdd.UserID = mLoginManager.getUserID();
                mergeWaitingPayBillAdd.billDiscountConfig = mCheckoutBill.billDiscountConfig;
                mergeWaitingPayBillAdd.checkoutAddList = parseToCheckoutAddList(mCheckoutBill);
                mergeWaitingPayBillAdd.isReplacePromoteActive = true;
                mergeWaitingPayBillAdd.ddnBillId = ddnBillId;
                mBillController.mergeWaitingPayBillAdd(mergeWaitingPayBillAdd);
            } else {
                BarWaitingPayBillAddVo barWaitingPayBillAdd = new BarWaitingPayBillAddVo();
                barWaitingPayBillAdd.barCode = mCheckoutBill.barCode;
                barWaitingPayBillAdd.BillID = mCheckoutBill.BillID;
                barWaitingPayBillAdd.billItemList = mCheckoutBill.billItemList;
                barWaitingPayBillAdd.SumToPay = payAmount;
                barWaitingPayBillAdd.discountRate = mCheckoutBill.DiscountRate;
                barWaitingPayBillAdd.reduceMantissa = mCheckoutBill.ReduceMantissa;
                barWaitingPayBillAdd.member = mMember;
                barWaitingPayBillAdd.devId = DeviceUtils.devId;
                barWaitingPayBillAdd.UserID = mLoginManager.getUserID();
                barWaitingPayBillAdd.promoteActive = mCheckoutBill.promoteActive;
                barWaitingPayBillAdd.billDiscountConfig = mCheckoutBill.billDiscountConfig;
                barWaitingPayBillAdd.billPaymentList = billPaymentVoList;
                barWaitingPayBillAdd.ddnBillId = ddnBillId;
                mBillController.barWaitingPayBillAdd(barWaitingPayBillAdd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 收银页面禁用返回
     */
    @Override
    public void onBackPressed() {
    }
}
