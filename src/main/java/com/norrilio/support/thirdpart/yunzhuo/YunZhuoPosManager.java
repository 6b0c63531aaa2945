/*
 * Drives a USB-attached card and QR-code payment terminal through the ComAnd SDK and turns its
 * replies into YunPosResult objects for the app. A single eager instance keeps the Context,
 * UsbManager and the last SDK init response; init scans attached devices, and matching ones with
 * USB permission trigger an asynchronous terminal init. Public start* methods run the blocking SDK
 * calls in AsyncTaskUtils tasks and hand the result to an onYunZhuoPosListener. Every transaction
 * first makes sure the terminal is initialized, retries once on a null or -1 reply, then maps the
 * reply, normalizes its code and adds merchant and terminal data from the init response.
 */
package com.norrilio.support.thirdpart.yunzhuo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.UploadYunZhuoDeviceVo;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.XUtils;
import com.eldalix.andusbcom.ComAnd;
import com.eldalix.compos.bean.CardPayRsp;
import com.eldalix.compos.bean.CardReverseRsp;
import com.eldalix.compos.bean.InitRsp;
import com.eldalix.compos.bean.QrcodePayRsp;
import com.eldalix.compos.bean.QrcodeQueryRsp;
import com.eldalix.compos.bean.QrcodeRefundQueryRsp;
import com.eldalix.compos.bean.QrcodeRefundRsp;
import com.eldalix.compos.bean.Rsp;

import java.util.HashMap;

/**
 * Holds mutable shared state in one process-wide instance, so init must run before any payment
 * call; otherwise mContext and mUsbManager are still null.
 */
public class YunZhuoPosManager {

    public static final String APK_NAME = "com.eldalix.payboxservice";
    /**
     * The PendingIntent built in init and the receiver's IntentFilter both use this action, so the
     * permission reply only reaches mUsbReceiver while the two strings match.
     */
    private static final String ACTION_USB_PERMISSION = "com.norrilio.yunpos.USB";
    private static final YunZhuoPosManager mInstance;

    static {
        mInstance = new YunZhuoPosManager();
    }

    /**
     * Set only after the server reports a successful device upload, so the upload runs at most
     * once per process after a success; a failed upload leaves it false and is tried again on the
     * next real init.
     */
    private boolean mIsUploadDevice;
    private Context mContext;
    /**
     * Last response from ComAnd.init. Null means the terminal is not initialized, and isInitPos
     * decides from its code. updateBaseData and startUploadDevice read merchant and terminal data
     * from it.
     */
    private InitRsp mInitRsp;
    private UsbManager mUsbManager;
    private PendingIntent mPermissionIntent;

    private YunZhuoPosManager() {
    }

    public static YunZhuoPosManager getInstance() {
        return mInstance;
    }

    /**
     * Has to be called once before anything else, because every SDK call uses mContext and the USB
     * checks use mUsbManager.
     */
    public void init(Context context) {
        mContext = context;

        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

        //注册监听自定义广播
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
                ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()), PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter(
                ACTION_USB_PERMISSION);
        mContext.registerReceiver(mUsbReceiver, filter);

        // Devices already plugged in when init runs raise no permission broadcast, so they are
        // checked here directly; a device that lacks permission gets a request, and the receiver
        // finishes the check later.
        HashMap<String, UsbDevice> deviceHashMap = mUsbManager.getDeviceList();
        if (CheckUtils.isEmpty(deviceHashMap)) {
            return;
        }
        for (UsbDevice usbDevice : deviceHashMap.values()) {
            checkPosDevice(usbDevice);
        }
    }

    /**
     * Forces a fresh sign-in. Without resetPos, initPos would find the cached response still valid
     * and return success without calling the SDK.
     */
    public void paySignIn(final onYunZhuoPosListener listener) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<YunPosResult>() {
            @Override
            public YunPosResult doInBackground() {
                resetPos();

                return initPos();
            }

            @Override
            public void onPostExecute(YunPosResult yunPosResult) {
                if (listener != null) {
                    listener.onResult(yunPosResult);
                }
            }
        });
    }

    public void initPosAsync() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                initPos();
            }
        });
    }

    /**
     * Sends the terminal identity from mInitRsp to the server for the current store. It returns
     * early if that already succeeded, if the store cache is not ready, or if the terminal is not
     * initialized.
     */
    public void startUploadDevice() {

        if (mIsUploadDevice || !StoreCache.isInit()) {
            LogUtils.d("mIsUploadDevice || !StoreCache.isInit()) enter...");
            return;
        }

        if (!this.isInitPos()) {
            LogUtils.d("!isInitPos() enter...");
            return;
        }

        // The VO's fields are copied from the init response by MappingUtils, so the upload carries
        // whatever the last ComAnd.init returned.
        UploadYunZhuoDeviceVo vo = MappingUtils.mapping(mInitRsp, UploadYunZhuoDeviceVo.class);

        Api.uploadYunZhuoDevice(StoreCache.getStoreId(), vo, new OnApiCallback<Result>() {

            @Override
            public void onSuccess(Result data) {
                if (ResultHelper.isSuccess(data)) {
                    mIsUploadDevice = true;
                }
            }

            @Override
            public void onFailed(MException e) {
            }
        });
    }

    public void startQrcodePay(final String outTradeNo, final int amount, final onYunZhuoPosListener listener) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<YunPosResult>() {
            @Override
            public YunPosResult doInBackground() {
                return qrcodePay(amount, outTradeNo);
            }

            @Override
            public void onPostExecute(YunPosResult yunPosResult) {
                if (listener != null) {
                    listener.onResult(yunPosResult);
                }
            }
        });
    }

    public void startQrcodePayQuery(final String tradeNum, final onYunZhuoPosListener listener) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<YunPosResult>() {
            @Override
            public YunPosResult doInBackground() {
                return qrcodePayQuery(tradeNum);
            }

            @Override
            public void onPostExecute(YunPosResult yunPosResult) {
                if (listener != null) {
                    listener.onResult(yunPosResult);
                }
            }
        });
    }

    public void startCardPay(final int amount, final onYunZhuoPosListener listener) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<YunPosResult>() {
            @Override
            public YunPosResult doInBackground() {
                return cardPay(amount);
            }

            @Override
            public void onPostExecute(YunPosResult yunPosResult) {
                if (listener != null) {
                    listener.onResult(yunPosResult);
                }
            }
        });
    }

    public void startCancelPay(final onYunZhuoPosListener listener) {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<YunPosResult>() {
            @Override
            public YunPosResult doInBackground() {
                return cancelPay();
            }

            @Override
            public void onPostExecute(YunPosResult yunPosResult) {
                if (listener != null) {
                    listener.onResult(yunPosResult);
                }
            }
        });
    }

    /**
     * Return codes 0 and -2 both count as initialized. Any other code, or no response at all,
     * makes initPos call the SDK again.
     */
    private boolean isInitPos() {
        return (mInitRsp != null &&
                (mInitRsp.getRetCode() == 0 || mInitRsp.getRetCode() == -2));
    }

    private void resetPos() {
        mInitRsp = null;
    }

    /**
     * Blocking, so it is only called from background tasks or other blocking methods here. The
     * result has code 1 when the new response counts as initialized and -1 otherwise, with the
     * SDK's message. The device upload is tried only on this real-init path, not when the cached
     * state short-circuits.
     */
    @MReentrantLock("YunZhuoPosManager.initPos")
    private YunPosResult initPos() {

        if (isInitPos()) {
            LogUtils.d("isInitPos, return.....");
            return YunPosResult.success();
        }

        LogUtils.d("initPos enter.......");

        mInitRsp = ComAnd.init(mContext);

        if (mInitRsp == null) {
            return YunPosResult.failed();
        }

        LogUtils.d(JsonUtils.to(mInitRsp));

        YunPosResult result = new YunPosResult();

        result.code = this.isInitPos() ? 1 : -1;

        result.message = mInitRsp.getRetMsg();

        startUploadDevice();

        return result;
    }

    /**
     * 银行卡消费
     *
     * @param bill 金额*100 例如 10元：bill=1000
     */
    private YunPosResult cardPay(int bill) {
        // Same steps as the other transactions: make sure the terminal is initialized, call the
        // SDK, retry once, map the reply, then add the payment subject, base data and a fallback
        // pay time.
        LogUtils.d("cardPay enter......:" + bill);

        YunPosResult result = initPos();
        if (ResultHelper.isFailed(result)) {
            return result;
        }

        CardPayRsp cardPayRsp = ComAnd.cardPay(mContext, bill);

        LogUtils.d(JsonUtils.to(cardPayRsp));

        // A null reply or code -1 is treated as a lost session. The second initPos only re-runs
        // ComAnd.init if the stored response no longer counts as initialized; otherwise it returns
        // success at once and the card payment is simply repeated.
        if (cardPayRsp == null || cardPayRsp.getRetCode() == -1) {
            result = initPos();
            if (ResultHelper.isFailed(result)) {
                return result;
            }
            cardPayRsp = ComAnd.cardPay(mContext, bill);

            LogUtils.d(JsonUtils.to(cardPayRsp));
        }

        if (cardPayRsp == null) {
            return YunPosResult.failed();
        }

        // Fields with matching names are copied from the SDK reply first, and then code and
        // message are overwritten with the normalized values.
        result = MappingUtils.mapping(cardPayRsp, YunPosResult.class);

        result.code = getRspCode(cardPayRsp);

        result.message = cardPayRsp.getRetMsg();

        // The bill is in cents, so bill 1050 becomes 10.5 before UnitUtils.decimal2 is applied.
        result.payAmount = UnitUtils.decimal2((double) bill / 100);

        // If the reply's pay type matches no MSubjectEnum entry, subjectId and subjectName stay as
        // the mapping left them.
        MSubjectEnum subjectEnum = MSubjectEnum.getMSubjectEnumById(cardPayRsp.getPayType());
        if (subjectEnum != null) {
            result.subjectId = subjectEnum.getId();
            result.subjectName = subjectEnum.getName();
        }

        updateBaseData(result);

        // The SDK reply may carry no pay time, so the current time is used and the result always
        // has a pay time.
        if (CheckUtils.isEmpty(result.payTime)) {
            result.payTime = TimeUtils.nowDateTime2();
        }

        return result;
    }

    /**
     * 银行卡消费撤销
     *
     * @return 返回交易成功还是失败
     */
    public YunPosResult cardReverse(String systemTrace, String batchNo) {
        // Neither pay type nor amount is set here; the result holds only the mapped reversal
        // fields, the normalized code and message, and the merchant data.
        YunPosResult result = initPos();
        if (ResultHelper.isFailed(result)) {
            return result;
        }
        CardReverseRsp cardReverseRsp = ComAnd.cardReverse(mContext, systemTrace, batchNo);
        LogUtils.d(JsonUtils.to(cardReverseRsp));

        if (cardReverseRsp == null || cardReverseRsp.getRetCode() == -1) {
            result = initPos();
            if (ResultHelper.isFailed(result)) {
                return result;
            }
            cardReverseRsp = ComAnd.cardReverse(mContext, systemTrace, batchNo);
            LogUtils.d(JsonUtils.to(cardReverseRsp));
        }

        if (cardReverseRsp == null) {
            return YunPosResult.failed();
        }

        result = MappingUtils.mapping(cardReverseRsp, YunPosResult.class);

        result.code = getRspCode(cardReverseRsp);

        result.message = cardReverseRsp.getRetMsg();

        updateBaseData(result);

        return result;
    }

    /**
     * 二维码支付
     *
     * @param bill 金额*100 例如 10元：bill=1000
     */
    private YunPosResult qrcodePay(int bill, String outTradeNo) {
        LogUtils.d("qrcodePay enter......:" + bill);

        // The caller's order number goes only to the first attempt. The retry below lets the SDK
        // make its own, so a query has to use the tradeNum in the returned result.
        YunPosResult result = initPos();
        if (ResultHelper.isFailed(result)) {
            return result;
        }

        QrcodePayRsp qrcodePayRsp = ComAnd.qrcodePay(mContext, bill, outTradeNo);
        LogUtils.d(JsonUtils.to(qrcodePayRsp));

        if (qrcodePayRsp == null || qrcodePayRsp.getRetCode() == -1) {
            result = initPos();
            if (ResultHelper.isFailed(result)) {
                return result;
            }
            //重试时不指定外部订单号，由SDK生成
            qrcodePayRsp = ComAnd.qrcodePay(mContext, bill, null);
            LogUtils.d(JsonUtils.to(qrcodePayRsp));
        }

        if (qrcodePayRsp == null) {
            return YunPosResult.failed();
        }

        result = MappingUtils.mapping(qrcodePayRsp, YunPosResult.class);

        result.code = getRspCode(qrcodePayRsp);

        result.message = qrcodePayRsp.getRetMsg();

        result.payAmount = UnitUtils.decimal2((double) bill / 100);

        MSubjectEnum subjectEnum = MSubjectEnum.getMSubjectEnumById(qrcodePayRsp.getPayType());
        if (subjectEnum != null) {
            result.subjectId = subjectEnum.getId();
            result.subjectName = subjectEnum.getName();
        }

        updateBaseData(result);

        if (CheckUtils.isEmpty(result.payTime)) {
            result.payTime = TimeUtils.nowDateTime2();
        }

        return result;
    }

    /**
     * 二维码支付查询
     *
     * @param outTradeNo 外部订单号
     * @return 返回交易成功还是失败
     */
    public YunPosResult qrcodePayQuery(String outTradeNo) {
        LogUtils.d("qrcodePayQuery enter......:" + outTradeNo);

        // Only reads the state of a QR payment, so the once-only retry repeats the same query with
        // the same order number.
        YunPosResult result = initPos();
        if (ResultHelper.isFailed(result)) {
            return result;
        }

        QrcodeQueryRsp qrcodeQueryRsp = ComAnd.qrcodeQuery(mContext, outTradeNo);
        LogUtils.d(JsonUtils.to(qrcodeQueryRsp));

        if (qrcodeQueryRsp == null || qrcodeQueryRsp.getRetCode() == -1) {
            result = initPos();
            if (ResultHelper.isFailed(result)) {
                return result;
            }
            qrcodeQueryRsp = ComAnd.qrcodeQuery(mContext, outTradeNo);
            LogUtils.d(JsonUtils.to(qrcodeQueryRsp));
        }

        if (qrcodeQueryRsp == null) {
            return YunPosResult.failed();
        }

        result = MappingUtils.mapping(qrcodeQueryRsp, YunPosResult.class);

        result.code = getRspCode(qrcodeQueryRsp);

        result.message = qrcodeQueryRsp.getRetMsg();

        MSubjectEnum subjectEnum = MSubjectEnum.getMSubjectEnumById(qrcodeQueryRsp.getPayType());
        if (subjectEnum != null) {
            result.subjectId = subjectEnum.getId();
            result.subjectName = subjectEnum.getName();
        }

        updateBaseData(result);

        return result;
    }

    /**
     * 二维码退款
     *
     * @return 返回交易成功还是失败
     */
    public YunPosResult qrcodeRefund(String payCardNO, String newCardNO) {
        // The retry sends the same two card numbers again. The result gets no amount or pay time,
        // only the mapped fields, the normalized code and message, and the merchant data.
        YunPosResult result = initPos();
        if (ResultHelper.isFailed(result)) {
            return result;
        }
        QrcodeRefundRsp qrcodeRefundRsp = ComAnd.qrcodeRefund(mContext, payCardNO, newCardNO);
        LogUtils.d(JsonUtils.to(qrcodeRefundRsp));

        if (qrcodeRefundRsp == null || qrcodeRefundRsp.getRetCode() == -1) {
            result = initPos();
            if (ResultHelper.isFailed(result)) {
                return result;
            }
            qrcodeRefundRsp = ComAnd.qrcodeRefund(mContext, payCardNO, newCardNO);
            LogUtils.d(JsonUtils.to(qrcodeRefundRsp));
        }

        if (qrcodeRefundRsp == null) {
            return YunPosResult.failed();
        }

        result = MappingUtils.mapping(qrcodeRefundRsp, YunPosResult.class);

        result.code = getRspCode(qrcodeRefundRsp);

        result.message = qrcodeRefundRsp.getRetMsg();

        updateBaseData(result);

        return result;
    }

    /**
     * 二维码退款状态查询
     *
     * @param outTradeNo 外部订单号
     * @return 返回交易成功还是失败
     */
    public YunPosResult qrcodeRefundQuery(String outTradeNo) {
        // Uses the same init, retry-once and normalize steps as qrcodePayQuery, but adds no
        // payment subject to the result.
        YunPosResult result = initPos();
        if (ResultHelper.isFailed(result)) {
            return result;
        }
        QrcodeRefundQueryRsp qrcodeRefundQueryRsp = ComAnd.qrcodeRefundQuery(mContext, outTradeNo);
        LogUtils.d(JsonUtils.to(qrcodeRefundQueryRsp));

        if (qrcodeRefundQueryRsp == null || qrcodeRefundQueryRsp.getRetCode() == -1) {
            result = initPos();
            if (ResultHelper.isFailed(result)) {
                return result;
            }
            qrcodeRefundQueryRsp = ComAnd.qrcodeRefundQuery(mContext, outTradeNo);
            LogUtils.d(JsonUtils.to(qrcodeRefundQueryRsp));
        }

        if (qrcodeRefundQueryRsp == null) {
            return YunPosResult.failed();
        }

        result = MappingUtils.mapping(qrcodeRefundQueryRsp, YunPosResult.class);

        result.code = getRspCode(qrcodeRefundQueryRsp);

        result.message = qrcodeRefundQueryRsp.getRetMsg();

        updateBaseData(result);

        return result;
    }

    /**
     * 终止当前交易
     */
    private YunPosResult cancelPay() {

        // Waits 2000 ms before the first cancel, then makes up to two attempts. A failed attempt
        // is followed by 500 ms, even after the last one. So two failures sleep 2000 + 500 + 500 =
        // 3000 ms in total before failed is returned.
        SystemUtils.sleep(2000);

        for (int i = 0; i < 2; i++) {
            int code = ComAnd.cancelPay(mContext);
            LogUtils.d("cancelPay enter.....code：" + code);

            if (code == 0) {
                return YunPosResult.success();
            }

            SystemUtils.sleep(500);
        }

        return YunPosResult.failed();
    }

    /**
     * Builds payType_tradeNum_certificateNum, with 0 when there is no certificate number. For
     * example, payType 3, tradeNum T1 and an empty certificateNum give 3_T1_0.
     */
    public String getBillId(int payType, YunPosResult pay) {
        //支付方式_支付订单号_流水号
        if (CheckUtils.isEmpty(pay.certificateNum)) {
            return String.format("%s_%s_%s", payType, pay.tradeNum, 0);
        }
        return String.format("%s_%s_%s", payType, pay.tradeNum, pay.certificateNum);
    }

    //==》USB 设备处理==========================================
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        //user choose YES for your previously popup window asking for grant pemission for this usb device
                        checkPosDevice(usbDevice);
                    }
                }
            }
        }
    };

    private boolean hasPermission(UsbDevice usbDevice) {
        return mUsbManager.hasPermission(usbDevice);
    }

    private void requestPermission(UsbDevice usbDevice) {
        mUsbManager.requestPermission(usbDevice, mPermissionIntent);
    }

    /**
     * Also called from outside when a device appears. Non-matching devices are ignored. Without
     * permission it asks for it and stops, and the receiver calls back in on a grant. With
     * permission it clears the cached state and starts a new init in the background.
     */
    public void checkPosDevice(UsbDevice usbDevice) {

        if (!isPosDevice(usbDevice)) {
            return;
        }

        if (!hasPermission(usbDevice)) {
            LogUtils.d("not hasPermission return......");
            requestPermission(usbDevice);
            return;
        }

        resetPos();
        initPosAsync();
    }

    /**
     * Turns SDK return codes into the app's convention: 0 becomes 1, 1 and -1 become -1, and any
     * other code passes through unchanged, so -2 stays -2. A -1 reply with no message first gets a
     * local message, which the callers then copy into result.message.
     */
    private int getRspCode(Rsp rsp) {
        if (rsp == null) {
            return -1;
        }

        if (rsp.getRetCode() == -1 && CheckUtils.isEmpty(rsp.getRetMsg())) {
            rsp.setRetMsg(ResUtils.getString(R.string.yz_get_pos_info_failed));
        }

        if (rsp.getRetCode() == 0) {
            return 1;
        }

        if (rsp.getRetCode() == 1) {
            return -1;
        }

        return rsp.getRetCode();
    }

    /**
     * Only one fixed vendor and product id pair counts as the terminal; a null device never
     * matches.
     */
    private boolean isPosDevice(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return false;
        }
        return (usbDevice.getVendorId() == 10570 && usbDevice.getProductId() == 12545);
    }

    /**
     * Copies merchant and terminal fields from the cached init response. If the terminal has not
     * been initialized, the result keeps whatever the mapping gave it.
     */
    private void updateBaseData(YunPosResult result) {
        if (result == null || mInitRsp == null) {
            return;
        }

        result.merchantName = mInitRsp.getMerchantName();
        result.merchantCode = mInitRsp.getMerchantCode();
        result.terminalCode = mInitRsp.getTerminalCode();

        result.ptMerchantName = mInitRsp.getPtMerchantName();
        result.ptMerchantCode = mInitRsp.getPtMerchantCode();
        result.ptTerminalCode = mInitRsp.getPtTerminalCode();
    }

    /**
     * Called from onPostExecute with whatever the background step returned.
     */
    public interface onYunZhuoPosListener {
        void onResult(YunPosResult yunPosResult);
    }
}
