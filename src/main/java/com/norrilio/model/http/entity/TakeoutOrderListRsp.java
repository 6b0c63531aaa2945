/*
 * Result response whose payload is a list of TakeoutOrderVo view objects from the controller
 * layer; toString shows only the list, not inherited Result fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.model.http.Result;

import java.util.List;

public class TakeoutOrderListRsp extends Result {

    public List<TakeoutOrderVo> data;

    @Override
    public String toString() {
        return "TakeoutOrderListRsp{" +
                "data=" + data +
                '}';
    }
}
