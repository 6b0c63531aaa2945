package com.norrilio.model.http;

import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.constant.res.ValueAddedServiceProductTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.http.entity.BarcodeAutoCreateRsp;
import com.norrilio.model.http.entity.ClothingGoods;
import com.norrilio.model.http.entity.FinancePointsExchangeCollectListRsp;
import com.norrilio.model.http.entity.FinancePointsExchangeDetailRsp;
import com.norrilio.model.http.entity.FinancePointsExchangeListRsp;
import com.norrilio.model.http.entity.GoodsFromBarcodeRsp;
import com.norrilio.model.http.entity.GoodsStockOutInRecordListRsp;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.MemberPointsChangeRecordListRsp;
import com.norrilio.model.http.entity.MenuBarCodeListRsp;
import com.norrilio.model.http.entity.MenuPropertyListRsp;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.http.entity.PointsExchangeGoodsListRsp;
import com.norrilio.model.http.entity.QrPayResultListRsp;
import com.norrilio.model.http.entity.RetailGoods;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.model.http.entity.ValueAddedServiceListRsp;
import com.norrilio.model.http.entity.ValueAddedServicePayRecordListRsp;
import com.norrilio.model.http.entity.ValueAddedServicePayResultListRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import java.util.List;

/**
 * Thin wrappers over the store backend: each method builds a request with newRequest(controller,
 * action) and adds every value as a string query parameter. Methods that return a response block
 * on requestSync and report failures as MException. Void methods take an OnApiCallback, hand it to
 * request() and deliver the result through it.
 */
public class Api {

    /**
     * storeMemberLevel.levelID names the level being changed, and newLevelID is sent separately as
     * its new ID. storeMemberLevel must be non-null because its fields are read directly.
     */
    public static Result memberLevelUpdateSync(int storeId, StoreMemberLevel storeMemberLevel, String newLevelID) throws MException {
        Request request = newRequest("MemberManager", "updateMemberLevel");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("levelID", storeMemberLevel.levelID);
        request.addQueryStringParameter("levelName", storeMemberLevel.levelName);
        request.addQueryStringParameter("recharge", String.valueOf(storeMemberLevel.recharge));
        request.addQueryStringParameter("discount", String.valueOf(storeMemberLevel.discount));
        request.addQueryStringParameter("promotionValue", String.valueOf(storeMemberLevel.promotionValue));
        request.addQueryStringParameter("isAutomaticPromotion", String.valueOf(storeMemberLevel.isAutomaticPromotion));
        request.addQueryStringParameter("newLevelID", newLevelID);
        request.addQueryStringParameter("isRechargeGift", String.valueOf(storeMemberLevel.isRechargeGift));
        request.addQueryStringParameter("customRechargeSwitch", String.valueOf(storeMemberLevel.customRechargeSwitch));

        return requestSync(request, Result.class);
    }

    public static Result memberLevelDeleteSync(int storeId, String levelID) throws MException {
        Request request = newRequest("MemberManager", "deleteMemberLevel");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("levelID", levelID);

        return requestSync(request, Result.class);
    }

    /**
     * discountShowPrice is always sent as 0, whatever the rule holds. A null remark is sent as the
     * text "null" because of String.valueOf. levelIdList is forwarded as the caller's prebuilt
     * JSON string.
     */
    public static IntRsp memberRechargeRuleAddSync(int storeId, StoreMemberRechargeRule storeMemberRechargeRule) throws MException {
        Request request = newRequest("MemberManager", "addMemberPrepaidRule");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("rechargeNum", String.valueOf(storeMemberRechargeRule.rechargeNum));
        request.addQueryStringParameter("giveNumber", String.valueOf(storeMemberRechargeRule.giveNumber));
        request.addQueryStringParameter("remark", String.valueOf(storeMemberRechargeRule.remark));
        request.addQueryStringParameter("discountShowPrice", String.valueOf(0));
        request.addQueryStringParameter("giveType", String.valueOf(storeMemberRechargeRule.giveType));
        request.addQueryStringParameter("levelType", String.valueOf(storeMemberRechargeRule.levelType));
        request.addQueryStringParameter("levelIdList", storeMemberRechargeRule.levelIdArrayJson);

        return requestSync(request, IntRsp.class);
    }

    /**
     * Sends the same fields as memberRechargeRuleAddSync plus rechargeId, so both methods need the
     * same changes when a rule field is added.
     */
    public static Result memberRechargeRuleUpdateSync(int storeId, StoreMemberRechargeRule storeMemberRechargeRule) throws MException {
        Request request = newRequest("MemberManager", "updateMemberPrepaidRule");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("rechargeId", String.valueOf(storeMemberRechargeRule.rechargeId));
        request.addQueryStringParameter("rechargeNum", String.valueOf(storeMemberRechargeRule.rechargeNum));
        request.addQueryStringParameter("giveNumber", String.valueOf(storeMemberRechargeRule.giveNumber));
        request.addQueryStringParameter("remark", String.valueOf(storeMemberRechargeRule.remark));
        // Fixed at 0, as in memberRechargeRuleAddSync.
        request.addQueryStringParameter("discountShowPrice", String.valueOf(0));
        request.addQueryStringParameter("giveType", String.valueOf(storeMemberRechargeRule.giveType));
        request.addQueryStringParameter("levelType", String.valueOf(storeMemberRechargeRule.levelType));
        request.addQueryStringParameter("levelIdList", storeMemberRechargeRule.levelIdArrayJson);

        return requestSync(request, Result.class);
    }

    public static Result memberRechargeRuleDeleteSync(int storeId, int rechargeId) throws MException {
        Request request = newRequest("MemberManager", "deleteMemberPrepaidRule");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("rechargeId", String.valueOf(rechargeId));

        return requestSync(request, Result.class);
    }

    /**
     * goodsId goes to the server under the name menuId.
     */
    public static void queryGoodsStockOutInRecordList(int storeId, String goodsId, int monthNumber, OnApiCallback<GoodsStockOutInRecordListRsp> callback) {
        Request request = newRequest("MenuManager", "getMenuStockRecord");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuId", goodsId);
        request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));

        request(request, callback);
    }

    public static void queryGoodsFromBarcode(int storeId, String barCode, OnApiCallback<GoodsFromBarcodeRsp> callback) {
        Request request = newRequest("MenuManager", "menuFromBarcode");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("barCode", barCode);

        request(request, callback);
    }

    /**
     * @param userName  执行操作的管理员用户名
     */
    public static MenuStockRsp retailGoodsBatchAdd(int storeId, List<RetailGoods> goodsList, String userName) throws MException {
        // The whole list is serialized once into a single menuJsonString parameter, so one request
        // carries every item.
        Request request = newRequest("PosMenuV2Controller", "batchadd");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuJsonString", JsonUtils.to(goodsList));
        request.addQueryStringParameter("userName", userName);

        return requestSync(request, MenuStockRsp.class);
    }

    /**
     * List fields go through JsonUtils.to here, unlike addClothingGoods, which sends its strings
     * as they are. When CheckUtils.isEmpty reports a list empty, the literal "[]" is sent instead
     * of serializing it, so the server still receives a JSON array.
     */
    public static Result retailGoodsUpdate(int storeId, RetailGoods goods) throws MException {
        Request request = newRequest("PosMenuV2Controller", "update");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeID", goods.menuTypeID);
        request.addQueryStringParameter("menuID", goods.menuID);
        request.addQueryStringParameter("menuName", goods.menuName);
        request.addQueryStringParameter("menuUnit", goods.menuUnit);
        request.addQueryStringParameter("goodsType", goods.goodsType);
        request.addQueryStringParameter("menuPrice1", String.valueOf(goods.menuPrice1));
        request.addQueryStringParameter("menuPrice0", String.valueOf(goods.menuPrice0));
        request.addQueryStringParameter("menuPrice3", String.valueOf(goods.menuPrice3));
        request.addQueryStringParameter("avePrice", goods.avePrice);
        request.addQueryStringParameter("plu", String.valueOf(goods.plu));
        request.addQueryStringParameter("commissionType", String.valueOf(goods.commissionType));
        request.addQueryStringParameter("commissionValue", String.valueOf(goods.commissionValue));
        request.addQueryStringParameter("menuUnitType", String.valueOf(goods.menuUnitType));
        request.addQueryStringParameter("TaxRate", String.valueOf(goods.TaxRate));
        request.addQueryStringParameter("articleNumber", goods.articleNumber);
        request.addQueryStringParameter("supplierId", String.valueOf(goods.supplierId));
        // specListJsonString is serialized without the empty check applied to the three lists
        // below.
        request.addQueryStringParameter("specListJsonString", JsonUtils.to(goods.specListJsonString));
        request.addQueryStringParameter("barCodeListJsonString", CheckUtils.isEmpty(goods.barCodeListJsonString) ? "[]" : JsonUtils.to(goods.barCodeListJsonString));
        request.addQueryStringParameter("propertyListJsonString", CheckUtils.isEmpty(goods.propertyListJsonString) ? "[]" : JsonUtils.to(goods.propertyListJsonString));
        request.addQueryStringParameter("tasteRelatedListJsonString", CheckUtils.isEmpty(goods.tasteRelatedListJsonString) ? "[]" : JsonUtils.to(goods.tasteRelatedListJsonString));

        return requestSync(request, Result.class);
    }

    public static Result retailGoodsDelete(int storeId, String goodsId) throws MException {
        Request request = newRequest("PosMenuV2Controller", "delete");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuID", goodsId);

        return requestSync(request, Result.class);
    }

    /**
     * pageNo and pageSize are boxed Integers; a null one is sent as the text "null".
     */
    public static MenuBarCodeListRsp queryMenuBarCodeList(int storeId, Integer pageNo, Integer pageSize) throws MException {
        Request request = newRequest("MenuManager", "getMenuBarCodeList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        return requestSync(request, MenuBarCodeListRsp.class);
    }

    public static MenuPropertyListRsp queryMenuPropertyList(int storeId) throws MException {
        Request request = newRequest("PosMenuController", "getMenuPropertyList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        return requestSync(request, MenuPropertyListRsp.class);
    }

    public static void queryPointsExchangeGoodsList(int storeId, OnApiCallback<PointsExchangeGoodsListRsp> callback) {
        Request request = newRequest("PointsGoodsManager", "list");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        request(request, callback);
    }


    /**
     * The goods ID is sent under the plain name "id".
     */
    public static void deletePointsExchangeGoods(int storeId, long pointsExchangeGoodsId, OnApiCallback<Result> callback) {
        Request request = newRequest("PointsGoodsManager", "delete");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(pointsExchangeGoodsId));

        request(request, callback);
    }

    /**
     * No id is sent; the LongRsp delivered to the callback is where a new ID would come back.
     */
    public static void addPointsExchangeGoods(int storeId, PointsExchangeGoods pointsExchangeGoods, OnApiCallback<LongRsp> callback) {
        Request request = newRequest("PointsGoodsManager", "add");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("name", pointsExchangeGoods.name);
        request.addQueryStringParameter("stock", String.valueOf(pointsExchangeGoods.stock));
        request.addQueryStringParameter("exchangeNumConfig", String.valueOf(pointsExchangeGoods.exchangeNumConfig));
        request.addQueryStringParameter("exchangePointsConfig", String.valueOf(pointsExchangeGoods.exchangePointsConfig));

        request(request, callback);
    }

    /**
     * Same fields as addPointsExchangeGoods plus pointsExchangeGoods.id, which selects the record
     * to change.
     */
    public static void editPointsExchangeGoods(int storeId, PointsExchangeGoods pointsExchangeGoods, OnApiCallback<Result> callback) {
        Request request = newRequest("PointsGoodsManager", "update");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(pointsExchangeGoods.id));
        request.addQueryStringParameter("name", pointsExchangeGoods.name);
        request.addQueryStringParameter("stock", String.valueOf(pointsExchangeGoods.stock));
        request.addQueryStringParameter("exchangeNumConfig", String.valueOf(pointsExchangeGoods.exchangeNumConfig));
        request.addQueryStringParameter("exchangePointsConfig", String.valueOf(pointsExchangeGoods.exchangePointsConfig));

        request(request, callback);
    }

    /**
     * memberId, memberName and mobile are read from storeMember, so it must be non-null. itemArray
     * is forwarded as the caller's string without re-encoding.
     */
    public static Result memberPointsExchange(int storeId, String exchangePointsCode, int exchangePoints, int exchangeNum, int exchangeGoodsTypeNum, StoreMember storeMember, String itemArray, String operator) throws MException {
        Request request = newRequest("PointsExchangeManager", "add");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("exchangePointsCode", exchangePointsCode);
        request.addQueryStringParameter("exchangePoints", String.valueOf(exchangePoints));
        request.addQueryStringParameter("exchangeNum", String.valueOf(exchangeNum));
        request.addQueryStringParameter("exchangeGoodsTypeNum", String.valueOf(exchangeGoodsTypeNum));
        request.addQueryStringParameter("memberId", String.valueOf(storeMember.memberId));
        request.addQueryStringParameter("memberName", storeMember.memberName);
        request.addQueryStringParameter("memberMobile", storeMember.mobile);
        request.addQueryStringParameter("operator", operator);
        request.addQueryStringParameter("itemArray", itemArray);

        return requestSync(request, Result.class);
    }


    /**
     * Paging is keyed by lastId plus pageSize, not by page number. A null lastId goes through
     * String.valueOf and is sent as the text "null".
     */
    public static void queryMemberPointsChangeRecordList(int storeId, int memberId, Long lastId, int pageSize, OnApiCallback<MemberPointsChangeRecordListRsp> callback) {
        Request request = newRequest("MemberPointsManager", "changeList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("lastId", String.valueOf(lastId));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        request(request, callback);
    }


    /**
     * Same paging scheme as queryMemberPointsChangeRecordList: a null lastId is sent as "null".
     */
    public static void queryFinancePointsExchangeList(int storeId, Long lastId, int pageSize, OnApiCallback<FinancePointsExchangeListRsp> callback) {
        Request request = newRequest("PointsExchangeManager", "list");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("lastId", String.valueOf(lastId));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        request(request, callback);
    }

    public static void queryFinancePointsExchangeDetail(int storeId, long id, OnApiCallback<FinancePointsExchangeDetailRsp> callback) {
        Request request = newRequest("PointsExchangeManager", "get");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));

        request(request, callback);
    }

    /**
     * isDayList selects both the action and the parameter name. With true, number is sent as
     * dayNumber to dayList; with false, it is sent as monthNumber to monthList. Exactly one
     * request is sent either way.
     */
    public static void queryFinancePointsExchangeCollectList(int storeId, boolean isDayList, int number, OnApiCallback<FinancePointsExchangeCollectListRsp> callback) {
        Request request;

        if (isDayList) {
            request = newRequest("PointsExchangeCollectManager", "dayList");
            request.addQueryStringParameter("storeId", String.valueOf(storeId));
            request.addQueryStringParameter("dayNumber", String.valueOf(number));
            request(request, callback);


        } else {
            request = newRequest("PointsExchangeCollectManager", "monthList");

            request.addQueryStringParameter("storeId", String.valueOf(storeId));
            request.addQueryStringParameter("monthNumber", String.valueOf(number));
            request(request, callback);
        }
    }

    public static ValueAddedServiceListRsp getStoreValueAddedServiceList(int storeId) throws MException {
        Request request = newRequest("PosValueAddedServiceV2Controller", "getStoreConfig");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        return requestSync(request, ValueAddedServiceListRsp.class);
    }

    /**
     * 查询增值服务关联的档位情况
     *
     * @param storeId            门店ID
     * @param serviceProductCode 增值服务编码
     * @param countryCode        三方服务使用的国家编码
     * @param callback           回调
     */
    public static void getValueAddedServiceConfigList(int storeId, String serviceProductCode, String countryCode, OnApiCallback<ValueAddedServiceConfigListRsp> callback) {
        // devNum is read from StoreDeviceCache at call time, not passed in, so the request carries
        // whichever device is current when this runs.
        Request request = newRequest("PosValueAddedServiceV2Controller", "getSystemConfig");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("serviceProductCode", serviceProductCode);
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("devNum", String.valueOf(StoreDeviceCache.currentDevNum()));

        request(request, callback);
    }

    /**
     * 查询增值服务关联的档位情况(默认使用的自定义服务档位)
     *
     * @param storeId            门店id
     * @param serviceProductCode 三方服务编码
     * @param customMoney        自定义金额
     * @param callback           回调
     */
    public static void getValueAddedServiceConfigList(int storeId, String serviceProductCode, double customMoney, OnApiCallback<ValueAddedServiceConfigListRsp> callback) {
        // Same action as the countryCode overload, but this one sends customMoney in its place.
        // The double goes through String.valueOf, so 12.5 becomes "12.5" and 10000000.0 becomes
        // "1.0E7".
        Request request = newRequest("PosValueAddedServiceV2Controller", "getSystemConfig");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("serviceProductCode", serviceProductCode);
        request.addQueryStringParameter("customMoney", String.valueOf(customMoney));
        request.addQueryStringParameter("devNum", String.valueOf(StoreDeviceCache.currentDevNum()));

        request(request, callback);
    }

    /**
     * 获取三方服务关联的免费档位信息
     *
     * @param storeId            门店id
     * @param serviceProductCode 三方服务编号
     * @param callback           回调
     */
    public static void getValueAddedServiceFreeConfigList(int storeId, String serviceProductCode, String countryCode, OnApiCallback<ValueAddedServiceConfigListRsp> callback) {
        // Unlike the two getSystemConfig calls, this request carries no devNum.
        Request request = newRequest("PosValueAddedServiceV2Controller", "getSystemFreeConfig");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("serviceProductCode", serviceProductCode);
        request.addQueryStringParameter("countryCode", countryCode);

        request(request, callback);
    }

    /**
     * productType stays 0 for every product code except QR_DISHES. For QR_DISHES it also stays 0
     * when CommUtils.isQrDishesBusinessType() is true, and otherwise becomes SMALL_MALL's value.
     * It is decided before the request is built because it is sent as a parameter.
     */
    public static ValueAddedServiceListRsp valueAddedServiceFreeTrial(int storeId, String serviceProductCode, String countryCode) throws MException {
        Integer productType = 0;

        if (ValueAddedServiceProductEnum.QR_DISHES.getCode().equals(serviceProductCode)) {
            // The empty branch keeps productType at 0 and only exists to make that case explicit.
            if (CommUtils.isQrDishesBusinessType()) { //保持默认productType 0

            } else {
                productType = ValueAddedServiceProductTypeEnum.SMALL_MALL.getValue();
            }
        }

        Request request = newRequest("PosValueAddedServiceV2Controller", "freeTrials");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("serviceProductCode", serviceProductCode);
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("productType", String.valueOf(productType));

        return requestSync(request, ValueAddedServiceListRsp.class);
    }

    /**
     * Here devNum comes from the caller rather than from StoreDeviceCache.
     */
    public static ValueAddedServicePayResultListRsp getValueAddedServicePayResultList(int storeId, int devNum) throws MException {
        Request request = newRequest("PosValueAddedServiceV2Controller", "getPayResult");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devNum", String.valueOf(devNum));

        return requestSync(request, ValueAddedServicePayResultListRsp.class);
    }

    /**
     * lastId is a primitive long here, so the caller must always supply a number.
     */
    public static void getValueAddedServiceRecordList(int storeId, long lastId, int pageSize, OnApiCallback<ValueAddedServicePayRecordListRsp> callback) {
        Request request = newRequest("PosValueAddedServiceV2Controller", "getStoreConsumeRecord");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("lastId", String.valueOf(lastId));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        request(request, callback);
    }

    /**
     * ids is forwarded as one string, so its format is set entirely by the caller.
     */
    public static QrPayResultListRsp valueAddedServicePayResultReceive(int storeId, String ids) throws MException {
        Request request = newRequest("PosValueAddedServiceV2Controller", "responsePayResult");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("ids", ids);

        return requestSync(request, QrPayResultListRsp.class);
    }

    public static Result deleteStoreData(int storeId, String userId) throws MException {
        Request request = newRequest("PosValueAddedServiceV2Controller", "initData");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("userId", userId);

        return requestSync(request, Result.class);
    }

    /**
     * 根据数量自动生成条形码
     *
     * @param storeId  门店ID
     * @param number   生成数量
     * @param callback 异步回调
     */
    public static void barcodeAutoCreate(int storeId, int number, OnApiCallback<BarcodeAutoCreateRsp> callback) {
        // Same action and parameters as the blocking overload below; keep the two in step.
        Request request = newRequest("PosMenuClothingV2Controller", "getCustomNewBarcode");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("count", String.valueOf(number));

        request(request, callback);
    }

    /**
     * 根据数量自动生成条形码
     *
     * @param storeId 门店ID
     * @param number  生成数量
     * @throws MException 异常
     */
    public static BarcodeAutoCreateRsp barcodeAutoCreate(int storeId, int number) throws MException {
        // Blocking twin of the callback overload above.
        Request request = newRequest("PosMenuClothingV2Controller", "getCustomNewBarcode");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("count", String.valueOf(number));

        return requestSync(request, BarcodeAutoCreateRsp.class);
    }

    /**
     * 添加服饰商品
     *
     * @param storeId 门店id
     * @param goods   商品参数
     * @throws MException 异常
     */
    public static MenuStockRsp addClothingGoods(int storeId, ClothingGoods goods) throws MException {
        // The list fields are already strings on ClothingGoods and are sent without serialization
        // or an empty-list substitute, so the caller must supply valid JSON.
        Request request = newRequest("PosMenuV2Controller", "add");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeID", goods.menuTypeID);
        request.addQueryStringParameter("menuID", goods.menuID);
        request.addQueryStringParameter("menuName", goods.menuName);
        request.addQueryStringParameter("goodsType", goods.goodsType);

        request.addQueryStringParameter("menuPrice1", String.valueOf(goods.menuPrice1));
        request.addQueryStringParameter("menuPrice0", String.valueOf(goods.menuPrice0));
        request.addQueryStringParameter("menuPrice3", String.valueOf(goods.menuPrice3));

        request.addQueryStringParameter("menuUnitType", String.valueOf(goods.menuUnitType));
        // menuUnit goes through String.valueOf, so a null unit is sent as "null".
        request.addQueryStringParameter("menuUnit", String.valueOf(goods.menuUnit));
        request.addQueryStringParameter("barCodeListJsonString", goods.barCodeListJsonString);
        request.addQueryStringParameter("specListJsonString", goods.specListJsonString);
        request.addQueryStringParameter("propertyListJsonString", goods.propertyListJsonString);

        request.addQueryStringParameter("commissionType", String.valueOf(goods.commissionType));
        request.addQueryStringParameter("commissionValue", String.valueOf(goods.commissionValue));

        request.addQueryStringParameter("articleNumber", goods.articleNumber);
        request.addQueryStringParameter("stockNumber", String.valueOf(goods.stockNumber));

        request.addQueryStringParameter("saleLimitNumber", String.valueOf(goods.stockNumber));
        request.addQueryStringParameter("userName", goods.userName);
        request.addQueryStringParameter("TaxRate", String.valueOf(goods.TaxRate));
        request.addQueryStringParameter("supplierId", String.valueOf(goods.supplierId));
        return requestSync(request, MenuStockRsp.class);
    }

}
