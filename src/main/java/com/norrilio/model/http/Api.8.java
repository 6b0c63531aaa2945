package com.norrilio.model.http;

import com.google.gson.reflect.TypeToken;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillOperateReport;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StorePromoteActiveConfig;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.http.entity.CloudPrinterListRsp;
import com.norrilio.model.http.entity.CommissionCollect;
import com.norrilio.model.http.entity.CommissionRecordCollect;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.model.http.entity.CountingCardSellRecordListRsp;
import com.norrilio.model.http.entity.CountingCardTimesChangeRecordListRsp;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.MemberConsumptionRecordListRsp;
import com.norrilio.model.http.entity.MemberPrepaidRecordListRsp;
import com.norrilio.model.http.entity.MenuBarCodeListRsp;
import com.norrilio.model.http.entity.MenuListRsp;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.http.entity.MenuUnitListRsp;
import com.norrilio.model.http.entity.PageMenuDetailListRsp;
import com.norrilio.model.http.entity.PointsExchangeRecordListRsp;
import com.norrilio.model.http.entity.PromoteActiveCollect;
import com.norrilio.model.http.entity.PromoteActiveConfigGoodsListRsp;
import com.norrilio.model.http.entity.PromoteActiveConfigListRsp;
import com.norrilio.model.http.entity.QrPayCollectRsp;
import com.norrilio.model.http.entity.StockInventoryListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import java.util.List;

/**
 * Static entry points for the HTTP calls. Each method names a controller and action through
 * newRequest and adds its parameters, with numbers sent as decimal strings (storeId 42 becomes
 * "42"). It then either hands the result to an OnApiCallback or, in the methods without a
 * callback, returns the parsed response and throws MException.
 */
public class Api {

    /**
     * The three member record queries share one controller and the same storeId, memberId, pageNo
     * and pageSize shape; only the action and response type differ.
     */
    public static void queryMemberConsumptionRecordList(int storeId, int memberId, int pageNo, int pageSize, OnApiCallback<MemberConsumptionRecordListRsp> callback) {
        Request request = newRequest("PosMemberRoamController", "getMemberConsumeRecordList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static void queryMemberRechargeRecordList(int storeId, int memberId, int pageNo, int pageSize, OnApiCallback<MemberPrepaidRecordListRsp> callback) {
        Request request = newRequest("PosMemberRoamController", "getMemberPrepaidRecordList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static void queryMemberPointsExchangeRecordList(int storeId, int memberId, int pageNo, int pageSize, OnApiCallback<PointsExchangeRecordListRsp> callback) {
        Request request = newRequest("PosMemberRoamController", "getMemberPointsExchangeList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static Request queryCountingCardList(int storeId, String cardNoKey, String cardNoValue, int pageNo, int pageSize, OnApiCallback<CountingCardListRsp> callback){
        Request request = newRequest("PosCardPayPerUseV2Controller", "getRoamList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // cardNoKey is used as the parameter name itself, not as a value. The filter is sent only
        // when both key and value are non-empty; if either is missing, the call lists the store's
        // cards unfiltered.
        if(!CheckUtils.isEmpty(cardNoKey) && !CheckUtils.isEmpty(cardNoValue)){
            request.addQueryStringParameter(cardNoKey, cardNoValue);
        }
        request(request, callback);
        // The Request is returned as well as handed to request(), so the caller keeps a handle on
        // this query.
        return request;
    }

    public static void queryCountingCardTimesChangeRecordList(int storeId, long cardPayPerUseId, int pageNo, int pageSize, OnApiCallback<CountingCardTimesChangeRecordListRsp> callback){
        Request request = newRequest("PosCardPayPerUseChangeRecordV2Controller", "list");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("cardPayPerUseId", String.valueOf(cardPayPerUseId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static void getCountingCardSellRecordList(int storeId,int pageNo,int pageSize,OnApiCallback<CountingCardSellRecordListRsp> callback){
        Request request = newRequest("PosCardPayPerUseV2Controller", "getSellRecordList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static void checkCountingCardIsExist(int storeId, List<String> cardIdList, List<String> cardNoList, OnApiCallback<Result> callback){
        Request request = newRequest("PosCardPayPerUseV2Controller", "checkRoamCardId");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // Both id lists are sent as JSON text, each in a single query parameter, not as repeated
        // keys.
        request.addQueryStringParameter("cardIdList", JsonUtils.to(cardIdList));
        request.addQueryStringParameter("cardNoList", JsonUtils.to(cardNoList));
        request(request, callback);
    }

    public static Result reverseQrPay(int storeId, String billId) throws MException{
        Request request = newRequest("PosBillV2Controller", "refundOnlinePayOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The key is spelled billID here, unlike billId in the stock calls. The parameter name
        // must be kept exactly as written.
        request.addQueryStringParameter("billID", billId);
        return requestSync(request, Result.class);
    }

    public static Result uploadCommissionRecord(int storeId, StoreCommissionRecord commissionRecord) throws MException{
        Request request = newRequest("PosCommissionRecordV2Controller", "add");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The record's fields are flattened by ParseUtils into separate string parameters next to
        // storeId, rather than sent as one JSON value.
        request.addParams(ParseUtils.parseToMapString(commissionRecord));
        return requestSync(request, Result.class);
    }

    public static Result uploadBillOperateReport(int storeId, StoreBillOperateReport billOperateReport) throws MException{
        Request request = newRequest("PosBillV2Controller", "billOperateReport");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addParams(ParseUtils.parseToMapString(billOperateReport));
        return requestSync(request, Result.class);
    }

    /**
     * monthNumber and dayNumber are boxed so that null can mean "not filtered"; pageNo and
     * pageSize are always sent.
     */
    public static void getCommissionRecordList(int storeId,int pageNo,int pageSize,Integer monthNumber,Integer dayNumber,String commissionUserId,OnApiCallback<ListRsp<StoreCommissionRecord>> callback){
        Request request = newRequest("PosCommissionRecordV2Controller", "getList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // A null month or day and an empty commissionUserId leave that filter out of the query
        // entirely, so null means no restriction on that field.
        if (monthNumber != null) {
            request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));
        }
        if (dayNumber != null) {
            request.addQueryStringParameter("dayNumber", String.valueOf(dayNumber));
        }
        if(!CheckUtils.isEmpty(commissionUserId)){
            request.addQueryStringParameter("commissionUserId", commissionUserId);
        }
        request(request, callback);
    }

    /**
     * Blocking twin of getCommissionRecordList. It must send exactly the same parameters under the
     * same rules, and it declares Exception rather than MException, so callers must catch the
     * wider type.
     */
    public static ListRsp<StoreCommissionRecord> getCommissionRecordListSync(int storeId,int pageNo,int pageSize,Integer monthNumber,Integer dayNumber,String commissionUserId) throws Exception{
        Request request = newRequest("PosCommissionRecordV2Controller", "getList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        if (monthNumber != null) {
            request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));
        }
        if (dayNumber != null) {
            request.addQueryStringParameter("dayNumber", String.valueOf(dayNumber));
        }
        if(!CheckUtils.isEmpty(commissionUserId)){
            request.addQueryStringParameter("commissionUserId", commissionUserId);
        }
        // A TypeToken is needed here because ListRsp<StoreCommissionRecord> is generic, and a
        // plain Class literal would lose the element type to erasure, so Gson could not build
        // StoreCommissionRecord items.
        return requestSync(request, new TypeToken<ListRsp<StoreCommissionRecord>>(){}.getType());
    }

    public static void getCommissionRecordDayCollectList(int storeId,int dayNumber,String commissionUserId,OnApiCallback<ListRsp<CommissionRecordCollect>> callback){
        Request request = newRequest("PosCommissionRecordCollectV2Controller", "getDayCollectList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("dayNumber", String.valueOf(dayNumber));
        // commissionUserId is always sent here, with no emptiness check. In
        // getCommissionRecordList, by contrast, an empty id leaves the filter out.
        request.addQueryStringParameter("commissionUserId", commissionUserId);
        request(request, callback);
    }

    public static void getCommissionRecordMonthCollectList(int storeId,int monthNumber, String commissionUserId,OnApiCallback<ListRsp<CommissionRecordCollect>> callback){
        Request request = newRequest("PosCommissionRecordCollectV2Controller", "getMonthCollectList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));
        request.addQueryStringParameter("commissionUserId", commissionUserId);
        request(request, callback);
    }

    public static void getCommissionDayCollect(int storeId,int dayNumber,OnApiCallback<ResultData<CommissionCollect>> callback){
        // Same action names as on PosCommissionRecordCollectV2Controller, but on a different
        // controller. It yields one CommissionCollect wrapped in ResultData rather than a list.
        Request request = newRequest("PosCommissionCollectV2Controller", "getDayCollectList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("dayNumber", String.valueOf(dayNumber));
        request(request, callback);
    }

    public static void getCommissionMonthCollect(int storeId,int monthNumber,OnApiCallback<ResultData<CommissionCollect>> callback){
        Request request = newRequest("PosCommissionCollectV2Controller", "getMonthCollectList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));
        request(request, callback);
    }

    public static StringRsp getStoreCommonConfig(int storeId) throws MException {
        Request request = newRequest("PosStoreController", "getStoreCommonConfig");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, StringRsp.class);
    }

    public static Result updateStoreCommonConfig(int storeId, StoreCommonConfig storeCommonConfig) throws MException {
        Request request = newRequest("PosStoreController", "updateStoreCommonConfig");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // Unlike the uploads, the whole config goes as one JSON string under configJson.
        request.addQueryStringParameter("configJson", JsonUtils.to(storeCommonConfig));
        return requestSync(request, Result.class);
    }

    /**
     * Takes no storeId. The callback and blocking forms call the same action.
     */
    public static void getSystemCountryList(OnApiCallback<SystemCountryListRsp> callback){
        Request request = newRequest("PosSystemCountryV2Controller", "getList");
        request(request, callback);
    }

    public static SystemCountryListRsp getSystemCountryList() throws MException {
        Request request = newRequest("PosSystemCountryV2Controller", "getList");
        return requestSync(request, SystemCountryListRsp.class);
    }

    /**
     * Record list and the two collect lists below are all paged by pageNo and pageSize; the month
     * collect narrows by yearNumber, the day collect by monthNumber.
     */
    public static void getPromoteActiveRecordList(int storeId,int pageNo,int pageSize,int monthNumber,OnApiCallback<ResultData<List<StorePromoteActiveRecord>>> callback){
        Request request = newRequest("PosPromoteActiveRecordV2Controller", "query");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // monthNumber is a primitive int here and is always sent, unlike the optional Integer
        // filters of the commission record list.
        request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));
        request(request, callback);
    }

    public static void getPromoteActiveMonthCollectList(int storeId,int yearNumber,int pageNo,int pageSize,OnApiCallback<ResultData<List<PromoteActiveCollect>>> callback){
        Request request = newRequest("PosPromoteActiveCollectV2Controller", "monthQuery");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("yearNumber", String.valueOf(yearNumber));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static void getPromoteActiveDayCollectList(int storeId,int monthNumber,int pageNo,int pageSize,OnApiCallback<ResultData<List<PromoteActiveCollect>>> callback){
        Request request = newRequest("PosPromoteActiveCollectV2Controller", "dayQuery");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("monthNumber", String.valueOf(monthNumber));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static Result uploadPromoteActiveRecord(int storeId,StorePromoteActiveRecord storePromoteActiveRecord) throws MException {
        Request request = newRequest("PosPromoteActiveRecordV2Controller", "add");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addParams(ParseUtils.parseToMapString(storePromoteActiveRecord));
        return requestSync(request, Result.class);
    }
    
    public static PromoteActiveConfigListRsp getPromoteActiveConfigList(int storeId,int pageNo,int pageSize) throws MException {
        Request request = newRequest("PosPromoteActiveConfigV2Controller", "configList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return requestSync(request, PromoteActiveConfigListRsp.class);
    }
    
    public static PromoteActiveConfigGoodsListRsp getPromoteActiveConfigGoodsList(int storeId,int pageNo,int pageSize) throws MException {
        Request request = newRequest("PosPromoteActiveConfigV2Controller", "goodsConfigList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return requestSync(request, PromoteActiveConfigGoodsListRsp.class);
    }

    public static LongRsp addPromoteActiveConfig(int storeId, StorePromoteActiveConfig storePromoteActiveConfig, List<String> goodsIdList) throws MException{
        Request request = newRequest("PosPromoteActiveConfigV2Controller", "configAdd");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // goodsIdList travels as a JSON array string, while the config fields are flattened into
        // separate parameters. An add returns a LongRsp, whereas an update returns only a Result.
        request.addQueryStringParameter("goodsIdList", JsonUtils.to(goodsIdList));
        request.addParams(ParseUtils.parseToMapString(storePromoteActiveConfig));
        return requestSync(request, LongRsp.class);
    }

    public static Result updatePromoteActiveConfig(int storeId, StorePromoteActiveConfig storePromoteActiveConfig, List<String> goodsIdList) throws MException{
        Request request = newRequest("PosPromoteActiveConfigV2Controller", "configUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("goodsIdList", JsonUtils.to(goodsIdList));
        request.addParams(ParseUtils.parseToMapString(storePromoteActiveConfig));
        return requestSync(request, Result.class);
    }

    public static Result deletePromoteActiveConfig(int storeId, long id) throws MException{
        Request request = newRequest("PosPromoteActiveConfigV2Controller", "configDelete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        return requestSync(request, Result.class);
    }

    public static StockInventoryListRsp getStockInventoryListSync(int storeId,String lastUpdateTime) throws MException{
        Request request = newRequest("PosStockV3Controller", "getInventoryList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // lastUpdateTime is passed to the query as given, with no null or empty check.
        request.addQueryStringParameter("lastUpdateTime", lastUpdateTime);
        return requestSync(request, StockInventoryListRsp.class);
    }

    public static MenuStockRsp stockOutIn(int storeId,StoreStockBillReport storeStockBillReport) throws MException{
        Request request = newRequest("PosStockV3Controller", "menuIntout");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The report is dereferenced for four fields, so a null storeStockBillReport throws
        // NullPointerException before anything is sent.
        request.addQueryStringParameter("billId", storeStockBillReport.billId);
        request.addQueryStringParameter("billType", storeStockBillReport.type);
        request.addQueryStringParameter("stockJsonString", storeStockBillReport.stockJsonString);
        request.addQueryStringParameter("optRemark", storeStockBillReport.remark);
        return requestSync(request, MenuStockRsp.class);
    }

    /**
     * Same action as the overload above, plus toStoreId. The overload without it never sends
     * toStoreId at all.
     */
    public static MenuStockRsp stockOutIn(int storeId,int toStoreId,StoreStockBillReport storeStockBillReport) throws MException{
        Request request = newRequest("PosStockV3Controller", "menuIntout");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", storeStockBillReport.billId);
        request.addQueryStringParameter("billType", storeStockBillReport.type);
        request.addQueryStringParameter("stockJsonString", storeStockBillReport.stockJsonString);
        request.addQueryStringParameter("optRemark", storeStockBillReport.remark);
        request.addQueryStringParameter("toStoreId", String.valueOf(toStoreId));
        return requestSync(request, MenuStockRsp.class);
    }

    public static MenuStockRsp stockOutInCancel(int storeId,StoreStockBillReport storeStockBillReport) throws MException{
        // Cancelling identifies the bill only by billId; type, stock JSON and remark are not sent.
        Request request = newRequest("PosStockV3Controller", "InoutCancel");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", storeStockBillReport.billId);
        return requestSync(request, MenuStockRsp.class);
    }

    public static void stockAllocateConfirm(int storeId, String transferBillId, OnApiCallback<Result> callback){
        Request request = newRequest("PosStockV3Controller", "menuTransferConfirm");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("transferBillId", transferBillId);
        request(request, callback);
    }

    /**
     * This call is not paged. The menu detail, unit and bar code calls below take pageNo and
     * pageSize as well as lastUpdateTime.
     */
    @Deprecated
    public static MenuListRsp getPageMenuListSync(int storeId, String lastUpdateTime) throws MException {
        Request request = newRequest("PosMenuV2Controller", "getListByLastUpdateTime");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("lastUpdateTime", lastUpdateTime);
        return requestSync(request, MenuListRsp.class);
    }

    public static PageMenuDetailListRsp getPageMenuDetailListSync(int storeId, int pageNo, int pageSize, String lastUpdateTime) throws MException {
        Request request = newRequest("PosMenuV2Controller", "getMenuDetailsByLastUpdateTime");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request.addQueryStringParameter("lastUpdateTime", lastUpdateTime);
        return requestSync(request, PageMenuDetailListRsp.class);
    }

    public static MenuUnitListRsp getPageMenuUnitListSync(int storeId, int pageNo, int pageSize, String lastUpdateTime) throws MException {
        Request request = newRequest("PosMenuV2Controller", "pageMenuUnitList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // String.valueOf on a String argument turns null into the four-letter text "null". A null
        // lastUpdateTime is therefore sent as that text here and in getPageMenuBarCodeList, while
        // getPageMenuDetailListSync passes its value through unchanged.
        request.addQueryStringParameter("lastUpdateTime", String.valueOf(lastUpdateTime));
        return requestSync(request, MenuUnitListRsp.class);
    }

    public static MenuBarCodeListRsp getPageMenuBarCodeList(int storeId, int pageNo, int pageSize, String lastUpdateTime) throws MException {
        Request request = newRequest("PosMenuV2Controller", "pageMenuBarCodeList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request.addQueryStringParameter("lastUpdateTime", String.valueOf(lastUpdateTime));
        return requestSync(request, MenuBarCodeListRsp.class);
    }

    public static void dataOptimization(int storeId,int upgradeVersion, OnApiCallback<Result> callback){
        // The action string differs from the method name and must be kept as written.
        Request request = newRequest("PosDeviceUpgradeV3Controller", "dataMajorization");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("upgradeVersion", String.valueOf(upgradeVersion));
        request(request, callback);
    }

    public static void isDataOptimization(int storeId,int upgradeVersion, OnApiCallback<IntRsp> callback){
        // Callback form of the check action; the blocking overload below sends the same parameters
        // and must stay in step with it. dataOptimizationState queries the separate status action.
        Request request = newRequest("PosDeviceUpgradeV3Controller", "check");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("upgradeVersion", String.valueOf(upgradeVersion));
        request(request, callback);
    }

    public static IntRsp isDataOptimization(int storeId,int upgradeVersion) throws MException{
        Request request = newRequest("PosDeviceUpgradeV3Controller", "check");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("upgradeVersion", String.valueOf(upgradeVersion));
        return requestSync(request,IntRsp.class);
    }

    public static IntRsp dataOptimizationState(int storeId,int upgradeVersion) throws MException{
        Request request = newRequest("PosDeviceUpgradeV3Controller", "status");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("upgradeVersion", String.valueOf(upgradeVersion));
        return requestSync(request,IntRsp.class);
    }

    public static CloudPrinterListRsp cloudPrinterList(int storeId) throws MException{
        // The controller name must be kept exactly as written, or the request addresses a
        // different controller.
        Request request = newRequest("PosCouldPrinterV2Controller", "getList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request,CloudPrinterListRsp.class);
    }

    public static void getQrPayCollect(int storeId, OnApiCallback<QrPayCollectRsp> callback){
        Request request = newRequest("PosQrPayController", "collect");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }
}
