/*
 * Carries a table setting with NotNull-marked table id, name, area id and userId.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 桌台设置类
 */
public class TableSettingVo
{
    @NotNull(value = "tableID is null")
    public String tableID;

    @NotNull(value = "tableName is null")
    public String tableName;

    @NotNull(value = "tableAreaID is null")
    public String tableAreaID;

    /**
     * Starts at 0 unless assigned.
     */
    public int seatsNum;

    @NotNull(value = "userId is null")
    public String userId;
}
