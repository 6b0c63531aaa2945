/*
 * Holds an integer IsStop value, which reads 0 if unassigned, and the NotNull-marked userId.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 停用桌台设置类
 */
public class TableSettingStopVo
{
    public int IsStop;

    @NotNull(value = "userId is null")
    public String userId;
}
