/*
 * Holds three self-order settings starting at openSwitch 1, closeDelayTime 10 and reprintSwitch 0.
 */
package com.norrilio.controller.entity;

public class StoreSelfOrderConfig {

  public int openSwitch = 1;
  public int closeDelayTime = 10;
  public int reprintSwitch = 0;
}
