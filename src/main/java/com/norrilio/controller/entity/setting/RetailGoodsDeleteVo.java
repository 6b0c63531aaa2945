/*
 * Identifies one retail goods entry to delete by MenuID, with the acting userId; both are
 * NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 零售商品按id删除类
 */
public class RetailGoodsDeleteVo
{
    @NotNull(value = "MenuID is null")
    public String MenuID;

    @NotNull(value = "userId is null") public String userId;
}
