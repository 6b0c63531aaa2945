/*
 * Response wrapping the notification counts. toString prints them, then the inherited Result's
 * toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

@SuppressWarnings("unused")
public class MessageCountRsp extends Result {

    /** 消息统计 */
    public MessageCountData data;

    @Override
    public String toString() {
        return "MessageCountRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
