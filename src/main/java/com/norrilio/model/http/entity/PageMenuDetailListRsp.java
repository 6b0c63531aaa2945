/*
 * Response wrapping one page of menu detail. toString prints the page, then the inherited Result's
 * toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class PageMenuDetailListRsp extends Result {

    /** 返回内容 */
    public PageMenuDetailData data;

    @Override
    public String toString() {
        return "PageMenuDetailListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
