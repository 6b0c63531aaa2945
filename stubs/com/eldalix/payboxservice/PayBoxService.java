// Stand-in for the pay box service app (package com.eldalix.payboxservice, not served by any
// registry) that ComAnd binds by the action com.eldalix.andusbcom.ComAidl. Written from this
// project's callers (andusbcom/ComAnd, thirdpart/yunzhuo/YunZhuoPosManager): each ComAidl call is
// handed on to the terminal code of this project (compos/CommThread for init, compos/RtxCom for
// the trades), which talks to the POS terminal on RtxCom.instance.usb and to the pay platform at
// Config.ServerHost:ServerPort; the answer goes back as the parcelable ComAidl result.
package com.eldalix.payboxservice;

import com.eldalix.andusbcom.ComAidl;
import com.eldalix.andusbcom.ComAidlCardPayRsp;
import com.eldalix.andusbcom.ComAidlCardReverseRsp;
import com.eldalix.andusbcom.ComAidlInitRsp;
import com.eldalix.andusbcom.ComAidlQrcodePayRsp;
import com.eldalix.andusbcom.ComAidlQrcodeQueryRsp;
import com.eldalix.andusbcom.ComAidlQrcodeRefundQueryRsp;
import com.eldalix.andusbcom.ComAidlQrcodeRefundRsp;
import com.eldalix.compos.CommThread;
import com.eldalix.compos.RtxCom;
import com.eldalix.compos.Utils;
import com.eldalix.compos.bean.InitRsp;

import java.lang.reflect.Method;

public class PayBoxService extends ComAidl.Stub {

    public static final String PACKAGE = "com.eldalix.payboxservice";
    public static final String ACTION = "com.eldalix.andusbcom.ComAidl";

    /** Loads the merchant data into the terminal (CommThread) and waits until it has ended or stalled. */
    @Override
    public ComAidlInitRsp init() {
        CommThread thread = new CommThread();
        thread.start();
        while (thread.isAlive() && !thread.isInit() && !thread.rspTimeout()) {
            Utils.sleep(50);
        }
        thread.setStop(true);
        InitRsp initRsp = thread.getInitRsp();
        ComAidlInitRsp rsp = copy(initRsp, new ComAidlInitRsp());
        if (initRsp == null || initRsp.isInitCode()) {
            // no terminal on the USB port, or it did not answer
            rsp.setRetCode(-1);
            rsp.setRetMsgDisconnect();
        }
        return rsp;
    }

    @Override
    public ComAidlCardPayRsp cardPay(int amount) {
        return copy(RtxCom.cardPay(amount), new ComAidlCardPayRsp());
    }

    @Override
    public ComAidlCardReverseRsp cardReverse(String tradeNum, String referenceNum) {
        return copy(RtxCom.cardReverse(tradeNum, referenceNum), new ComAidlCardReverseRsp());
    }

    @Override
    public ComAidlQrcodePayRsp qrcodePay(int amount, String serialNum) {
        return copy(RtxCom.qrcodePay(amount, serialNum), new ComAidlQrcodePayRsp());
    }

    @Override
    public ComAidlQrcodeQueryRsp qrcodeQuery(String serialNum) {
        return copy(RtxCom.qrcodeQuery(serialNum), new ComAidlQrcodeQueryRsp());
    }

    @Override
    public ComAidlQrcodeRefundRsp qrcodeRefund(String tradeNum, String refundSerialNum) {
        return copy(RtxCom.qrcodeRefund(tradeNum, refundSerialNum), new ComAidlQrcodeRefundRsp());
    }

    @Override
    public ComAidlQrcodeRefundQueryRsp qrcodeRefundQuery(String refundSerialNum) {
        return copy(RtxCom.qrcodeRefundQuery(refundSerialNum), new ComAidlQrcodeRefundQueryRsp());
    }

    /** Every property of the terminal code's result (getX/setX pairs) into its parcelable form. */
    private static <T> T copy(Object from, T to) {
        if (from == null) {
            return to;
        }
        for (Method getter : from.getClass().getMethods()) {
            if (!getter.getName().startsWith("get") || getter.getParameterTypes().length != 0
                    || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                to.getClass().getMethod("set" + getter.getName().substring(3), getter.getReturnType())
                        .invoke(to, getter.invoke(from));
            } catch (ReflectiveOperationException e) {
                // no such property in the parcelable form
            }
        }
        return to;
    }
}
