/*
 * Identifies one menu entry to delete by menuId, with the acting userId; both are NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 按菜单id删除类
 */
public class MenuSettingDeleteVo
{
    @NotNull(value = "menuId is null")
    public String menuId;

    @NotNull(value = "userId is null")
    public String userId;
}
