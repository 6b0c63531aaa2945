/*
 * Builds the data the online-order tests need, in two ways. Tables and goods are written on the
 * device through the same setting controllers its screens use, and each call makes fresh ids. QR
 * orders are built as JSON and placed on the test cloud under the store's id, where the device
 * fetches them once the test pushes a notice. The goods id that goods returns is the menuId a QR
 * order's item refers to.
 */
package com.norrilio.online;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.ITableAreaSettingController;
import com.norrilio.controller.ITableSettingController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.TableAreaSettingVo;
import com.norrilio.controller.entity.setting.TableSettingVo;
import com.norrilio.testing.TestShop;
import com.norrilio.util.IdUtils;

/** The cloud's side of the online orders. */
public final class Online {

    private Online() {
    }

    /** A table area with one table of this id, as the table screen's settings store them. */
    public static void table(String tableId) throws Exception {
        // The area is added first because the table refers to the area's generated id.
        TableAreaSettingVo area = new TableAreaSettingVo();
        area.tableAreaID = IdUtils.newId();
        area.tableAreaName = "Hall";
        area.discountRate = 1;
        area.userId = TestShop.ADMIN;
        TestShop.controller(ITableAreaSettingController.class).addTableArea(area);
        TableSettingVo table = new TableSettingVo();
        table.tableID = tableId;
        // The table's name is its id, so table "A1" is both found and shown as "A1".
        table.tableName = tableId;
        table.tableAreaID = area.tableAreaID;
        table.seatsNum = 4;
        table.userId = TestShop.ADMIN;
        TestShop.controller(ITableSettingController.class).addTable(table);
    }

    /** Goods of one unit ("bowl") in a category, as the goods screens store them; returns its id. */
    public static String goods(String category, String name, double price) throws Exception {
        // Each call adds a new first and second category with new ids, even when the name was used
        // before. The second category hangs under the first category's DepartTypeID, and the goods
        // hang under the second category's menuTypeId, so the three adds must run in this order.
        MenuFirstCategoryVo first = TestShop.controller(IMenuFirstCategorySettingController.class)
                .addMenuFirstCategory(IdUtils.newId(), category, TestShop.ADMIN);
        MenuSecondCategorySettingVo second = new MenuSecondCategorySettingVo();
        second.userId = TestShop.ADMIN;
        second.departTypeId = first.DepartTypeID;
        second.menuTypeId = IdUtils.newId();
        second.menuTypeName = category;
        TestShop.controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(second);
        MenuSettingVo menu = new MenuSettingVo();
        menu.MenuID = IdUtils.newId();
        menu.MenuTypeID = second.menuTypeId;
        menu.MenuName = name;
        menu.userId = TestShop.ADMIN;
        menu.menuUnitType = 2;
        // There is a single unit with the same price in both price fields. For example,
        // goods("Rice", "Fried rice", 18) gives one bowl unit at 18 in each field.
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuID = menu.MenuID;
        unit.MenuUnit = "bowl";
        unit.MenuPrice0 = price;
        unit.MenuPrice1 = price;
        menu.menuUnitList = Lists.newArrayList(unit);
        TestShop.controller(IMenuSettingController.class).addMenu(menu);
        // Callers keep this id to refer to the goods in a QR order's items.
        return menu.MenuID;
    }

    /** A diner's QR order at a table, unpaid, kept by the cloud for the store's devices to fetch. */
    static JsonObject qrOrder(TestShop shop, String orderId, String tableId, String menuId, String menuName, int count, double price) {
        // Builds a table order (type 0) in the new state (0).
        return qrOrder(shop, orderId, tableId, menuId, menuName, count, price, 0, 0);
    }

    /** A QR order of a type (0 table order, 1 meal order) in a state (0 new, 1 confirmed). */
    static JsonObject qrOrder(TestShop shop, String orderId, String tableId, String menuId, String menuName, int count,
                              double price, int type, int state) {
        // Amounts are count times price. For example, count 2 at 18 gives itemCount 2, orderAmount
        // 36 and an item totalPrice of 36.
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        // The order carries the store id as a string, while its item gets the value unconverted.
        order.addProperty("storeId", String.valueOf(shop.storeId));
        order.addProperty("tableId", tableId);
        order.addProperty("itemCount", count);
        order.addProperty("orderAmount", count * price);
        order.addProperty("qrDishesState", state);
        order.addProperty("type", type);
        // payState is 1 only for meal orders (type 1), so meal orders arrive paid and table orders
        // unpaid.
        order.addProperty("payState", type == 1 ? 1 : 0);
        // The operate, order and create times all take the current time.
        order.addProperty("lastOperateTime", com.norrilio.util.TimeUtils.nowDateTime());
        order.addProperty("orderTime", com.norrilio.util.TimeUtils.nowDateTime());
        order.addProperty("createTime", com.norrilio.util.TimeUtils.nowDateTime());
        order.addProperty("peopleCount", 2);
        order.addProperty("daySeq", 1);
        order.addProperty("userName", "Diner " + orderId);
        JsonObject item = new JsonObject();
        // Each order has exactly one item, whose id is derived from the order id: "Q1" gives
        // "Q1-1".
        item.addProperty("itemId", orderId + "-1");
        item.addProperty("storeId", shop.storeId);
        item.addProperty("orderId", orderId);
        item.addProperty("menuId", menuId);
        item.addProperty("menuName", menuName);
        item.addProperty("menuUnit", "bowl");
        item.addProperty("itemNum", count);
        item.addProperty("price", price);
        item.addProperty("totalPrice", count * price);
        item.addProperty("createTime", com.norrilio.util.TimeUtils.nowDateTime());
        JsonArray items = new JsonArray();
        items.add(item);
        order.add("items", items);
        // The JSON is returned so a caller can change it. The caller then puts it on the cloud
        // again, as the empty-taste test does.
        shop.cloud.put(shop.storeId, "QrDishesOrderVo", order);
        return order;
    }
}
