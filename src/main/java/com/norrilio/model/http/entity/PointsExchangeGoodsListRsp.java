/*
 * Response with the list of points-exchange goods. toString prints only that list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

@SuppressWarnings("unused")
public class PointsExchangeGoodsListRsp extends Result {

    public List<PointsExchangeGoods> data;

    @Override
    public String toString() {
        return "PointsExchangeGoodsListRsp{" +
                "data=" + data +
                '}';
    }
}
