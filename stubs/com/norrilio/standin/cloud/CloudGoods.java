// Stands in for the cloud server's package fees of goods behind model/http/Api (PosQrOrderDishesConfigV3Controller,
// the QR dishes' package fee by goods): every goods of the store's goods tables (StoreMenu, one row a unit of its
// StoreMenuUnit rows) with the package fee set for it (number of pieces, amount), the fees set in a batch, and
// the count of goods and of goods with a fee.
package com.norrilio.standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.norrilio.standin.cloud.CloudCalls.fail;
import static com.norrilio.standin.cloud.CloudCalls.isDeleted;
import static com.norrilio.standin.cloud.CloudCalls.isEmpty;
import static com.norrilio.standin.cloud.CloudCalls.json;
import static com.norrilio.standin.cloud.CloudCalls.ok;
import static com.norrilio.standin.cloud.CloudCalls.okPage;
import static com.norrilio.standin.cloud.CloudCalls.text;

/**
 * Builds the fee list afresh on every call. It joins the store's StoreMenu rows that are not
 * deleted with their StoreMenuUnit rows, giving one row with unit code "0" for goods without
 * units. It then looks up fee entries keyed menuId|unitCode in the MenuPackageFee table. The batch
 * update writes those keys, mapping an empty unit code to "0" so it meets the listed row, and
 * answers with the same counts as the collect call. A row counts as set when its number or amount
 * is not zero.
 */
final class CloudGoods {

    private static final String FEE = "MenuPackageFee";
    /** The unit code of goods of one unit (no StoreMenuUnit rows). */
    private static final String SINGLE = "0";

    private final CloudCalls mCalls;

    CloudGoods(CloudCalls calls) {
        mCalls = calls;
    }

    void setup() {
        mCalls.handle("PosQrOrderDishesConfigV3Controller/getMenuPackageFeeList", (s, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : fees(s)) {
                boolean set = row.get("number").getAsDouble() != 0 || row.get("amount").getAsDouble() != 0;
                if ((isEmpty(p.get("menuTypeId")) || p.get("menuTypeId").equals(text(row.get("menuTypeId"))))
                        && (!"1".equals(p.get("filterType")) || set)) {
                    list.add(row);
                }
            }
            return okPage(list, p);
        });
        mCalls.handle("PosQrOrderDishesConfigV3Controller/getMenuPackageFeeCollect", (s, p) -> ok(collect(s)));
        mCalls.handle("PosQrOrderDishesConfigV3Controller/batchUpdateMenuPackageFee", (s, p) -> {
            JsonElement items = json(p.get("menuJsonArray"));
            if (items == null || !items.isJsonArray()) {
                return fail("menuJsonArray is not a list");
            }
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject fee = new JsonObject();
                fee.addProperty("number", item.get("number").getAsDouble());
                fee.addProperty("amount", item.get("amount").getAsDouble());
                mCalls.table(s, FEE).put(text(item.get("menuId")) + "|" + unitCode(text(item.get("menuUnitPriceCode"))), fee);
            }
            return ok(collect(s));
        });
    }

    /** One row a goods' unit (MenuPackageFeeConfigData), with its fee or none. */
    private List<JsonObject> fees(int storeId) {
        List<JsonObject> list = new ArrayList<>();
        Map<String, JsonObject> fees = mCalls.table(storeId, FEE);
        for (JsonObject menu : mCalls.table(storeId, "StoreMenu").values()) {
            if (isDeleted(menu)) {
                continue;
            }
            String menuId = text(menu.get("MenuID"));
            List<JsonObject> units = new ArrayList<>();
            for (JsonObject unit : mCalls.table(storeId, "StoreMenuUnit").values()) {
                if (menuId.equals(text(unit.get("MenuID")))) {
                    units.add(unit);
                }
            }
            if (units.isEmpty()) {
                units.add(null);
            }
            for (JsonObject unit : units) {
                JsonObject row = new JsonObject();
                row.addProperty("storeId", storeId);
                row.addProperty("menuID", menuId);
                row.addProperty("menuName", text(menu.get("MenuName")));
                row.addProperty("menuTypeId", text(menu.get("MenuTypeID")));
                row.addProperty("menuUnitPriceCode", unit == null ? SINGLE : text(unit.get("menuUnitPriceCode")));
                if (unit != null) {
                    row.addProperty("menuUnitName", text(unit.get("MenuUnit")));
                }
                JsonElement price = (unit == null ? menu : unit).get("MenuPrice1");
                if (price != null && !price.isJsonNull()) {
                    row.add("menuPrice1", price);
                }
                row.addProperty("imageUrl", text(menu.get("imageUrl")));
                JsonObject fee = fees.get(menuId + "|" + text(row.get("menuUnitPriceCode")));
                row.addProperty("number", fee == null ? 0 : fee.get("number").getAsDouble());
                row.addProperty("amount", fee == null ? 0 : fee.get("amount").getAsDouble());
                list.add(row);
            }
        }
        return list;
    }

    /** MenuPackageFeeConfigCollect: the goods' units, and those with a fee. */
    private JsonObject collect(int storeId) {
        int total = 0;
        int set = 0;
        for (JsonObject row : fees(storeId)) {
            total++;
            if (row.get("number").getAsDouble() != 0 || row.get("amount").getAsDouble() != 0) {
                set++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", total);
        data.addProperty("setCount", set);
        return data;
    }

    private static String unitCode(String code) {
        return isEmpty(code) ? SINGLE : code;
    }
}
