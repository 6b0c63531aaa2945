/*
 * Carries store profile edits, where storeId and businessType are boxed Integer so they can be
 * null for their NotNull markers; a primitive int would read 0 instead.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 修改店铺信息类
 */
public class StoreInfoUpdateVo
{
    @NotNull(value = "storeId is null")
    public Integer storeId;

    @NotNull(value = "businessType is null")
    public Integer businessType;

    @NotNull(value = "storeName is null")
    public String storeName;

    /**
     * Opening and closing times are plain strings, with no format enforced in this class.
     */
    public String beginTime;

    public String endTime;

    public String ticketDesc;

    public String storePhone;

    public String storeAddr;

    public String storeDesc;

    public String ticketUrl;

    @NotNull(value = "userId is null")
    public String userId;
}
