/*
 * Groups the per-unit stock entries of one goods item under its MenuID.
 */
package com.norrilio.controller.entity.stock;

import java.util.List;

public class ClothingGoodsStockOutIn {
    public String MenuID;
    public List<ClothingGoodsUnitStockOutIn> unitStockList;
}
