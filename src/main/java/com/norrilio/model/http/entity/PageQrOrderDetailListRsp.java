/*
 * Response whose data is a list of QrDishesOrderVo objects. toString appends the inherited
 * Result's toString after the list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.model.http.Result;

import java.util.List;

@SuppressWarnings("unused")
public class PageQrOrderDetailListRsp extends Result {

    /** 返回的数据集合 */
    public List<QrDishesOrderVo> data;

    @Override
    public String toString() {
        return "PageQrOrderDetailListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
