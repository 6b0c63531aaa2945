/*
 * Carries a cancel request for one order: NotNull-marked UserID and orderId plus an optional
 * reason text.
 */
package com.norrilio.controller.entity.qrdishesOrder;

import com.norrilio.support.validated.annotaion.NotNull;

public class MallCancelVo
{
  @NotNull(value = "userId is null")
  public String UserID;
  @NotNull(value = "orderId is null")
  public String orderId;
  public String reason;

}
