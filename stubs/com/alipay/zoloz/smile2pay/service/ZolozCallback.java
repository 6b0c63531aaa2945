// Stand-in for Alipay's smile-to-pay SDK com.alipay.zoloz.smile2pay.service.ZolozCallback (not
// served by any registry). Written from this project's caller (support/pay/AlipayFacePayManager).
package com.alipay.zoloz.smile2pay.service;

import java.util.Map;

public interface ZolozCallback {
    void response(Map map);
}
