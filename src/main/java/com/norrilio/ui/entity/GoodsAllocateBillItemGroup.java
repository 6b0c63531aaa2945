/*
 * Groups allocation bill items under a single goods name, so they can be listed as one section.
 */
package com.norrilio.ui.entity;

import com.norrilio.model.http.entity.GoodsAllocateBillItem;

import java.util.List;

/**
 * 分配账单详情组
 */

public class GoodsAllocateBillItemGroup {

    public String goodsName;

    public List<GoodsAllocateBillItem> billItemList;

    @Override
    public String toString() {
        // billItemList prints through the list's own toString; a null list prints as null.
        return "GoodsAllocateBillItemGroup{" +
                "goodsName='" + goodsName + '\'' +
                ", billItemList=" + billItemList +
                '}';
    }
}
