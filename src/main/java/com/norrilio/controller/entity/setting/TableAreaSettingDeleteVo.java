/*
 * Identifies a room area to delete by tableAreaID, with the acting userId; both are
 * NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 按包间id删除包间设置类
 */
public class TableAreaSettingDeleteVo
{
    @NotNull(value = "tableAreaID is null")
    public String tableAreaID;

    @NotNull(value = "userId is null")
    public String userId;
}
