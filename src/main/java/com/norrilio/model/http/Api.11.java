package com.norrilio.model.http;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.supplier.PurchaseInVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.HardwareDeviceActiveRecord;
import com.norrilio.model.http.entity.ActivateCodeData;
import com.norrilio.model.http.entity.ActivateCodeGetData;
import com.norrilio.model.http.entity.ActivateCodeQueryRsp;
import com.norrilio.model.http.entity.ActiveCodePrepaidInfo;
import com.norrilio.model.http.entity.AdvertConfigListRsp;
import com.norrilio.model.http.entity.ApplianceLabelListRsp;
import com.norrilio.model.http.entity.ApplianceListRsp;
import com.norrilio.model.http.entity.ApplianceRsp;
import com.norrilio.model.http.entity.CashierTaskHandleListRsp;
import com.norrilio.model.http.entity.CountingCardSellOrder;
import com.norrilio.model.http.entity.CountingCardSellOrderListRsp;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.MenuAIPictureBindConfigListRsp;
import com.norrilio.model.http.entity.MenuPackageFeeBatchUpdateItem;
import com.norrilio.model.http.entity.MenuPackageFeeConfigCollect;
import com.norrilio.model.http.entity.MenuPackageFeeConfigListRsp;
import com.norrilio.model.http.entity.MenuTasteRelatedListRsp;
import com.norrilio.model.http.entity.MessageCountRsp;
import com.norrilio.model.http.entity.OnlineBrandMpInfo;
import com.norrilio.model.http.entity.ShiftPrintDataRsp;
import com.norrilio.model.http.entity.StockInventoryListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.UploadAdvertConfigPlayParam;
import com.norrilio.model.http.entity.UploadYunZhuoDeviceVo;
import com.norrilio.model.servlet.BaseUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.HttpUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static wrappers around the POS server endpoints, with no instance state. Methods that take an
 * OnApiCallback return at once and report the outcome through the callback. Methods that return a
 * response block until it arrives and throw MException, so keep them off any thread that must stay
 * responsive. Each method fills in its request parameters itself before sending.
 */
public class Api {


    /********************************************主要是API *******************************************************/

    // 采购退货
    public static StockInventoryListRsp backSupplierPurchase(int storeId, PurchaseInVo vo) throws MException {

        // The sync counterpart of a callback-style call. The caller must handle MException, and
        // the returned StockInventoryListRsp is the only result.
        Request request = Api.newRequest("PosStockSupplierController", "backSupplierPurchase");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        request.addQueryStringParameter("operator", vo.operator);
        request.addQueryStringParameter("remark", vo.remark);
        // The whole purchase menu list travels as a single JSON string in the menuList parameter.
        // Large lists therefore grow one parameter rather than adding many.
        request.addQueryStringParameter("menuList", JsonUtils.to(vo.purchaseMenuList));
        return Api.requestSync(request, StockInventoryListRsp.class);
    }


    public static Result uploadActiveRecord(HardwareDeviceActiveRecord record) throws MException {

        Request request = Api.newRequest("PosDeviceV2Controller", "uploadActiveRecord");
        // This method takes no store id and always sends the constant -2. The activate-code and
        // mini-program calls below send the same constant, so change them together.
        request.addQueryStringParameter("storeId", String.valueOf(-2));
        // The record's fields are added as request parameters through ParseUtils, so renaming a
        // field on HardwareDeviceActiveRecord changes the parameter name the server receives.
        request.addParams(ParseUtils.parseToMapString(record));
        return Api.requestSync(request, Result.class);
    }

    public static MenuTasteRelatedListRsp getTasteRelatedList(int storeId) throws MException {

        Request request = Api.newRequest("PosMenuV2Controller", "getTasteRelatedList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return Api.requestSync(request, MenuTasteRelatedListRsp.class);
    }

    public static void getActivateCodeByMobile(String mobile,OnApiCallback<ResultData<ActivateCodeGetData>> callBack) {

        Request request = Api.newRequest("PosStoreV2Controller", "getActivateCodeByMobile");
        // Like the other calls without a storeId argument, this sends the fixed -2.
        request.addQueryStringParameter("storeId", String.valueOf(-2));
        request.addQueryStringParameter("mobile", mobile);

        Api.request(request, callBack);
    }
    public static void getActivateCodePrepaidInfo(int userId,String mobile,String agentId,OnApiCallback<ResultData<ActiveCodePrepaidInfo>> callBack) {

        Request request = Api.newRequest("PosStoreV2Controller", "getActivateCodePrepaidInfo");
        request.addQueryStringParameter("storeId", String.valueOf(-2));
        request.addQueryStringParameter("userId", String.valueOf(userId));
        request.addQueryStringParameter("mobile", mobile);
        request.addQueryStringParameter("agentId",agentId);


        Api.request(request, callBack);
    }
    public static void queryActivateCode(String orderId,OnApiCallback<ResultData<ActivateCodeData>> callBack) {

        Request request = Api.newRequest("PosStoreV2Controller", "queryActivateCode");
        // The callback overload. The sync overload below must send the same parameters to the same
        // endpoint.
        request.addQueryStringParameter("storeId", String.valueOf(-2));
        request.addQueryStringParameter("orderId", orderId);

        Api.request(request, callBack);
    }

    public static ActivateCodeQueryRsp queryActivateCode(String orderId) throws MException {

        // Same endpoint and parameters as the callback overload above, but it blocks and returns
        // ActivateCodeQueryRsp. Edit both together.
        Request request = Api.newRequest("PosStoreV2Controller", "queryActivateCode");
        request.addQueryStringParameter("storeId", String.valueOf(-2));
        request.addQueryStringParameter("orderId", orderId);

        return Api.requestSync(request, ActivateCodeQueryRsp.class);
    }

    // 运营资讯
    public static void getOperationInformationLastUpdateTime(int storeId, final OnApiCallback<StringRsp> callback) {

        Request request = Api.newRequest("PosOperationInformationController", "getLastUpdateTime");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        Api.request(request, callback);
    }

    // 运营资讯
    public static void getOperationInformationMessageCount(int storeId, final OnApiCallback<MessageCountRsp> callback) {

        // The V2 builder takes a full path under SERVER_V2_URL as well as the controller and
        // method names. Those names are passed explicitly here, unlike newRequest, which takes
        // only the names.
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/operation_information/get_message_count",
                "PosOperationInformationController", "getMessageCount");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        Api.request(request, callback);
    }
    // 上传云卓子 设备 信息
    public static void uploadYunZhuoDevice(int storeId, UploadYunZhuoDeviceVo vo, final OnApiCallback<Result> callback) {

        Request request = Api.newRequest("PosDeviceV2Controller", "uploadYunZhuoDevice");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        // Device fields are added as parameters through ParseUtils. Renaming a field on
        // UploadYunZhuoDeviceVo changes what the server receives.
        request.addParams(ParseUtils.parseToMapString(vo));

        Api.request(request, callback);
    }
    /**
     * 获取 运营资讯 URL
     */
    public static String getOperationInformationUrl(int storeId, String userId) {

        // This builds a URL locally and sends no request. The parameters go through
        // BaseUtils.encodeDesMap before being placed in the URL, so they never appear as plain
        // storeId and userId values.
        Map<String, String> params = new HashMap();
        params.put("storeId", String.valueOf(storeId));
        params.put("userId", userId);
        final Map<String, String> resultMap = BaseUtils.encodeDesMap(params, true);

        // The path is appended directly to NORRILIO_SERVER_URL with no separator added. The cached
        // base URL must already end with one for the result to be valid.
        return HttpUtils.newUrlEncode(ServerHostConfigCache.NORRILIO_SERVER_URL + "to_miMobile.jsp", resultMap);
    }

    public static StringRsp getMiniprogramCode(String appId, String scene, String page, Integer width) throws MException {

        Request request = Api.newRequest("WeChatController", "getMiniprogramCode");
        request.addQueryStringParameter("storeId", String.valueOf(-2));

        request.addQueryStringParameter("appId", appId);
        request.addQueryStringParameter("scene", scene);
        request.addQueryStringParameter("page", page);
        // The width parameter is left out when null. String.valueOf on a null Integer would
        // otherwise send the literal text "null".
        if (width != null) {
            request.addQueryStringParameter("width", String.valueOf(width));
        }
        return Api.requestSync(request, StringRsp.class);
    }

    /**
     * 获取收银任务列表
     */
    public static CashierTaskHandleListRsp cashierTaskGetHandleList(int storeId) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/cashier/task/handle_list",
                "PosCashierTaskController", "getHandleList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return Api.requestSync(request, CashierTaskHandleListRsp.class);
    }

    public static Result cashierTaskUploadReceive(int storeId, String taskCodeList) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/cashier/task/upload_receive",
                "PosCashierTaskController", "uploadReceive");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("taskCodeList", taskCodeList);
        // The response is parsed as CashierTaskHandleListRsp and returned through its Result type,
        // so callers see only the Result fields.
        return Api.requestSync(request, CashierTaskHandleListRsp.class);
    }

    public static Result cashierTaskUpdateResult(int storeId, String taskCode, int resultState, String resultData) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/cashier/task/update_result",
                "PosCashierTaskController", "updateResult");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("taskCode", taskCode);
        request.addQueryStringParameter("resultState", String.valueOf(resultState));
        request.addQueryStringParameter("resultData", resultData);
        // Parsed the same way as cashierTaskUploadReceive, so only the Result fields reach the
        // caller.
        return Api.requestSync(request, CashierTaskHandleListRsp.class);
    }

    // 广告投放
    public static AdvertConfigListRsp getAdvertConfigList(int storeId) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/advert/launch/list",
                "PosAdvertLaunchController", "getList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return Api.requestSync(request, AdvertConfigListRsp.class);
    }

    public static void uploadAdvertConfigPlay(UploadAdvertConfigPlayParam param, OnApiCallback<Result> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/advert/launch/upload_play",
                "PosAdvertLaunchController", "uploadPlay");
        // Same endpoint and parameter mapping as uploadAdvertConfigPlaySync below. Change both
        // together.
        request.addParams(ParseUtils.parseToMapString(param));

        Api.request(request, callback);
    }

    public static Result uploadAdvertConfigPlaySync(UploadAdvertConfigPlayParam param) throws MException {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/advert/launch/upload_play",
                "PosAdvertLaunchController", "uploadPlay");
        // The blocking twin of uploadAdvertConfigPlay. Any parameter change must be mirrored
        // there.
        request.addParams(ParseUtils.parseToMapString(param));

        return Api.requestSync(request, Result.class);
    }

    public static void getStoreRenewalState(int storeId, final OnApiCallback<IntRsp> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v1/store/renewal_state",
                "PosStoreController", "getRenewalState");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        Api.request(request, callback);
    }

    public static ShiftPrintDataRsp getShiftPrintData(int storeId, String shiftID, int isPrintBillList,
                                                      int isPrintSellList) throws MException {
        // The two print flags are sent as ints, not booleans, so callers pass numbers, for example
        // 1 and 0.
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v1/shift/get/shift/print_data",
                "BillManager", "getShiftPrintData");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("shiftID", shiftID);
        request.addQueryStringParameter("isPrintBillList", String.valueOf(isPrintBillList));
        request.addQueryStringParameter("isPrintSellList", String.valueOf(isPrintSellList));
        return Api.requestSync(request, ShiftPrintDataRsp.class);
    }

    /***************扫码点餐*/
    public static void getOnlineBrandMpInfo(int storeId,
                                            final OnApiCallback<ResultData<OnlineBrandMpInfo>> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v3/qrdishes/order/online_brand_mp/info",
                "PosQrOrderDishesV3Controller", "getOnlineBrandMpInfo");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        Api.request(request, callback);
    }
    public static void getRetailSelfOrderList(int storeId,int pageNo,int pageSize,
                                            final OnApiCallback<ResultData<List<QrDishesOrderVo>>> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/mall/order/list_page",
                "PosMallController", "getOrderList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The order type is fixed at 4 and cannot be chosen by the caller. Any other order type
        // needs a separate method.
        request.addQueryStringParameter("type", String.valueOf(4));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        Api.request(request, callback);
    }
    public static void getMenuPackageFeeList(int storeId, String typeId, boolean excludeNoData, int pageNo, int pageSize,
                                             final OnApiCallback<MenuPackageFeeConfigListRsp> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v3/qrdishes/store/menu_package_fee/list",
                "PosQrOrderDishesConfigV3Controller", "getMenuPackageFeeList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeId", typeId);
        // When excludeNoData is false, filterType is left out entirely rather than sent with
        // another value.
        if (excludeNoData) {
            request.addQueryStringParameter("filterType", "1");
        }
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        Api.request(request, callback);
    }

    public static void getMenuPackageFeeCollect(int storeId,
                                                final OnApiCallback<ResultData<MenuPackageFeeConfigCollect>> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v3/qrdishes/store/menu_package_fee/collect",
                "PosQrOrderDishesConfigV3Controller", "getMenuPackageFeeCollect");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        Api.request(request, callback);
    }

    public static void batchUpdateMenuPackageFee(int storeId, List<MenuPackageFeeBatchUpdateItem> list,
                                                final OnApiCallback<ResultData<MenuPackageFeeConfigCollect>> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v3/qrdishes/store/menu_package_fee/batch_update",
                "PosQrOrderDishesConfigV3Controller", "batchUpdateMenuPackageFee");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // All items are sent in one request as a JSON array under menuJsonArray. An empty list is
        // still sent as an empty JSON array.
        request.addQueryStringParameter("menuJsonArray", JsonUtils.to(list));

        Api.request(request, callback);
    }

    // RFID 器具
    public static ApplianceListRsp getApplianceList(int storeId, int pageNo, int pageSize) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/rfid/appliance/list",
                "PosMenuRfidController", "getApplianceList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return Api.requestSync(request, ApplianceListRsp.class);
    }

    public static ApplianceLabelListRsp getApplianceLabelList(int storeId, int pageNo, int pageSize) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/rfid/appliance/label/list",
                "PosMenuRfidController", "getApplianceLabelList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return Api.requestSync(request, ApplianceLabelListRsp.class);
    }

    public static LongRsp addAppliance(int storeId, String name) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/rfid/appliance/add",
                "PosMenuRfidController", "addAppliance");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("name", name);
        return Api.requestSync(request, LongRsp.class);
    }

    public static Result updateAppliance(int storeId, long id, String name) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/rfid/appliance/update",
                "PosMenuRfidController", "updateAppliance");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request.addQueryStringParameter("name", name);
        return Api.requestSync(request, Result.class);
    }

    public static Result deleteAppliance(int storeId, long id) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/rfid/appliance/delete",
                "PosMenuRfidController", "deleteAppliance");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        return Api.requestSync(request, Result.class);
    }

    public static Result batchAddApplianceLabel(int storeId, long applianceId, List<String> list) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/rfid/appliance/label/batch_add",
                "PosMenuRfidController", "batchAddApplianceLabel");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The appliance id goes under the parameter name "id", and the label uids are sent as one
        // JSON array string.
        request.addQueryStringParameter("id", String.valueOf(applianceId));
        request.addQueryStringParameter("uidList", JsonUtils.to(list));
        return Api.requestSync(request, Result.class);
    }

    public static ApplianceRsp updateApplianceMenu(int storeId, Long applianceId, String menuId, String menuUnitPriceCode) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/rfid/appliance/update_menu",
                "PosMenuRfidController", "updateApplianceMenu");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The applianceId is a boxed Long. If it is null, String.valueOf sends the text "null"
        // instead of leaving the parameter out.
        request.addQueryStringParameter("id", String.valueOf(applianceId));
        request.addQueryStringParameter("menuId", menuId);
        request.addQueryStringParameter("menuUnitPriceCode", menuUnitPriceCode);
        return Api.requestSync(request, ApplianceRsp.class);
    }

    public static Result deleteApplianceMenu(int storeId, long id) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/rfid/appliance/delete_menu",
                "PosMenuRfidController", "deleteApplianceMenu");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        return Api.requestSync(request, Result.class);
    }

    public static void getConsumeMarketBindState(int storeId, final OnApiCallback<IntRsp> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/store/consume_market/bind_state",
                "PosStoreV2Controller", "getConsumeMarketBindState");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        Api.request(request, callback);
    }
    public static void barcodeSxPayJxPay(int storeId, String billId, double fee, String authCode, OnApiCallback<Result> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/pay/barcode/sxpay_jx_pay",
                "PosPayV2Controller", "barcodeSxPayJxPay");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        request.addQueryStringParameter("billId", billId);
        // The amount is formatted by String.valueOf(double). So 12.5 becomes "12.5", 10 becomes
        // "10.0", and 10000000 becomes "1.0E7". The caller should pass amounts in the form the
        // server accepts.
        request.addQueryStringParameter("amount", String.valueOf(fee));
        // The authCode argument is sent under the parameter name barCode.
        request.addQueryStringParameter("barCode", authCode);
        // The terminal number is read from DeviceUtils.devId at call time, so it reflects whatever
        // value that field holds when the payment is sent.
        request.addQueryStringParameter("terminalNo", DeviceUtils.devId);
        Api.request(request, callback);
    }
    public static LongRsp bindAIPicture(int storeId, int labelIndex, String labelName, String menuId) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/ai_picture/bind",
                "PosMenuV2Controller", "bindAIPicture");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("labelIndex", String.valueOf(labelIndex));
        request.addQueryStringParameter("labelName", labelName);
        request.addQueryStringParameter("menuId", menuId);
        return Api.requestSync(request, LongRsp.class);
    }

    public static Result unbindAIPicture(int storeId, String menuId) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/ai_picture/unbind",
                "PosMenuV2Controller", "unbindAIPicture");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuId", menuId);
        return Api.requestSync(request, Result.class);
    }

    public static MenuAIPictureBindConfigListRsp getAIPictureList(int storeId, int pageNo, int pageSize) throws MException {
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/menu/ai_picture/list",
                "PosMenuV2Controller", "getAIPictureList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return Api.requestSync(request, MenuAIPictureBindConfigListRsp.class);
    }

    public static Result countingCardCheckoutCancel(int storeId, String billId) throws MException {
        // The cancel is sent to the batch roam-pay cancel endpoint, keyed only by storeId and
        // billId.
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/card_pay_per_use/batch_roam_pay_cancel",
                "PosCardPayPerUseV2Controller", "batchRoamPayCancel");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        return Api.requestSync(request, Result.class);
    }


    public static void getCountingCardSellOrderList(int storeId, int pageNo, int pageSize,
                                                    final OnApiCallback<CountingCardSellOrderListRsp> callback) {

        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/card_pay_per_use/sell_record/order_list",
                "PosCardPayPerUseV2Controller", "getSellOrderList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        Api.request(request, callback);
    }

    public static ResultData<CountingCardSellOrder> getCountingCardSellOrder(int storeId, String billId) throws MException {

        // A single order is fetched through the same list endpoint as
        // getCountingCardSellOrderList, filtered by billId.
        Request request = Api.newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/card_pay_per_use/sell_record/order_list",
                "PosCardPayPerUseV2Controller", "getSellOrderList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        request.addQueryStringParameter("billId", billId);

        // Page 1 with a size of 1 asks for at most one order. Any further matches for the same
        // billId are ignored.
        request.addQueryStringParameter("pageNo", String.valueOf(1));
        request.addQueryStringParameter("pageSize", String.valueOf(1));

        // Failure to complete the request surfaces as MException from requestSync rather than as a
        // code in the returned object.
        CountingCardSellOrderListRsp rsp = Api.requestSync(request, CountingCardSellOrderListRsp.class);

        ResultData<CountingCardSellOrder> resultData = new ResultData();
        // The list response's code and message are copied unchanged. A successful code can
        // therefore come back with null data.
        resultData.code = rsp.code;
        resultData.message = rsp.message;

        // An empty list in the response gives null data instead of an exception. Callers must
        // check data for null before using it.
        resultData.data = CheckUtils.isEmpty(rsp.data) ? null: rsp.data.get(0);

        return resultData;
    }
}
