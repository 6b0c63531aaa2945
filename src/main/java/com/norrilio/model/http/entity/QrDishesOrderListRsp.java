/*
 * Extends Result with a list of QrDishesOrderVo in data; toString prints only data, not inherited
 * state.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.model.http.Result;

import java.util.List;

public class QrDishesOrderListRsp extends Result {
    public List<QrDishesOrderVo> data;

    @Override
    public String toString() {
        return "QrDishesOrderListRsp{" +
                "data=" + data +
                '}';
    }
}
