package com.norrilio.model.http;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingVo;
import com.norrilio.controller.entity.table.TableAdd;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuCustomSet;
import com.norrilio.model.dao.entity.StoreMenuSet;
import com.norrilio.model.http.entity.AlipayFacePayDataRsp;
import com.norrilio.model.http.entity.BarcodePayResultV2Rsp;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.util.JsonUtils;
import java.util.List;

/**
 * Static entry points for the POS back end. Each method builds a Request for a controller and
 * method name, adds every argument as a string parameter, and sends it. Methods ending in Sync
 * return the parsed body or throw MException. The others hand the outcome to an OnApiCallback.
 */
public class Api {

    public static void alipayFacePay(int storeId,
                                     String billId,
                                     double amount,
                                     String ftoken,
                                     String outTradeNo,
                                     OnApiCallback<AlipayFacePayDataRsp> callback) {
        Request request = newRequest("PosFacePayV2Controller", "alipayFacePay");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        // String.valueOf(double) decides the wire text. 12.5 becomes "12.5", 10 becomes "10.0",
        // and 10000000.0 becomes "1.0E7". Any amount of 1e7 or more, or below 0.001, goes out in
        // exponent form.
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("ftoken", ftoken);
        request.addQueryStringParameter("outTradeNo", outTradeNo);

        request(request, callback);
    }
    
    /**
     * Runs on the calling thread until the response arrives. Call it off any thread that must stay
     * responsive, for example when polling a barcode payment result.
     */
    public static BarcodePayResultV2Rsp queryBarcodePayResultV2Sync(int storeId, String outTradeCode) throws MException {
        final Request request = newRequest("PayManagerV2", "queryStatusResult");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("outTradeCode", outTradeCode);

        return requestSync(request, BarcodePayResultV2Rsp.class);
    }

    /**
     * Signature order is (outTradeCode, payVerifyCode, billId), while the parameters below add
     * billId before payVerifyCode. Both are Strings, so swapped arguments at a call site compile
     * silently and send the wrong values.
     */
    public static void checkPayVerifyCode(int storeId,
                                          String outTradeCode,
                                          String payVerifyCode,
                                          String billId,
                                          OnApiCallback<CheckPayVerifyCodeRsp> callback) {
        // Returns its result through the callback. There is no blocking variant here.
        Request request = newRequest("PayManagerV2", "checkPayVerifyCode");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("outTradeCode", outTradeCode);
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("payVerifyCode", payVerifyCode);

        request(request, callback);
    }

    public static void checkBillPay(int storeId, String billId, OnApiCallback<CheckPayVerifyCodeRsp> callback) {
        final Request request = newRequest("PosPayV2Controller", "check");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        // storeOrderFrom is read from StoreCache when the request is built, not passed by the
        // caller. The result depends on that cache being filled before the call.
        request.addQueryStringParameter("storeOrderFrom", StoreCache.getStoreOrderFrom());

        request(request, callback);
    }

    /**
     * Blocking twin of checkBillPay with the same endpoint and parameters. A parameter added to
     * one must be added to the other, or the two paths will disagree.
     */
    public static CheckPayVerifyCodeRsp checkBillPaySync(int storeId, String billId) throws MException {
        final Request request = newRequest("PosPayV2Controller", "check");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("storeOrderFrom", StoreCache.getStoreOrderFrom());

        return requestSync(request, CheckPayVerifyCodeRsp.class);
    }

    public static Result menuFirstCategoryAddSync(int storeId, String departTypeId, String departTypeName, int sort) throws MException {
        final Request request = newRequest("DepartManager", "departTypeAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departTypeID", departTypeId);
        request.addQueryStringParameter("departTypeName", departTypeName);
        request.addQueryStringParameter("sort", String.valueOf(sort));

        return requestSync(request, Result.class);
    }

    public static Result menuFirstCategoryUpdateSync(int storeId, String departTypeId, String departTypeName) throws MException {
        final Request request = newRequest("DepartManager", "departTypeUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departTypeID", departTypeId);
        request.addQueryStringParameter("departTypeName", departTypeName);

        return requestSync(request, Result.class);
    }

    public static Result menuFirstCategoryDeleteSync(int storeId, String departTypeId) throws MException {
        // Unlike add, update and sort, which go to DepartManager, delete goes to
        // PosMenuCategoryV2Controller. The key is still "departTypeID".
        final Request request = newRequest("PosMenuCategoryV2Controller", "departTypeDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departTypeID", departTypeId);

        return requestSync(request, Result.class);
    }

    public static Result menuFirstCategorySortSync(int storeId, List<SortItemVo> sortItems) throws MException {
        final Request request = newRequest("DepartManager", "departTypeSort");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The whole list is sent as a single JSON string under "sortArray", not as one parameter
        // per item. The list order is the order it is serialized in.
        request.addQueryStringParameter("sortArray", JsonUtils.to(sortItems));

        return requestSync(request, Result.class);
    }

    public static Result menuSecondCategoryAddSync(int storeId, String departTypeId, String menuTypeId, String menuTypeName, String attributeConfigJson, int sort) throws MException {
        final Request request = newRequest("PosMenuCategoryV2Controller", "secondAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departTypeID", departTypeId);
        request.addQueryStringParameter("menuTypeID", menuTypeId);
        request.addQueryStringParameter("menuTypeName", menuTypeName);
        request.addQueryStringParameter("attributeConfigJson", attributeConfigJson);
        request.addQueryStringParameter("sort", String.valueOf(sort));

        return requestSync(request, Result.class);
    }

    public static Result menuSecondCategoryUpdateSync(int storeId, String departTypeId, String menuTypeId, String menuTypeName, String attributeConfigJson) throws MException {
        final Request request = newRequest("PosMenuCategoryV2Controller", "secondUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departTypeID", departTypeId);
        request.addQueryStringParameter("menuTypeID", menuTypeId);
        request.addQueryStringParameter("menuTypeName", menuTypeName);
        request.addQueryStringParameter("attributeConfigJson", attributeConfigJson);

        return requestSync(request, Result.class);
    }

    public static Result menuSecondCategoryDeleteSync(int storeId, String menuTypeId) throws MException {
        final Request request = newRequest("PosMenuCategoryV2Controller", "menuTypeDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeID", menuTypeId);

        return requestSync(request, Result.class);
    }

    public static Result menuSecondCategorySortSync(int storeId, List<SortItemVo> sortItems) throws MException {
        final Request request = newRequest("MenuManager", "menuTypeSort");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("sortArray", JsonUtils.to(sortItems));

        return requestSync(request, Result.class);
    }

    public static Result menuSortSync(int storeId, List<SortItemVo> sortItems) throws MException {
        // This is the only call here built with newRequestV2. It takes a full address made from
        // ServerHostConfigCache.SERVER_V2_URL plus "/v2/menu/sort", so it follows that host
        // setting rather than the one newRequest uses.
        final Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/sort", "PosMenuV2Controller", "sortMenu");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("sortArray", JsonUtils.to(sortItems));

        return requestSync(request, Result.class);
    }

    public static Result menuDeleteSync(int storeId, String menuId) throws MException {
        final Request request = newRequest("PosMenuV2Controller", "delete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // This endpoint expects "menuID". The sale-out, state and sales updates below send
        // "menuId". Keep each key exactly as written for its endpoint.
        request.addQueryStringParameter("menuID", menuId);

        return requestSync(request, Result.class);
    }

    public static Result menuSetAddSync(int storeId, String menuTypeId, String menuId, String menuName, String menuUnit, int isCyberBarShow, double menuPrice1, double menuPrice3, double menuPrice0, List<StoreMenuSet> subMenuList, int commissionType, double commissionValue, double taxRate, String articleNumber) throws MException {
        final Request request = newRequest("MenuManager", "menuSetAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeID", menuTypeId);
        request.addQueryStringParameter("menuID", menuId);
        request.addQueryStringParameter("menuName", menuName);
        request.addQueryStringParameter("menuUnit", menuUnit);
        // isCyberBarShow is an int flag and is sent as its decimal text, for example "1".
        request.addQueryStringParameter("isCyberBarShow", String.valueOf(isCyberBarShow));
        request.addQueryStringParameter("menuPrice1", String.valueOf(menuPrice1));
        request.addQueryStringParameter("menuPrice3", String.valueOf(menuPrice3));
        request.addQueryStringParameter("menuPrice0", String.valueOf(menuPrice0));
        // The sub-menu list is serialized to one JSON string under "subMenuListJsonString". Its
        // contents are whatever JsonUtils produces for StoreMenuSet.
        request.addQueryStringParameter("subMenuListJsonString", JsonUtils.to(subMenuList));
        request.addQueryStringParameter("commissionType", String.valueOf(commissionType));
        request.addQueryStringParameter("commissionValue", String.valueOf(commissionValue));
        // goodsType is fixed to "normal" and sent only by the add calls. The update calls leave it
        // out.
        request.addQueryStringParameter("goodsType", "normal");
        // The key is "TaxRate" with a capital T in the set methods. menuTaxRateUpdateSync sends
        // "taxRate".
        request.addQueryStringParameter("TaxRate", String.valueOf(taxRate));
        request.addQueryStringParameter("articleNumber", articleNumber);

        return requestSync(request, Result.class);
    }

    /**
     * Same parameters as menuSetAddSync except goodsType, which is not sent on update.
     */
    public static Result menuSetUpdateSync(int storeId, String menuTypeId, String menuId, String menuName, String menuUnit, int isCyberBarShow, double menuPrice1, double menuPrice3, double menuPrice0, List<StoreMenuSet> subMenuList, int commissionType, double commissionValue, double taxRate, String articleNumber) throws MException {
        final Request request = newRequest("MenuManager", "menuSetUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeID", menuTypeId);
        request.addQueryStringParameter("menuID", menuId);
        request.addQueryStringParameter("menuName", menuName);
        request.addQueryStringParameter("menuUnit", menuUnit);
        request.addQueryStringParameter("isCyberBarShow", String.valueOf(isCyberBarShow));
        request.addQueryStringParameter("menuPrice1", String.valueOf(menuPrice1));
        request.addQueryStringParameter("menuPrice3", String.valueOf(menuPrice3));
        request.addQueryStringParameter("menuPrice0", String.valueOf(menuPrice0));
        request.addQueryStringParameter("subMenuListJsonString", JsonUtils.to(subMenuList));
        request.addQueryStringParameter("commissionType", String.valueOf(commissionType));
        request.addQueryStringParameter("commissionValue", String.valueOf(commissionValue));
        request.addQueryStringParameter("TaxRate", String.valueOf(taxRate));
        request.addQueryStringParameter("articleNumber", articleNumber);

        return requestSync(request, Result.class);
    }

    /**
     * Same parameter layout as menuSetAddSync, except the sub-menu list holds StoreMenuCustomSet
     * items and the endpoint is menuCustomSetAdd.
     */
    public static Result menuCustomSetAddSync(int storeId, String menuTypeId, String menuId, String menuName, String menuUnit, int isCyberBarShow, double menuPrice1, double menuPrice3, double menuPrice0, List<StoreMenuCustomSet> subMenuList, int commissionType, double commissionValue, double taxRate, String articleNumber) throws MException {
        final Request request = newRequest("MenuManager", "menuCustomSetAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeID", menuTypeId);
        request.addQueryStringParameter("menuID", menuId);
        request.addQueryStringParameter("menuName", menuName);
        request.addQueryStringParameter("menuUnit", menuUnit);
        request.addQueryStringParameter("isCyberBarShow", String.valueOf(isCyberBarShow));
        request.addQueryStringParameter("menuPrice1", String.valueOf(menuPrice1));
        request.addQueryStringParameter("menuPrice3", String.valueOf(menuPrice3));
        request.addQueryStringParameter("menuPrice0", String.valueOf(menuPrice0));
        request.addQueryStringParameter("subMenuListJsonString", JsonUtils.to(subMenuList));
        request.addQueryStringParameter("commissionType", String.valueOf(commissionType));
        request.addQueryStringParameter("commissionValue", String.valueOf(commissionValue));
        request.addQueryStringParameter("goodsType", "normal");
        request.addQueryStringParameter("TaxRate", String.valueOf(taxRate));
        request.addQueryStringParameter("articleNumber", articleNumber);

        return requestSync(request, Result.class);
    }

    /**
     * Same as menuSetUpdateSync, with StoreMenuCustomSet sub-menus and no goodsType.
     */
    public static Result menuCustomSetUpdateSync(int storeId, String menuTypeId, String menuId, String menuName, String menuUnit, int isCyberBarShow, double menuPrice1, double menuPrice3, double menuPrice0, List<StoreMenuCustomSet> subMenuList, int commissionType, double commissionValue, double taxRate, String articleNumber) throws MException {
        final Request request = newRequest("MenuManager", "menuCustomSetUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeID", menuTypeId);
        request.addQueryStringParameter("menuID", menuId);
        request.addQueryStringParameter("menuName", menuName);
        request.addQueryStringParameter("menuUnit", menuUnit);
        request.addQueryStringParameter("isCyberBarShow", String.valueOf(isCyberBarShow));
        request.addQueryStringParameter("menuPrice1", String.valueOf(menuPrice1));
        request.addQueryStringParameter("menuPrice3", String.valueOf(menuPrice3));
        request.addQueryStringParameter("menuPrice0", String.valueOf(menuPrice0));
        request.addQueryStringParameter("subMenuListJsonString", JsonUtils.to(subMenuList));
        request.addQueryStringParameter("commissionType", String.valueOf(commissionType));
        request.addQueryStringParameter("commissionValue", String.valueOf(commissionValue));
        request.addQueryStringParameter("TaxRate", String.valueOf(taxRate));
        request.addQueryStringParameter("articleNumber", articleNumber);

        return requestSync(request, Result.class);
    }

    public static Result menuSaleOutUpdateSync(int storeId, String menuId, int isSaleOut) throws MException {
        final Request request = newRequest("MenuManager", "saleoutUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuId", menuId);
        request.addQueryStringParameter("isSaleOut", String.valueOf(isSaleOut));

        return requestSync(request, Result.class);
    }

    /**
     * Same endpoint family as the sale-out update, but it sends "state" to stateUpdate.
     */
    public static Result menuSaleOutStateSync(int storeId, String menuId, int state) throws MException {
        final Request request = newRequest("MenuManager", "stateUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuId", menuId);
        request.addQueryStringParameter("state", String.valueOf(state));

        return requestSync(request, Result.class);
    }

    @Deprecated
    public static Result menuSalesLimitInfoUpdateSync(int storeId, String menuId, int saleLimitSwitch, double saleLimitNumber) throws MException {
        final Request request = newRequest("MenuManager", "saleLimitInfoUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuId", menuId);
        request.addQueryStringParameter("saleLimitSwitch", String.valueOf(saleLimitSwitch));
        // saleLimitNumber is a double, so a limit of 5 is sent as "5.0".
        request.addQueryStringParameter("saleLimitNumber", String.valueOf(saleLimitNumber));

        return requestSync(request, Result.class);
    }

    public static Result menuSalesUpdateSync(int storeId, String menuId, double sales) throws MException {
        final Request request = newRequest("MenuManager", "salesUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuId", menuId);
        // sales is a double, so 3 is sent as "3.0".
        request.addQueryStringParameter("sales", String.valueOf(sales));

        return requestSync(request, Result.class);
    }

    /**
     * Sends a single rate for the whole store. No menu id is passed.
     */
    public static Result menuTaxRateUpdateSync(int storeId, double taxRate) throws MException {
        final Request request = newRequest("PosMenuV2Controller", "syncMenuTaxRate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("taxRate", String.valueOf(taxRate));

        return requestSync(request, Result.class);
    }

    /**
     * attributeConfigJson is passed through as given. The caller builds the JSON text.
     */
    public static Result tableAreaAddSync(int storeId, String tableAreaId, String tableAreaName, String attributeConfigJson) throws MException {
        final Request request = newRequest("TableManager", "tableAreaAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("tableAreaID", tableAreaId);
        request.addQueryStringParameter("tableAreaName", tableAreaName);
        request.addQueryStringParameter("attributeConfigJson", attributeConfigJson);

        return requestSync(request, Result.class);
    }

    public static Result tableAreaUpdateSync(int storeId, String tableAreaId, String tableAreaName, String attributeConfigJson) throws MException {
        final Request request = newRequest("TableManager", "tableAreaUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("tableAreaID", tableAreaId);
        request.addQueryStringParameter("tableAreaName", tableAreaName);
        request.addQueryStringParameter("attributeConfigJson", attributeConfigJson);

        return requestSync(request, Result.class);
    }

    public static Result tableAreaDeleteSync(int storeId, String tableAreaId) throws MException {
        final Request request = newRequest("TableManager", "tableAreaDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("tableAreaID", tableAreaId);

        return requestSync(request, Result.class);
    }

    public static Result tableAddSync(int storeId, String tableId, String tableName, String tableAreaId, int seatsNum) throws MException {
        final Request request = newRequest("TableManager", "tableAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("tableID", tableId);
        request.addQueryStringParameter("tableName", tableName);
        request.addQueryStringParameter("tableAreaID", tableAreaId);
        request.addQueryStringParameter("seatsNum", String.valueOf(seatsNum));

        return requestSync(request, Result.class);
    }

    public static Result tableBatchAddSync(int storeId, List<TableAdd> tableList) throws MException {
        final Request request = newRequest("TableManager", "tableAddList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // All tables go in one request as a JSON array under "tableList". The single-table
        // endpoint is tableAdd.
        request.addQueryStringParameter("tableList", JsonUtils.to(tableList));

        return requestSync(request, Result.class);
    }

    public static Result tableUpdateSync(int storeId, String tableId, String tableName, String tableAreaId, int seatsNum) throws MException {
        final Request request = newRequest("TableManager", "tableUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("tableID", tableId);
        request.addQueryStringParameter("tableName", tableName);
        request.addQueryStringParameter("tableAreaID", tableAreaId);
        request.addQueryStringParameter("seatsNum", String.valueOf(seatsNum));

        return requestSync(request, Result.class);
    }

    public static Result tableDeleteSync(int storeId, String tableId) throws MException {
        final Request request = newRequest("TableManager", "tableDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("tableID", tableId);

        return requestSync(request, Result.class);
    }

    /**
     * Printer calls map to the DepartManager depart endpoints. The printer id and name are sent as
     * "departID" and "departName".
     */
    public static Result printerAddSync(int storeId, String departId, String departName, String attributeConfigJson) throws MException {
        final Request request = newRequest("DepartManager", "departAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departID", departId);
        request.addQueryStringParameter("departName", departName);
        request.addQueryStringParameter("attributeConfigJson", attributeConfigJson);

        return requestSync(request, Result.class);
    }

    public static Result printerUpdateSync(int storeId, String departId, String departName, String attributeConfigJson) throws MException {
        final Request request = newRequest("DepartManager", "departUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departID", departId);
        request.addQueryStringParameter("departName", departName);
        request.addQueryStringParameter("attributeConfigJson", attributeConfigJson);

        return requestSync(request, Result.class);
    }

    public static Result printerDeleteSync(int storeId, String departId) throws MException {
        final Request request = newRequest("DepartManager", "departDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departID", departId);

        return requestSync(request, Result.class);
    }

    /**
     * Add and update share this one builder, so both always send the same full parameter set. Only
     * the endpoint name depends on isUpdate.
     */
    public static Result menuTasteTypeAddSync(int storeId, MenuTasteTypeSettingVo vo, boolean isUpdate) throws MException {
        // isUpdate true selects tasteTypeUpdate, and false selects tasteTypeAdd.
        final Request request = newRequest("ConstantManager", isUpdate ? "tasteTypeUpdate" : "tasteTypeAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // vo is dereferenced here, after newRequest but before requestSync. A null vo therefore
        // throws NullPointerException and the request is never sent.
        request.addQueryStringParameter("tasteTypeID", vo.TasteTypeID);
        request.addQueryStringParameter("tasteTypeName", vo.TasteTypeName);
        request.addQueryStringParameter("multiSelect", String.valueOf(vo.MultiSelect));
        // All twenty taste slots are sent on every call, whether or not they are filled. Slot n
        // pairs with priceN below by index, so adding, removing or reordering one list without the
        // other shifts that pairing.
        request.addQueryStringParameter("taste1", vo.Taste1);
        request.addQueryStringParameter("taste2", vo.Taste2);
        request.addQueryStringParameter("taste3", vo.Taste3);
        request.addQueryStringParameter("taste4", vo.Taste4);
        request.addQueryStringParameter("taste5", vo.Taste5);
        request.addQueryStringParameter("taste6", vo.Taste6);
        request.addQueryStringParameter("taste7", vo.Taste7);
        request.addQueryStringParameter("taste8", vo.Taste8);
        request.addQueryStringParameter("taste9", vo.Taste9);
        request.addQueryStringParameter("taste10", vo.Taste10);
        request.addQueryStringParameter("taste11", vo.Taste11);
        request.addQueryStringParameter("taste12", vo.Taste12);
        request.addQueryStringParameter("taste13", vo.Taste13);
        request.addQueryStringParameter("taste14", vo.Taste14);
        request.addQueryStringParameter("taste15", vo.Taste15);
        request.addQueryStringParameter("taste16", vo.Taste16);
        request.addQueryStringParameter("taste17", vo.Taste17);
        request.addQueryStringParameter("taste18", vo.Taste18);
        request.addQueryStringParameter("taste19", vo.Taste19);
        request.addQueryStringParameter("taste20", vo.Taste20);
        // Prices go out through String.valueOf of each field, so their text follows the field
        // type. A double 8 is sent as "8.0".
        request.addQueryStringParameter("price1", String.valueOf(vo.Price1));
        request.addQueryStringParameter("price2", String.valueOf(vo.Price2));
        request.addQueryStringParameter("price3", String.valueOf(vo.Price3));
        request.addQueryStringParameter("price4", String.valueOf(vo.Price4));
        request.addQueryStringParameter("price5", String.valueOf(vo.Price5));
        request.addQueryStringParameter("price6", String.valueOf(vo.Price6));
        request.addQueryStringParameter("price7", String.valueOf(vo.Price7));
        request.addQueryStringParameter("price8", String.valueOf(vo.Price8));
        request.addQueryStringParameter("price9", String.valueOf(vo.Price9));
        request.addQueryStringParameter("price10", String.valueOf(vo.Price10));
        request.addQueryStringParameter("price11", String.valueOf(vo.Price11));
        request.addQueryStringParameter("price12", String.valueOf(vo.Price12));
        request.addQueryStringParameter("price13", String.valueOf(vo.Price13));
        request.addQueryStringParameter("price14", String.valueOf(vo.Price14));
        request.addQueryStringParameter("price15", String.valueOf(vo.Price15));
        request.addQueryStringParameter("price16", String.valueOf(vo.Price16));
        request.addQueryStringParameter("price17", String.valueOf(vo.Price17));
        request.addQueryStringParameter("price18", String.valueOf(vo.Price18));
        request.addQueryStringParameter("price19", String.valueOf(vo.Price19));
        request.addQueryStringParameter("price20", String.valueOf(vo.Price20));

        return requestSync(request, Result.class);
    }

    public static Result menuTasteTypeDeleteSync(int storeId, String tasteTypeId) throws MException {
        final Request request = newRequest("ConstantManager", "tasteTypeDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("tasteTypeID", tasteTypeId);

        return requestSync(request, Result.class);
    }

}
