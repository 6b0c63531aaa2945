// Stands in for the cloud server's stock ledger behind model/http/Api (PosStockV3Controller, the stock
// query of PosMenuV2Controller, PosMenuStockAlertController, the purchases of PosStockSupplierController, the
// finance stock report of PosStockV2Controller): each stock bill the program sends (in, loss,
// inventory, transfer, sales, purchase ...) moves the store's stock rows (StoreStockInventory, one per goods
// or unit) and is kept with its items and records, so that the bill lists, the stock query, the stock alerts
// and the stock report read back what was moved; the moved rows are the answer, as the program saves them locally.
package com.norrilio.standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

final class CloudStock {

    /** StockBatchRecordTypeEnum ids that add to the stock; the others take from it. */
    private static final Set<String> ADDING = new HashSet<>(Arrays.asList("in", "cancel", "inventoryProfit",
            "changeIn", "tearIn", "transferIn", "transferCancel", "purchaseIn", "depositIn"));
    private static final String INVENTORY = "StoreStockInventory";
    private static final String BILL = "StockBill";
    private static final String BILL_ITEM = "StockBillItem";
    private static final String ALERT = "MenuStockAlert";
    private static final String SUPPLIER_BILL = "StockSupplierBill";
    /** StockBatchRecordTypeEnum ids and the figure of the stock report (GoodsStockCollect) they count in. */
    private static final String[] FIGURES = {"in", "inNumber", "cancel", "cancelNumber", "sales", "salesNumber",
            "loss", "lossNumber", "inventoryProfit", "inventoryProfit", "inventoryLoss", "inventoryLoss"};

    private final CloudCalls mCalls;
    private final AtomicLong mIds = new AtomicLong(1);

    CloudStock(CloudCalls calls) {
        mCalls = calls;
    }

    void setup() {
        mCalls.handle("PosStockV3Controller/menuIntout", this::bill);
        mCalls.handle("PosStockV3Controller/InoutCancel", this::cancel);
        mCalls.handle("PosStockV3Controller/getBillList", this::billList);
        mCalls.handle("PosStockV3Controller/getStockBillItemList", (s, p) -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : mCalls.table(s, BILL_ITEM).values()) {
                if (text(item.get("billID")).equals(p.get("billId"))) {
                    items.add(item);
                }
            }
            return ok(toArray(items));
        });
        mCalls.handle("PosStockSupplierController/addSupplierPurchase", (s, p) -> purchase(s, p, "in", "purchaseIn"));
        mCalls.handle("PosStockSupplierController/backSupplierPurchase", (s, p) -> purchase(s, p, "back", "purchaseBack"));
        mCalls.handle("PosStockSupplierController/getSupplierBillList", (s, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject bill : mCalls.table(s, SUPPLIER_BILL).values()) {
                if (matches(bill, "supplierId", p.get("supplierId")) && matches(bill, "type", p.get("type"))) {
                    list.add(bill);
                }
            }
            Collections.reverse(list);
            return okPage(list, p);
        });
        mCalls.handle("PosStockSupplierController/getSupplierBillDetail",
                (s, p) -> ok(mCalls.table(s, SUPPLIER_BILL).get(p.get("billId"))));
        mCalls.handle("PosStockSupplierController/getSupplierPurchaseCollect", (s, p) -> {
            double number = 0;
            double amount = 0;
            for (JsonObject bill : mCalls.table(s, SUPPLIER_BILL).values()) {
                if (matches(bill, "supplierId", p.get("supplierId")) && matches(bill, "type", p.get("type"))) {
                    number += bill.get("menuNumber").getAsDouble();
                    amount += bill.get("menuAmount").getAsDouble();
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("menuNumber", round(number, 3));
            data.addProperty("menuAmount", round(amount, 2));
            return ok(data);
        });
        mCalls.handle("PosMenuV2Controller/getMenuStockList", (s, p) -> okPage(menuStock(s, p), p));
        mCalls.handle("PosMenuV2Controller/getMenuStockCollect", (s, p) -> {
            JsonObject data = new JsonObject();
            double number = 0;
            double amount = 0;
            double saleAmount = 0;
            List<JsonObject> menus = menuStock(s, p);
            for (JsonObject menu : menus) {
                number += menu.get("stockNumber").getAsDouble();
                amount += menu.get("stockAmount").getAsDouble();
                saleAmount += menu.get("stockNumber").getAsDouble() * menu.get("menuPrice").getAsDouble();
            }
            data.addProperty("menuNumber", menus.size());
            data.addProperty("stockNumber", round(number, 3));
            data.addProperty("stockAmount", round(amount, 2));
            data.addProperty("stockSaleAmount", round(saleAmount, 2));
            return ok(data);
        });
        mCalls.handle("PosMenuStockAlertController/updateStockNumber", (s, p) -> {
            String item = isEmpty(p.get("menuUnitPriceCode")) || "0".equals(p.get("menuUnitPriceCode"))
                    ? p.get("menuId") : p.get("menuUnitPriceCode");
            JsonObject alert = new JsonObject();
            alert.addProperty("menuTypeID", p.get("menuTypeId"));
            alert.addProperty("menuID", p.get("menuId"));
            alert.addProperty("menuUnitPriceCode", p.get("menuUnitPriceCode"));
            alert.addProperty("lowStockNumber", p.get("lowStockNumber"));
            alert.addProperty("highStockNumber", p.get("highStockNumber"));
            mCalls.table(s, ALERT).put(item, alert);
            return ok(null);
        });
        mCalls.handle("PosMenuStockAlertController/getMenuList", (s, p) -> okPage(alertRows(s, p, null), p));
        mCalls.handle("PosMenuStockAlertController/getList",
                (s, p) -> okPage(alertRows(s, p, isEmpty(p.get("alertType")) ? 0 : toInt(p.get("alertType"))), p));
        mCalls.handle("PosMenuStockAlertController/getCollect", (s, p) -> {
            int low = 0;
            int high = 0;
            for (JsonObject row : alertRows(s, p, null)) {
                Integer state = alertState(row);
                if (state != null && state == 1) {
                    low++;
                } else if (state != null && state == 2) {
                    high++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("lowUnitNumber", low);
            data.addProperty("highUnitNumber", high);
            return ok(data);
        });
        // a chain's stores (kept by the cloud in the system table StoreChain) and its transfers between them
        mCalls.handle("PosChainStoreController/getChainStoreList", (s, p) -> ok(toArray(chainStores(s))));
        mCalls.handle("PosChainSyncController/menuBarcodeVerify", this::barcodeVerify);
        mCalls.handle("PosStockV3Controller/getTransferBillList", (s, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject bill : mCalls.table(s, BILL).values()) {
                String status = bill.has("status") ? text(bill.get("status")) : "0";
                if ("transfer".equals(text(bill.get("type")))
                        && (isEmpty(p.get("status")) || "-1".equals(p.get("status")) || status.equals(p.get("status")))) {
                    list.add(transfer(s, bill));
                }
            }
            Collections.reverse(list);
            return okPage(list, p);
        });
        mCalls.handle("PosStockV3Controller/getTransferBillItemList", this::transferItems);
        // the finance stock report: the records of the kept bills, of a month, and summed by day or month
        mCalls.handle("PosStockV2Controller/getMonthList", this::recordList);
        mCalls.handle("PosStockV2Controller/getDayCollect", (s, p) -> collect(s, "dayNumber", p.get("dayNumber")));
        mCalls.handle("PosStockV2Controller/getMonthCollect", (s, p) -> collect(s, "monthNumber", p.get("monthNumber")));
        mCalls.handle("PosStockV2Controller/getRecordDayList",
                (s, p) -> okPage(goodsCollect(s, "dayNumber", p.get("dayNumber")), p));
        mCalls.handle("PosStockV2Controller/getRecordMonthList",
                (s, p) -> okPage(goodsCollect(s, "monthNumber", p.get("monthNumber")), p));
    }

    // ---------------------------------------------------------------- chain transfers

    /** The stores of the chain the store belongs to (none when it is no chain's). */
    private List<JsonObject> chainStores(int storeId) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject store = mCalls.table(storeId, "Store").get("1");
        String chainId = store == null ? "0" : text(store.get("chainId"));
        for (JsonObject chain : mCalls.table(0, "StoreChain").values()) {
            if (!"0".equals(chainId) && chainId.equals(text(chain.get("chainId")))) {
                list.add(chain);
            }
        }
        return list;
    }

    /** The goods whose bar codes a branch store already gives to other goods (MenuBarcodeRepeatData). */
    private JsonObject barcodeVerify(int storeId, Map<String, String> p) {
        JsonElement menus = json(p.get("menuList"));
        JsonElement branches = json(p.get("branchStoreIdList"));
        if (menus == null || !menus.isJsonArray() || branches == null || !branches.isJsonArray()) {
            return fail("menuList or branchStoreIdList is not a list");
        }
        List<JsonObject> repeats = new ArrayList<>();
        for (JsonElement branch : branches.getAsJsonArray()) {
            int branchId = branch.getAsInt();
            for (JsonElement e : menus.getAsJsonArray()) {
                String menuId = text(e.getAsJsonObject().get("menuId"));
                for (JsonObject code : mCalls.table(storeId, "StoreMenuBarCode").values()) {
                    if (!menuId.equals(text(code.get("menuId")))) {
                        continue;
                    }
                    for (JsonObject other : mCalls.table(branchId, "StoreMenuBarCode").values()) {
                        if (text(code.get("barCode")).equals(text(other.get("barCode")))
                                && !menuId.equals(text(other.get("menuId")))) {
                            JsonObject repeat = new JsonObject();
                            repeat.addProperty("storeId", branchId);
                            repeat.addProperty("storeName", storeName(storeId, branchId));
                            repeat.addProperty("menuId", menuId);
                            repeat.addProperty("menuName", text(e.getAsJsonObject().get("menuName")));
                            repeats.add(repeat);
                        }
                    }
                }
            }
        }
        return ok(toArray(repeats));
    }

    /** A transfer bill as the allocation list reads it (GoodsAllocateBill): not yet received by its store. */
    private JsonObject transfer(int storeId, JsonObject bill) {
        JsonObject row = new JsonObject();
        row.addProperty("storeId", storeId);
        row.addProperty("billId", text(bill.get("billID")));
        row.addProperty("createTime", text(bill.get("archiveTime")));
        row.addProperty("fromStoreId", storeId);
        row.addProperty("fromStoreName", storeName(storeId, storeId));
        row.addProperty("toStoreId", toInt(text(bill.get("toStockID"))));
        row.addProperty("toStoreName", storeName(storeId, toInt(text(bill.get("toStockID")))));
        row.add("totalQty", bill.get("totalQty"));
        row.add("totalSum", bill.get("totalSum"));
        row.add("totalMenuNum", bill.get("totalMenuNum"));
        row.addProperty("status", bill.has("status") ? bill.get("status").getAsInt() : 0);
        row.addProperty("operatePerson", text(bill.get("archivePerson")));
        row.addProperty("remark", text(bill.get("remark")));
        return row;
    }

    /** The lines of a transfer bill (GoodsAllocateBillItem): the records it was sent with. */
    private JsonObject transferItems(int storeId, Map<String, String> p) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject bill : mCalls.table(storeId, BILL).values()) {
            if ("transfer".equals(text(bill.get("type"))) && text(bill.get("billID")).equals(p.get("transferBillId"))) {
                for (JsonElement e : bill.getAsJsonArray("records")) {
                    JsonObject record = e.getAsJsonObject();
                    double number = record.get("stockNumber").getAsDouble();
                    double cost = record.get("costPrice").getAsDouble();
                    JsonObject item = new JsonObject();
                    item.addProperty("menuId", text(record.get("menuId")));
                    item.addProperty("itemName", text(record.get("menuName")));
                    item.addProperty("articleNumber", text(record.get("batchCode")));
                    item.addProperty("unit", text(record.get("menuUnit")));
                    item.addProperty("transferNum", number);
                    item.addProperty("price", cost);
                    item.addProperty("transferAmount", round(number * cost, 2));
                    items.add(item);
                }
            }
        }
        return ok(toArray(items));
    }

    private String storeName(int storeId, int chainStoreId) {
        for (JsonObject chain : chainStores(storeId)) {
            if (toInt(text(chain.get("storeId"))) == chainStoreId) {
                return text(chain.get("storeName"));
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- bills

    /** A stock bill: its records (StoreGoodsStockBatchRecord) move the stock of their goods or units. */
    private JsonObject bill(int storeId, Map<String, String> p) {
        JsonElement records = json(p.get("stockJsonString"));
        if (records == null || !records.isJsonArray()) {
            return fail("stockJsonString is not a list");
        }
        String billId = isEmpty(p.get("billId")) ? String.valueOf(mIds.incrementAndGet()) : p.get("billId");
        for (JsonObject old : mCalls.table(storeId, BILL).values()) {
            if (billId.equals(text(old.get("billID"))) && text(old.get("type")).equals(p.get("billType"))) {
                return ok(new JsonArray());     // sent again (upload retried): moved once
            }
        }
        String type = p.get("billType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : records.getAsJsonArray()) {
            list.add(e.getAsJsonObject());
        }
        Map<String, JsonObject> moved = move(storeId, list, 1);

        JsonObject bill = new JsonObject();
        long id = mIds.incrementAndGet();
        bill.addProperty("id", id);
        bill.addProperty("storeId", String.valueOf(storeId));
        bill.addProperty("billID", billId);
        bill.addProperty("type", type);
        bill.addProperty("remark", p.get("optRemark"));
        bill.addProperty("optRemark", p.get("optRemark"));
        bill.addProperty("archiveTime", now());
        bill.addProperty("dayNumber", now().substring(0, 10).replace("-", ""));
        if (!isEmpty(p.get("toStoreId"))) {
            bill.addProperty("toStockID", p.get("toStoreId"));
        }
        double qty = 0;
        double sum = 0;
        double profit = 0;
        double loss = 0;
        int sign = 0;
        Set<String> menus = new HashSet<>();
        for (JsonObject record : list) {
            double number = record.has("stockNumber") ? record.get("stockNumber").getAsDouble() : 0;
            double cost = record.has("costPrice") ? record.get("costPrice").getAsDouble() : 0;
            boolean adding = ADDING.contains(text(record.get("type")));
            sign += adding ? 1 : -1;
            qty += number;
            sum += number * cost;
            if ("inventoryProfit".equals(text(record.get("type")))) {
                profit += number;
            } else if ("inventoryLoss".equals(text(record.get("type")))) {
                loss += number;
            }
            menus.add(text(record.get("menuId")));
            bill.addProperty("archivePerson", text(record.get("userName")));

            JsonObject item = new JsonObject();
            item.addProperty("id", mIds.incrementAndGet());
            item.addProperty("billItemID", text(record.get("stockBatchRecordCode")));
            item.addProperty("billID", billId);
            item.addProperty("itemID", itemId(record));
            item.addProperty("itemName", text(record.get("menuName")));
            item.addProperty("itemTypeName", text(record.get("menuTypeName")));
            item.addProperty("menuID", text(record.get("menuId")));
            item.addProperty("menuName", text(record.get("menuName")));
            item.addProperty("unit", text(record.get("menuUnit")));
            item.addProperty("optType", adding ? 1 : -1);
            item.addProperty("amount", number);
            item.addProperty("price", cost);
            item.addProperty("actualAmount", String.valueOf(number));
            item.addProperty("actualPrice", String.valueOf(round(number * cost, 2)));
            JsonObject row = moved.get(itemId(record));
            item.addProperty("remainAmount", String.valueOf(row.get("remainAmount").getAsDouble()));
            item.addProperty("changeBeforeStock", row.get("remainAmount").getAsDouble() - (adding ? number : -number));
            item.addProperty("totalProfit", "inventoryProfit".equals(text(record.get("type"))) ? number : 0);
            item.addProperty("totalLoss", "inventoryLoss".equals(text(record.get("type"))) ? number : 0);
            item.addProperty("archiveTime", now());
            item.addProperty("type", text(record.get("type")));
            mCalls.table(storeId, BILL_ITEM).put(String.valueOf(item.get("id").getAsLong()), item);
            record.add("id", item.get("id"));
        }
        bill.addProperty("inOutFlag", "inventory".equals(type) ? "2" : sign >= 0 ? "1" : "-1");
        bill.addProperty("totalMenuNum", menus.size());
        bill.addProperty("totalQty", round(qty, 3));
        bill.addProperty("totalSum", round(sum, 2));
        bill.addProperty("totalProfit", round(profit, 3));
        bill.addProperty("totalLoss", round(loss, 3));
        bill.add("records", records);
        mCalls.table(storeId, BILL).put(String.valueOf(id), bill);
        return ok(toArray(new ArrayList<>(moved.values())));
    }

    /**
     * A purchase from suppliers (type "in") or goods sent back to them ("back"): the goods (PurchaseMenu)
     * move the stock as purchaseIn or purchaseBack records, and each supplier gets its bill.
     */
    private JsonObject purchase(int storeId, Map<String, String> p, String type, String recordType) {
        JsonElement menus = json(p.get("menuList"));
        if (menus == null || !menus.isJsonArray() || menus.getAsJsonArray().size() == 0) {
            return fail("menuList is empty");
        }
        List<JsonObject> records = new ArrayList<>();
        Map<String, JsonObject> bills = new LinkedHashMap<>();
        for (JsonElement e : menus.getAsJsonArray()) {
            JsonObject menu = e.getAsJsonObject();
            JsonObject record = new JsonObject();
            record.addProperty("type", recordType);
            record.addProperty("menuId", text(menu.get("menuId")));
            record.addProperty("menuUnitPriceCode", text(menu.get("menuUnitPriceCode")));
            record.addProperty("menuName", text(menu.get("menuName")));
            record.addProperty("menuUnit", text(menu.get("menuUnitName")));
            record.addProperty("menuTypeId", text(menu.get("menuTypeId")));
            record.addProperty("departTypeId", text(menu.get("departTypeId")));
            record.addProperty("stockNumber", menu.get("menuNumber").getAsDouble());
            record.addProperty("costPrice", menu.get("purchasePrice").getAsDouble());
            records.add(record);

            String supplierId = text(menu.get("supplierId"));
            JsonObject bill = bills.get(supplierId);
            if (bill == null) {
                bill = new JsonObject();
                long id = mIds.incrementAndGet();
                bill.addProperty("id", id);
                bill.addProperty("storeId", storeId);
                bill.addProperty("billCode", isEmpty(text(menu.get("billCode"))) ? String.valueOf(id) : text(menu.get("billCode")));
                bill.addProperty("createTime", now());
                bill.addProperty("supplierId", toInt(supplierId));
                bill.addProperty("supplierName", text(menu.get("supplierName")));
                bill.addProperty("type", type);
                bill.addProperty("state", 1);
                bill.addProperty("operator", p.get("operator"));
                bill.addProperty("remark", p.get("remark"));
                bill.addProperty("menuCount", 0);
                bill.addProperty("menuNumber", 0d);
                bill.addProperty("menuAmount", 0d);
                bill.add("billItemList", new JsonArray());
                bills.put(supplierId, bill);
            }
            JsonObject item = menu.deepCopy();
            item.addProperty("id", mIds.incrementAndGet());
            item.addProperty("billId", bill.get("id").getAsLong());
            item.addProperty("billCode", bill.get("billCode").getAsString());
            bill.getAsJsonArray("billItemList").add(item);
            bill.addProperty("menuCount", bill.get("menuCount").getAsInt() + 1);
            bill.addProperty("menuNumber", round(bill.get("menuNumber").getAsDouble() + menu.get("menuNumber").getAsDouble(), 3));
            bill.addProperty("menuAmount", round(bill.get("menuAmount").getAsDouble()
                    + menu.get("menuNumber").getAsDouble() * menu.get("purchasePrice").getAsDouble(), 2));
        }
        for (JsonObject bill : bills.values()) {
            mCalls.table(storeId, SUPPLIER_BILL).put(String.valueOf(bill.get("id").getAsLong()), bill);
        }
        return ok(toArray(new ArrayList<>(move(storeId, records, 1).values())));
    }

    /** Cancels a bill sent before: its records move the stock back. */
    private JsonObject cancel(int storeId, Map<String, String> p) {
        for (JsonObject bill : mCalls.table(storeId, BILL).values()) {
            if (text(bill.get("billID")).equals(p.get("billId")) && !bill.has("cancelTime")) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : bill.getAsJsonArray("records")) {
                    list.add(e.getAsJsonObject());
                }
                bill.addProperty("cancelTime", now());
                return ok(toArray(new ArrayList<>(move(storeId, list, -1).values())));
            }
        }
        return fail("stock bill not found: " + p.get("billId"));
    }

    /** Moves the stock rows of the records (direction -1 undoes them); returns the rows moved. */
    private Map<String, JsonObject> move(int storeId, List<JsonObject> records, int direction) {
        Map<String, JsonObject> stock = mCalls.table(storeId, INVENTORY);
        Map<String, JsonObject> moved = new LinkedHashMap<>();
        for (JsonObject record : records) {
            String item = itemId(record);
            JsonObject row = stock.get(item);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", mIds.incrementAndGet());
                row.addProperty("itemID", item);
                row.addProperty("stockID", "local");
                row.addProperty("remainAmount", 0d);
                row.addProperty("avePrice", 0d);
                row.addProperty("buyingPrice", 0d);
                stock.put(item, row);
            }
            double number = record.has("stockNumber") ? record.get("stockNumber").getAsDouble() : 0;
            double cost = record.has("costPrice") ? record.get("costPrice").getAsDouble() : 0;
            boolean adding = ADDING.contains(text(record.get("type")));
            double before = row.get("remainAmount").getAsDouble();
            double after = round(before + direction * (adding ? number : -number), 3);
            if (adding && direction > 0 && cost > 0) {
                // the average price of what is kept: the stock before at its price and what comes in at its cost
                double kept = Math.max(before, 0);
                double average = kept + number == 0 ? cost
                        : (kept * row.get("avePrice").getAsDouble() + number * cost) / (kept + number);
                row.addProperty("avePrice", round(average, 4));
                row.addProperty("buyingPrice", cost);
            }
            row.addProperty("remainAmount", after);
            row.addProperty("lastUpdateTime", now());
            row.addProperty("menuId", text(record.get("menuId")));
            row.addProperty("menuName", text(record.get("menuName")));
            row.addProperty("menuTypeId", text(record.get("menuTypeId")));
            row.addProperty("departTypeId", text(record.get("departTypeId")));
            row.addProperty("menuUnitPriceCode", text(record.get("menuUnitPriceCode")));
            row.addProperty("menuUnit", text(record.get("menuUnit")));
            moved.put(item, row);
        }
        return moved;
    }

    private JsonObject billList(int storeId, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        long lastId = isEmpty(p.get("lastId")) ? 0 : Long.parseLong(p.get("lastId"));
        String flag = p.get("stockInventoryInOut");
        for (JsonObject bill : mCalls.table(storeId, BILL).values()) {
            if ((isEmpty(flag) || flag.equals(text(bill.get("inOutFlag"))))
                    && (isEmpty(p.get("type")) || p.get("type").equals(text(bill.get("type"))))
                    && (isEmpty(p.get("archivePerson")) || p.get("archivePerson").equals(text(bill.get("archivePerson"))))
                    && (lastId <= 0 || bill.get("id").getAsLong() < lastId)) {
                JsonObject shown = bill.deepCopy();
                shown.remove("records");
                list.add(shown);
            }
        }
        Collections.reverse(list);
        int size = toInt(p.get("pageSize"));
        return ok(toArray(size > 0 && list.size() > size ? list.subList(0, size) : list));
    }

    // ---------------------------------------------------------------- the finance stock report

    /** The records (StoreGoodsStockBatchRecord) of the kept bills that were not cancelled, in the order they came. */
    private List<JsonObject> records(int storeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bill : mCalls.table(storeId, BILL).values()) {
            if (!bill.has("cancelTime")) {
                for (JsonElement e : bill.getAsJsonArray("records")) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** The records of a month (the stock detail), of one type when asked, newest first. */
    private JsonObject recordList(int storeId, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records(storeId)) {
            if (text(record.get("monthNumber")).equals(p.get("monthNumber")) && matches(record, "type", p.get("type"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "createTime", "billId", "type", "menuName", "menuUnit",
                        "batchCode", "stockNumber", "costPrice", "userName"}) {
                    row.add(field, record.get(field));
                }
                list.add(row);
            }
        }
        Collections.reverse(list);
        return okPage(list, p);
    }

    /**
     * The stock report of a day or month (period dayNumber or monthNumber) by goods or unit
     * (GoodsStockRecordCollect): its records summed by their figure, and the stock after the last of them.
     */
    private List<JsonObject> goodsCollect(int storeId, String period, String number) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject record : records(storeId)) {
            if (!text(record.get(period)).equals(number)) {
                continue;
            }
            JsonObject row = rows.get(itemId(record));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", rows.size() + 1);
                row.addProperty(period, toInt(number));
                row.addProperty("menuTypeName", text(record.get("menuTypeName")));
                row.addProperty("menuName", text(record.get("menuName")));
                row.addProperty("menuUnit", text(record.get("menuUnit")));
                for (int i = 1; i < FIGURES.length; i += 2) {
                    row.addProperty(FIGURES[i], 0d);
                }
                rows.put(itemId(record), row);
            }
            for (int i = 0; i < FIGURES.length; i += 2) {
                if (FIGURES[i].equals(text(record.get("type")))) {
                    row.addProperty(FIGURES[i + 1], round(row.get(FIGURES[i + 1]).getAsDouble()
                            + record.get("stockNumber").getAsDouble(), 3));
                }
            }
            row.add("remainNumber", record.get("remainNumber"));
        }
        return new ArrayList<>(rows.values());
    }

    /**
     * The totals of the stock report of a day or month (GoodsStockCollect): its figures, and the stock
     * and its cost after the period (each goods or unit as its last record up to then left it).
     */
    private JsonObject collect(int storeId, String period, String number) {
        JsonObject data = new JsonObject();
        for (int i = 1; i < FIGURES.length; i += 2) {
            data.addProperty(FIGURES[i], 0d);
        }
        for (JsonObject row : goodsCollect(storeId, period, number)) {
            for (int i = 1; i < FIGURES.length; i += 2) {
                data.addProperty(FIGURES[i], round(data.get(FIGURES[i]).getAsDouble() + row.get(FIGURES[i]).getAsDouble(), 3));
            }
        }
        Map<String, JsonObject> last = new HashMap<>();
        for (JsonObject record : records(storeId)) {
            if (toInt(text(record.get(period))) <= toInt(number)) {
                last.put(itemId(record), record);
            }
        }
        double stock = 0;
        double amount = 0;
        for (JsonObject record : last.values()) {
            stock += record.get("remainNumber").getAsDouble();
            amount += record.get("remainAmount").getAsDouble();
        }
        data.addProperty("totalStockNumber", round(stock, 3));
        data.addProperty("totalStockAmount", round(amount, 2));
        return ok(data);
    }

    // ---------------------------------------------------------------- query and alerts

    /** The stock of each goods (summed over its units), in the order the goods got stock. */
    private List<JsonObject> menuStock(int storeId, Map<String, String> p) {
        Map<String, JsonObject> menus = new LinkedHashMap<>();
        for (JsonObject row : mCalls.table(storeId, INVENTORY).values()) {
            String menuId = text(row.get("menuId"));
            if (isEmpty(menuId) || !matches(row, "menuTypeId", p.get("menuTypeId"))
                    || !matches(row, "departTypeId", p.get("departTypeId"))) {
                continue;
            }
            JsonObject menu = menus.get(menuId);
            if (menu == null) {
                menu = new JsonObject();
                menu.addProperty("menuId", menuId);
                menu.addProperty("menuName", text(row.get("menuName")));
                menu.addProperty("menuUnit", text(row.get("menuUnit")));
                menu.addProperty("stockNumber", 0d);
                menu.addProperty("stockAmount", 0d);
                JsonObject goods = mCalls.table(storeId, "StoreMenu").get(menuId);
                menu.addProperty("menuPrice", goods != null && goods.has("MenuPrice1") ? goods.get("MenuPrice1").getAsDouble() : 0);
                menu.addProperty("articleNumber", goods != null ? text(goods.get("articleNumber")) : "");
                menus.put(menuId, menu);
            }
            double number = row.get("remainAmount").getAsDouble();
            menu.addProperty("stockNumber", round(menu.get("stockNumber").getAsDouble() + number, 3));
            menu.addProperty("stockAmount", round(menu.get("stockAmount").getAsDouble()
                    + number * row.get("avePrice").getAsDouble(), 2));
        }
        for (JsonObject menu : menus.values()) {
            double number = menu.get("stockNumber").getAsDouble();
            menu.addProperty("avePrice", number == 0 ? 0 : round(menu.get("stockAmount").getAsDouble() / number, 2));
        }
        return new ArrayList<>(menus.values());
    }

    /**
     * The goods' units that have stock or an alert setting, each with its stock and its low and high
     * numbers; with alertType 1 (low) or 2 (high) only those beyond their number, 0 or -1 (any) all that are.
     */
    private List<JsonObject> alertRows(int storeId, Map<String, String> p, Integer alertType) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, JsonObject> alerts = mCalls.table(storeId, ALERT);
        for (JsonObject stock : mCalls.table(storeId, INVENTORY).values()) {
            if (isEmpty(text(stock.get("menuId")))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("storeId", storeId);
            row.addProperty("menuTypeID", text(stock.get("menuTypeId")));
            row.addProperty("menuID", text(stock.get("menuId")));
            row.addProperty("menuName", text(stock.get("menuName")));
            row.addProperty("menuUnitPriceCode", text(stock.get("menuUnitPriceCode")));
            row.addProperty("menuUnitName", text(stock.get("menuUnit")));
            row.addProperty("stockNumber", stock.get("remainAmount").getAsDouble());
            rows.put(text(stock.get("itemID")), row);
        }
        // goods that never had stock: one row each, stock 0
        Set<String> withStock = new HashSet<>();
        for (JsonObject row : rows.values()) {
            withStock.add(text(row.get("menuID")));
        }
        for (JsonObject goods : mCalls.table(storeId, "StoreMenu").values()) {
            String menuId = text(goods.get("MenuID"));
            if (!withStock.contains(menuId) && !CloudCalls.isDeleted(goods)) {
                JsonObject row = new JsonObject();
                row.addProperty("storeId", storeId);
                row.addProperty("menuTypeID", text(goods.get("MenuTypeID")));
                row.addProperty("menuID", menuId);
                row.addProperty("menuUnitName", text(goods.get("MenuUnit")));
                row.addProperty("stockNumber", 0d);
                rows.put(menuId, row);
            }
        }
        for (Map.Entry<String, JsonObject> e : alerts.entrySet()) {
            JsonObject row = rows.get(e.getKey());
            if (row == null) {
                row = new JsonObject();
                row.addProperty("storeId", storeId);
                row.addProperty("menuTypeID", text(e.getValue().get("menuTypeID")));
                row.addProperty("menuID", text(e.getValue().get("menuID")));
                row.addProperty("menuUnitPriceCode", text(e.getValue().get("menuUnitPriceCode")));
                row.addProperty("stockNumber", 0d);
                rows.put(e.getKey(), row);
            }
            row.addProperty("lowStockNumber", text(e.getValue().get("lowStockNumber")));
            row.addProperty("highStockNumber", text(e.getValue().get("highStockNumber")));
        }
        List<JsonObject> list = new ArrayList<>();
        String words = isEmpty(p.get("searchKey")) ? "" : p.get("searchKey");
        for (JsonObject row : rows.values()) {
            JsonObject goods = mCalls.table(storeId, "StoreMenu").get(text(row.get("menuID")));
            if (goods != null) {
                row.addProperty("menuName", text(goods.get("MenuName")));
                row.addProperty("menuPrice1", goods.has("MenuPrice1") ? goods.get("MenuPrice1").getAsDouble() : 0);
            }
            if (!matches(row, "menuTypeID", p.get("menuTypeId")) || !text(row.get("menuName")).contains(words)) {
                continue;
            }
            Integer state = alertState(row);
            if (alertType == null || (alertType <= 0 ? state != null : state != null && state.equals(alertType))) {
                list.add(row);
            }
        }
        return list;
    }

    /** 1 when the stock is under its low number, 2 over its high number, else null. */
    private static Integer alertState(JsonObject row) {
        double stock = row.get("stockNumber").getAsDouble();
        String low = text(row.get("lowStockNumber"));
        String high = text(row.get("highStockNumber"));
        if (!isEmpty(low) && stock < toDouble(low)) {
            return 1;
        }
        if (!isEmpty(high) && stock > toDouble(high)) {
            return 2;
        }
        return null;
    }

    private static boolean matches(JsonObject row, String field, String value) {
        return isEmpty(value) || "-100".equals(value) || value.equals(text(row.get(field)));
    }

    private static String itemId(JsonObject record) {
        String code = text(record.get("menuUnitPriceCode"));
        return isEmpty(code) || "0".equals(code) ? text(record.get("menuId")) : code;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    private static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
