// Stand-in for the WeChat face-pay SDK's com.tencent.wxpayface.IWxPayfaceCallback (not served by
// any registry). Written from this project's caller (support/pay/WechatFacePayManager).
package com.tencent.wxpayface;

import android.os.RemoteException;

import java.util.Map;

public interface IWxPayfaceCallback {
    void response(Map info) throws RemoteException;
}
