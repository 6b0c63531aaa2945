/*
 * Request for a goods stock operation: a required bill id, a required list of goods items with
 * their per-unit entries, the required user id, and an optional remark and store.
 */
package com.norrilio.controller.entity.stock;

import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

public class ClothingGoodsStockVo {
    @NotNull("billId is null")
    public String billId;
    @NotNull("list is null")
    public List<ClothingGoodsStockOutIn> list;
    public String remark;
    public int storeId;
    public String storeName;
    @NotNull("userId is null")
    public String userId;
}
