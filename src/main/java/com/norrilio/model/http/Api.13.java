package com.norrilio.model.http;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;
import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;
import com.norrilio.model.http.entity.CommissionMemberRechargeConfigListRsp;
import com.norrilio.model.http.entity.CommissionMenuConfigListRsp;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.ManualAccountListRsp;
import com.norrilio.model.http.entity.ManualAccountStatRsp;
import com.norrilio.model.http.entity.MenuStockAlertCollectRsp;
import com.norrilio.model.http.entity.MenuStockAlertMenuListRsp;
import com.norrilio.model.http.entity.ReportTemplateContent;
import com.norrilio.model.http.entity.ReportTemplateFilter;
import com.norrilio.model.http.entity.ReportTemplateMenu;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.ThirdpartTicketDetailData;
import com.norrilio.model.http.entity.UploadGet;
import com.norrilio.model.http.entity.UploadToken;
import com.norrilio.model.http.entity.UserPositionListRsp;
import com.norrilio.model.http.vo.manualaccount.ManualAccountAddVo;
import com.norrilio.model.http.vo.manualaccount.ManualAccountListGetVo;
import com.norrilio.model.http.vo.manualaccount.ManualAccountShiftVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.HttpUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {

    /**
     * Every call in this class goes through this single shared manager. Replacing it changes
     * transport and parsing for all of them at once.
     */
    private static HttpManager mHttpManager = DesHttpManagerImpl.getInstance();

    // 外卖备餐完成
    public static Result takeoutPreparationMealComplete(int storeId, String type, long orderId) throws MException {

        Request request;
        // "meituan" is compared from the literal side, so a null type does not throw. Any type
        // other than exactly "meituan", null included, goes to the ele endpoint.
        if ("meituan".equals(type)) {
            request = newRequestV2(ServerHostConfigCache.SERVER_BASE_URL + "/takeout/v2/meituan/preparationMealComplete", "PosShopTakeoutMeituanController", "preparationMealComplete");
        } else {
            request = newRequestV2(ServerHostConfigCache.SERVER_BASE_URL + "/takeout/v2/ele/preparationMealComplete", "PosShopTakeoutEleController", "preparationMealComplete");
        }

        // Only this V2 call turns useDes off. The other newRequestV2 calls leave the Request
        // default in place.
        request.useDes(false);

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", String.valueOf(orderId));

        return requestSync(request, Result.class);
    }

    public static UserPositionListRsp getUserPositionList(int storeId) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/employee/position/list", "PosEmployeeV2Controller", "getPositionList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        return requestSync(request, UserPositionListRsp.class);
    }

    public static LongRsp addUserPosition(int storeId, String name, int sort) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/employee/position/add", "PosEmployeeV2Controller", "addPosition");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("name", name);
        request.addQueryStringParameter("sort", String.valueOf(sort));

        return requestSync(request, LongRsp.class);
    }

    public static Result updateUserPosition(int storeId, long id, String name, int sort) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/employee/position/update", "PosEmployeeV2Controller", "updatePosition");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request.addQueryStringParameter("name", name);
        request.addQueryStringParameter("sort", String.valueOf(sort));

        return requestSync(request, LongRsp.class);
    }

    public static Result deleteUserPosition(int storeId, long id) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/employee/position/delete", "PosEmployeeV2Controller", "deletePosition");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));

        return requestSync(request, LongRsp.class);
    }

    public static CommissionMenuConfigListRsp getCommissionMenuConfigList(int storeId) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/commission/config/menu/list", "PosCommissionConfigController", "getMenuConfigList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        return requestSync(request, CommissionMenuConfigListRsp.class);
    }

    public static LongRsp addCommissionMenuConfig(int storeId, StoreCommissionMenuConfig config) throws MException {

        // This overwrites the caller's config object. The storeId argument wins over whatever the
        // object held. It must be set before parseToMapString so the value is part of the sent
        // fields.
        config.storeId = storeId;

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/commission/config/menu/add", "PosCommissionConfigController", "addMenuConfig");

        request.addParams(ParseUtils.parseToMapString(config));

        return requestSync(request, LongRsp.class);
    }

    public static Result updateCommissionMenuConfig(int storeId, StoreCommissionMenuConfig config) throws MException {

        // Same rule as the add call: the caller's object is changed, and the argument's storeId is
        // the one sent.
        config.storeId = storeId;

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/commission/config/menu/update", "PosCommissionConfigController", "updateMenuConfig");

        request.addParams(ParseUtils.parseToMapString(config));

        return requestSync(request, Result.class);
    }

    public static Result deleteCommissionMenuConfig(int storeId, long id) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/commission/config/menu/delete", "PosCommissionConfigController", "deleteMenuConfig");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));

        return requestSync(request, Result.class);
    }

    public static CommissionMemberRechargeConfigListRsp getCommissionRechargeConfigList(int storeId) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/commission/config/recharge/list", "PosCommissionConfigController", "getRechargeConfigList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        return requestSync(request, CommissionMemberRechargeConfigListRsp.class);
    }

    public static LongRsp addCommissionRechargeConfig(int storeId, StoreCommissionMemberRechargeConfig config) throws MException {

        // The caller's recharge config is changed here, before its fields are turned into
        // parameters.
        config.storeId = storeId;

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/commission/config/recharge/add", "PosCommissionConfigController", "addRechargeConfig");

        request.addParams(ParseUtils.parseToMapString(config));

        return requestSync(request, LongRsp.class);
    }

    public static Result updateCommissionRechargeConfig(int storeId, StoreCommissionMemberRechargeConfig config) throws MException {

        // The storeId is set before serialisation so the update carries the argument's store.
        config.storeId = storeId;

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/commission/config/recharge/update", "PosCommissionConfigController", "updateRechargeConfig");

        request.addParams(ParseUtils.parseToMapString(config));

        return requestSync(request, Result.class);
    }

    public static Result deleteCommissionRechargeConfig(int storeId, long id) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/commission/config/recharge/delete", "PosCommissionConfigController", "deleteRechargeConfig");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));

        return requestSync(request, Result.class);
    }

    public static StringRsp getSystemConfig(int storeId, String keyName) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v1/store/system_config/get", "PosStoreController", "getSystemConfig");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("keyName", keyName);

        return requestSync(request, StringRsp.class);
    }

    public static StringRsp getPushType(int storeId) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v1/store/push_type/get", "PosStoreController", "getPushType");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));

        return requestSync(request, StringRsp.class);
    }

    /**
     * Methods taking an OnApiCallback hand the request to request() and return at once. Methods
     * without one block in requestSync and throw MException.
     */
    public static void getMenuStockAlertMenuList(int storeId, String menuTypeId, String searchKey, int pageNo, int pageSize, OnApiCallback<MenuStockAlertMenuListRsp> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/menu_stock_alert/menu/list", "PosMenuStockAlertController", "getMenuList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeId", menuTypeId);
        request.addQueryStringParameter("searchKey", searchKey);
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        request(request, callback);
    }

    public static void updateMenuStockAlertStockNumber(int storeId, String menuTypeId, String menuId, String menuUnitPriceCode, Double lowStockNumber, Double highStockNumber, OnApiCallback<Result> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/menu_stock_alert/update_stock_number", "PosMenuStockAlertController", "updateStockNumber");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("menuTypeId", menuTypeId);
        request.addQueryStringParameter("menuId", menuId);
        request.addQueryStringParameter("menuUnitPriceCode", menuUnitPriceCode);

        // A null bound is left out entirely. String.valueOf on a null Double would send the text
        // "null".
        if (lowStockNumber != null) {
            request.addQueryStringParameter("lowStockNumber", String.valueOf(lowStockNumber));
        }
        if (highStockNumber != null) {
            request.addQueryStringParameter("highStockNumber", String.valueOf(highStockNumber));
        }

        request(request, callback);
    }

    public static Request getMenuStockAlertStockList(int storeId, Integer alertType, Integer supplierId, String departTypeId, String menuTypeId, String searchKey, int pageNo, int pageSize, OnApiCallback<MenuStockAlertMenuListRsp> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/menu_stock_alert/list", "PosMenuStockAlertController", "getList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departTypeId", departTypeId);
        request.addQueryStringParameter("menuTypeId", menuTypeId);
        request.addQueryStringParameter("searchKey", searchKey);
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // The optional filters are only added when non-null. The string filters above are passed
        // through whatever their value is.
        if (supplierId != null) {
            request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
        }
        if (alertType != null) {
            request.addQueryStringParameter("alertType", String.valueOf(alertType));
        }

        // The request is returned after it has already been handed to request(). Any change the
        // caller makes to it happens after dispatch.
        request(request, callback);

        return request;
    }

    public static void getMenuStockAlertStockCollect(int storeId, Integer alertType, Integer supplierId, String departTypeId, String menuTypeId, OnApiCallback<MenuStockAlertCollectRsp> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/menu_stock_alert/collect", "PosMenuStockAlertController", "getCollect");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("departTypeId", departTypeId);
        request.addQueryStringParameter("menuTypeId", menuTypeId);
        if (supplierId != null) {
            request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
        }
        if (alertType != null) {
            request.addQueryStringParameter("alertType", String.valueOf(alertType));
        }

        request(request, callback);
    }

    public static void getReportTemplateMenu(int storeId, int businessType, OnApiCallback<ResultData<List<ReportTemplateMenu>>> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/report_template/get_menu", "PosReportTemplateController", "getMenu");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("businessType", String.valueOf(businessType));

        request(request, callback);
    }

    public static void getReportTemplateContent(int storeId, long id, String filterParam, int pageNo, int pageSize, OnApiCallback<ResultData<ReportTemplateContent>> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/report_template/get_content", "PosReportTemplateController", "getContent");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));
        request.addQueryStringParameter("filterParam", filterParam);
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));

        request(request, callback);
    }

    public static void getReportTemplateFilter(int storeId, long id, OnApiCallback<ResultData<List<ReportTemplateFilter>>> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/report_template/get_filter", "PosReportTemplateController", "getFilter");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(id));

        request(request, callback);
    }

    // 第三方票据详情
    public static void getThirdpartTicketDetail(int storeId, String qrcodeUrl, OnApiCallback<ResultData<ThirdpartTicketDetailData>> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v3/stock/thirdpart/ticket_detail", "PosStockV3Controller", "getThirdpartTicketDetail");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The QR code URL is sent as one parameter value, so it is passed through
        // HttpUtils.encodeUTF8 first.
        request.addQueryStringParameter("qrcodeUrl", HttpUtils.encodeUTF8(qrcodeUrl));

        request(request, callback);
    }

    // 第三方票据入库
    public static Result thirdpartTicketStockIn(int storeId, String userName, ThirdpartTicketDetailData data) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v3/stock/thirdpart/ticket_stock_in", "PosStockV3Controller", "thirdpartTicketStockIn");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("userName", userName);
        // The whole detail object travels as one JSON string in a single parameter, not as
        // separate fields.
        request.addQueryStringParameter("stockInDetail", JsonUtils.to(data));

        return requestSync(request, Result.class);
    }

    // 账号流水列表
    public static void getManualAccountList(ManualAccountListGetVo data, OnApiCallback<ManualAccountListRsp> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/manual_account/list", "PosManualAccountController", "getList");

        // This async call and getManualAccountListSync hit the same endpoint with the same
        // parameters. Changes to one should be made to the other.
        request.addParams(ParseUtils.parseToMapString(data));

        request(request, callback);
    }

    public static ManualAccountListRsp getManualAccountListSync(ManualAccountListGetVo data) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/manual_account/list", "PosManualAccountController", "getList");

        request.addParams(ParseUtils.parseToMapString(data));

        return requestSync(request, ManualAccountListRsp.class);
    }

    // 账号流水统计
    public static void getManualAccountStat(ManualAccountListGetVo data, OnApiCallback<ManualAccountStatRsp> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/manual_account/stat", "PosManualAccountController", "getStat");

        request.addParams(ParseUtils.parseToMapString(data));

        request(request, callback);
    }

    // 添加流水
    public static void addManualAccount(ManualAccountAddVo data, OnApiCallback<Result> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/manual_account/add", "PosManualAccountController", "add");

        request.addParams(ParseUtils.parseToMapString(data));

        request(request, callback);
    }

    // 更新流水
    public static void updateManualAccount(ManualAccountAddVo data, OnApiCallback<Result> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/manual_account/update", "PosManualAccountController", "update");

        request.addParams(ParseUtils.parseToMapString(data));

        request(request, callback);
    }

    // 作废收支
    public static void invalidManualAccount(ManualAccountAddVo data, OnApiCallback<Result> callback) {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/manual_account/invalid", "PosManualAccountController", "invalid");

        request.addParams(ParseUtils.parseToMapString(data));

        request(request, callback);
    }

    // 转账
    public static Result shiftManualAccountSync(ManualAccountShiftVo data) throws MException {

        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/manual_account/shift", "PosManualAccountController", "shift");

        request.addParams(ParseUtils.parseToMapString(data));

        return requestSync(request, Result.class);
    }

    public static StringRsp createShortUrl(String redirectKey, String redirectUrl) throws MException {

        // This request is built directly, not through newRequest. It carries none of the device,
        // time, language or Host fields, and the body comes from this map via setObject.
        Map<String, Object> map = new HashMap<>();
        map.put("redirectKey", redirectKey);
        map.put("redirectUrl", redirectUrl);

        String url = ServerHostConfigCache.MOBILE_URL + "/u/create";
        Request request = new Request(url, "POST");
        request.useDes(false);
        request.setObject(map);

        return requestSync(request, StringRsp.class);
    }

    public static String hostToIp(String host) throws MException {

        // This is a plain GET outside the common request setup. The host is appended as-is, so it
        // must already be a bare host name. The reply is read as a raw String.
        Request request = new Request("http://119.29.29.29/d?dn=" + host);
        request.useDes(false);

        return requestSync(request, String.class);
    }

    public static Result uploadImageSync(String url, String name, String path, byte[] data, Integer width, Integer height) throws MException {

        Map<String, Object> map = new HashMap<String, Object>();
        // 指定上传图片命名
        map.put("name", name);
        // 指定上传文件类型
        map.put("type", "image/png");
        // 指定上传文件报文长度
        map.put("size", String.valueOf(data.length));
        // 指定文件修改时间
        map.put("modified", new Date().toString());
        // 指定文件上传到云端的路径
        map.put("curpath", path);
        // The name is sent twice: raw under "name", and passed through HttpUtils.encodeUTF8 under
        // "fileName".
        map.put("fileName", HttpUtils.encodeUTF8(name));
        // 指定图片的宽 + 高
        map.put("width", String.valueOf(width));
        map.put("height", String.valueOf(height));
        // 指定当前时间戳
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));

        // 获取当前上传任务的 Token
        Request request = new Request(url + "/tk");
        request.useDes(false);
        // The same map is reused for all three upload steps. Each later request therefore carries
        // every earlier field, plus the token once it is added. The timestamp is refreshed before
        // each step, so none of the three sends the value from the token call.
        request.getQueryParams().putAll(map);

        UploadToken token = requestSync(request, UploadToken.class);
        // A failed token step returns a Result with code -1 instead of throwing, so callers must
        // check the result as well as catch MException. Transport failures from requestSync still
        // throw.
        if (!token.success || CheckUtils.isEmpty(token.token)) return new Result(-1, "获取图片token失败");

        // 后续请求附带 Token
        map.put("token", token.token);

        // 获取当前上传 Token 是否可用 GET
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        request = new Request(url + "/upload");
        request.useDes(false);
        request.getQueryParams().putAll(map);

        UploadGet uploadGet = requestSync(request, UploadGet.class);
        // This GET only checks that the upload can proceed. The bytes are sent by the POST below,
        // and it runs only if this check succeeds.
        if (!uploadGet.success) return new Result(-1, "图片上传失败");

        // 上传文件内容 POST
        request = new Request(url + "/upload", "POST");
        request.useDes(false);
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        request.getQueryParams().putAll(map);
        request.getFileParams().put("file", data);
        // The range is built from data.length at both ends. A 1024-byte image gives "bytes
        // 0-1024/1024". The POST must use the same byte array whose length went into the size
        // field.
        request.getHeaderParams().put("Content-Range", "bytes 0-" + data.length + "/" + String.valueOf(data.length));

        uploadGet = requestSync(request, UploadGet.class);
        if (!uploadGet.success) return new Result(-1, "图片上传失败");

        // Success is returned only after the token, the check and the POST have all succeeded in
        // that order.
        return ResultHelper.success();
    }

    /**
     * This overload uses SERVER_URL with SERVER_HOST and sends a null apiVersion. The
     * three-argument overload uses SERVER_HOST_V2 instead.
     */
    private static Request newRequest(String action, String cmd) {

        return newRequest(ServerHostConfigCache.SERVER_URL, ServerHostConfigCache.SERVER_HOST, action, cmd, null);
    }

    private static Request newRequest(String serverUrl, String action, String cmd) {

        return newRequest(serverUrl, ServerHostConfigCache.SERVER_HOST_V2, action, cmd, null);
    }

    /**
     * This matches the three-argument newRequest except that apiVersion is "2".
     */
    private static Request newRequestV2(String serverUrl, String action, String cmd) {

        return newRequest(serverUrl, ServerHostConfigCache.SERVER_HOST_V2, action, cmd, "2");
    }

    /**
     * This builds the common envelope. It POSTs to serverUrl with the Host header set to
     * serverHost, and action and cmd name the controller and method on the server. Callers add
     * their own fields after this.
     */
    private static Request newRequest(String serverUrl, String serverHost, String action, String cmd, String apiVersion) {

        Request request = new Request(serverUrl, "POST");
        request.addHeaderParameter("devId", DeviceUtils.devId);
        request.addHeaderParameter("Host", serverHost);
        request.addHeaderParameter("apiVersion", apiVersion);
        request.addQueryStringParameter("action", action);
        request.addQueryStringParameter("cmd", cmd);
        // The time is taken when the request is built, not when it is sent. A request built and
        // held back carries the older value.
        request.addQueryStringParameter("time", String.valueOf(TimeUtils.nowLong()));
        request.addQueryStringParameter("appid", String.valueOf(1));
        request.addQueryStringParameter("lang", SystemUtils.getLang());
        // devId is sent twice: as a header and as the srcDevCode query field.
        request.addQueryStringParameter("srcDevCode", DeviceUtils.devId);
        request.addQueryStringParameter("sn", DeviceUtils.deviceSn);
        request.addQueryStringParameter("timeZone", SystemUtils.getTimeZone());

        return request;
    }

    /**
     * The request is logged through its toString before it is sent, for both sync overloads and
     * the async one.
     */
    public static <T> T requestSync(Request request, Class<T> classOfT) throws MException {

        LogUtils.d("request:" + request);

        return mHttpManager.requestSync(request, classOfT);
    }

    /**
     * This overload takes a Type so generic replies, such as a ResultData holding a List, can be
     * parsed. The Class overload cannot carry that.
     */
    public static <T> T requestSync(Request request, Type type) throws MException {

        LogUtils.d("request:" + request);

        return mHttpManager.requestSync(request, type);
    }

    public static <T> void request(Request request, OnApiCallback<T> callback) {

        LogUtils.d("request:" + request);

        mHttpManager.request(request, callback);
    }
}
