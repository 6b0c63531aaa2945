/*
 * Carries a set meal entry with the same fields as MenuCustomSetSettingVo, except that its
 * NotNull-marked setList holds MenuSetVo items.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

/**
 * 套餐食品类
 */
public class MenuSetSettingVo
{
  @NotNull(value = "menuID is null")
  public String menuID;
  @NotNull(value = "menuTypeID is null")
  public String menuTypeID;
  @NotNull(value = "menuName is null")
  public String menuName;
  public String articleNumber;
  public double taxRate;
  public int commissionType;
  public double commissionValue;
  public double menuPrice0;
  public double menuPrice1;
  public double menuPrice3;
  public String menuUnit;
  @NotNull(value = "userId is null")
  public String userId;
  @NotNull(value = "setList is null")
  public List<MenuSetVo> setList;
}
