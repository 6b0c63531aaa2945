/*
 * Carries a print request naming a user and order, with a print-all flag and an optional
 * QrDishesOrderVo payload for the order itself.
 */
package com.norrilio.controller.entity.qrdishesOrder;

import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.support.validated.annotaion.NotNull;

public class MallPrintVo
{
  @NotNull(value = "userId is null")
  public String UserID;
  @NotNull(value = "orderId is null")
  public String orderId;
  public boolean isPrintAll;
  public QrDishesOrderVo order;
}
