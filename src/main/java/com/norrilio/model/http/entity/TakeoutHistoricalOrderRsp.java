/*
 * Response envelope that extends Result with one Data payload holding three lists: orders, their
 * items and their update records. toString prints only the payload, not the inherited Result
 * fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.model.http.Result;

import java.util.List;

public class TakeoutHistoricalOrderRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "TakeoutHistoricalOrderRsp{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing response instance, e.g.
     * rsp.new Data().
     */
    public class Data {
        public List<StoreTakeoutOrder> orderList;
        public List<StoreTakeoutOrderItem> orderItemList;
        public List<StoreTakeoutOrderUpdate> orderUpdateList;
        @Override
        public String toString() {
            return "Data{" +
                    "orderList=" + orderList +
                    ", orderItemList=" + orderItemList +
                    ", orderUpdateList=" + orderUpdateList +
                    '}';
        }
    }
}
