/*
 * Carries a completion request: NotNull-marked userId and orderId plus an optional verifyCode
 * string.
 */
package com.norrilio.controller.entity.qrdishesOrder;

import com.norrilio.support.validated.annotaion.NotNull;

public class VerifyCompleteVo
{
  @NotNull(value = "userId is null")
  public String userId;
  @NotNull(value = "orderId is null")
  public String orderId;
  public String verifyCode;

}
