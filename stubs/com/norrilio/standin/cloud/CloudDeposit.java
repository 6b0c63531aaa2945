// Stands in for the cloud server's goods deposit behind model/http/Api (PosDepositController): a member's
// goods kept by the store (an order per goods, with the number left and a pickup code the server sends the
// member, kept here for a test to read), picked up in parts, each change kept as a record; the deposited
// stock per goods, the orders past their time, cancel and renewal.
package com.norrilio.standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import static com.norrilio.standin.cloud.CloudCalls.fail;
import static com.norrilio.standin.cloud.CloudCalls.isEmpty;
import static com.norrilio.standin.cloud.CloudCalls.json;
import static com.norrilio.standin.cloud.CloudCalls.now;
import static com.norrilio.standin.cloud.CloudCalls.ok;
import static com.norrilio.standin.cloud.CloudCalls.okPage;
import static com.norrilio.standin.cloud.CloudCalls.text;
import static com.norrilio.standin.cloud.CloudCalls.toDouble;
import static com.norrilio.standin.cloud.CloudCalls.toInt;

/**
 * Registers handlers that keep deposit orders and their change records in two per-store tables of
 * mCalls. The ids for both come from the one counter mIds, so they rise across both tables, and
 * reversing a table's insertion order lists it newest first. add makes one KEPT order for each
 * menuList entry, with a random six-digit pickup code, and writes a type 1 record for it. pickup
 * (type 2) and cancel (type 3) write their record before they change remainNumber, because record
 * reads remainNumber as the before value; swapping those steps would log wrong numbers. An order
 * leaves KEPT when it is picked up to zero, cancelled or handled after its time. Only KEPT orders
 * count in the stock sums and the timeout list, where expireTime is compared as text with now().
 */
final class CloudDeposit {

    private static final String ORDER = "DepositOrder";
    private static final String RECORD = "DepositNumberChangeRecord";
    /** DepositOrder.state: kept, all picked up, cancelled */
    private static final int KEPT = 0;
    private static final int PICKED_UP = 1;
    private static final int CANCELLED = 2;
    private static final int HANDLED = 3;

    private final CloudCalls mCalls;
    private final AtomicLong mIds = new AtomicLong(100);
    private final Random mRandom = new Random();

    CloudDeposit(CloudCalls calls) {
        mCalls = calls;
    }

    void setup() {
        mCalls.handle("PosDepositController/addOrder", this::add);
        mCalls.handle("PosDepositController/pickupOrder", this::pickup);
        mCalls.handle("PosDepositController/getOrderList", (s, p) -> okPage(orders(s, p, false), p));
        mCalls.handle("PosDepositController/getTimeoutOrderList", (s, p) -> okPage(orders(s, p, true), p));
        mCalls.handle("PosDepositController/cancelOrder", (s, p) -> {
            JsonObject order = mCalls.table(s, ORDER).get(p.get("id"));
            if (order == null) {
                return fail("deposit order not found");
            }
            record(s, order, -order.get("remainNumber").getAsDouble(), 3, p.get("reason"), p);
            order.addProperty("state", CANCELLED);
            order.addProperty("remainNumber", 0d);
            return ok(null);
        });
        mCalls.handle("PosDepositController/renewTimeOrder", (s, p) -> {
            JsonObject order = mCalls.table(s, ORDER).get(p.get("id"));
            if (order == null) {
                return fail("deposit order not found");
            }
            // renewTime: the days added to the time it is kept
            order.addProperty("expireTime", daysFromNow(toInt(p.get("renewTime"))));
            return ok(null);
        });
        mCalls.handle("PosDepositController/handleTimeoutOrder", (s, p) -> {
            JsonObject order = mCalls.table(s, ORDER).get(p.get("id"));
            if (order == null) {
                return fail("deposit order not found");
            }
            order.addProperty("expireHandleType", toInt(p.get("handleType")));
            order.addProperty("expireHandleTime", now());
            order.addProperty("expireHandleUserId", p.get("userId"));
            order.addProperty("expireHandleUserName", p.get("userName"));
            order.addProperty("state", HANDLED);
            return ok(null);
        });
        mCalls.handle("PosDepositController/sendPickupCode", (s, p) -> ok(null));
        mCalls.handle("PosDepositController/getChangeRecordList", (s, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject record : mCalls.table(s, RECORD).values()) {
                if (text(record.get("orderId")).equals(p.get("orderId"))) {
                    list.add(record);
                }
            }
            Collections.reverse(list);
            return okPage(list, p);
        });
        mCalls.handle("PosDepositController/getMenuStockList", (s, p) -> okPage(stock(s), p));
        mCalls.handle("PosDepositController/getMenuStockOrderList", (s, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : orders(s, p, false)) {
                if (text(order.get("menuId")).equals(p.get("menuId")) && order.get("remainNumber").getAsDouble() > 0
                        && (isEmpty(p.get("menuUnitPriceCode")) || p.get("menuUnitPriceCode").equals(text(order.get("menuUnitPriceCode"))))) {
                    list.add(order);
                }
            }
            return okPage(list, p);
        });
    }

    /** A deposit: one order for each goods kept, each with its own pickup code. */
    private JsonObject add(int storeId, Map<String, String> p) {
        JsonElement menus = json(p.get("menuList"));
        if (menus == null || !menus.isJsonArray() || menus.getAsJsonArray().size() == 0) {
            return fail("menuList is empty");
        }
        if (toInt(p.get("memberId")) == 0 && isEmpty(p.get("memberMobile"))) {
            return fail("no depositor");
        }
        for (JsonElement e : menus.getAsJsonArray()) {
            JsonObject menu = e.getAsJsonObject();
            JsonObject order = new JsonObject();
            long id = mIds.incrementAndGet();
            order.addProperty("id", id);
            order.addProperty("storeId", storeId);
            order.addProperty("orderCode", isEmpty(p.get("orderCode")) ? String.valueOf(id) : p.get("orderCode"));
            order.addProperty("countryCode", p.get("countryCode"));
            order.addProperty("memberId", toInt(p.get("memberId")));
            order.addProperty("memberName", p.get("memberName"));
            order.addProperty("memberMobile", p.get("memberMobile"));
            for (String field : new String[]{"menuId", "menuName", "menuUnitPriceCode", "menuUnitName", "remark"}) {
                order.addProperty(field, text(menu.get(field)));
            }
            double number = menu.get("menuNumber").getAsDouble();
            order.addProperty("totalNumber", number);
            order.addProperty("remainNumber", number);
            order.addProperty("state", KEPT);
            order.addProperty("pickupCode", String.format(Locale.US, "%06d", mRandom.nextInt(1000000)));
            order.addProperty("isChainPickup", menu.has("isChainPickup") ? menu.get("isChainPickup").getAsInt() : 0);
            order.addProperty("userId", p.get("userId"));
            order.addProperty("userName", p.get("userName"));
            order.addProperty("createTime", now());
            order.addProperty("expireTime", isEmpty(text(menu.get("expireTime")))
                    ? daysFromNow(menu.has("depositTime") ? menu.get("depositTime").getAsInt() : 0) : text(menu.get("expireTime")));
            mCalls.table(storeId, ORDER).put(String.valueOf(id), order);
            record(storeId, order, number, 1, text(menu.get("remark")), p);
        }
        return ok(null);
    }

    /** A pickup from an order: the member's pickup code (when asked for) and no more than is left. */
    private JsonObject pickup(int storeId, Map<String, String> p) {
        JsonObject order = mCalls.table(storeId, ORDER).get(p.get("id"));
        if (order == null || order.get("state").getAsInt() != KEPT) {
            return fail("deposit order not found");
        }
        if (!isEmpty(p.get("pickupCode")) && !p.get("pickupCode").equals(text(order.get("pickupCode")))) {
            return fail("wrong pickup code");
        }
        double number = toDouble(p.get("pickupNumber"));
        double left = order.get("remainNumber").getAsDouble();
        if (number <= 0 || number > left) {
            return fail("only " + left + " left");
        }
        record(storeId, order, -number, 2, p.get("remark"), p);
        order.addProperty("remainNumber", left - number);
        if (left - number <= 0) {
            order.addProperty("state", PICKED_UP);
        }
        return ok(null);
    }

    private void record(int storeId, JsonObject order, double change, int type, String remark, Map<String, String> p) {
        JsonObject record = new JsonObject();
        long id = mIds.incrementAndGet();
        double before = type == 1 ? 0 : order.get("remainNumber").getAsDouble();
        record.addProperty("id", id);
        record.addProperty("storeId", storeId);
        record.addProperty("orderId", order.get("id").getAsLong());
        for (String field : new String[]{"menuId", "menuName", "menuUnitPriceCode", "menuUnitName"}) {
            record.addProperty(field, text(order.get(field)));
        }
        record.addProperty("changeBeforeNumber", before);
        record.addProperty("changeNumber", change);
        record.addProperty("changeAfterNumber", before + change);
        record.addProperty("type", type);
        record.addProperty("remark", remark);
        record.addProperty("userId", p.get("userId"));
        record.addProperty("userName", p.get("userName"));
        record.addProperty("createTime", now());
        mCalls.table(storeId, RECORD).put(String.valueOf(id), record);
    }

    /** The store's orders, newest first: all, or those past their time and still kept; by code, name or mobile. */
    private List<JsonObject> orders(int storeId, Map<String, String> p, boolean timeout) {
        String words = isEmpty(p.get("searchText")) ? "" : p.get("searchText");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : mCalls.table(storeId, ORDER).values()) {
            boolean found = text(order.get("orderCode")).contains(words) || text(order.get("memberName")).contains(words)
                    || text(order.get("memberMobile")).contains(words) || text(order.get("menuName")).contains(words);
            boolean member = isEmpty(p.get("memberId")) || p.get("memberId").equals(text(order.get("memberId")));
            boolean late = order.get("state").getAsInt() == KEPT && text(order.get("expireTime")).compareTo(now()) < 0;
            if (found && member && (!timeout || late)) {
                list.add(order);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** What is kept of each goods and unit, over all orders. */
    private List<JsonObject> stock(int storeId) {
        Map<String, JsonObject> stock = new LinkedHashMap<>();
        for (JsonObject order : mCalls.table(storeId, ORDER).values()) {
            if (order.get("state").getAsInt() != KEPT) {
                continue;
            }
            String key = text(order.get("menuId")) + "/" + text(order.get("menuUnitPriceCode"));
            JsonObject row = stock.get(key);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", stock.size() + 1);
                row.addProperty("storeId", storeId);
                for (String field : new String[]{"menuId", "menuName", "menuUnitPriceCode", "menuUnitName"}) {
                    row.addProperty(field, text(order.get(field)));
                }
                row.addProperty("stockNumber", 0d);
                row.addProperty("createTime", text(order.get("createTime")));
                stock.put(key, row);
            }
            row.addProperty("stockNumber", row.get("stockNumber").getAsDouble() + order.get("remainNumber").getAsDouble());
        }
        return new ArrayList<>(stock.values());
    }

    private static String daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }
}
