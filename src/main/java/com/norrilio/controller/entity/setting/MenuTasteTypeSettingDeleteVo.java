/*
 * Identifies a taste type to delete by TasteTypeID, with the acting userId; both are
 * NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 菜品口味分类删除类
 */
public class MenuTasteTypeSettingDeleteVo
{
    @NotNull(value = "TasteTypeID is null") public String TasteTypeID;

    @NotNull(value = "userId is null")
    public String userId;
}
