package com.norrilio.model.http;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreActivityLog;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.http.entity.MessagePushListRsp;
import com.norrilio.model.http.entity.PageQrOrderDetailListRsp;
import com.norrilio.model.http.entity.QrDishesOrderListRsp;
import com.norrilio.model.http.entity.QrMealOrderConfigRsp;
import com.norrilio.model.http.entity.QrOrderDishConfig;
import com.norrilio.model.http.entity.QrOrderDishConfigRsp;
import com.norrilio.model.http.entity.StoreMpOrderMealsConfigRsp;
import com.norrilio.model.http.entity.StoreMpOrderPlanMealsConfigRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.TakeoutConfigRsp;
import com.norrilio.model.http.entity.TakeoutMeituanKaidianStatusRsp;
import com.norrilio.model.http.entity.TakeoutOrderListRsp;
import com.norrilio.model.http.entity.TimestampRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import java.util.List;

/**
 * API类负责与API服务器进行交互，以获取所需数据
 */
public class Api {

    /**
     * Methods that return a response go through requestSync and throw MException. The void methods
     * pass the Request to request() and get the result through an OnApiCallback. This overload
     * targets the push server's base URL plus a trailing slash, with WEB_SOCKET_SERVER_HOST as the
     * host argument.
     */
    public static MessagePushListRsp getMessagePushListSync(int storeId, String devId) throws MException {
        Request request = newRequest(ServerHostConfigCache.WEB_SOCKET_SERVER_URL + "/",
                ServerHostConfigCache.WEB_SOCKET_SERVER_HOST,
                "PushController", "getMessageList", null);
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        return requestSync(request, MessagePushListRsp.class);
    }

    /**
     * Same PushController query as the overload above, but against a caller-supplied base url and
     * with null in place of the web-socket host. The url is used exactly as given, with no slash
     * appended.
     */
    public static MessagePushListRsp getMessagePushListSync(String url, int storeId, String devId) throws MException {
        Request request = newRequest(url, null, "PushController", "getMessageList", null);
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        return requestSync(request, MessagePushListRsp.class);
    }

    public static QrDishesOrderListRsp getNewQrDishesOrderListSync(int storeId, Integer queryAll) throws MException {
        Request request = newRequest("QrDishesOrderManager", "getNewOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // queryAll is optional. When it is null the parameter is left out of the request rather
        // than sent empty.
        if (queryAll != null) {
            request.addQueryStringParameter("queryAll", String.valueOf(queryAll));
        }
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static QrDishesOrderListRsp getQrDishesOrderListSync(int storeId, String lastOperateTime, int pageNo, int pageSize,
                                                                String typeList, boolean isCount) throws MException {
        // This is the V2 request form with a full URL path under SERVER_V2_URL.
        // getPageQrOrderDetailListSync reaches the same controller and action through the plain
        // form, without typeList and isCount.
        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v3/qrdishes/order/increment_details",
                "PosQrOrderDishesV3Controller", "getOrderDetailsByLastUpdateTime");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("lastOperateTime", lastOperateTime);
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // String.valueOf on a String turns a null typeList into the text "null". Elsewhere in this
        // class raw strings are passed straight through.
        request.addQueryStringParameter("typeList", String.valueOf(typeList));
        request.addQueryStringParameter("isCount", String.valueOf(isCount));
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static void getCurrentMealList(int storeId, Long id, Integer memberId, String typeList, String stateList,
                                          OnApiCallback<QrDishesOrderListRsp> callback) {
        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/mporder/order/current_meal_list",
                "PosMpOrderDishesOrderController", "getCurrentMealList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // id and memberId are optional filters and are added only when non-null. typeList and
        // stateList are always added, even when null.
        if (id != null) {
            request.addQueryStringParameter("id", String.valueOf(id));
        }

        if (memberId != null) {
            request.addQueryStringParameter("memberId", String.valueOf(memberId));
        }
        request.addQueryStringParameter("typeList", typeList);
        request.addQueryStringParameter("stateList", stateList);
        request(request, callback);
    }

    public static Result qrDishesOrderReceiveSync(int storeId, String orderId) throws MException {
        Request request = newRequest("QrDishesOrderManager", "uploadRecvOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        // The reply is decoded with QrDishesOrderListRsp and returned as a Result. The other
        // order-state calls below decode the same way.
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result qrDishesOrderConfirmSync(int storeId, String orderId, String posBillId) throws MException {
        Request request = newRequest("QrDishesOrderManager", "confirm");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        request.addQueryStringParameter("posBillId", posBillId);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result qrDishesOrderRefuseSync(int storeId, String orderId, String refuseReason) throws MException {
        Request request = newRequest("QrDishesOrderManager", "refuse");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        request.addQueryStringParameter("refuseReason", refuseReason);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result qrDishesOrderCancelSync(int storeId, String orderId, String cancelReason) throws MException {
        Request request = newRequest("QrDishesOrderManager", "cancel");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        request.addQueryStringParameter("cancelReason", cancelReason);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result qrDishesOrderCompleteSync(int storeId, String posBillId, String subjectId) throws MException {
        Request request = newRequest("QrDishesOrderManager", "complete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("posBillId", posBillId);
        request.addQueryStringParameter("subjectId", subjectId);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result consumeCodeCompleteSync(int storeId, String orderId, String consumeCode, String employeeId) throws MException {
        Request request = newRequest("PosMallController", "consumeCodeComplete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        request.addQueryStringParameter("consumeCode", consumeCode);
        request.addQueryStringParameter("employeeId", employeeId);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    /**
     * Posts to the same selfPickConfirm action as mallSelfPickConfirmSync. It differs only in
     * adding deliveryMethod and deliveryDetails.
     */
    public static Result mallDeliveryConfirmSync(int storeId, String orderId, int deliveryMethod, String deliveryDetails, String employeeId) throws MException {
        Request request = newRequest("PosMallController", "selfPickConfirm");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        request.addQueryStringParameter("deliveryMethod", String.valueOf(deliveryMethod));
        request.addQueryStringParameter("deliveryDetails", deliveryDetails);
        request.addQueryStringParameter("employeeId", employeeId);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result mallSelfPickConfirmSync(int storeId, String orderId, String employeeId) throws MException {
        Request request = newRequest("PosMallController", "selfPickConfirm");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        request.addQueryStringParameter("employeeId", employeeId);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result mallSelfPickCompleteSync(int storeId, String orderId, String employeeId) throws MException {
        Request request = newRequest("PosMallController", "selfPickComplete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        request.addQueryStringParameter("employeeId", employeeId);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result mallCancelSync(int storeId, String orderId, String cancelReason, String employeeId) throws MException {
        Request request = newRequest("PosMallController", "cancelOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        request.addQueryStringParameter("cancelReason", cancelReason);
        request.addQueryStringParameter("employeeId", employeeId);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    /**
     * Callback counterpart of mallCancelSync, sending the same four parameters to cancelOrder.
     */
    public static void mallCancel(int storeId, String orderId, String cancelReason, String employeeId,
                                  OnApiCallback<Result> callback) {
        Request request = newRequest("PosMallController", "cancelOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", orderId);
        request.addQueryStringParameter("cancelReason", cancelReason);
        request.addQueryStringParameter("employeeId", employeeId);
        request(request, callback);
    }

    public static QrOrderDishConfigRsp getQrOrderDishConfig(int storeId) throws MException {
        Request request = newRequest("QrDishesOrderManager", "getConfig");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, QrOrderDishConfigRsp.class);
    }

    public static QrMealOrderConfigRsp getQrMealOrderConfig(int storeId) throws MException {
        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/mporder/config/get",
                "PosMpOrderDishesConfigController", "getConfig");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, QrMealOrderConfigRsp.class);
    }

    public static StoreMpOrderMealsConfigRsp getStoreMpOrderMealsConfigList(int storeId) throws MException {
        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/mporder/meals/list",
                "PosMpOrderDishesMealsController", "list");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // mealType is fixed at 0 here and in getStoreMpOrderPlanMealsConfigList. Callers cannot
        // choose another type.
        request.addQueryStringParameter("mealType", String.valueOf(0));
        return requestSync(request, StoreMpOrderMealsConfigRsp.class);
    }

    public static StoreMpOrderPlanMealsConfigRsp getStoreMpOrderPlanMealsConfigList(int storeId, String startTime, String endTime)
            throws MException {
        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/mporder/meals/plan/list",
                "PosMpOrderDishesMealsController", "planMealsList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("mealType", String.valueOf(0));
        // startTime and endTime are passed through as given. No format or ordering check is made
        // here.
        request.addQueryStringParameter("startTime", startTime);
        request.addQueryStringParameter("endTime", endTime);
        return requestSync(request, StoreMpOrderPlanMealsConfigRsp.class);
    }

    public static PageQrOrderDetailListRsp getPageQrOrderDetailListSync(int storeId, int pageNo, int pageSize, String lastOperateTime) throws MException {
        Request request = newRequest("PosQrOrderDishesV3Controller", "getOrderDetailsByLastUpdateTime");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request.addQueryStringParameter("lastOperateTime", lastOperateTime);
        return requestSync(request, PageQrOrderDetailListRsp.class);
    }

    /**
     * codeType is an Integer, so a null value is sent as the text "null" through String.valueOf.
     */
    public static void sendQrOrderDishCodeToEmail(int storeId, int tableNumber, int countNumber,
                                                  String email, Integer codeType, int isBrandMp,
                                                  OnApiCallback<Result> callback) {
        Request request = newRequest("PosQrOrderDishesTablesV3Controller", "getStoreTableQr");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("tableNumber", String.valueOf(tableNumber));
        request.addQueryStringParameter("countNumber", String.valueOf(countNumber));
        request.addQueryStringParameter("email", email);
        request.addQueryStringParameter("codeType", String.valueOf(codeType));
        request.addQueryStringParameter("isBrandMp", String.valueOf(isBrandMp));
        request(request, callback);
    }

    public static void sendQrCardCodeToEmail(int storeId, String email, OnApiCallback<Result> callback) {
        Request request = newRequest("PosQRCodePayController", "emailQRPayCard");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("email", email);
        request(request, callback);
    }

    public static Result updateQrOrderDishConfig(int storeId, QrOrderDishConfig config) throws MException {
        Request request = newRequest("QrDishesOrderManager", "updateConfig");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // Every field that ParseUtils.parseToMapString produces from config is added after
        // storeId. The same pattern is used in updateTakeoutConfig.
        request.addParams(ParseUtils.parseToMapString(config));
        return requestSync(request, Result.class);
    }

    /**
     * Only config.state is read and sent, so changes to other fields of config do not reach the
     * server. config must not be null.
     */
    public static Result updateQrOrderMealConfig(int storeId, StoreQrMealOrderConfig config) throws MException {
        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/mporder/config/update",
                "PosMpOrderDishesConfigController", "updateConfig");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("state", String.valueOf(config.state));
        return requestSync(request, Result.class);
    }

    public static Result userAddSync(int storeId, String userID, String userGroupID, String userName,
                                     String userPhone, String password, List<String> list,
                                     double limitDiscount, String userEmail, long positionId,
                                     String headImage) throws MException {
        Request request = newRequest("EmployeeManager", "add");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("userID", userID);
        request.addQueryStringParameter("userName", userName);
        request.addQueryStringParameter("userPhone", userPhone);
        request.addQueryStringParameter("userGroupID", userGroupID);
        request.addQueryStringParameter("password", password);
        // The privilege list travels as one JSON string in privilegeJson, not as repeated
        // parameters. The same encoding is used by all four user add and update calls.
        request.addQueryStringParameter("privilegeJson", JsonUtils.to(list));
        request.addQueryStringParameter("limitDiscount", String.valueOf(limitDiscount));
        request.addQueryStringParameter("userEmail", userEmail);
        // A positionId of zero or below is passed as null instead of a number, so 0 and -1 both
        // mean no position. The same rule applies in all four user calls.
        request.addQueryStringParameter("positionId", positionId > 0L ? String.valueOf(positionId) : null);
        request.addQueryStringParameter("headImage", headImage);
        return requestSync(request, Result.class);
    }

    /**
     * Same fields as userAddSync, plus countryCode, verifyCode and verifyCodeByEmail. It is sent
     * to PosEmployeeV2Controller.add2 instead of EmployeeManager.add.
     */
    public static Result userAdd2Sync(int storeId, String userID, String userGroupID,
                                      String userName, String userPhone, String password,
                                      List<String> list, String countryCode, String verifyCode,
                                      double limitDiscount, String userEmail, String verifyCodeByEmail,
                                      long positionId, String headImage) throws MException {
        Request request = newRequest("PosEmployeeV2Controller", "add2");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("userID", userID);
        request.addQueryStringParameter("userName", userName);
        request.addQueryStringParameter("userPhone", userPhone);
        request.addQueryStringParameter("userGroupID", userGroupID);
        request.addQueryStringParameter("password", password);
        request.addQueryStringParameter("privilegeJson", JsonUtils.to(list));
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("verifyCode", verifyCode);
        request.addQueryStringParameter("limitDiscount", String.valueOf(limitDiscount));
        request.addQueryStringParameter("userEmail", userEmail);
        request.addQueryStringParameter("verifyCodeByEmail", verifyCodeByEmail);
        request.addQueryStringParameter("positionId", positionId > 0L ? String.valueOf(positionId) : null);
        request.addQueryStringParameter("headImage", headImage);
        return requestSync(request, Result.class);
    }

    public static Result userUpdateSync(int storeId, String userID, String userGroupID, String userName,
                                        String userPhone, String password, List<String> list, double limitDiscount,
                                        String userEmail, long positionId, String headImage) throws MException {
        Request request = newRequest("EmployeeManager", "update");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("userID", userID);
        request.addQueryStringParameter("userName", userName);
        request.addQueryStringParameter("userPhone", userPhone);
        request.addQueryStringParameter("userGroupID", userGroupID);
        request.addQueryStringParameter("password", password);
        request.addQueryStringParameter("privilegeJson", JsonUtils.to(list));
        request.addQueryStringParameter("limitDiscount", String.valueOf(limitDiscount));
        request.addQueryStringParameter("userEmail", userEmail);
        request.addQueryStringParameter("positionId", positionId > 0L ? String.valueOf(positionId) : null);
        request.addQueryStringParameter("headImage", headImage);
        return requestSync(request, Result.class);
    }

    /**
     * Same fields as userUpdateSync, plus countryCode, verifyCode and verifyCodeByEmail. It is
     * sent to PosEmployeeV2Controller.update2.
     */
    public static Result userUpdate2Sync(int storeId, String userID, String userGroupID, String userName,
                                         String userPhone, String password, List<String> list,
                                         String countryCode, String verifyCode, double limitDiscount,
                                         String userEmail, String verifyCodeByEmail, long positionId,
                                         String headImage) throws MException {
        Request request = newRequest("PosEmployeeV2Controller", "update2");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("userID", userID);
        request.addQueryStringParameter("userName", userName);
        request.addQueryStringParameter("userPhone", userPhone);
        request.addQueryStringParameter("userGroupID", userGroupID);
        request.addQueryStringParameter("password", password);
        request.addQueryStringParameter("privilegeJson", JsonUtils.to(list));
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("verifyCode", verifyCode);
        request.addQueryStringParameter("limitDiscount", String.valueOf(limitDiscount));
        request.addQueryStringParameter("userEmail", userEmail);
        request.addQueryStringParameter("verifyCodeByEmail", verifyCodeByEmail);
        request.addQueryStringParameter("positionId", positionId > 0L ? String.valueOf(positionId) : null);
        request.addQueryStringParameter("headImage", headImage);
        return requestSync(request, Result.class);
    }

    /**
     * Only storeId and userID identify the employee to delete.
     */
    public static Result userDeleteSync(int storeId, String userID) throws MException {
        Request request = newRequest("EmployeeManager", "delete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("userID", userID);
        return requestSync(request, Result.class);
    }

    @Deprecated
    public static Result uploadActivityLogSync(int storeId, StoreActivityLog log) throws MException {
        Request request = newRequest("ActivityLogManager", "activitySetting");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("userId", log.userId);
        request.addQueryStringParameter("activityName", log.activityName);
        request.addQueryStringParameter("activityTime", log.activityTime);
        request.addQueryStringParameter("timeConsume", String.valueOf(log.timeConsume));
        request.addQueryStringParameter("status", String.valueOf(log.status));
        // When CheckUtils.isEmpty reports the message empty, the literal "default" is sent, so the
        // message parameter always carries text.
        request.addQueryStringParameter("message", CheckUtils.isEmpty(log.message) ? "default" : log.message);
        return requestSync(request, Result.class);
    }

    public static TimestampRsp getTimestampSync() throws MException {
        // Blocking form of getTimestamp below. Both call ConstantManager.getTimestamp with no
        // parameters.
        return requestSync(newRequest("ConstantManager", "getTimestamp"), TimestampRsp.class);
    }

    public static void getTimestamp(OnApiCallback<TimestampRsp> callback) {
        request(newRequest("ConstantManager", "getTimestamp"), callback);
    }

    // bind: true asks for the binding URL, false for the release URL
    public static void getMeituanBindUrl(int storeId, boolean bind, OnApiCallback<StringRsp> callback) {
        // One method covers two actions. The flag picks getMeituanBindUrl or
        // getMeituanReleaseBindUrl on the same controller.
        Request request = newRequest("TakeoutConfigManager", bind ? "getMeituanBindUrl" : "getMeituanReleaseBindUrl");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }

    public static void getMeituanTuangouBindUrl(int storeId, boolean bind, OnApiCallback<StringRsp> callback) {
        // Same actions as getMeituanBindUrl. The only difference is the extra businessId
        // parameter, fixed at 1.
        Request request = newRequest("TakeoutConfigManager", bind ? "getMeituanBindUrl" : "getMeituanReleaseBindUrl");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("businessId", String.valueOf(1));
        request(request, callback);
    }

    /**
     * Takes no bind flag. Only the getEleOAuthUrl action is reachable from here.
     */
    public static void getEleBindUrl(int storeId, OnApiCallback<StringRsp> callback) {
        Request request = newRequest("TakeoutConfigManager", "getEleOAuthUrl");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }

    public static void getEleBaiBindUrl(int storeId, boolean bind, OnApiCallback<StringRsp> callback) {
        // Same flag convention as getMeituanBindUrl. Here true selects getShopBind and false
        // selects getReleaseBindUrl.
        Request request = newRequest("PosShopTakeoutElebaiController", bind ? "getShopBind" : "getReleaseBindUrl");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }

    public static void getMeituanGreenChannelUrl(int storeId, OnApiCallback<StringRsp> callback) {
        // This calls getMeituanKaiDianUrl, and getMeituanKaidianStatus below reads the matching
        // status. Both take only storeId.
        Request request = newRequest("PosShopTakeoutMeituanController", "getMeituanKaiDianUrl");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }

    public static void getMeituanKaidianStatus(int storeId, OnApiCallback<TakeoutMeituanKaidianStatusRsp> callback) {
        Request request = newRequest("PosShopTakeoutMeituanController", "getMeituanKaiDianStatus");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }

    public static void uploadRecvMessages(int storeId, String devId, OnApiCallback<Result> callback) {
        // Addressed the same way as the first getMessagePushListSync overload. It calls
        // deleteMessage for this storeId and devId.
        Request request = newRequest(ServerHostConfigCache.WEB_SOCKET_SERVER_URL + "/",
                ServerHostConfigCache.WEB_SOCKET_SERVER_HOST,
                "PushController", "deleteMessage", null);
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        request(request, callback);
    }

    /**
     * Goes to TakeoutConfigManager.getTakeoutConfig, while getTakeoutConfig below goes to
     * PosTakeoutConfigV3Controller.getConfig. Both decode into TakeoutConfigRsp.
     */
    public static TakeoutConfigRsp getTakeoutConfigSync(int storeId) throws MException {
        Request request = newRequest("TakeoutConfigManager", "getTakeoutConfig");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, TakeoutConfigRsp.class);
    }

    /**
     * Despite lacking the Sync suffix, this call blocks and throws MException like the other
     * requestSync callers.
     */
    public static TakeoutConfigRsp getTakeoutConfig(int storeId) throws MException {
        Request request = newRequest("PosTakeoutConfigV3Controller", "getConfig");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, TakeoutConfigRsp.class);
    }

    public static TakeoutConfigRsp updateTakeoutConfig(int storeId, StoreTakeoutConfig config) throws MException {
        // The reply to an update is decoded as a full TakeoutConfigRsp, not a bare Result.
        Request request = newRequest("PosTakeoutConfigV3Controller", "update");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addParams(ParseUtils.parseToMapString(config));
        return requestSync(request, TakeoutConfigRsp.class);
    }

    public static TakeoutOrderListRsp getTakeoutOrderNewList(int storeId) throws MException {
        // Only storeId is sent. Unlike getNewQrDishesOrderListSync, there is no queryAll option.
        Request request = newRequest("TakeoutOrderManager", "getNewOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, TakeoutOrderListRsp.class);
    }

}
