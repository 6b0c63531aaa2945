// Stands in for the cloud server's phone booking of dishes behind model/http/Api (PosBookDishController):
// a booking is kept with its items (sent as itemListJson, read back as itemList) and the state DEFAULT;
// finishing it keeps the paid total and payments and sets FINISH, cancelling sets CANCEL. The order list
// and a single order are read by CloudCalls' generic lookups of the same table.
package com.norrilio.standin.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import static com.norrilio.standin.cloud.CloudCalls.fail;
import static com.norrilio.standin.cloud.CloudCalls.json;
import static com.norrilio.standin.cloud.CloudCalls.now;
import static com.norrilio.standin.cloud.CloudCalls.ok;

final class CloudBookDish {

    /** the table that getOrderList and getOrder read (CloudCalls.generic: controller + noun of the call) */
    private static final String ORDER = "PosBookDishController.order";
    /** BookDishStateEnum */
    private static final int DEFAULT = 0;
    private static final int FINISH = 1;
    private static final int CANCEL = 2;
    private static final String[] SENT = {"orderCode", "userName", "userPhone", "countryCode", "bookTime",
            "bookTimestamp", "orderTime", "totalConsume", "operateName", "remark", "deliveryType", "address",
            "totalTaste", "totalDiscount", "totalSubtotal", "menuNumber"};

    private final CloudCalls mCalls;

    CloudBookDish(CloudCalls calls) {
        mCalls = calls;
    }

    void setup() {
        mCalls.handle("PosBookDishController/addOrder", this::add);
        mCalls.handle("PosBookDishController/orderFinish", (s, p) -> {
            JsonObject order = mCalls.table(s, ORDER).get(p.get("id"));
            if (order == null) {
                return fail("book order not found");
            }
            order.add("totalPaid", json(p.get("totalPaid")));
            order.add("paymentDetailJson", new JsonPrimitive(String.valueOf(p.get("paymentDetailJson"))));
            return state(order, FINISH);
        });
        mCalls.handle("PosBookDishController/orderCancel", (s, p) -> {
            JsonObject order = mCalls.table(s, ORDER).get(p.get("id"));
            return order == null ? fail("book order not found") : state(order, CANCEL);
        });
    }

    private JsonObject add(int storeId, Map<String, String> p) {
        long id = mCalls.mIds.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("storeId", storeId);
        for (String key : SENT) {
            if (p.get(key) != null) {
                order.add(key, json(p.get(key)));
            }
        }
        order.add("itemList", json(p.get("itemListJson")));
        order.addProperty("orderState", DEFAULT);
        order.addProperty("createTime", now());
        order.addProperty("lastUpdateTime", now());
        mCalls.table(storeId, ORDER).put(String.valueOf(id), order);
        return ok(new JsonPrimitive(id));
    }

    private static JsonObject state(JsonObject order, int state) {
        order.addProperty("orderState", state);
        order.addProperty("lastUpdateTime", now());
        return ok(null);
    }
}
