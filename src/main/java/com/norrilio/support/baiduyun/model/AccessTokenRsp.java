/*
 * Holds the access_token parsed by BaiduYunManager and used to build the face search URL.
 */
package com.norrilio.support.baiduyun.model;

public class AccessTokenRsp {

    public String access_token;

    @Override
    public String toString() {
        return "AccessTokenResult{" +
                "access_token='" + access_token + '\'' +
                '}';
    }
}
