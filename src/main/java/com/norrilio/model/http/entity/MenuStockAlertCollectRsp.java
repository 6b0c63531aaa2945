/*
 * Response wrapping the stock-alert counts. toString prints the payload, then appends the
 * inherited Result's own toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

@SuppressWarnings("unused")
public class MenuStockAlertCollectRsp extends Result {

    /** 返回内容 */
    public MenuStockAlertCollectData data;

    @Override
    public String toString() {
        return "MenuStockAlertCollectRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
