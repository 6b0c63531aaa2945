/*
 * Wraps the pay box service's ComAidl interface in static calls. Each call builds an empty
 * Parcelable result, fetches the shared binder through getComAidl, and hands back either the
 * service's own result or the prepared one filled with -1. getComAidl, release and the connection
 * callbacks share sComAidl, sConnection and sContext. The two synchronized methods keep binding
 * and unbinding from overlapping, while the remote calls themselves run outside the lock.
 * orDefault covers a null answer, and onCallFailed covers any exception, dropping the binding so
 * the next call binds again.
 */
package com.eldalix.andusbcom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldalix.compos.Log;
import com.eldalix.compos.bean.CardPayRsp;
import com.eldalix.compos.bean.CardReverseRsp;
import com.eldalix.compos.bean.InitRsp;
import com.eldalix.compos.bean.QrcodePayRsp;
import com.eldalix.compos.bean.QrcodeQueryRsp;
import com.eldalix.compos.bean.QrcodeRefundQueryRsp;
import com.eldalix.compos.bean.QrcodeRefundRsp;
import com.eldalix.compos.bean.Rsp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Client entry of the pay box service (package com.eldalix.payboxservice): binds its ComAidl
 * service and makes one blocking call per method. Calls block, so they must not run on the main
 * thread, which delivers the bind callback. When the service can't be bound or a call fails, the
 * result carries retCode -1 and the reason in retMsg; it is never null.
 */
public class ComAnd {

    private static final String SERVICE_PACKAGE = "com.eldalix.payboxservice";
    private static final String SERVICE_ACTION = "com.eldalix.andusbcom.ComAidl";
    /**
     * The longest getComAidl waits for onServiceConnected, in milliseconds: 10 * 1000 = 10 s.
     */
    private static final long BIND_TIMEOUT = 10 * 1000L;

    /**
     * VID/PID of the POS found by DriverUsb's probe; 0 until a device answered.
     */
    public static int VID = 0;
    public static int PID = 0;

    /**
     * Set by the connection callbacks and cleared by release. Even when it is non-null, getComAidl
     * still checks isBinderAlive before reusing it.
     */
    private static ComAidl sComAidl;
    /**
     * Kept together with sContext only so that release can unbind with the same context and
     * connection that made the binding.
     */
    private static ServiceConnection sConnection;
    private static Context sContext;

    public static InitRsp init(Context context) {
        // The prepared result is the Parcelable subtype. It is returned only when binding fails,
        // the service answers null or the call throws, and each path sets retCode -1 on it.
        ComAidlInitRsp rsp = new ComAidlInitRsp();
        try {
            ComAidl comAidl = getComAidl(context, rsp);
            if (comAidl != null) {
                // A RemoteException or any other failure of the remote call ends in onCallFailed.
                return orDefault(comAidl.init(), rsp);
            }
        } catch (Exception e) {
            onCallFailed(rsp, e);
        }
        return rsp;
    }

    public static CardPayRsp cardPay(Context context, int amount) {
        ComAidlCardPayRsp rsp = new ComAidlCardPayRsp();
        try {
            ComAidl comAidl = getComAidl(context, rsp);
            if (comAidl != null) {
                return orDefault(comAidl.cardPay(amount), rsp);
            }
        } catch (Exception e) {
            onCallFailed(rsp, e);
        }
        return rsp;
    }

    public static CardReverseRsp cardReverse(Context context, String tradeNum, String referenceNum) {
        ComAidlCardReverseRsp rsp = new ComAidlCardReverseRsp();
        try {
            ComAidl comAidl = getComAidl(context, rsp);
            if (comAidl != null) {
                return orDefault(comAidl.cardReverse(tradeNum, referenceNum), rsp);
            }
        } catch (Exception e) {
            onCallFailed(rsp, e);
        }
        return rsp;
    }

    public static QrcodePayRsp qrcodePay(Context context, int amount, String serialNum) {
        ComAidlQrcodePayRsp rsp = new ComAidlQrcodePayRsp();
        try {
            ComAidl comAidl = getComAidl(context, rsp);
            if (comAidl != null) {
                return orDefault(comAidl.qrcodePay(amount, serialNum), rsp);
            }
        } catch (Exception e) {
            onCallFailed(rsp, e);
        }
        return rsp;
    }

    public static QrcodeQueryRsp qrcodeQuery(Context context, String outTradeNo) {
        ComAidlQrcodeQueryRsp rsp = new ComAidlQrcodeQueryRsp();
        try {
            ComAidl comAidl = getComAidl(context, rsp);
            if (comAidl != null) {
                return orDefault(comAidl.qrcodeQuery(outTradeNo), rsp);
            }
        } catch (Exception e) {
            onCallFailed(rsp, e);
        }
        return rsp;
    }

    public static QrcodeRefundRsp qrcodeRefund(Context context, String tradeNum, String refundSerialNum) {
        ComAidlQrcodeRefundRsp rsp = new ComAidlQrcodeRefundRsp();
        try {
            ComAidl comAidl = getComAidl(context, rsp);
            if (comAidl != null) {
                return orDefault(comAidl.qrcodeRefund(tradeNum, refundSerialNum), rsp);
            }
        } catch (Exception e) {
            onCallFailed(rsp, e);
        }
        return rsp;
    }

    public static QrcodeRefundQueryRsp qrcodeRefundQuery(Context context, String refundSerialNum) {
        ComAidlQrcodeRefundQueryRsp rsp = new ComAidlQrcodeRefundQueryRsp();
        try {
            ComAidl comAidl = getComAidl(context, rsp);
            if (comAidl != null) {
                return orDefault(comAidl.qrcodeRefundQuery(refundSerialNum), rsp);
            }
        } catch (Exception e) {
            onCallFailed(rsp, e);
        }
        return rsp;
    }

    /**
     * ComAidl has no call that ends a running trade, so nothing can be cancelled from here:
     * always -1. The trade ends on the POS or by its own timeout.
     */
    public static int cancelPay(Context context) {
        Log.logMsg("cancelPay: ComAidl has no cancel call");
        return -1;
    }

    /**
     * A service that answered null is reported the same way as an unbound one.
     */
    private static <T extends Rsp> T orDefault(T result, T rsp) {
        if (result != null) {
            return result;
        }
        rsp.setRetCode(-1);
        rsp.setRetMsg("服务无返回");
        return rsp;
    }

    private static void onCallFailed(Rsp rsp, Exception e) {
        e.printStackTrace();
        // A dead binder is dropped so the next call binds again.
        release();
        rsp.setRetCode(-1);
        // With a null exception message the text ends in "null".
        rsp.setRetMsg("服务调用失败：" + e.getMessage());
    }

    /**
     * Returns the bound service, binding it first and waiting up to BIND_TIMEOUT. On failure it
     * fills rsp with -1 and returns null.
     */
    private static synchronized ComAidl getComAidl(Context context, Rsp rsp) throws InterruptedException {
        // A cached proxy whose service process has died fails isBinderAlive, so the stale binding
        // is undone and rebuilt below.
        if (sComAidl != null && sComAidl.asBinder().isBinderAlive()) {
            return sComAidl;
        }
        release();

        // The latch hands the proxy from the callback, which runs on the main thread, to this
        // waiting thread.
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                sComAidl = ComAidl.Stub.asInterface(service);
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only clears the proxy. The connection stays registered, so Android may reconnect
                // later and set it again through onServiceConnected.
                sComAidl = null;
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // The application context outlives the activity passed in, so the binding is not tied to
        // that activity. The given context is used when it has none.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean isBind = false;
        try {
            // false means no service answers this action inside that package, or the system
            // refused the binding.
            isBind = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (!isBind) {
            rsp.setRetCode(-1);
            rsp.setRetMsg("支付服务未安装或无法连接");
            return null;
        }
        // Stored before waiting, so a timed-out binding is still undone by release on a later
        // call.
        sConnection = connection;
        sContext = appContext;
        // The returned flag is ignored, and sComAidl decides the outcome. The wait holds the class
        // lock, so other calls queue behind a bind for up to 10 s.
        latch.await(BIND_TIMEOUT, TimeUnit.MILLISECONDS);
        if (sComAidl == null) {
            rsp.setRetCode(-1);
            rsp.setRetMsg("连接支付服务超时");
        }
        return sComAidl;
    }

    private static synchronized void release() {
        // getComAidl sets both fields together, so either both are null or neither is.
        if (sConnection != null && sContext != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is no longer
                // registered. It is caught so that the fields below are still cleared.
                sContext.unbindService(sConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sConnection = null;
        sContext = null;
        sComAidl = null;
    }
}
