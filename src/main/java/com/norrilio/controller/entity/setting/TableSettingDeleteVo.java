/*
 * Identifies one table to delete by tableID, with the acting userId; both are NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 按桌台id删除桌台设置类
 */
public class TableSettingDeleteVo
{
    @NotNull(value = "tableID is null")
    public String tableID;

    @NotNull(value = "userId is null")
    public String userId;
}
