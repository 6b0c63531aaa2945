package com.norrilio.model.http;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.http.entity.ClothingGoods;
import com.norrilio.model.http.entity.CountingCardAddItem;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.model.http.entity.CountingCardConfigListRsp;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.model.http.entity.CountingCardPayItem;
import com.norrilio.model.http.entity.CountingCardRechargeRsp;
import com.norrilio.model.http.entity.GoodsAllocateBillItem;
import com.norrilio.model.http.entity.GoodsAllocateBillListRsp;
import com.norrilio.model.http.entity.GoodsColorListRsp;
import com.norrilio.model.http.entity.GoodsSizeCategoryListRsp;
import com.norrilio.model.http.entity.GoodsSizeListRsp;
import com.norrilio.model.http.entity.GoodsStockBillDetailListRsp;
import com.norrilio.model.http.entity.GoodsStockBillListRsp;
import com.norrilio.model.http.entity.GoodsStockCollectRsp;
import com.norrilio.model.http.entity.GoodsStockRecordCollectListRsp;
import com.norrilio.model.http.entity.GoodsStockRecordListRsp;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;
import java.util.List;
import java.util.Map;

/**
 * Thin static wrappers over the backend endpoints, each naming a controller and an action. Methods
 * that return a result and throw MException call requestSync and block the calling thread. Methods
 * that take an OnApiCallback call request and hand the response to the callback instead.
 */
public class Api {

    /**
     * Sends every field of the goods as a query parameter on the same "update" action that
     * updateGoods uses. Numeric fields go through String.valueOf, so they always arrive as text,
     * such as "0" or "0.0".
     */
    public static Result updateClothingGoods(int storeId, ClothingGoods goods) throws MException {
        Request request = newRequest("PosMenuV2Controller", "update");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeID", goods.menuTypeID);
        request.addQueryStringParameter("menuID", goods.menuID);
        request.addQueryStringParameter("menuName", goods.menuName);
        request.addQueryStringParameter("goodsType", goods.goodsType);
        request.addQueryStringParameter("menuPrice1", String.valueOf(goods.menuPrice1));
        request.addQueryStringParameter("menuPrice0", String.valueOf(goods.menuPrice0));
        request.addQueryStringParameter("menuPrice3", String.valueOf(goods.menuPrice3));
        request.addQueryStringParameter("avePrice", goods.avePrice);
        request.addQueryStringParameter("menuUnitType", String.valueOf(goods.menuUnitType));
        request.addQueryStringParameter("menuUnit", String.valueOf(goods.menuUnit));
        request.addQueryStringParameter("specListJsonString", goods.specListJsonString);
        request.addQueryStringParameter("commissionType", String.valueOf(goods.commissionType));
        request.addQueryStringParameter("commissionValue", String.valueOf(goods.commissionValue));
        request.addQueryStringParameter("articleNumber", goods.articleNumber);
        // Empty barcode and property lists are sent as "[]", so the server receives an empty JSON
        // array rather than an empty or missing value. specListJsonString does not get this
        // default and is passed exactly as it is.
        request.addQueryStringParameter("barCodeListJsonString", CheckUtils.isEmpty(goods.barCodeListJsonString) ? "[]" : goods.barCodeListJsonString);
        request.addQueryStringParameter("propertyListJsonString", CheckUtils.isEmpty(goods.propertyListJsonString) ? "[]" : goods.propertyListJsonString);
        request.addQueryStringParameter("TaxRate", String.valueOf(goods.TaxRate));
        request.addQueryStringParameter("supplierId", String.valueOf(goods.supplierId));
        return requestSync(request, Result.class);
    }

    public static Result deleteClothingGoods(int storeId, String id) throws MException {
        Request request = newRequest("PosMenuV2Controller", "delete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuID", id);
        return requestSync(request, Result.class);
    }

    /**
     * Same endpoint as updateClothingGoods, but the map is added as raw parameters. Its keys must
     * therefore already be the server's field names, such as "menuID" or "menuPrice1", because
     * nothing here renames them.
     */
    public static Result updateGoods(int storeId, Map<String, String> goodsMap) throws MException {
        Request request = newRequest("PosMenuV2Controller", "update");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addParams(goodsMap);
        return requestSync(request, Result.class);
    }

    @Deprecated
    public static Result uploadMenuCostPrice(int storeId, String menuId, double menuPrice0) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "costPriceUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuId", menuId);
        request.addQueryStringParameter("menuPrice0", String.valueOf(menuPrice0));
        return requestSync(request, Result.class);
    }

    @Deprecated
    public static Result uploadMenuUnitStockNumber(int storeId, String menuUnitPriceCode, double stockNumber) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "unitStockUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuUnitPriceCode", menuUnitPriceCode);
        request.addQueryStringParameter("stockNumber", String.valueOf(stockNumber));
        return requestSync(request, Result.class);
    }

    public static GoodsColorListRsp getGoodsColorList(int storeId) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "colorList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, GoodsColorListRsp.class);
    }

    public static LongRsp addGoodsColor(int storeId, String goodsColor) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "colorAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("name", goodsColor);
        return requestSync(request, LongRsp.class);
    }

    public static Result updateGoodsColor(int storeId, long id, String goodsColor) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "colorUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request.addQueryStringParameter("name", goodsColor);
        return requestSync(request, Result.class);
    }

    public static Result deleteGoodsColor(int storeId, long id) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "colorDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        return requestSync(request, Result.class);
    }

    public static GoodsSizeCategoryListRsp getGoodsSizeCategoryList(int storeId) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "sizeCategoryList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, GoodsSizeCategoryListRsp.class);
    }

    public static LongRsp addGoodsSizeCategory(int storeId, String sizeCategoryName) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "sizeCategoryAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("name", sizeCategoryName);
        return requestSync(request, LongRsp.class);
    }

    public static Result updateGoodsSizeCategory(int storeId, long id, String sizeCategoryName) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "sizeCategoryUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request.addQueryStringParameter("name", sizeCategoryName);
        return requestSync(request, Result.class);
    }

    public static Result deleteGoodsSizeCategory(int storeId, long id) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "sizeCategoryDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        return requestSync(request, Result.class);
    }

    public static GoodsSizeListRsp getGoodsSizeList(int storeId) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "sizeList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, GoodsSizeListRsp.class);
    }

    public static LongRsp addGoodsSize(int storeId, long categoryId, String sizeName) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "sizeAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("categoryId", String.valueOf(categoryId));
        request.addQueryStringParameter("name", sizeName);
        return requestSync(request, LongRsp.class);
    }

    public static Result updateGoodsSize(int storeId, long id, long categoryId, String sizeName) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "sizeUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request.addQueryStringParameter("categoryId", String.valueOf(categoryId));
        request.addQueryStringParameter("name", sizeName);
        return requestSync(request, Result.class);
    }

    public static Result deleteGoodsSize(int storeId, long id) throws MException {
        Request request = newRequest("PosMenuClothingV2Controller", "sizeDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        return requestSync(request, Result.class);
    }

    /**
     * Paged by cursor: lastId is the last id already loaded and is always sent, even when it is 0.
     * The goods type id travels as "type".
     */
    public static void getGoodsStockBatchRecordList(int storeId, long lastId, int pageSize, String goodsMenuTypeId, int monthNumber, OnApiCallback<GoodsStockRecordListRsp> callback) {
        Request request = newRequest("PosStockV2Controller", "getMonthList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("lastId", String.valueOf(lastId));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request.addQueryStringParameter("type", goodsMenuTypeId);
        request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));
        request(request, callback);
    }

    /**
     * Paged by page number, unlike the cursor-based lists. inOrOut is sent as "status", startTime
     * as "beginTime", and billHandler as "operatePerson".
     */
    public static void getGoodsAllocateBillList(int storeId, Integer inOrOut, Integer fromStoreId, Integer toStoreId, String startTime, String endTime, String billHandler, int pageNo, int pageSize, OnApiCallback<GoodsAllocateBillListRsp> callback) {
        Request request = newRequest("PosStockV3Controller", "getTransferBillList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // A null Integer filter is passed on as null. Calling String.valueOf on it directly would
        // pick the Object overload and send the text "null".
        request.addQueryStringParameter("status", inOrOut == null ? null : String.valueOf(inOrOut));
        request.addQueryStringParameter("fromStoreId", fromStoreId == null ? null : String.valueOf(fromStoreId));
        request.addQueryStringParameter("toStoreId", toStoreId == null ? null : String.valueOf(toStoreId));
        request.addQueryStringParameter("beginTime", startTime);
        request.addQueryStringParameter("endTime", endTime);
        request.addQueryStringParameter("operatePerson", billHandler);
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static void getGoodsAllocateBillDetailList(int storeId, String billNo, OnApiCallback<ResultData<List<GoodsAllocateBillItem>>> callback) {
        Request request = newRequest("PosStockV3Controller", "getTransferBillItemList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The bill number is sent under the name "transferBillId".
        request.addQueryStringParameter("transferBillId", billNo);
        request(request, callback);
    }

    /**
     * Cursor-paged like getGoodsStockBatchRecordList, with lastId always sent. Here inOrOut is
     * sent as "stockInventoryInOut" and billHandler as "archivePerson", not as "status" and
     * "operatePerson" as in the allocate list.
     */
    public static void getGoodsStockBillList(int storeId, long lastId, int pageSize, int inOrOut, String goodsMenuTypeId, String startDayNumber, String endDayNumber, String billHandler, OnApiCallback<GoodsStockBillListRsp> callback) {
        Request request = newRequest("PosStockV3Controller", "getBillList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("lastId", String.valueOf(lastId));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request.addQueryStringParameter("stockInventoryInOut", String.valueOf(inOrOut));
        request.addQueryStringParameter("type", goodsMenuTypeId);
        request.addQueryStringParameter("startDayNumber", startDayNumber);
        request.addQueryStringParameter("endDayNumber", endDayNumber);
        request.addQueryStringParameter("archivePerson", billHandler);
        request(request, callback);
    }

    public static void getGoodsStockBillDetailList(int storeId, String billId, OnApiCallback<GoodsStockBillDetailListRsp> callback) {
        Request request = newRequest("PosStockV3Controller", "getStockBillItemList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        request(request, callback);
    }

    @Deprecated
    public static Result uploadGoodsStockBatchRecord(int storeId, StoreGoodsStockBatchRecord record) throws MException {
        Request request = newRequest("PosStockV2Controller", "add");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The record's fields are flattened into parameters by ParseUtils, after storeId has been
        // added.
        request.addParams(ParseUtils.parseToMapString(record));
        return requestSync(request, Result.class);
    }

    public static void getGoodsStockMonthCollect(int storeId, int monthNumber, OnApiCallback<GoodsStockCollectRsp> callback) {
        Request request = newRequest("PosStockV2Controller", "getMonthCollect");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));
        request(request, callback);
    }

    public static void getGoodsStockDayCollect(int storeId, int dayNumber, OnApiCallback<GoodsStockCollectRsp> callback) {
        Request request = newRequest("PosStockV2Controller", "getDayCollect");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("dayNumber", String.valueOf(dayNumber));
        request(request, callback);
    }

    public static void getGoodsStockRecordMonthCollect(int storeId, int monthNumber, long lastId, int pageSize, OnApiCallback<GoodsStockRecordCollectListRsp> callback) {
        Request request = newRequest("PosStockV2Controller", "getRecordMonthList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));
        // A lastId of 0 stands for the first page and is sent as null instead of "0". This is a
        // different convention from getGoodsStockBatchRecordList and getGoodsStockBillList, which
        // always send lastId.
        request.addQueryStringParameter("lastId", lastId == 0 ? null : String.valueOf(lastId));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static void getGoodsStockRecordDayCollect(int storeId, int dayNumber, long lastId, int pageSize, OnApiCallback<GoodsStockRecordCollectListRsp> callback) {
        Request request = newRequest("PosStockV2Controller", "getRecordDayList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("dayNumber", String.valueOf(dayNumber));
        // Same first-page rule as the month version: a lastId of 0 is sent as null.
        request.addQueryStringParameter("lastId", lastId == 0 ? null : String.valueOf(lastId));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    /**
     * Asynchronous. The result reaches the caller only through the callback.
     */
    public static void getCountingCardConfigList(int storeId, OnApiCallback<CountingCardConfigListRsp> callback) {
        Request request = newRequest("PosCardPayPerUseV2Controller", "getConfigRoamList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }

    /**
     * Must send the same fields as updateCountingCardConfig, except id, which the server returns
     * in the LongRsp. When a field is added to one method, add it to the other.
     */
    public static void addCountingCardConfig(int storeId, CountingCardConfig config, OnApiCallback<LongRsp> callback) {
        Request request = newRequest("PosCardPayPerUseV2Controller", "configAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("cardName", config.cardName);
        request.addQueryStringParameter("useType", String.valueOf(config.useType));
        request.addQueryStringParameter("totalTimes", String.valueOf(config.totalTimes));
        request.addQueryStringParameter("totalAmount", String.valueOf(config.totalAmount));
        request.addQueryStringParameter("validityPeriod", String.valueOf(config.validityPeriod));
        request.addQueryStringParameter("periodUnit", config.periodUnit);
        request.addQueryStringParameter("validGoodsType", String.valueOf(config.validGoodsType));
        // The goods list is serialised to a JSON string by JsonUtils and carried in a single
        // "goodsArray" parameter.
        request.addQueryStringParameter("goodsArray", JsonUtils.to(config.goodsList));
        request.addQueryStringParameter("commissionType", String.valueOf(config.commissionType));
        request.addQueryStringParameter("commissionValue", String.valueOf(config.commissionValue));
        request(request, callback);
    }

    /**
     * Identical to addCountingCardConfig apart from the "id" parameter, which selects the config
     * to overwrite.
     */
    public static void updateCountingCardConfig(int storeId, CountingCardConfig config, OnApiCallback<Result> callback) {
        Request request = newRequest("PosCardPayPerUseV2Controller", "configUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(config.id));
        request.addQueryStringParameter("cardName", config.cardName);
        request.addQueryStringParameter("useType", String.valueOf(config.useType));
        request.addQueryStringParameter("totalTimes", String.valueOf(config.totalTimes));
        request.addQueryStringParameter("totalAmount", String.valueOf(config.totalAmount));
        request.addQueryStringParameter("validityPeriod", String.valueOf(config.validityPeriod));
        request.addQueryStringParameter("periodUnit", config.periodUnit);
        request.addQueryStringParameter("validGoodsType", String.valueOf(config.validGoodsType));
        request.addQueryStringParameter("goodsArray", JsonUtils.to(config.goodsList));
        request.addQueryStringParameter("commissionType", String.valueOf(config.commissionType));
        request.addQueryStringParameter("commissionValue", String.valueOf(config.commissionValue));
        request(request, callback);
    }

    public static void deleteCountingCardConfig(int storeId, long id, OnApiCallback<Result> callback) {
        Request request = newRequest("PosCardPayPerUseV2Controller", "configDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request(request, callback);
    }

    public static void editCountingCard(int storeId, long id, String cardNo, String cardId, int memberId, String memberExpireDate, OnApiCallback<Result> callback) {
        Request request = newRequest("PosCardPayPerUseV2Controller", "update");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request.addQueryStringParameter("cardNo", cardNo);
        request.addQueryStringParameter("cardId", cardId);
        // A memberId of 0 means no member and is sent as null instead of "0".
        request.addQueryStringParameter("memberId", memberId == 0 ? null : String.valueOf(memberId));
        request.addQueryStringParameter("expireDate", memberExpireDate);
        request(request, callback);
    }

    public static void deleteCountingCard(int storeId, long id, OnApiCallback<Result> callback) {
        Request request = newRequest("PosCardPayPerUseV2Controller", "delete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request(request, callback);
    }

    /**
     * getCountingCardByCardId, getCountingCardByCardNo and getCountingCardListByMobile all call
     * "roamQuery". Each one sends only its own key, so the parameter name alone decides what the
     * server looks up.
     */
    public static void getCountingCardByCardId(int storeId, String cardId, OnApiCallback<CountingCardListRsp> callback) {
        Request request = newRequest("PosCardPayPerUseV2Controller", "roamQuery");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("cardId", cardId);
        request(request, callback);
    }

    public static void getCountingCardByCardNo(int storeId, String cardNo, OnApiCallback<CountingCardListRsp> callback) {
        Request request = newRequest("PosCardPayPerUseV2Controller", "roamQuery");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("cardNo", cardNo);
        request(request, callback);
    }

    public static void getCountingCardListByMobile(int storeId, String mobile, OnApiCallback<CountingCardListRsp> callback) {
        Request request = newRequest("PosCardPayPerUseV2Controller", "roamQuery");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("mobile", mobile);
        request(request, callback);
    }

    /**
     * Blocking call. The list of card payments is serialised to JSON and sent as one
     * "cardPayArray" parameter against the given bill.
     */
    public static Result countingCardCheckout(int storeId, String billId, List<CountingCardPayItem> cardPayArray) throws MException {
        Request request = newRequest("PosCardPayPerUseV2Controller", "batchRoamPay");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("cardPayArray", JsonUtils.to(cardPayArray));
        return requestSync(request, Result.class);
    }

    /**
     * Blocking call that creates one card per entry in cardArray from a single config. The
     * operator is sent under the names "subjectId" and "subjectName".
     */
    public static Result countingCardBatchAdd(int storeId, String billId, long configId, String operatorId, String operatorName, List<CountingCardAddItem> cardArray, StoreCommissionRecord commissionRecord) throws MException {
        Request request = newRequest("PosCardPayPerUseV2Controller", "batchRoamAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("configId", String.valueOf(configId));
        request.addQueryStringParameter("subjectId", operatorId);
        request.addQueryStringParameter("subjectName", operatorName);
        request.addQueryStringParameter("cardArray", JsonUtils.to(cardArray));
        // Commission parameters are sent only when a commission record is given. Without one, the
        // request carries no commission fields at all.
        if (commissionRecord != null) {
            request.addQueryStringParameter("commissionType", String.valueOf(commissionRecord.commissionType));
            request.addQueryStringParameter("commissionValue", String.valueOf(commissionRecord.commissionValue));
            request.addQueryStringParameter("commissionUserId", commissionRecord.commissionUserId);
            request.addQueryStringParameter("commissionUserName", commissionRecord.commissionUserName);
            // The total commission is split evenly across the cards being added before it is sent.
            // For example, 30 for 3 cards sends 10, and UnitUtils.decimal2 is applied to the
            // quotient. cardArray must be non-empty whenever commissionRecord is non-null, because
            // its size is the divisor.
            request.addQueryStringParameter("totalCommission", String.valueOf(UnitUtils.decimal2(commissionRecord.totalCommission / cardArray.size())));
        }
        return requestSync(request, Result.class);
    }

    /**
     * Blocking call that adds the given amount to an existing card, identified by id, under the
     * given bill. The operator is again sent as "subjectId" and "subjectName".
     */
    public static CountingCardRechargeRsp countingCardRecharge(int storeId, long id, String billId, double amount, String operatorId, String operatorName, StoreCommissionRecord commissionRecord) throws MException {
        Request request = newRequest("PosCardPayPerUseV2Controller", "timesRoamAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("subjectId", operatorId);
        request.addQueryStringParameter("subjectName", operatorName);
        if (commissionRecord != null) {
            request.addQueryStringParameter("commissionType", String.valueOf(commissionRecord.commissionType));
            request.addQueryStringParameter("commissionValue", String.valueOf(commissionRecord.commissionValue));
            request.addQueryStringParameter("commissionUserId", commissionRecord.commissionUserId);
            request.addQueryStringParameter("commissionUserName", commissionRecord.commissionUserName);
            // Unlike countingCardBatchAdd, the total commission is sent undivided here, since only
            // one card is affected.
            request.addQueryStringParameter("totalCommission", String.valueOf(commissionRecord.totalCommission));
        }
        return requestSync(request, CountingCardRechargeRsp.class);
    }

}
