/*
 * Store id, mini-program appId and an int flag for whether the service time is exceeded.
 */
package com.norrilio.model.http.entity;

public class OnlineBrandMpInfo {

    /** 门店信息 */
    public int storeId;
    /** 微信小程序微信appId */
    public String appId;
    /** 服务是否超出时间 */
    public int isServiceTimeout;

}
