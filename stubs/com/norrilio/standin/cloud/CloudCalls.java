// Stands in for the cloud server's controllers behind model/http/Api: one dispatcher by "action/cmd" (the
// controller and method that Api.newRequest names). A small table of special calls (codes, accounts,
// stores, devices, bills and shifts, purchases, push messages), the store's tables by entity class
// (model/dao/entity and model/http/entity: what the program saves and what the download tasks read), and
// for every other call a generic store keyed by controller and noun that keeps the fields sent and lists them.
package com.norrilio.standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.model.dao.db.annotation.Id;
import com.norrilio.model.dao.entity.*;
import com.norrilio.model.http.entity.AdvertConfigData;
import com.norrilio.model.http.entity.MemberRechargeRuleData;
import com.norrilio.model.http.entity.QrMealOrderConfig;
import com.norrilio.model.http.entity.QrOrderDishConfig;
import com.norrilio.model.http.entity.ServerHostConfig;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

final class CloudCalls {

    interface Handler {
        JsonObject call(int storeId, Map<String, String> p);
    }

    /**
     * A table of the store: rows of one entity class keyed by a field (given, or its @Id field); key "-"
     * keeps one row per store (a config), "+" keeps rows without a key.
     */
    private static final class Kind {
        final String name;
        final String key;
        final boolean many;
        final boolean system;
        final Map<String, Field> fields = new HashMap<>();

        Kind(Class<?> type, String key, boolean system) {
            this.name = type.getSimpleName();
            this.system = system;
            String id = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                        fields.put(f.getName().toLowerCase(), f);
                        if (id == null && f.isAnnotationPresent(Id.class)) {
                            id = f.getName();
                        }
                    }
                }
            }
            if (key != null) {
                id = "-".equals(key) || "+".equals(key) ? null : field(key) != null ? field(key).getName() : key;
            }
            this.key = id;
            this.many = !"-".equals(key);
        }

        Field field(String name) {
            return name == null ? null : fields.get(name.toLowerCase());
        }
    }

    /** Rows of a child table sent inside a parent's call, e.g. a goods' bar codes as barCodeListJsonString. */
    private static final class Child {
        final Kind parent;
        final String param;
        final Kind kind;
        final String parentField;
        final String valueField;
        final String onlyFor;

        Child(Kind parent, String param, Kind kind, String parentField, String valueField, String onlyFor) {
            this.parent = parent;
            this.param = param;
            this.kind = kind;
            this.parentField = parentField;
            this.valueField = valueField;
            this.onlyFor = onlyFor;
        }
    }

    private static final class Op {
        final Kind kind;
        /** s save, r save answering the row, d delete, l list, g get one */
        final char op;

        Op(Kind kind, char op) {
            this.kind = kind;
            this.op = op;
        }
    }

    private static final Gson GSON = new Gson();
    /** The fields Api.newRequest adds to every call, and BaseUtils' checkCode. */
    private static final Set<String> ENVELOPE = new HashSet<>(java.util.Arrays.asList("action", "cmd", "time",
            "appid", "lang", "srcDevCode", "sn", "timeZone", "checkCode", "storeId", "pageNo", "pageSize", "lastId",
            "lastUpdateTime", "lastOperateTime", "ignoreDelete"));
    /** serviceProductCode of ValueAddedServiceProductEnum.STANDARD_STORE and RENRERIA_BUSINESS_MEMBER */
    private static final String STANDARD_STORE = "standardStore";
    private static final String BUSINESS_MEMBER = "renreriaBusinessMember";
    /** ApiConstants.PAY_FAILED: not paid */
    private static final int NOT_PAID = 22009;

    private final CloudStandIn mServer;
    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final Map<String, Op> mOps = new HashMap<>();
    private final Map<String, Kind> mKinds = new HashMap<>();
    private final List<Child> mChildren = new ArrayList<>();
    private final Map<Integer, Map<String, Map<String, JsonObject>>> mData = new HashMap<>();
    private final Map<String, JsonObject> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, JsonObject> mOrders = new LinkedHashMap<>();
    private final Map<String, JsonObject> mActivationCodes = new LinkedHashMap<>();
    private final List<JsonObject> mMessages = new ArrayList<>();
    private final Set<String> mTokens = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final AtomicLong mIds = new AtomicLong(10000);
    private final Random mRandom = new Random();

    CloudCalls(CloudStandIn server) {
        mServer = server;
        setupTables();
        setupHandlers();
        // members' money and points, and the reports summed from uploaded bills
        new CloudOffice(this).setup();
        // the stock ledger: stock bills, the stock query and the stock alerts
        new CloudStock(this).setup();
        // the goods members keep in the store
        new CloudDeposit(this).setup();
        // phone bookings of dishes
        new CloudBookDish(this).setup();
        // the package fees of goods
        new CloudGoods(this).setup();
        // the goods recycle bin
        new CloudOnline(this).setup();
        // the members' cards read on the devices' card readers
        new CloudDevices(this).setup();
        // the chains of stores: head, branches and their links
        new CloudChain(this).setup();
    }

    // ---------------------------------------------------------------- tables

    private void setupTables() {
        table(StoreTable.class, null, "TableManager/tableAdd TableManager/tableUpdate TableManager/tableAddList",
                "TableManager/tableDelete", "TableManager/tableList");
        table(StoreTableArea.class, "TableAreaID", "TableManager/tableAreaAdd TableManager/tableAreaUpdate",
                "TableManager/tableAreaDelete", "TableManager/tableAreaList");
        table(StoreTableBook.class, "BookID", "TableManager/customBook TableManager/bookUpload", "", "TableManager/bookList");
        table(StorePrinter.class, null, "DepartManager/departAdd DepartManager/departUpdate", "DepartManager/departDelete",
                "DepartManager/departList");
        table(StoreMenuFirstCategory.class, "DepartTypeID",
                "DepartManager/departTypeAdd DepartManager/departTypeUpdate DepartManager/departTypeSort",
                "PosMenuCategoryV2Controller/departTypeDelete",
                "DepartManager/departTypeList PosMenuCategoryV2Controller/getFirstCategoryList");
        table(StoreMenuSecondCategory.class, "MenuTypeID",
                "PosMenuCategoryV2Controller/secondAdd PosMenuCategoryV2Controller/secondUpdate MenuManager/menuTypeSort",
                "PosMenuCategoryV2Controller/menuTypeDelete",
                "MenuManager/menuTypeList PosMenuCategoryV2Controller/getSecondCategoryList");
        Kind menu = table(StoreMenu.class, null, "PosMenuV2Controller/add PosMenuV2Controller/update "
                        + "PosMenuV2Controller/batchadd PosMenuV2Controller/sortMenu PosMenuV2Controller/updateBatchState "
                        + "MenuManager/saleoutUpdate MenuManager/stateUpdate MenuManager/saleLimitInfoUpdate "
                        + "MenuManager/salesUpdate MenuManager/menuSetAdd MenuManager/menuSetUpdate "
                        + "MenuManager/menuCustomSetAdd MenuManager/menuCustomSetUpdate "
                        + "PosMenuClothingV2Controller/costPriceUpdate PosMenuController/restoreMenu",
                "PosMenuV2Controller/delete PosMenuV2Controller/deleteBatch",
                "MenuManager/menuList PosMenuV2Controller/getListByLastUpdateTime");
        child(menu, "specListJsonString", table(StoreMenuUnit.class, null, "PosMenuClothingV2Controller/unitStockUpdate",
                "", "MenuManager/menuUnitList PosMenuV2Controller/pageMenuUnitList"), "MenuID", null, null);
        child(menu, "barCodeListJsonString", table(StoreMenuBarCode.class, null, "", "",
                "MenuManager/getMenuBarCodeList PosMenuV2Controller/pageMenuBarCodeList"), "menuId", "barCode", null);
        child(menu, "propertyListJsonString", table(StoreMenuProperty.class, null, "", "",
                "PosMenuController/getMenuPropertyList"), "menuId", "content", null);
        child(menu, "tasteRelatedListJsonString", table(StoreMenuTasteRelated.class, "+", "", "",
                "PosMenuV2Controller/getTasteRelatedList"), "menuId", "menuTasteTypeId", null);
        child(menu, "subMenuListJsonString", table(StoreMenuSet.class, null, "", "", "MenuManager/menuSetList"),
                "MenuID", null, "MenuManager/menuSetAdd MenuManager/menuSetUpdate");
        child(menu, "subMenuListJsonString", table(StoreMenuCustomSet.class, null, "", "", "MenuManager/customMenuList"),
                "MenuID", null, "MenuManager/menuCustomSetAdd MenuManager/menuCustomSetUpdate");
        table(StoreMenuTasteType.class, null, "ConstantManager/tasteTypeAdd ConstantManager/tasteTypeUpdate",
                "ConstantManager/tasteTypeDelete", "ConstantManager/tasteTypeList");
        table(StoreSubject.class, "SubjectID", "PosPaymentModeV2Controller/add PosPaymentModeV2Controller/updateState "
                + "PosPaymentModeV2Controller/sort", "PosPaymentModeV2Controller/delete", "");
        table(StoreUser.class, null, "EmployeeManager/add EmployeeManager/update "
                + "PosEmployeeV2Controller/add2 PosEmployeeV2Controller/update2", "EmployeeManager/delete", "UserManager/userList");
        // the same calls keep the employee's privileges (userID, privilegeJson)
        Kind privilege = table(StoreUserPrivilege.class, "userID", "", "", "EmployeeManager/privilegeList");
        for (String call : new String[]{"EmployeeManager/add", "EmployeeManager/update", "PosEmployeeV2Controller/add2",
                "PosEmployeeV2Controller/update2", "EmployeeManager/delete"}) {
            mOps.put(call + "+", new Op(privilege, call.endsWith("delete") ? 'd' : 's'));
        }
        table(StoreUserGroup.class, null, "", "", "UserManager/userGroupList");
        table(StoreUserPosition.class, null, "PosEmployeeV2Controller/addPosition PosEmployeeV2Controller/updatePosition",
                "PosEmployeeV2Controller/deletePosition", "PosEmployeeV2Controller/getPositionList");
        table(StoreMemberLevel.class, "levelID", "MemberManager/addMemberLevel MemberManager/updateMemberLevel",
                "MemberManager/deleteMemberLevel", "MemberManager/queryMemberLevel");
        table(MemberRechargeRuleData.class, "rechargeId", "MemberManager/addMemberPrepaidRule "
                + "MemberManager/updateMemberPrepaidRule", "MemberManager/deleteMemberPrepaidRule", "MemberManager/getMemberPrepaidRule");
        table(StoreMemberConfig.class, "-", "MemberManager/setPointAndGrowthValueAndDiscountedWay", "",
                "=MemberManager/getPointAndGrowthValueAndDiscountedWay");
        table(StoreMember.class, "memberId", "=PosMemberRoamController/register =PosMemberRoamController/simpleRegister "
                        + "MemberManager/modifyMember PosMemberRoamController/restoreMember", "MemberManager/deleteMemberCard",
                "PosMemberRoamController/select =PosMemberRoamController/queryByCardId "
                        + "=PosMemberRoamController/getByMemberId =PosMemberRoamController/payCodeInfo");
        table(StoreDevice.class, "devId", "", "", "DeviceManager/deviceList");
        table(StoreTakeoutConfig.class, "-", "PosTakeoutConfigV3Controller/update", "",
                "=PosTakeoutConfigV3Controller/getConfig =TakeoutConfigManager/getTakeoutConfig");
        table(QrOrderDishConfig.class, "-", "QrDishesOrderManager/updateConfig", "", "=QrDishesOrderManager/getConfig");
        table(QrMealOrderConfig.class, "-", "PosMpOrderDishesConfigController/updateConfig", "",
                "=PosMpOrderDishesConfigController/getConfig");
        table(StoreTaxCommonConfig.class, "-", "PosTaxRateController/updateTaxRateCommonConfig", "",
                "=PosTaxRateController/getTaxRateCommonConfig");
        child(table(StoreTaxRuleConfig.class, null, "PosTaxRateController/addTaxRateRuleConfig "
                        + "PosTaxRateController/updateTaxRateRuleConfig", "PosTaxRateController/deleteTaxRateRuleConfig",
                "PosTaxRateController/getTaxRateRuleConfig"), "goodsIdList",
                table(StoreTaxRuleConfigGoods.class, "+", "", "", "PosTaxRateController/goodsConfigList"), "configId", "goodsId", null);
        child(table(StorePromoteActiveConfig.class, null, "PosPromoteActiveConfigV2Controller/configAdd "
                        + "PosPromoteActiveConfigV2Controller/configUpdate", "PosPromoteActiveConfigV2Controller/configDelete",
                "PosPromoteActiveConfigV2Controller/configList"), "goodsIdList",
                table(StorePromoteActiveConfigGoods.class, null, "", "", "PosPromoteActiveConfigV2Controller/goodsConfigList"),
                "configId", "goodsId", null);
        table(StoreDepositConfig.class, "-", "PosDepositController/updateConfig", "", "=PosDepositController/getConfig");
        table(StoreStockSupplier.class, null, "PosStockSupplierController/addSupplier PosStockSupplierController/updateSupplier",
                "PosStockSupplierController/deleteSupplier", "PosStockSupplierController/getSupplierList");
        table(StoreLabelPrintTemplate.class, null, "PosStoreLabelPrintController/templateAdd "
                + "PosStoreLabelPrintController/templateUpdate", "PosStoreLabelPrintController/templateDelete",
                "PosStoreLabelPrintController/templateList");
        system(SystemLabelPrintTemplate.class, null, "PosSystemLabelPrintController/templateList");
        table(StoreGoodsColor.class, null, "PosMenuClothingV2Controller/colorAdd PosMenuClothingV2Controller/colorUpdate",
                "PosMenuClothingV2Controller/colorDelete", "PosMenuClothingV2Controller/colorList");
        table(StoreGoodsSizeCategory.class, null, "PosMenuClothingV2Controller/sizeCategoryAdd "
                        + "PosMenuClothingV2Controller/sizeCategoryUpdate", "PosMenuClothingV2Controller/sizeCategoryDelete",
                "PosMenuClothingV2Controller/sizeCategoryList");
        table(StoreGoodsSize.class, null, "PosMenuClothingV2Controller/sizeAdd PosMenuClothingV2Controller/sizeUpdate",
                "PosMenuClothingV2Controller/sizeDelete", "PosMenuClothingV2Controller/sizeList");
        table(StoreMenuRFIDAppliance.class, null, "PosMenuRfidController/addAppliance PosMenuRfidController/updateAppliance "
                        + "=PosMenuRfidController/updateApplianceMenu", "PosMenuRfidController/deleteAppliance",
                "PosMenuRfidController/getApplianceList");
        table(StoreMenuRFIDApplianceLabel.class, "uid", "", "", "PosMenuRfidController/getApplianceLabelList");
        table(StoreTakeoutOrder.class, "id", "", "", "");
        table(StoreTakeoutOrderItem.class, "id", "", "", "");
        table(StoreMenuAIPictureBindConfig.class, null, "PosMenuV2Controller/bindAIPicture",
                "PosMenuV2Controller/unbindAIPicture", "PosMenuV2Controller/getAIPictureList");
        table(StoreCommissionMenuConfig.class, null, "PosCommissionConfigController/addMenuConfig "
                        + "PosCommissionConfigController/updateMenuConfig", "PosCommissionConfigController/deleteMenuConfig",
                "PosCommissionConfigController/getMenuConfigList");
        table(StoreCommissionMemberRechargeConfig.class, null, "PosCommissionConfigController/addRechargeConfig "
                        + "PosCommissionConfigController/updateRechargeConfig", "PosCommissionConfigController/deleteRechargeConfig",
                "PosCommissionConfigController/getRechargeConfigList");
        table(StoreStockInventory.class, null, "", "", "PosStockV3Controller/getInventoryList");
        table(StoreCloudPrinterConfig.class, null, "", "", "PosCouldPrinterV2Controller/getList");
        table(StorePosScreenAdvertImage.class, "imageUrl", "", "", "PosScreenAdvertImageController/getImageList");
        table(StoreChainPrivilege.class, "module", "PosChainController/updateStorePrivilege", "",
                "PosChainController/getStorePrivilege");
        table(StoreQrPayResult.class, null, "PosQRCodePayController/addReceivedRecordSuccess", "", "");
        table(ServerHostConfig.class, "url", "", "", "PosServerConfigController/getServerHost");
        table(AdvertConfigData.class, "id", "", "", "PosAdvertLaunchController/getList");
        table(StoreValueAddedServiceConfig.class, "serviceProductCode", "", "", "PosValueAddedServiceV2Controller/getStoreConfig");
        table(SystemValueAddedServiceRecord.class, null, "", "", "");
        table(QrDishesOrderVo.class, "orderId", "", "", "QrDishesOrderManager/getNewOrder "
                + "PosQrOrderDishesV3Controller/getOrderDetailsByLastUpdateTime PosMallController/getOrderList");
        table(TakeoutOrderVo.class, "id", "", "", "TakeoutOrderManager/getNewOrder");
        table(StoreTakeoutOrderUpdate.class, "id", "", "", "TakeoutOrderManager/getOrderUpdate");
        table(StoreBill.class, null, "", "", "");
        table(StoreBillItem.class, null, "", "", "");
        table(StoreBillPayment.class, null, "", "", "");
        table(StoreShift.class, null, "", "", "BillManager/getShiftListPage");
        table(Store.class, "-", "", "", "");
        system(SystemCountry.class, "countryCode", "PosSystemCountryV2Controller/getList");
        system(ValueAddedServiceConfig.class, "id", "");
    }

    private Kind table(Class<?> type, String key, String saves, String deletes, String lists) {
        Kind kind = new Kind(type, key, false);
        register(kind, saves, 's');
        register(kind, deletes, 'd');
        register(kind, lists, 'l');
        mKinds.put(kind.name, kind);
        return kind;
    }

    private void system(Class<?> type, String key, String lists) {
        Kind kind = new Kind(type, key, true);
        register(kind, lists, 'l');
        mKinds.put(kind.name, kind);
    }

    private void register(Kind kind, String calls, char op) {
        for (String call : calls.split(" ")) {
            if (call.startsWith("=")) {
                mOps.put(call.substring(1), new Op(kind, op == 's' ? 'r' : 'g'));
            } else if (!call.isEmpty()) {
                mOps.put(call, new Op(kind, op));
            }
        }
    }

    private void child(Kind parent, String param, Kind kind, String parentField, String valueField, String onlyFor) {
        mChildren.add(new Child(parent, param, kind, parentField, valueField, onlyFor));
    }

    // ---------------------------------------------------------------- dispatch

    synchronized JsonObject call(Map<String, String> p) {
        String call = p.get("action") + "/" + p.get("cmd");
        int storeId = toInt(p.get("storeId"));
        Handler handler = mHandlers.get(call);
        if (handler != null) {
            return handler.call(storeId, p);
        }
        Op op = mOps.get(call);
        if (op == null) {
            return generic(call, storeId, p);
        }
        Op more = mOps.get(call + "+");
        if (more != null && more.op == 'd') {
            delete(more.kind, storeId, p);
        } else if (more != null) {
            save(more.kind, storeId, p, call);
        }
        switch (op.op) {
            case 'l':
                return okPage(filter(rows(op.kind, storeId), op.kind, p), p);
            case 'g': {
                for (String name : p.keySet()) {
                    if (!ENVELOPE.contains(name) && op.kind.field(name) == null) {
                        return ok(null);     // asked by something this table does not keep
                    }
                }
                List<JsonObject> list = filter(rows(op.kind, storeId), op.kind, p);
                if (list.isEmpty() && !op.kind.many) {
                    // a store's config that was never set: the defaults
                    JsonObject config = new JsonObject();
                    if (op.kind.field("storeId") != null) {
                        config.addProperty(op.kind.field("storeId").getName(), storeId);
                    }
                    // a config with no field set (no store id either) is no config: null
                    return ok(config.size() == 0 ? null : config);
                }
                return ok(list.isEmpty() ? null : list.get(0));
            }
            case 'd':
                return delete(op.kind, storeId, p);
            default:
                return save(op.kind, storeId, p, call);
        }
    }

    static JsonObject ok(Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 1);
        result.addProperty("message", "success");
        if (data != null) {
            result.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return result;
    }

    /** A page of the list (pageNo, pageSize) with its ListPage. */
    static JsonObject okPage(List<JsonObject> list, Map<String, String> p) {
        JsonObject result = ok(page(list, p));
        int size = toInt(p.get("pageSize"));
        if (size > 0 && p.containsKey("pageNo")) {
            JsonObject page = new JsonObject();
            page.addProperty("CurPage", toInt(p.get("pageNo")));
            page.addProperty("RecordsPerPage", size);
            page.addProperty("TotalPageCount", (list.size() + size - 1) / size);
            page.addProperty("RecordsCount", list.size());
            result.add("page", page);
        }
        return result;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        return result;
    }

    static JsonObject fail(String message) {
        return fail(-1, message);
    }

    // ---------------------------------------------------------------- typed tables

    private Map<String, JsonObject> rows(Kind kind, int storeId) {
        return table(kind.system ? 0 : storeId, kind.name);
    }

    Map<String, JsonObject> table(int storeId, String name) {
        Map<String, Map<String, JsonObject>> store = mData.get(storeId);
        if (store == null) {
            mData.put(storeId, store = new HashMap<>());
        }
        Map<String, JsonObject> rows = store.get(name);
        if (rows == null) {
            store.put(name, rows = new LinkedHashMap<>());
        }
        return rows;
    }

    /**
     * Rows whose fields equal the call's parameters that name a field of the entity; rows marked deleted
     * only when the call asks for them (ignoreDelete=0, as MenuManager/menuList after the first download).
     */
    private List<JsonObject> filter(Map<String, JsonObject> rows, Kind kind, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            boolean match = !isDeleted(row) || "0".equals(p.get("ignoreDelete"));
            for (Map.Entry<String, String> e : p.entrySet()) {
                Field f = kind.field(e.getKey());
                if (f != null && match && !ENVELOPE.contains(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                    JsonElement v = row.get(f.getName());
                    match = v != null && !v.isJsonNull() && text(v).equals(e.getValue());
                }
            }
            if (match) {
                list.add(row);
            }
        }
        return list;
    }

    static boolean isDeleted(JsonObject row) {
        JsonElement v = row.get("isDeleted");
        return v != null && v.isJsonPrimitive() && "1".equals(v.getAsString());
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int from = 0;
        int to = list.size();
        int size = toInt(p.get("pageSize"));
        if (size > 0 && p.containsKey("pageNo")) {
            from = Math.min(list.size(), (Math.max(1, toInt(p.get("pageNo"))) - 1) * size);
            to = Math.min(list.size(), from + size);
        } else if (size > 0 && p.containsKey("lastId")) {
            String lastId = p.get("lastId");
            for (int i = 0; i < list.size() && !isEmpty(lastId) && !"0".equals(lastId); i++) {
                if (lastId.equals(text(list.get(i).get("id")))) {
                    from = i + 1;
                }
            }
            to = Math.min(list.size(), from + size);
        }
        JsonArray array = new JsonArray();
        for (JsonObject row : list.subList(from, to)) {
            array.add(row);
        }
        return array;
    }

    private JsonObject save(Kind kind, int storeId, Map<String, String> p, String call) {
        Map<String, JsonObject> rows = rows(kind, storeId);
        // a list sent in one parameter (tableList, sortArray, menuIdsArray, menuJsonString ...) saves each item
        for (Map.Entry<String, String> e : p.entrySet()) {
            String name = e.getKey();
            if ((name.endsWith("List") || name.endsWith("Array") || name.endsWith("JsonString"))
                    && kind.field(name) == null && childOf(kind, name, call) == null && kind.field(kind.key) != null
                    && kind.field(keyParam(kind, p)) == null) {
                JsonElement items = json(e.getValue());
                if (items.isJsonArray()) {
                    for (JsonElement item : items.getAsJsonArray()) {
                        JsonObject row = item.isJsonObject() ? map(kind, item.getAsJsonObject()) : map(kind, p);
                        if (!item.isJsonObject()) {
                            row.add(kind.key, item);
                        }
                        if (call.contains("restore")) {
                            row.addProperty("isDeleted", 0);
                        }
                        upsert(kind, storeId, rows, row);
                    }
                    return ok(null);
                }
            }
        }
        JsonObject row = map(kind, p);
        String sent = kind.key == null ? "" : text(row.get(kind.key));
        String id = upsert(kind, storeId, rows, row);
        for (Child child : mChildren) {
            if (childOf(kind, child.param, call) == child && p.containsKey(child.param)) {
                saveChildren(child, storeId, id, json(p.get(child.param)));
            }
        }
        JsonObject saved = rows.get(id);
        Op op = mOps.get(call);
        if (op != null && op.op == 'r') {
            return ok(saved);
        }
        // the new or numeric id (LongRsp, IntRsp, StringRsp); none when the program chose the key itself
        JsonElement key = kind.key == null ? null : saved.get(kind.key);
        boolean numeric = key != null && key.isJsonPrimitive() && key.getAsJsonPrimitive().isNumber();
        return ok(isEmpty(sent) || "0".equals(sent) || numeric ? key : null);
    }

    /** The parameter that carries the key, matched without case (menuId for MenuID). */
    private static String keyParam(Kind kind, Map<String, String> p) {
        for (String name : p.keySet()) {
            if (kind.key != null && name.equalsIgnoreCase(kind.key)) {
                return name;
            }
        }
        return null;
    }

    private Child childOf(Kind kind, String param, String call) {
        for (Child child : mChildren) {
            if (child.parent == kind && child.param.equals(param)
                    && (child.onlyFor == null || (" " + child.onlyFor + " ").contains(" " + call + " "))) {
                return child;
            }
        }
        return null;
    }

    private void saveChildren(Child child, int storeId, String parentId, JsonElement items) {
        Map<String, JsonObject> rows = rows(child.kind, storeId);
        Field parentField = child.kind.field(child.parentField);
        for (Iterator<JsonObject> it = rows.values().iterator(); it.hasNext(); ) {
            if (parentId.equals(text(it.next().get(parentField.getName())))) {
                it.remove();
            }
        }
        if (!items.isJsonArray()) {
            return;
        }
        for (JsonElement item : items.getAsJsonArray()) {
            JsonObject row;
            if (item.isJsonObject()) {
                row = map(child.kind, item.getAsJsonObject());
            } else {
                row = new JsonObject();
                row.add(child.kind.field(child.valueField).getName(), item);
            }
            row.add(parentField.getName(), value(parentField, parentId));
            upsert(child.kind, storeId, rows, row);
        }
    }

    /** Merges the row into the one with the same key (or the config row); gives a new key when none came. */
    private String upsert(Kind kind, int storeId, Map<String, JsonObject> rows, JsonObject row) {
        String id = kind.many ? String.valueOf(mIds.incrementAndGet()) : "1";
        if (kind.key != null) {
            id = text(row.get(kind.key));
            if (isEmpty(id) || "0".equals(id)) {
                id = String.valueOf(mIds.incrementAndGet());
                Field key = kind.field(kind.key);
                row.add(kind.key, key != null ? value(key, id) : new JsonPrimitive(id));
            }
        }
        Field store = kind.field("storeId");
        if (store != null && storeId != 0) {
            row.addProperty(store.getName(), storeId);
        }
        JsonObject old = rows.get(id);
        Field created = kind.field("createTime");
        if (old == null && created != null && created.getType() == String.class && !row.has(created.getName())) {
            row.addProperty(created.getName(), now());
        }
        for (String time : new String[]{"lastUpdateTime", "updateTime"}) {
            Field f = kind.field(time);
            if (f != null && f.getType() == String.class) {
                row.addProperty(f.getName(), now());
            }
        }
        if (old == null) {
            rows.put(id, row);
        } else {
            for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                old.add(e.getKey(), e.getValue());
            }
        }
        return id;
    }

    private JsonObject delete(Kind kind, int storeId, Map<String, String> p) {
        Map<String, JsonObject> rows = rows(kind, storeId);
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (ENVELOPE.contains(e.getKey())) {
                continue;
            }
            JsonElement v = json(e.getValue());
            if (v.isJsonArray()) {
                for (JsonElement item : v.getAsJsonArray()) {
                    ids.add(text(item));
                }
            } else if (e.getKey().equalsIgnoreCase(kind.key) || (kind.field(e.getKey()) == null
                    && (e.getKey().equalsIgnoreCase("id") || e.getKey().equalsIgnoreCase(kind.key)))) {
                ids.add(e.getValue());
            }
        }
        if (ids.isEmpty()) {
            // deleted by another field, e.g. unbindAIPicture(menuId)
            for (JsonObject row : filter(rows, kind, p)) {
                ids.add(text(row.get(kind.key)));
            }
        }
        for (String id : ids) {
            JsonObject row = rows.get(id);
            if (row != null && kind.field("isDeleted") != null) {
                row.addProperty(kind.field("isDeleted").getName(), 1);
            } else {
                rows.remove(id);
            }
        }
        return ok(null);
    }

    /** The call's fields that name a field of the entity, as that field's name and type. */
    private static JsonObject map(Kind kind, Map<String, String> p) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            Field f = kind.field(e.getKey());
            if (f != null && !ENVELOPE.contains(e.getKey())) {
                row.add(f.getName(), value(f, e.getValue()));
            }
        }
        return row;
    }

    private static JsonObject map(Kind kind, JsonObject item) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            Field f = kind.field(e.getKey());
            if (f != null) {
                row.add(f.getName(), e.getValue().isJsonPrimitive() ? value(f, e.getValue().getAsString()) : e.getValue());
            }
        }
        return row;
    }

    private static JsonElement value(Field f, String v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        Class<?> t = f.getType();
        try {
            if (t == boolean.class || t == Boolean.class) {
                return new JsonPrimitive("true".equalsIgnoreCase(v) || "1".equals(v));
            }
            if (t.isPrimitive() || Number.class.isAssignableFrom(t)) {
                return new JsonPrimitive(new BigDecimal(v));
            }
        } catch (NumberFormatException e) {
            return new JsonPrimitive(v);
        }
        if (t == String.class) {
            return new JsonPrimitive(v);
        }
        return json(v);
    }

    // ---------------------------------------------------------------- generic

    /**
     * Any other call: kept under "controller.noun" (PointsGoodsManager/add and PointsGoodsManager/list share
     * "PointsGoodsManager."). Reads answer what is kept, writes keep the fields sent.
     */
    private JsonObject generic(String call, int storeId, Map<String, String> p) {
        String action = call.substring(call.indexOf('/') + 1);
        String name = call.substring(0, call.indexOf('/')) + "." + noun(action);
        Map<String, JsonObject> rows = table(storeId, name);
        String verb = action.toLowerCase();
        boolean list = verb.contains("list") || verb.startsWith("query") || verb.startsWith("search");
        if (list || verb.startsWith("get") || verb.startsWith("check") || verb.equals("collect")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : rows.values()) {
                boolean match = true;
                for (Map.Entry<String, String> e : p.entrySet()) {
                    JsonElement v = row.get(e.getKey());
                    if (!ENVELOPE.contains(e.getKey()) && v != null && v.isJsonPrimitive()
                            && !isEmpty(e.getValue()) && !v.getAsString().equals(e.getValue())) {
                        match = false;
                    }
                }
                if (match) {
                    found.add(row);
                }
            }
            if (list) {
                return okPage(found, p);
            }
            return ok(found.isEmpty() ? null : found.get(found.size() - 1));
        }
        String id = p.containsKey("id") ? p.get("id") : null;
        if (verb.contains("delete") || verb.contains("remove")) {
            if (id != null) {
                rows.remove(id);
            }
            return ok(null);
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!ENVELOPE.contains(e.getKey()) && e.getValue() != null) {
                row.add(e.getKey(), json(e.getValue()));
            }
        }
        boolean generated = isEmpty(id) || "0".equals(id);
        if (generated) {
            id = String.valueOf(mIds.incrementAndGet());
            row.addProperty("id", Long.parseLong(id));
        }
        row.addProperty("createTime", now());
        JsonObject old = rows.get(id);
        if (old != null) {
            for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                old.add(e.getKey(), e.getValue());
            }
        } else {
            rows.put(id, row);
        }
        boolean add = (action.startsWith("add") || action.endsWith("Add")) && !action.contains("Roam");
        return ok(generated && add ? new JsonPrimitive(Long.parseLong(id)) : null);
    }

    private static String noun(String action) {
        String n = action.replaceAll("^(get|add|update|delete|query|search|batch|save|set|edit|modify|upload|remove)+", "")
                .replaceAll("(List|Add|Update|Delete|Query|list|add|update|delete|Sort|V\\d|\\d)+$", "");
        return n.isEmpty() ? "" : Character.toLowerCase(n.charAt(0)) + n.substring(1);
    }

    // ---------------------------------------------------------------- special calls

    Handler handler(String call) {
        return mHandlers.get(call);
    }

    void handle(String calls, Handler handler) {
        for (String call : calls.split(" ")) {
            mHandlers.put(call, handler);
        }
    }

    private void setupHandlers() {
        // verification codes: made and kept here, read by a test through lastCode()
        handle("PosVerifyCodeV2Controller/sendSms PosVerifyCodeV2Controller/sendCall PosVerifyCodeStoreUserV2Controller/sendSms",
                (s, p) -> sendCode(p.get("mobile")));
        handle("PosVerifyCodeV2Controller/sendEmail", (s, p) -> sendCode(p.get("email")));
        handle("PosVerifyCodeV2Controller/sendSmsByStoreId", (s, p) -> {
            JsonObject owner = ownerOf(s);
            if (owner == null) {
                return fail("store not found");
            }
            String mobile = text(owner.get("mobile"));
            JsonObject result = sendCode(isEmpty(mobile) ? text(owner.get("email")) : mobile);
            JsonObject data = new JsonObject();
            data.addProperty("storeId", s);
            data.addProperty("mobile", mobile);
            result.add("data", data);
            return result;
        });

        // accounts
        handle("PosUserV2Controller/register", (s, p) -> {
            String account = account(p);
            if (!takeCode(account, p.get("verifyCode"))) {
                return fail("verify code error");
            }
            if (mAccounts.containsKey(account)) {
                return fail("account already registered");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", mIds.incrementAndGet());
            for (String key : new String[]{"countryCode", "mobile", "email", "password"}) {
                user.addProperty(key, p.get(key));
            }
            mAccounts.put(account, user);
            JsonObject data = new JsonObject();
            data.add("userId", user.get("userId"));
            return ok(data);
        });
        handle("PosDeviceV2Controller/loginForInit", (s, p) -> {
            JsonObject user = mAccounts.get(account(p));
            if (user == null || !text(user.get("password")).equals(p.get("password"))) {
                return fail("account or password error");
            }
            JsonObject data = new JsonObject();
            data.add("userId", user.get("userId"));
            data.add("storeList", storesOf(user.get("userId").getAsInt()));
            return ok(data);
        });
        handle("PosUserV2Controller/resetPassword", (s, p) -> {
            JsonObject user = mAccounts.get(account(p));
            if (user == null || !takeCode(account(p), p.get("verifyCode"))) {
                return fail(user == null ? "account not found" : "verify code error");
            }
            user.addProperty("password", p.get("password"));
            return ok(null);
        });
        handle("PosEmployeeV2Controller/resetDefaultPassword", (s, p) -> {
            if (!takeCode(p.get("mobile"), p.get("verifyCode"))) {
                return fail("verify code error");
            }
            for (JsonObject user : table(s, "StoreUser").values()) {
                if (p.get("mobile").equals(text(user.get("UserPhone")))) {
                    user.addProperty("Password", p.get("password"));
                }
            }
            return ok(null);
        });

        // stores: a standard store only with a bought activation code, else a trial store
        handle("PosStoreV2Controller/checkActivateCode", (s, p) -> {
            JsonObject code = mActivationCodes.get(p.get("activationCode"));
            if (code == null || code.get("used").getAsBoolean()) {
                return fail("activation code invalid");
            }
            return ok(new JsonPrimitive(code.get("businessType").getAsInt() == 0));
        });
        handle("PosStoreV2Controller/add PosStoreV2Controller/addBranch", (s, p) -> {
            JsonObject code = mActivationCodes.get(p.get("activationCode"));
            if (code == null || code.get("used").getAsBoolean()) {
                return fail("activation code invalid");
            }
            code.addProperty("used", true);
            int businessType = p.containsKey("businessType") ? toInt(p.get("businessType")) : code.get("businessType").getAsInt();
            int storeId = newStore(toInt(p.get("storeOwnerId")), p.get("storeName"), businessType, 1, toInt(p.get("chainId")));
            grant(storeId, STANDARD_STORE, "Store", text(code.get("expireTime")));
            return ok(new JsonPrimitive(storeId));
        });
        handle("PosExperienceStoreController/add", (s, p) -> ok(new JsonPrimitive(
                newStore(toInt(p.get("storeOwnerId")), p.get("storeName"), toInt(p.get("businessType")), 0, 0))));
        handle("PosExperienceStoreController/upgrade", (s, p) -> {
            JsonObject code = mActivationCodes.get(p.get("activationCode"));
            JsonObject store = table(s, "Store").get("1");
            if (code == null || code.get("used").getAsBoolean() || store == null) {
                return fail("activation code invalid");
            }
            code.addProperty("used", true);
            store.addProperty("storeServiceType", 1);
            grant(s, STANDARD_STORE, "Store", text(code.get("expireTime")));
            return ok(null);
        });
        handle("PosStoreController/update PosStoreController/updateStoreViceCashierNum", (s, p) -> {
            JsonObject store = table(s, "Store").get("1");
            if (store == null) {
                return fail("store not found");
            }
            for (Map.Entry<String, JsonElement> e : map(mKinds.get("Store"), p).entrySet()) {
                store.add(e.getKey(), e.getValue());
            }
            return ok(null);
        });
        handle("PosStoreController/getStoreCommonConfig", (s, p) -> {
            JsonObject config = table(s, "StoreCommonConfig").get("1");
            return ok(config == null ? null : config.get("configJson"));
        });
        handle("PosStoreController/updateStoreCommonConfig", (s, p) -> {
            JsonObject config = new JsonObject();
            config.addProperty("configJson", p.get("configJson"));
            table(s, "StoreCommonConfig").put("1", config);
            return ok(null);
        });
        handle("PosValueAddedServiceV2Controller/initData", (s, p) -> {
            // clears the store's data, keeps the store, its devices and what it bought
            table(s, "Store");
            mData.get(s).keySet().retainAll(java.util.Arrays.asList("Store", "StoreDevice", "StoreValueAddedServiceConfig"));
            return ok(null);
        });
        handle("PosMenuController/getRecycleBinMenuList", (s, p) -> {
            List<JsonObject> deleted = new ArrayList<>();
            for (JsonObject row : table(s, "StoreMenu").values()) {
                if (isDeleted(row)) {
                    deleted.add(row);
                }
            }
            return ok(page(deleted, p));
        });

        // devices
        handle("DeviceManager/deviceBindV2", (s, p) -> bind(s, p.get("devId"), toInt(p.get("isMain")) == 1, p));
        handle("PosDeviceController/changeDevice", (s, p) -> {
            table(s, "StoreDevice").remove(p.get("oldDevId"));
            return bind(s, p.get("newDevId"), true, p);
        });
        handle("PosDeviceController/updateDeviceInfo DeviceManager/uploadVersion", (s, p) -> {
            JsonObject device = table(s, "StoreDevice").get(p.get("devId"));
            if (device == null) {
                return fail("device not bound");
            }
            for (Map.Entry<String, JsonElement> e : map(mKinds.get("StoreDevice"), p).entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    device.add(e.getKey(), e.getValue());
                }
            }
            if (p.containsKey("lanIp")) {
                device.addProperty("lanIp", p.get("lanIp"));
            }
            return ok(null);
        });
        handle("PosDeviceController/deviceUnBind PosDeviceV2Controller/deleteDeviceInfo", (s, p) -> {
            table(s, "StoreDevice").remove(p.get("devId"));
            return ok(null);
        });
        handle("DeviceManager/deviceInfo", (s, p) -> {
            JsonObject store = table(s, "Store").get("1");
            if (store == null) {
                return ok(null);
            }
            JsonObject data = store.deepCopy();
            JsonObject device = table(s, "StoreDevice").get(p.get("devId"));
            data.addProperty("isMain", device == null ? 0 : device.get("isMain").getAsInt());
            for (JsonObject d : table(s, "StoreDevice").values()) {
                if (d.get("isMain").getAsInt() == 1 && d.has("lanIp")) {
                    data.add("mainDevIp", d.get("lanIp"));
                }
            }
            return ok(data);
        });

        // bills and shifts, uploaded by controller/manager/data/upload
        handle("BillManager/uploadBill", (s, p) -> {
            saveAll(s, "StoreBill", p.get("billArray"));
            saveAll(s, "StoreBillItem", p.get("billItemArray"));
            saveAll(s, "StoreBillPayment", p.get("paymentArray"));
            return ok(null);
        });
        handle("BillManager/uploadShift2", (s, p) -> {
            saveAll(s, "StoreShift", p.get("shiftArray"));
            return ok(null);
        });
        handle("BillManager/billList", (s, p) -> {
            JsonArray bills = new JsonArray();
            for (JsonObject bill : table(s, "StoreBill").values()) {
                JsonObject data = bill.deepCopy();
                data.add("billItemArray", rowsOf(s, "StoreBillItem", "BillID", text(bill.get("BillID"))));
                data.add("billPayMentArray", rowsOf(s, "StoreBillPayment", "BillID", text(bill.get("BillID"))));
                bills.add(data);
            }
            return ok(bills);
        });
        handle("BillManager/shiftOnList", (s, p) -> {
            JsonArray shifts = new JsonArray();
            for (JsonObject shift : table(s, "StoreShift").values()) {
                if (!"1".equals(text(shift.get("IsArchived")))) {
                    shifts.add(shift);
                }
            }
            return ok(shifts);
        });

        // answers in the wrappers the download tasks read
        handle("ConstantManager/querySubject", (s, p) -> {
            JsonObject data = new JsonObject();
            data.add("storeSub", page(new ArrayList<>(table(s, "StoreSubject").values()), p));
            JsonArray list = new JsonArray();
            list.add(data);
            return ok(list);
        });
        handle("PosMenuV2Controller/getMenuDetailsByLastUpdateTime", (s, p) -> {
            JsonArray menus = page(new ArrayList<>(table(s, "StoreMenu").values()), p);
            JsonObject data = new JsonObject();
            data.add("menuList", menus);
            String[][] parts = {{"menuBarCodeList", "StoreMenuBarCode", "menuId"}, {"menuUnitPriceList", "StoreMenuUnit", "MenuID"},
                    {"menuSetList", "StoreMenuSet", "MenuID"}, {"menuCustomSetList", "StoreMenuCustomSet", "MenuID"}};
            for (String[] part : parts) {
                JsonArray items = new JsonArray();
                for (JsonElement menu : menus) {
                    items.addAll(rowsOf(s, part[1], part[2], text(menu.getAsJsonObject().get("MenuID"))));
                }
                data.add(part[0], items);
            }
            return ok(data);
        });
        handle("TakeoutOrderManager/getTakeoutHistoricalOrder", (s, p) -> {
            JsonObject data = new JsonObject();
            data.add("orderList", page(new ArrayList<>(table(s, "StoreTakeoutOrder").values()), p));
            data.add("orderItemList", page(new ArrayList<>(table(s, "StoreTakeoutOrderItem").values()), p));
            data.add("orderUpdateList", page(new ArrayList<>(table(s, "StoreTakeoutOrderUpdate").values()), p));
            return ok(data);
        });
        handle("ConstantManager/getTimestamp", (s, p) -> {
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", System.currentTimeMillis() / 1000); // seconds, as TimestampRsp reads it
            return ok(data);
        });
        handle("PosQRCodePayController/getRecordSuccess", (s, p) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : table(s, "StoreQrPayResult").values()) {
                if (row.get("posHandleState").getAsInt() == 0) {
                    list.add(row);
                }
            }
            return ok(list);
        });
        // the stand-in keeps its data as it was sent: nothing to optimise, and an optimisation is at once done
        handle("PosDeviceUpgradeV3Controller/check", (s, p) -> ok(new JsonPrimitive(0)));
        handle("PosDeviceUpgradeV3Controller/status", (s, p) -> ok(new JsonPrimitive(1)));
        handle("PosMenuRfidController/batchAddApplianceLabel", (s, p) -> {
            for (JsonElement uid : json(p.get("uidList")).getAsJsonArray()) {
                JsonObject label = new JsonObject();
                label.addProperty("applianceId", toInt(p.get("id")));
                label.add("uid", uid);
                label.addProperty("createTime", now());
                table(s, "StoreMenuRFIDApplianceLabel").put(text(uid), label);
            }
            return ok(null);
        });

        // purchases: every order stays unpaid until a test calls markPaid(orderId)
        handle("PosStoreV2Controller/getActivateCodePrepaidInfo", (s, p) -> {
            JsonObject order = newOrder("activationCode", s, 0);
            order.addProperty("mobile", p.get("mobile"));
            JsonObject data = new JsonObject();
            data.add("orderId", order.get("orderId"));
            data.add("payAmount", order.get("amount"));
            data.add("payUrl", order.get("payUrl"));
            return ok(data);
        });
        handle("PosStoreV2Controller/queryActivateCode", (s, p) -> {
            JsonObject order = mOrders.get(p.get("orderId"));
            if (order == null || !order.has("activationCode")) {
                return ok(null);
            }
            JsonObject data = mActivationCodes.get(text(order.get("activationCode"))).deepCopy();
            data.remove("used");
            return ok(data);
        });
        handle("PosStoreV2Controller/getActivateCodeByMobile", (s, p) -> {
            for (JsonObject order : mOrders.values()) {
                JsonObject code = order.has("activationCode") ? mActivationCodes.get(text(order.get("activationCode"))) : null;
                if (code != null && !code.get("used").getAsBoolean() && text(order.get("mobile")).equals(p.get("mobile"))) {
                    JsonObject data = new JsonObject();
                    data.add("activateCode", code.get("activationCode"));
                    data.addProperty("isCommonType", code.get("businessType").getAsInt() == 0 ? 1 : 0);
                    return ok(data);
                }
            }
            return ok(null);
        });
        handle("PosValueAddedServiceV2Controller/getSystemConfig", (s, p) -> {
            JsonArray offers = new JsonArray();
            for (JsonObject offer : table(0, "ValueAddedServiceConfig").values()) {
                if (text(offer.get("serviceProductCode")).equals(p.get("serviceProductCode"))) {
                    JsonObject item = offer.deepCopy();
                    JsonObject order = newOrder("service", s, item.has("price") ? item.get("price").getAsDouble() : 0);
                    order.add("offer", offer);
                    item.add("billId", order.get("orderId"));
                    item.add("payUrl", order.get("payUrl"));
                    offers.add(item);
                }
            }
            return ok(offers);
        });
        handle("PosValueAddedServiceV2Controller/getSystemFreeConfig", (s, p) -> ok(freeOffers(p.get("serviceProductCode"))));
        handle("PosValueAddedServiceV2Controller/freeTrials", (s, p) -> {
            JsonArray free = freeOffers(p.get("serviceProductCode"));
            if (free.size() == 0) {
                return fail("no free trial for this service");
            }
            grantOffer(s, free.get(0).getAsJsonObject());
            return ok(page(new ArrayList<>(table(s, "StoreValueAddedServiceConfig").values()), p));
        });
        handle("PosValueAddedServiceV2Controller/getPayResult", (s, p) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : table(s, "SystemValueAddedServiceRecord").values()) {
                if (row.get("notifyPosFlag").getAsInt() == 0) {
                    list.add(row);
                }
            }
            return ok(list);
        });
        handle("PosValueAddedServiceV2Controller/responsePayResult", (s, p) -> {
            for (String id : p.get("ids").replaceAll("[\\[\\]\" ]", "").split(",")) {
                JsonObject row = table(s, "SystemValueAddedServiceRecord").get(id);
                if (row != null) {
                    row.addProperty("notifyPosFlag", 1);
                }
            }
            return ok(null);
        });
        handle("PosStoreController/getRenewalState", (s, p) -> {
            JsonObject member = table(s, "StoreValueAddedServiceConfig").get(BUSINESS_MEMBER);
            // a renewal: the store had the merchant member service, and it has ended
            boolean ended = member != null && text(member.get("serviceTimeout")).compareTo(now().substring(0, 10)) < 0;
            return ok(new JsonPrimitive(ended ? 1 : 0));
        });
        // the consume market's bind: bound once the store holds a ConsumeMarketBind row (the owner's scan of
        // the bind code, which a test puts)
        handle("PosStoreV2Controller/getConsumeMarketBindState",
                (s, p) -> ok(new JsonPrimitive(table(s, "ConsumeMarketBind").isEmpty() ? 0 : 1)));
        handle("PayManagerV2/waterBarCodePay PosFacePayV2Controller/wechatFacePay PosFacePayV2Controller/alipayFacePay "
                + "PosPayV2Controller/barcodeSxPayJxPay", (s, p) -> {
            JsonObject order = payOrder("pay", s, p);
            JsonObject data = new JsonObject();
            data.add("outTradeCode", order.get("orderId"));
            data.add("billId", order.get("orderId"));
            return ok(data);
        });
        handle("PosQRCodePayController/getUrl", (s, p) -> ok(payOrder("qrPay", s, p).get("payUrl")));
        // the QR ticket order of a table or bar bill (PayQrTicketTempOrder): its amount is totalConsume
        handle("PosQRCodePayController/getOrderUrl", (s, p) -> {
            Map<String, String> order = new HashMap<>(p);
            order.put("amount", p.get("totalConsume"));
            return ok(payOrder("qrPay", s, order).get("payUrl"));
        });
        handle("PayManagerV2/queryStatusResult", (s, p) -> {
            JsonObject order = mOrders.get(p.get("outTradeCode"));
            if (order == null) {
                return fail("order not found");
            }
            JsonObject data = new JsonObject();
            boolean paid = order.get("paid").getAsBoolean();
            data.addProperty("state", paid ? 0 : 1);
            data.addProperty("remark", paid ? "paid" : "not paid");
            if (paid) {
                data.add("payTime", order.get("payTime"));
            }
            return ok(data);
        });
        handle("PayManagerV2/checkPayVerifyCode PosPayV2Controller/check", (s, p) -> {
            JsonObject order = mOrders.get(p.containsKey("outTradeCode") ? p.get("outTradeCode") : p.get("billId"));
            if (order == null || !order.get("paid").getAsBoolean()) {
                // not paid yet: a verify code is refused; the pay check answers without a subject, as the
                // program's pollers and check buttons read "still unpaid"
                return p.containsKey("payVerifyCode") ? fail(NOT_PAID, "not paid") : ok(null);
            }
            JsonObject data = new JsonObject();
            data.add("outTradeCode", order.get("orderId"));
            data.add("billId", order.get("orderId"));
            data.add("amount", order.get("amount"));
            data.add("payTime", order.get("payTime"));
            // the subject the customer paid by: a scanned pay code names its wallet (10-15 WeChat,
            // 25-30 Alipay); a paid QR code is the aggregated QR pay
            String subject = paidSubject(order);
            data.addProperty("subjectID", subject);
            data.addProperty("subjectName", "008".equals(subject) ? "WeChat Pay" : "017".equals(subject) ? "Alipay" : "QR pay");
            return ok(data);
        });
        // the store's online bill payments, newest first, 20 a page before lastId (or those of one bill)
        handle("BillQrPayResponseRecordManager/getList", (s, p) -> {
            JsonArray list = new JsonArray();
            long lastId = p.containsKey("lastId") ? Long.parseLong(p.get("lastId")) : 0;
            lastId = lastId > 0 ? lastId : Long.MAX_VALUE; // 0: from the newest
            List<JsonObject> paid = paidBillOrders(s);
            for (int i = paid.size() - 1; i >= 0 && list.size() < 20; i--) {
                JsonObject order = paid.get(i);
                long id = order.get("recordId").getAsLong();
                if (id >= lastId || (p.containsKey("billId") && !p.get("billId").equals(text(order.get("orderId"))))) {
                    continue;
                }
                JsonObject record = new JsonObject();
                record.addProperty("id", id);
                record.add("payTime", order.get("payTime"));
                record.add("outTradeCode", order.get("orderId"));
                record.add("billId", order.get("orderId"));
                record.addProperty("paymentType", paidSubject(order));
                record.add("receivables", order.get("amount"));
                record.addProperty("isRefund", 0);
                list.add(record);
                lastId = id;
            }
            JsonObject data = new JsonObject();
            data.addProperty("lastId", lastId == Long.MAX_VALUE ? 0 : lastId);
            data.add("billQrPayResponseRecordList", list);
            return ok(data);
        });
        // their sums today, this month and in all; nothing is settled to the store here
        handle("PosQrPayController/collect", (s, p) -> {
            double today = 0, month = 0, total = 0;
            String now = now();
            for (JsonObject order : paidBillOrders(s)) {
                double amount = order.get("amount").getAsDouble();
                String time = text(order.get("payTime"));
                today += time.startsWith(now.substring(0, 10)) ? amount : 0;
                month += time.startsWith(now.substring(0, 7)) ? amount : 0;
                total += amount;
            }
            JsonObject data = new JsonObject();
            data.addProperty("todayAmount", today);
            data.addProperty("monthAmount", month);
            data.addProperty("totalAmount", total);
            data.addProperty("unsettledAmount", total);
            return ok(data);
        });

        // push messages, fetched by controller/manager/push/PushMessageThread
        handle("PushController/getMessageList", (s, p) -> {
            JsonArray list = new JsonArray();
            for (JsonObject message : mMessages) {
                if (message.get("storeId").getAsInt() == s) {
                    JsonObject item = message.deepCopy();
                    item.remove("storeId");
                    list.add(item);
                }
            }
            return ok(list);
        });
        handle("PushController/deleteMessage", (s, p) -> {
            for (Iterator<JsonObject> it = mMessages.iterator(); it.hasNext(); ) {
                if (it.next().get("storeId").getAsInt() == s) {
                    it.remove();
                }
            }
            return ok(null);
        });
    }

    private JsonObject sendCode(String account) {
        if (isEmpty(account)) {
            return fail("mobile or email is empty");
        }
        mCodes.put(account, String.format("%06d", mRandom.nextInt(1000000)));
        return ok(null);
    }

    boolean takeCode(String account, String code) {
        if (isEmpty(code) || !code.equals(mCodes.get(account))) {
            return false;
        }
        mCodes.remove(account);
        return true;
    }

    private static String account(Map<String, String> p) {
        return isEmpty(p.get("mobile")) ? p.get("email") : p.get("mobile");
    }

    JsonObject ownerOf(int storeId) {
        JsonObject store = table(storeId, "Store").get("1");
        for (JsonObject user : mAccounts.values()) {
            if (store != null && user.get("userId").getAsInt() == store.get("storeOwnerId").getAsInt()) {
                return user;
            }
        }
        return null;
    }

    private JsonArray storesOf(int userId) {
        JsonArray list = new JsonArray();
        for (Map<String, Map<String, JsonObject>> data : mData.values()) {
            JsonObject store = data.containsKey("Store") ? data.get("Store").get("1") : null;
            if (store != null && store.get("storeOwnerId").getAsInt() == userId) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"storeId", "storeName", "viceCashierNum", "businessType", "mainNum"}) {
                    item.add(key, store.get(key));
                }
                list.add(item);
            }
        }
        return list;
    }

    private int newStore(int ownerId, String name, int businessType, int serviceType, int chainId) {
        int storeId = (int) mIds.incrementAndGet();
        JsonObject store = new JsonObject();
        store.addProperty("storeId", storeId);
        store.addProperty("storeName", name);
        store.addProperty("businessType", businessType);
        store.addProperty("storeServiceType", serviceType);
        store.addProperty("chainId", chainId);
        store.addProperty("isMain", 1);
        store.addProperty("viceCashierNum", 0);
        store.addProperty("mainNum", 0);
        store.addProperty("createTime", now());
        store.addProperty("storeOwnerId", ownerId);
        for (JsonObject user : mAccounts.values()) {
            if (user.get("userId").getAsInt() == ownerId) {
                store.add("countryCode", user.get("countryCode"));
            }
        }
        table(storeId, "Store").put("1", store);
        // the payment modes a new store starts with: those the settings list, the default-shown ones on
        for (com.norrilio.constant.res.MSubjectEnum mode : com.norrilio.constant.res.MSubjectEnum.values()) {
            if (mode.isSettingShow()) {
                JsonObject subject = new JsonObject();
                subject.addProperty("SubjectID", mode.getId());
                subject.addProperty("SubjectName", mode.getName());
                subject.addProperty("isEnable", mode.isDefaultShow() ? 1 : 0);
                table(storeId, "StoreSubject").put(mode.getId(), subject);
            }
        }
        // the member config a new store starts with: the fields the program downloads, all off or zero
        JsonObject memberConfig = new JsonObject();
        for (Field f : mKinds.get("StoreMemberConfig").fields.values()) {
            if (f.getType().isPrimitive()) {
                memberConfig.addProperty(f.getName(), 0);
            }
        }
        table(storeId, "StoreMemberConfig").put("1", memberConfig);
        return storeId;
    }

    private JsonObject bind(int storeId, String devId, boolean isMain, Map<String, String> p) {
        if (table(storeId, "Store").isEmpty() || isEmpty(devId)) {
            return fail("store not found");
        }
        Map<String, JsonObject> devices = table(storeId, "StoreDevice");
        JsonObject store = table(storeId, "Store").get("1");
        if (isMain && store.get("mainNum").getAsInt() == 0) {
            // one main cashier unless more were bought
            for (JsonObject other : devices.values()) {
                other.addProperty("isMain", 0);
            }
        }
        JsonObject device = devices.get(devId);
        if (device == null) {
            device = new JsonObject();
            int devNum = 1;
            for (JsonObject other : devices.values()) {
                devNum = Math.max(devNum, other.get("devNum").getAsInt() + 1);
            }
            device.addProperty("devId", devId);
            device.addProperty("devName", devId);
            device.addProperty("devNum", devNum);
            device.addProperty("createTime", now());
            devices.put(devId, device);
        }
        device.addProperty("isEnabled", 1);
        device.addProperty("isMain", isMain ? 1 : 0);
        device.addProperty("wakeupType", p.get("wakeupType"));
        device.addProperty("lanIp", p.get("lanIp"));
        return ok(null);
    }

    /** Saves a JSON array of rows (e.g. billArray) into an entity table, each under its id field. */
    private void saveAll(int storeId, String name, String array) {
        Kind kind = mKinds.get(name);
        JsonElement items = json(array);
        if (!items.isJsonArray()) {
            return;
        }
        for (JsonElement item : items.getAsJsonArray()) {
            if (item.isJsonObject()) {
                JsonObject row = item.getAsJsonObject();
                rows(kind, storeId).put(text(row.get(kind.key)), row);
            }
        }
    }

    private JsonArray rowsOf(int storeId, String name, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject row : table(storeId, name).values()) {
            if (value.equals(text(row.get(field)))) {
                list.add(row);
            }
        }
        return list;
    }

    private JsonObject newOrder(String type, int storeId, double amount) {
        String orderId = String.valueOf(mIds.incrementAndGet());
        return newOrder(type, storeId, orderId, amount);
    }

    private JsonObject newOrder(String type, int storeId, String orderId, double amount) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("type", type);
        order.addProperty("storeId", storeId);
        order.addProperty("amount", amount);
        order.addProperty("paid", false);
        order.addProperty("payUrl", "http://" + mServer.host() + "/mobile/pay?orderId=" + orderId);
        mOrders.put(orderId, order);
        return order;
    }

    /**
     * The subject the customer paid a bill by: a scanned pay code names its wallet (10-15 WeChat,
     * 25-30 Alipay); a paid QR code is the aggregated QR pay.
     */
    private static String paidSubject(JsonObject order) {
        String code = order.has("barCode") ? text(order.get("barCode")) : "";
        return code.matches("1[0-5].*") ? "008" : code.matches("(2[5-9]|30).*") ? "017" : "28";
    }

    /** A store's paid bill payment orders, in the order they were paid. */
    private List<JsonObject> paidBillOrders(int storeId) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject order : mOrders.values()) {
            String type = text(order.get("type"));
            if (("pay".equals(type) || "qrPay".equals(type)) && order.get("storeId").getAsInt() == storeId
                    && order.get("paid").getAsBoolean()) {
                paid.add(order);
            }
        }
        paid.sort((a, b) -> Long.compare(a.get("recordId").getAsLong(), b.get("recordId").getAsLong()));
        return paid;
    }

    /** A bill's payment order, under the bill's id (the outTradeCode the program asks about). */
    private JsonObject payOrder(String type, int storeId, Map<String, String> p) {
        JsonObject order = mOrders.get(p.get("billId"));
        if (order == null) {
            order = newOrder(type, storeId, p.get("billId"), toDouble(p.get("amount")));
        }
        for (String key : new String[]{"barCode", "faceCode", "ftoken", "devNum"}) {
            if (p.containsKey(key)) {
                order.addProperty(key, p.get(key));
            }
        }
        return order;
    }

    private JsonArray freeOffers(String productCode) {
        JsonArray free = new JsonArray();
        for (JsonObject offer : table(0, "ValueAddedServiceConfig").values()) {
            if (text(offer.get("serviceProductCode")).equals(productCode) && offer.has("price")
                    && offer.get("price").getAsDouble() == 0) {
                free.add(offer);
            }
        }
        return free;
    }

    /** Opens or extends a store's value-added service until the given day (yyyy-MM-dd). */
    private void grant(int storeId, String productCode, String serviceType, String timeout) {
        JsonObject service = table(storeId, "StoreValueAddedServiceConfig").get(productCode);
        if (service == null) {
            service = new JsonObject();
            service.addProperty("id", mIds.incrementAndGet());
            service.addProperty("serviceProductCode", productCode);
            service.addProperty("openTime", now());
            service.addProperty("serviceUsedCount", -1);
            table(storeId, "StoreValueAddedServiceConfig").put(productCode, service);
        }
        service.addProperty("serviceType", serviceType);
        // a date and time, as StoreValueAddedServiceCache reads it (TimeUtils.get, DATE_TIME)
        service.addProperty("serviceTimeout", timeout.length() == 10 ? timeout + " 23:59:59" : timeout);
        service.addProperty("updateTime", now());
    }

    private void grantOffer(int storeId, JsonObject offer) {
        String code = text(offer.get("serviceProductCode"));
        JsonObject old = table(storeId, "StoreValueAddedServiceConfig").get(code);
        String from = old != null && text(old.get("serviceTimeout")).compareTo(now()) > 0
                ? text(old.get("serviceTimeout")) : now().substring(0, 10);
        int period = offer.has("serviceValidityPeriod") ? offer.get("serviceValidityPeriod").getAsInt() : 0;
        String unit = offer.has("servicePeriodUnit") ? text(offer.get("servicePeriodUnit")).toLowerCase() : "day";
        int days = unit.startsWith("y") ? period * 365 : unit.startsWith("m") ? period * 31 : period;
        grant(storeId, code, text(offer.get("serviceType")), addDays(from, days));
        if (offer.has("serviceUsedCount")) {
            table(storeId, "StoreValueAddedServiceConfig").get(code).add("serviceUsedCount", offer.get("serviceUsedCount"));
        }
    }

    // ---------------------------------------------------------------- for tests (CloudStandIn)

    synchronized String lastCode(String account) {
        return mCodes.get(account);
    }

    synchronized void markPaid(String orderId) {
        JsonObject order = mOrders.get(orderId);
        if (order == null || order.get("paid").getAsBoolean()) {
            return;
        }
        order.addProperty("paid", true);
        order.addProperty("payTime", now());
        order.addProperty("recordId", mIds.incrementAndGet());
        int storeId = order.get("storeId").getAsInt();
        String type = text(order.get("type"));
        if ("activationCode".equals(type)) {
            JsonObject code = new JsonObject();
            code.addProperty("activationCode", String.format("%016d", Math.abs(mRandom.nextLong()) % 10000000000000000L));
            code.addProperty("businessType", 0);
            code.addProperty("expireTime", addDays(now().substring(0, 10), 365));
            code.addProperty("used", false);
            mActivationCodes.put(text(code.get("activationCode")), code);
            order.add("activationCode", code.get("activationCode"));
        } else if ("service".equals(type)) {
            JsonObject offer = order.getAsJsonObject("offer");
            grantOffer(storeId, offer);
            JsonObject record = new JsonObject();
            long id = mIds.incrementAndGet();
            record.addProperty("id", id);
            record.addProperty("storeId", storeId);
            for (String key : new String[]{"price", "serviceType", "serviceValidityPeriod", "servicePeriodUnit",
                    "serviceUsedCount", "serviceProductCode"}) {
                if (offer.has(key)) {
                    record.add(key, offer.get(key));
                }
            }
            record.add("serviceId", offer.get("id"));
            record.addProperty("state", 1);
            record.addProperty("createTime", now());
            record.addProperty("notifyPosFlag", 0);
            table(storeId, "SystemValueAddedServiceRecord").put(String.valueOf(id), record);
            queueMessage(storeId, "value_added_service_pay_success", "");
        } else if ("qrPay".equals(type)) {
            JsonObject result = new JsonObject();
            long id = mIds.incrementAndGet();
            result.addProperty("id", id);
            result.addProperty("storeId", storeId);
            result.add("billId", order.get("orderId"));
            result.add("amount", order.get("amount"));
            result.addProperty("createTime", now());
            result.addProperty("state", 1);
            result.addProperty("posHandleState", 0);
            if (order.has("devNum")) {
                result.addProperty("devNum", toInt(text(order.get("devNum"))));
            }
            table(storeId, "StoreQrPayResult").put(String.valueOf(id), result);
            queueMessage(storeId, "get_qrcodepay_record_success", "");
        }
    }

    synchronized List<JsonObject> rows(int storeId, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : table(storeId, name).values()) {
            list.add(row.deepCopy());
        }
        return list;
    }

    synchronized void put(int storeId, String name, Object value) {
        JsonObject row = value instanceof String ? JsonParser.parseString((String) value).getAsJsonObject()
                : value instanceof JsonObject ? (JsonObject) value : GSON.toJsonTree(value).getAsJsonObject();
        Kind kind = mKinds.get(name);
        if (kind == null) {
            table(storeId, name).put(row.has("id") ? text(row.get("id")) : String.valueOf(mIds.incrementAndGet()), row);
        } else {
            upsert(kind, storeId, rows(kind, storeId), map(kind, row));
        }
    }

    synchronized int storeIdOf(String account) {
        JsonObject user = mAccounts.get(account);
        JsonArray stores = user == null ? new JsonArray() : storesOf(user.get("userId").getAsInt());
        return stores.size() == 0 ? 0 : stores.get(stores.size() - 1).getAsJsonObject().get("storeId").getAsInt();
    }

    void queueMessage(int storeId, String handlerType, String content) {
        synchronized (this) {
            JsonObject message = new JsonObject();
            message.addProperty("storeId", storeId);
            message.addProperty("srcDevCode", "cloud");
            message.addProperty("handlerType", handlerType);
            message.addProperty("content", content);
            message.addProperty("createTime", now());
            message.addProperty("state", 0);
            message.addProperty("recvTime", now());
            mMessages.add(message);
        }
        mServer.wakeUp(storeId);
    }

    synchronized String newToken() {
        String token = Long.toHexString(mRandom.nextLong());
        mTokens.add(token);
        return token;
    }

    synchronized boolean isToken(String token) {
        return token != null && mTokens.contains(token);
    }

    /** Api.createShortUrl: keeps the redirect and answers its short address. */
    synchronized String shortUrl(Map<String, String> p) {
        table(0, "ShortUrl").put(p.get("redirectKey"), GSON.toJsonTree(p).getAsJsonObject());
        return ok("http://" + mServer.host() + "/mobile/u/" + p.get("redirectKey")).toString();
    }

    // ---------------------------------------------------------------- helpers

    static JsonElement json(String text) {
        if (text != null) {
            String t = text.trim();
            if (t.startsWith("[") || t.startsWith("{")) {
                try {
                    return JsonParser.parseString(t);
                } catch (Exception ignored) {
                }
            }
        }
        return text == null ? JsonNull.INSTANCE : new JsonPrimitive(text);
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String addDays(String day, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(new Date(format.parse(day.substring(0, 10)).getTime() + days * 86400000L));
        } catch (Exception e) {
            return day;
        }
    }
}
