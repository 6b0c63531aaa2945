/*
 * Carries a delivery request for one order: UserID and orderId are NotNull-marked, while the
 * delivery type, phone, company, code, remark and self-pick flag are optional.
 */
package com.norrilio.controller.entity.qrdishesOrder;

import com.norrilio.support.validated.annotaion.NotNull;

public class DeliveryAddVo
{
  @NotNull(value = "userId is null")
  public String UserID;
  @NotNull(value = "orderId is null")
  public String orderId;
  public int deliveryType;
  public String deliveryPhone;
  public String remark;
  public String deliveryCompany;
  public String deliveryCode;
  public boolean isSelfPickConfirm;

}
