/*
 * Result response whose payload is a single WechatFacePayAuthInfo; toString prints that payload
 * only, not the inherited Result fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class WechatFacePayAuthInfoRsp extends Result {

    public WechatFacePayAuthInfo data;

    @Override
    public String toString() {
        return "WechatFacePayAuthInfoRsp{" +
                "data=" + data +
                '}';
    }
}
