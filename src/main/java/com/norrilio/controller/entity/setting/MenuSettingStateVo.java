/*
 * Sets an integer state on one menu entry, identified by the NotNull-marked menuId and userId.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 菜品状态设置类
 */
public class MenuSettingStateVo
{
  @NotNull(value = "menuId is null")
  public String menuId;
  @NotNull(value = "userId is null")
  public String userId;
  public int state;
}
