/*
 * Carries five takeout order counters, each an int starting at 0.
 */
package com.norrilio.controller.entity;

public class TakeoutNewCountData {
  public int newCount;
  public int confirmCount;
  public int refundCount;
  public int userCancelCount;
  // 未制作订单数量
  public int notMakeMeal;
}
