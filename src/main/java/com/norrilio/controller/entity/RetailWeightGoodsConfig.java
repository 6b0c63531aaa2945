package com.norrilio.controller.entity;

import java.io.Serializable;

/**
 * 计重商品配置
 */
public class RetailWeightGoodsConfig implements Serializable {

    // 最后使用的PLU
    public int lastPlu;
    // 最后使用的商品码 【goods barCode去掉码类型和校验码后为商品码】
    public int lastBarCode;
}
