/*
 * Groups GoodsStockBillDetail rows under a single goods name for a per-specification export.
 */
package com.norrilio.model.http.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 : 下载商品库存明细--按商品规格
 */

public class GoodsStockBillDetailSpecification {
    /**
     * 商品名称
     */
    public String name;
    /**
     * Starts as an empty ArrayList, so rows can be added without a null check.
     */
    public List<GoodsStockBillDetail> goodsStockBillDetailList = new ArrayList<>();
}
