package com.norrilio.model.http;
import com.google.gson.reflect.TypeToken;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.controller.entity.deposit.DepositOrderAddVo;
import com.norrilio.controller.entity.deposit.DepositPickupVo;
import com.norrilio.controller.entity.promote.PromoteCouponConfigAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreDepositConfig;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.model.http.entity.DepositMenuStock;
import com.norrilio.model.http.entity.DepositNumberChangeRecord;
import com.norrilio.model.http.entity.DepositOrder;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.http.entity.OpenCashBoxRecordData;
import com.norrilio.model.http.entity.PayCodeMenu;
import com.norrilio.model.http.entity.PayQrTicketTempOrder;
import com.norrilio.model.http.entity.RecycleBinMemberRsp;
import com.norrilio.model.http.entity.RecycleBinMenuRsp;
import com.norrilio.model.http.entity.StoreSxPayWithdrawAccount;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SystemCurrencySymbolListRsp;
import com.norrilio.model.http.entity.TuangouCouponCancelRsp;
import com.norrilio.model.http.entity.TuangouCouponConsumeRsp;
import com.norrilio.model.http.entity.TuangouCouponPrepareRsp;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import java.util.List;

/**
 * Static entry points for server calls. Each method builds a Request with newRequestV2 from a full
 * URL plus a controller and method name, and adds its arguments as string parameters. It then
 * either calls request(), which reports back through the callback, or requestSync(), which returns
 * the parsed body and throws MException. Methods that return the Request hand the caller the
 * object that was just dispatched.
 */
public class Api {
  public static Result countingCardSellCancel(int storeId, String billId, String subjectId, String subjectName) throws MException {
    // Blocking call: the parsed Result is returned only after the server replies, and any failure
    // comes out as MException rather than through a callback.
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/card_pay_per_use/sell_cancel", "PosCardPayPerUseV2Controller", "sellCancel");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("billId", billId);
    request.addQueryStringParameter("subjectId", subjectId);
    request.addQueryStringParameter("subjectName", subjectName);
    return requestSync(request, Result.class);
  }

  public static void tuangouCouponPrepare(int storeId, String couponCode, OnApiCallback<TuangouCouponPrepareRsp> onApiCallback) {
    // The three tuangou coupon calls use SERVER_BASE_URL, not SERVER_V2_URL. A new call on this
    // path must use the same host constant.
    Request request = newRequestV2(ServerHostConfigCache.SERVER_BASE_URL + "/takeout/v2/meituan/tuangou/coupon/prepare", "PosShopTakeoutMeituanController", "tuangouCouponPrepare");
    // Only the tuangou coupon calls switch useDes off. Every other call here keeps whatever
    // newRequestV2 sets, so copying one of those as a template for this group would leave the flag
    // unchanged.
    request.useDes(false);
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("couponCode", couponCode);
    // Asynchronous: this method returns at once, and the TuangouCouponPrepareRsp arrives only
    // through onApiCallback.
    request(request, onApiCallback);
  }

  public static void tuangouCouponConsume(int storeId, String couponCode, int count, String orderId, OnApiCallback<TuangouCouponConsumeRsp> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_BASE_URL + "/takeout/v2/meituan/tuangou/coupon/consume", "PosShopTakeoutMeituanController", "tuangouCouponConsume");
    request.useDes(false);
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("couponCode", couponCode);
    request.addQueryStringParameter("count", String.valueOf(count));
    request.addQueryStringParameter("orderId", orderId);
    request(request, onApiCallback);
  }

  /**
   * Unlike prepare and consume, cancel is synchronous and returns the response directly.
   */
  public static TuangouCouponCancelRsp tuangouCouponCancel(int storeId, String couponCode) throws MException {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_BASE_URL + "/takeout/v2/meituan/tuangou/coupon/cancel", "PosShopTakeoutMeituanController", "tuangouCouponCancel");
    request.useDes(false);
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("couponCode", couponCode);
    return requestSync(request, TuangouCouponCancelRsp.class);
  }

  public static Result chainStoreChangeMain(int oldMainStoreId, int newMainStoreId) throws MException {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/chain/change_main", "PosChainController", "changeMain");
    // The current main store goes out as storeId and the new one as toStoreId. Swapping the two
    // arguments would reverse the change.
    request.addQueryStringParameter("storeId", String.valueOf(oldMainStoreId));
    request.addQueryStringParameter("toStoreId", String.valueOf(newMainStoreId));
    return requestSync(request, Result.class);
  }

  public static Result chainStoreDeleteMain(int mainStoreId) throws MException {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/chain/delete_main", "PosChainController", "deleteMain");
    request.addQueryStringParameter("storeId", String.valueOf(mainStoreId));
    return requestSync(request, Result.class);
  }

  public static MenuStockRsp stockAllocateCancel(int storeId, String stockId, String updateUsername, String reason) throws MException {
    // The path is /v3 but still built on SERVER_V2_URL. The argument names differ from the wire
    // names: stockId is sent as transferBillId, updateUsername as userName and reason as remark.
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v3/stock/menu_transfer/cancel", "PosStockV3Controller", "menuTransferCancel");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("transferBillId", stockId);
    request.addQueryStringParameter("userName", updateUsername);
    request.addQueryStringParameter("remark", reason);
    return requestSync(request, MenuStockRsp.class);
  }

  public static void getCountingCardCustomCardId(int storeId, OnApiCallback<StringRsp> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/card_pay_per_use/get_custom_card_id", "PosCardPayPerUseV2Controller", "getCustomCardId");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request(request, onApiCallback);
  }

  /**
   * Each record field is sent as its own query parameter. The storeId argument is sent as storeId;
   * nothing here reads a store id from the record.
   */
  public static Result addOpenCashBoxRecord(int storeId, StoreOpenCashBoxRecord record) throws MException {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/open_cash_box_record/add", "PosOpenCashBoxRecordV2Controller", "add");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("employeeId", record.employeeId);
    request.addQueryStringParameter("employeeName", record.employeeName);
    request.addQueryStringParameter("openTime", record.openTime);
    request.addQueryStringParameter("type", record.type);
    request.addQueryStringParameter("employeeId", record.employeeId);
    return requestSync(request, Result.class);
  }

  /**
   * pageNo and pageSize are passed through unchecked. Any range rule is left to the server.
   */
  public static void getOpenCashBoxRecordList(int storeId, int pageNo, int pageSize, OnApiCallback<ListRsp<OpenCashBoxRecordData>> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/open_cash_box_record/list", "PosOpenCashBoxRecordV2Controller", "list");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
    request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
    request(request, onApiCallback);
  }

  public static void addPromoteCouponConfig(PromoteCouponConfigAddVo couponConfig, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/coupon/config/add", "PosCouponController", "configAdd");
    // The whole VO is flattened by ParseUtils.parseToMapString and no storeId is added here. Every
    // value the server needs, including the store, must already be a field of couponConfig.
    request.addParams(ParseUtils.parseToMapString(couponConfig));
    request(request, onApiCallback);
  }

  public static void updatePromoteCouponConfig(PromoteCouponConfigAddVo couponConfig, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/coupon/config/update", "PosCouponController", "configUpdate");
    request.addParams(ParseUtils.parseToMapString(couponConfig));
    request(request, onApiCallback);
  }

  public static void deletePromoteCouponConfig(int storeId, long couponConfigId, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/coupon/config/delete", "PosCouponController", "configDelete");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    // The config id is sent as id here but as configId in makePromoteCouponConfig.
    request.addQueryStringParameter("id", String.valueOf(couponConfigId));
    request(request, onApiCallback);
  }

  public static void makePromoteCouponConfig(int storeId, long couponConfigId, int count, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/coupon/config/make", "PosCouponController", "configMake");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("configId", String.valueOf(couponConfigId));
    // count goes out under the name makeNumber.
    request.addQueryStringParameter("makeNumber", String.valueOf(count));
    request(request, onApiCallback);
  }

  public static void getCurrencySymbolList(int storeId, OnApiCallback<SystemCurrencySymbolListRsp> listOnApiCallback) {
    // This is a /v1 path served from SERVER_V2_URL, as are the recycle-bin menu calls below.
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v1/store/currency_symbol/list", "PosStoreController", "getCurrencySymbolList");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request(request, listOnApiCallback);
  }

  /**
   * The Request is returned after request() has already been called, so the caller gets the
   * in-flight object rather than one it still has to send.
   */
  public static Request getRecycleBinMenuList(int storeId, int pageNo, int pageSize, OnApiCallback<RecycleBinMenuRsp> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v1/menu/recycle_bin/list", "PosMenuController", "getRecycleBinMenuList");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
    request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
    request(request, onApiCallback);
    return request;
  }

  public static Request restoreRecycleBinMenu(int storeId, List<String> menuIdList, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v1/menu/recycle_bin/restore", "PosMenuController", "restoreMenu");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    // The whole id list goes into one parameter as a JSON array rather than as repeated
    // parameters. For example, two menu ids travel as a single menuIdList value.
    request.addQueryStringParameter("menuIdList", JsonUtils.to(menuIdList));
    request(request, onApiCallback);
    return request;
  }

  public static Request getRecycleBinMemberList(int storeId, int pageNo, int pageSize, OnApiCallback<RecycleBinMemberRsp> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v4/member/recycle_bin/query", "PosMemberRoamController", "getRecycleBinMemberList");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
    request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
    request(request, onApiCallback);
    return request;
  }

  public static Request restoreRecycleBinMember(int storeId, List<Integer> memberIdList, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v4/member/recycle_bin/restore", "PosMemberRoamController", "restoreMember");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    // Member ids are Integers, unlike the String menu ids, and are serialized the same way into
    // one memberIdList value.
    request.addQueryStringParameter("memberIdList", JsonUtils.to(memberIdList));
    request(request, onApiCallback);
    return request;
  }

  public static Request getDepositOrderList(int storeId, String content, Integer memberId, int pageNo, int pageSize, OnApiCallback<ResultData<List<DepositOrder>>> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/list", "PosDepositController", "getOrderList");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    // The search text is sent as searchText whatever the argument is called.
    request.addQueryStringParameter("searchText", content);
    request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
    request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
    // memberId is optional. When it is null the parameter is left out, because String.valueOf on a
    // null Integer would send the literal text "null".
    if (memberId != null) {
      request.addQueryStringParameter("memberId", String.valueOf(memberId));
    }
    request(request, onApiCallback);
    return request;
  }

  public static Request getDepositOrderTimeoutList(int storeId, String content, int pageNo, int pageSize, OnApiCallback<ResultData<List<DepositOrder>>> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/timeout_list", "PosDepositController", "getTimeoutOrderList");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("searchText", content);
    request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
    request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
    request(request, onApiCallback);
    return request;
  }

  /**
   * openId is sent as userId and operatorName as userName. The same mapping is used for timeout
   * handling and renewal below.
   */
  public static Request cancelDepositOrder(int storeId, long id, String openId, String operatorName, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/cancel", "PosDepositController", "cancelOrder");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("id", String.valueOf(id));
    request.addQueryStringParameter("userId", openId);
    request.addQueryStringParameter("userName", operatorName);
    request(request, onApiCallback);
    return request;
  }

  public static ResultData<StoreDepositConfig> getDepositConfig(int storeId) throws MException {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/config/get", "PosDepositController", "getConfig");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    // An anonymous TypeToken subclass keeps the generic argument StoreDepositConfig at runtime. A
    // plain ResultData.class would lose it to erasure.
    ResultData<StoreDepositConfig> configResultData = requestSync(request, new TypeToken<ResultData<StoreDepositConfig>>() {
    }.getType());
    return configResultData;
  }

  public static Result saveDepositConfig(StoreDepositConfig depositConfig) throws MException {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/config/update", "PosDepositController", "updateConfig");
    request.addParams(ParseUtils.parseToMapString(depositConfig));
    return requestSync(request, new TypeToken<Result>() {
    }.getType());
  }

  public static Result addDepositOrder(int storeId, DepositOrderAddVo order) throws MException {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/add", "PosDepositController", "addOrder");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    // The order's fields are flattened into parameters, and then its item list is added
    // separately.
    request.addParams(ParseUtils.parseToMapString(order));
    // The item list goes out as one JSON value under the name menuList, not itemList.
    request.addQueryStringParameter("menuList", JsonUtils.to(order.itemList));
    return requestSync(request, new TypeToken<Result>() {
    }.getType());
  }

  public static Result pickupDepositOrder(int storeId, DepositPickupVo pickup) throws MException {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/pickup", "PosDepositController", "pickupOrder");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    // The pickup object's fields are flattened the same way as an order; storeId comes from the
    // argument, added just above.
    request.addParams(ParseUtils.parseToMapString(pickup));
    return requestSync(request, new TypeToken<Result>() {
    }.getType());
  }

  public static void getDepositNumberChangeRecordList(int storeId, long orderId, int pageNo, int pageSize, OnApiCallback<ResultData<List<DepositNumberChangeRecord>>> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/change_record", "PosDepositController", "getChangeRecordList");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("orderId", String.valueOf(orderId));
    request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
    request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
    request(request, onApiCallback);
  }


  public static void getDepositChainPickupRecordList(int storeId, int pageNo, int pageSize, OnApiCallback<ResultData<List<DepositNumberChangeRecord>>> onApiCallback) {
    // Chain pickup records are parsed into the same DepositNumberChangeRecord type as a single
    // order's change records. This call takes no orderId.
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/chain_pickup_record", "PosDepositController", "getChainChangeRecordList");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
    request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
    request(request, onApiCallback);
  }

  public static void handleDepositTimeoutOrder(int storeId, long id, String openId, String operatorName, int type, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/timeout_handle", "PosDepositController", "handleTimeoutOrder");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("id", String.valueOf(id));
    request.addQueryStringParameter("userId", openId);
    request.addQueryStringParameter("userName", operatorName);
    // The int type argument is sent unchanged as handleType. Its allowed values are decided by the
    // server.
    request.addQueryStringParameter("handleType", String.valueOf(type));
    request(request, onApiCallback);
  }

  public static void getDepositMenuStockList(int storeId, int pageNo, int pageSize, OnApiCallback<ResultData<List<DepositMenuStock>>> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/menu/stock_list", "PosDepositController", "getMenuStockList");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
    request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
    request(request, onApiCallback);
  }

  public static void getDepositMenuStockOrderList(int storeId, String menuId, String menuUnitPriceCode, int pageNo, int pageSize, OnApiCallback<ResultData<List<DepositOrder>>> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/menu/stock_order_list", "PosDepositController", "getMenuStockOrderList");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
    request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
    request.addQueryStringParameter("menuId", menuId);
    request.addQueryStringParameter("menuUnitPriceCode", menuUnitPriceCode);
    request(request, onApiCallback);
  }

  public static void sendDepositPickupCode(int storeId, long id, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/send_pickup_code", "PosDepositController", "sendPickupCode");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("id", String.valueOf(id));
    request(request, onApiCallback);
  }

  public static void renewTimeDepositOrder(int storeId, long id, int renewTime, String openId, String operatorName, OnApiCallback<Result> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/deposit/order/renew_time", "PosDepositController", "renewTimeOrder");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("id", String.valueOf(id));
    // renewTime is sent as a plain integer. No unit or range is applied here.
    request.addQueryStringParameter("renewTime", String.valueOf(renewTime));
    request.addQueryStringParameter("userId", openId);
    request.addQueryStringParameter("userName", operatorName);
    request(request, onApiCallback);
  }

  public static void memberSimpleRegister(int storeId, String memberCountryCode, String memberMobile, String memberName, OnApiCallback<ResultData<StoreMember>> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v4/member/simple_register", "PosMemberRoamController", "simpleRegister");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    // The country code and the mobile number are separate parameters. Do not pre-join them into
    // one number.
    request.addQueryStringParameter("countryCode", memberCountryCode);
    request.addQueryStringParameter("mobile", memberMobile);
    request.addQueryStringParameter("memberName", memberName);
    request(request, onApiCallback);
  }

  public static void getWithdrawInfo(int storeId, OnApiCallback<ResultData<StoreSxPayWithdrawAccount>> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/sxpay/withdraw/info", "PosSxPayController", "withdrawInfo");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request(request, onApiCallback);
  }

  public static void getWithdrawSignUrl(int storeId, OnApiCallback<StringRsp> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/sxpay/sign/url", "PosSxPayController", "getSignUrl");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request(request, onApiCallback);
  }

  public static void getWithdrawSignState(int storeId, OnApiCallback<IntRsp> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/sxpay/sign/state", "PosSxPayController", "getSignState");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request(request, onApiCallback);
  }

  /**
   * Synchronous. Every field of the temp order becomes a parameter, and the URL comes back inside
   * a StringRsp.
   */
  public static StringRsp getQrCodePayOrderUrl(PayQrTicketTempOrder tempOrder) throws MException{
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/qr/code/pay/order/url", "PosQRCodePayController", "getOrderUrl");
    request.addParams(ParseUtils.parseToMapString(tempOrder));
    return requestSync(request, StringRsp.class);
  }

  public static void getQrCodePayMenuUrl(Integer storeId, String menuId, String unitPriceCode, OnApiCallback<StringRsp> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/qr/code/pay/menu/url", "PosQRCodePayController", "getMenuUrl");
    // storeId is a boxed Integer with no null check. String.valueOf would turn a null into the
    // text "null".
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("menuId", menuId);
    request.addQueryStringParameter("menuUnitPriceCode", unitPriceCode);
    request(request, onApiCallback);
  }


  public static void sendQrCodePayMenuUrlToEmail(Integer storeId, String email, List<PayCodeMenu> payCodeMenus, OnApiCallback<StringRsp> onApiCallback) {
    Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/qr/code/pay/menu/send_email", "PosQRCodePayController", "menuQrCodeSendEmail");
    request.addQueryStringParameter("storeId", String.valueOf(storeId));
    request.addQueryStringParameter("email", email);
    // The menus are sent as one JSON array under menuList, alongside the target email.
    request.addQueryStringParameter("menuList", JsonUtils.to(payCodeMenus));
    request(request, onApiCallback);
  }
}
