/*
 * Response listing the goods attached to time-limited promotions, as StorePromoteActiveConfigGoods
 * records. toString prints only that list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StorePromoteActiveConfigGoods;
import com.norrilio.model.http.Result;

import java.util.List;

@SuppressWarnings("unused")
public class PromoteActiveConfigGoodsListRsp extends Result {

    /** 限时活动的菜品（商品）信息集合 */
    public List<StorePromoteActiveConfigGoods> data;

    @Override
    public String toString() {
        return "PromoteActiveConfigGoodsListRsp{" +
                "data=" + data +
                '}';
    }
}
