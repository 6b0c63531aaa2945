/*
 * Response for an item's sales over a period. The nested Data holds the quantity, revenue and
 * profit totals next to the list of sales records they summarise.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuSalesCollect;
import com.norrilio.model.http.Result;

import java.util.List;

@SuppressWarnings("unused")
public class MenuSalesCollectListRsp extends Result {

    /**
     * Stays null until a payload is assigned, and toString then prints data=null.
     */
    public Data data;

    /**
     * Declared static, so a Data can be built without an enclosing response instance.
     */
    public static class Data {

        /** 区间内，商品的销售总量 */
        public double totalSalesNum;

        /** 区间内，商品的销售总额 */
        public double totalSalesAmount;

        /** 区间内，商品的利润总额 */
        public double totalProfit;

        /** 指定商品的销售记录集合 */
        public List<StoreMenuSalesCollect> collectList;

        @Override
        public String toString() {
            return "Data{" +
                    "totalSalesNum=" + totalSalesNum +
                    ", totalSalesAmount=" + totalSalesAmount +
                    ", totalProfit=" + totalProfit +
                    ", collectList=" + collectList +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MenuSalesCollectListRsp{" +
                "data=" + data +
                '}';
    }
}
