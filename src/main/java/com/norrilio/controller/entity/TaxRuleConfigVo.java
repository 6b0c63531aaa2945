/*
 * Holds one tax rule: its id, rate, tax type, an int code for which goods it applies to, and the
 * goods list; toString prints them all.
 */
package com.norrilio.controller.entity;

import java.util.List;

public class TaxRuleConfigVo {

  public long id;
  public double taxRate;
  public int taxType;
  public int validGoodsType;
  public List<TaxRuleConfigGoodsVo> goodsList;

  @Override
  public String toString() {
    return "TaxRuleConfigVo{"
        + "id="
        + id
        + ", taxRate="
        + taxRate
        + ", taxType="
        + taxType
        + ", validGoodsType="
        + validGoodsType
        + ", goodsList="
        + goodsList
        + '}';
  }
}
