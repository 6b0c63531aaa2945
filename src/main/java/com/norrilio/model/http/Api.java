package com.norrilio.model.http;

import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.constant.res.WakeupTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.entity.BillListRsp;
import com.norrilio.model.http.entity.BooleanRsp;
import com.norrilio.model.http.entity.CheckVersionRsp;
import com.norrilio.model.http.entity.DeviceInfoRsp;
import com.norrilio.model.http.entity.DeviceLoginRsp;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.LocationData;
import com.norrilio.model.http.entity.LoginRsp;
import com.norrilio.model.http.entity.MemberCreditRsp;
import com.norrilio.model.http.entity.MemberPayRsp;
import com.norrilio.model.http.entity.MemberRevertRsp;
import com.norrilio.model.http.entity.MenuCustomSetListRsp;
import com.norrilio.model.http.entity.MenuDepartListRsp;
import com.norrilio.model.http.entity.MenuDepartTypeListRsp;
import com.norrilio.model.http.entity.MenuListRsp;
import com.norrilio.model.http.entity.MenuSetListRsp;
import com.norrilio.model.http.entity.MenuTasteTypeListRsp;
import com.norrilio.model.http.entity.MenuTypeListRsp;
import com.norrilio.model.http.entity.MenuUnitListRsp;
import com.norrilio.model.http.entity.RegisterRsp;
import com.norrilio.model.http.entity.StoreDeviceListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SubjectListRsp;
import com.norrilio.model.http.entity.TableAreaListRsp;
import com.norrilio.model.http.entity.TableBookListRsp;
import com.norrilio.model.http.entity.TableListRsp;
import com.norrilio.model.http.entity.UserGroupListRsp;
import com.norrilio.model.http.entity.UserListRsp;
import com.norrilio.model.http.entity.UserPrivilegeListRsp;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import java.util.Map;

/**
 * Static entry point for server calls. Each method names a controller and action and adds its
 * parameters as query string values. It then either passes the request with a callback to
 * request() and returns nothing, or passes it to requestSync(). requestSync() returns the parsed
 * response of the given class and reports failure as MException.
 */
public class Api {

    private static HttpManager mHttpManager = DesHttpManagerImpl.getInstance();

    public static void getSms(String countryCode, String mobile, String type, OnApiCallback<StringRsp> callback){
        Request request = newRequest("PosVerifyCodeV2Controller", "sendSms");
        // A fixed storeId of -2 is sent in place of a real store id. sendEmail and
        // checkFullVersion send the same constant, while getCallVerifyCode sends no storeId at
        // all.
        request.addQueryStringParameter("storeId", String.valueOf(-2));
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("mobile", mobile);
        request.addQueryStringParameter("type", type);
        request(request, callback);
    }

    public static void getEmail(String email, String type, OnApiCallback<StringRsp> callback){
        Request request = newRequest("PosVerifyCodeV2Controller", "sendEmail");
        request.addQueryStringParameter("storeId", String.valueOf(-2));
        request.addQueryStringParameter("email", email);
        request.addQueryStringParameter("type", type);
        request(request, callback);
    }

    /**
     * Sends no countryCode and no storeId, unlike getSms, so the mobile number is sent exactly as
     * given.
     */
    public static void getCallVerifyCode(String mobile, String type, OnApiCallback<StringRsp> callback){
        Request request = newRequest("PosVerifyCodeV2Controller", "sendCall");
        request.addQueryStringParameter("mobile", mobile);
        request.addQueryStringParameter("type", type);
        request(request, callback);
    }

    public static void register(String countryCode, String mobile, String email, String verifyCode, String password, OnApiCallback<RegisterRsp> callback){
        Request request = newRequest("PosUserV2Controller", "register");
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("mobile", mobile);
        request.addQueryStringParameter("email", email);
        request.addQueryStringParameter("password", password);
        request.addQueryStringParameter("verifyCode", verifyCode);
        request(request, callback);
    }

    public static void login(String countryCode, String mobile, String email, String password, OnApiCallback<LoginRsp> callback){
        Request request = newRequest("PosDeviceV2Controller", "loginForInit");
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("mobile", mobile);
        request.addQueryStringParameter("email", email);
        request.addQueryStringParameter("password", password);
        request(request, callback);
    }

    public static void resetStoreUserPassword(String countryCode, String mobile, String email, String verifyCode, String password, OnApiCallback<Result> callback){
        Request request = newRequest("PosUserV2Controller", "resetPassword");
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("mobile", mobile);
        request.addQueryStringParameter("email", email);
        request.addQueryStringParameter("verifyCode", verifyCode);
        request.addQueryStringParameter("password", password);
        request(request, callback);
    }

    public static void checkActivateCode(String activationCode, OnApiCallback<BooleanRsp> callback){
        Request request = newRequest("PosStoreV2Controller", "checkActivateCode");
        request.addQueryStringParameter("activationCode", activationCode);
        request(request, callback);
    }

    /**
     * Sends no businessType key. Use the overload below when the store type has to reach the
     * server.
     */
    public static void createStore(int storeOwnerId, String storeName, String activationCode, String deviceSn, OnApiCallback<IntRsp> callback){
        Request request = newRequest("PosStoreV2Controller", "add");
        request.addQueryStringParameter("storeOwnerId", String.valueOf(storeOwnerId));
        request.addQueryStringParameter("storeName", storeName);
        request.addQueryStringParameter("activationCode", activationCode);
        request.addQueryStringParameter("deviceSn", deviceSn);
        request(request, callback);
    }

    public static void createBranchStore(int storeOwnerId, String storeName, String activationCode, String chainId, String deviceSn, OnApiCallback<IntRsp> callback){
        Request request = newRequest("PosStoreV2Controller", "addBranch");
        request.addQueryStringParameter("storeOwnerId", String.valueOf(storeOwnerId));
        request.addQueryStringParameter("storeName", storeName);
        request.addQueryStringParameter("activationCode", activationCode);
        request.addQueryStringParameter("chainId", chainId);
        request.addQueryStringParameter("deviceSn", deviceSn);
        request(request, callback);
    }

    /**
     * This overload differs from the one above only by the int businessType. Both go to the same
     * "add" action, and the other one leaves businessType out of the request. The two take
     * different numbers of arguments, so a call can never match both.
     */
    public static void createStore(int storeOwnerId, String storeName, String activationCode, int businessType, String deviceSn, OnApiCallback<IntRsp> callback){
        Request request = newRequest("PosStoreV2Controller", "add");
        request.addQueryStringParameter("storeOwnerId", String.valueOf(storeOwnerId));
        request.addQueryStringParameter("storeName", storeName);
        request.addQueryStringParameter("activationCode", activationCode);
        request.addQueryStringParameter("businessType", String.valueOf(businessType));
        request.addQueryStringParameter("deviceSn", deviceSn);
        request(request, callback);
    }

    public static void createStoreByTrialVersion(int storeOwnerId, String storeName, int businessType, OnApiCallback<IntRsp> callback){
        Request request = newRequest("PosExperienceStoreController", "add");
        request.addQueryStringParameter("storeOwnerId", String.valueOf(storeOwnerId));
        request.addQueryStringParameter("storeName", storeName);
        request.addQueryStringParameter("businessType", String.valueOf(businessType));
        request(request, callback);
    }

    public static void getStoreOwnerSms(int storeId, String countryCode, String mobile, OnApiCallback<StringRsp> callback){
        Request request = newRequest("PosVerifyCodeStoreUserV2Controller", "sendSms");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("mobile", mobile);
        request(request, callback);
    }

    /**
     * Unlike resetStoreUserPassword, this returns the Result directly and reports failure as
     * MException rather than through a callback. It goes to the employee controller and needs a
     * storeId.
     */
    public static Result resetStoreOwnerPassword(int storeId, String countryCode, String mobile, String verifyCode, String password) throws MException {
        Request request = newRequest("PosEmployeeV2Controller", "resetDefaultPassword");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("countryCode", countryCode);
        request.addQueryStringParameter("mobile", mobile);
        request.addQueryStringParameter("verifyCode", verifyCode);
        request.addQueryStringParameter("password", password);
        return requestSync(request, Result.class);
    }

    public static void deviceLogin(String userId, String password, String devId, boolean isMain, String lanIp, OnApiCallback<DeviceLoginRsp> callback){
        Request request = newRequest("DeviceManager", "deviceLogin");
        request.addQueryStringParameter("userId", userId);
        request.addQueryStringParameter("password", password);
        request.addQueryStringParameter("devId", devId);
        // The flag is sent as "1" or "0", never "true" or "false". deviceBind uses the same
        // encoding.
        request.addQueryStringParameter("isMain", String.valueOf(isMain ? 1 : 0));
        request.addQueryStringParameter("lanIp", lanIp);
        request(request, callback);
    }

    public static void deviceBind(int storeId, String devId, boolean isMain, String lanIp, OnApiCallback<Result> callback){
        Request request = newRequest("DeviceManager", "deviceBindV2");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        request.addQueryStringParameter("isMain", String.valueOf(isMain ? 1 : 0));
        request.addQueryStringParameter("lanIp", lanIp);
        // The wake-up type is fixed to the BAIDU_MQTT2 id here, and deviceBindReplace sends the
        // same value. Both binding paths therefore report the same wake-up type, while
        // uploadDeviceInfoSync and updateDeviceWakeupType take it from the caller.
        request.addQueryStringParameter("wakeupType", WakeupTypeEnum.BAIDU_MQTT2.getId());
        request(request, callback);
    }

    public static void deviceBindReplace(int storeId, String oldDevId, String newDevId, String lanIp, OnApiCallback<Result> callback){
        Request request = newRequest("PosDeviceController", "changeDevice");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("oldDevId", oldDevId);
        request.addQueryStringParameter("newDevId", newDevId);
        // A replacement always registers the new device with isMain "1". There is no parameter to
        // bind it as a secondary device.
        request.addQueryStringParameter("isMain", String.valueOf(1));
        request.addQueryStringParameter("lanIp", lanIp);
        request.addQueryStringParameter("wakeupType", WakeupTypeEnum.BAIDU_MQTT2.getId());
        request(request, callback);
    }

    public static Result deviceUpdate(int storeId, String devId, String devName) throws MException {
        Request request = newRequest("PosDeviceController", "updateDeviceInfo");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        request.addQueryStringParameter("devName", devName);
        return requestSync(request, Result.class);
    }

    public static Result deviceUnbind(int storeId, String devId) throws MException {
        Request request = newRequest("PosDeviceController", "deviceUnBind");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        return requestSync(request, Result.class);
    }

    public static Result deviceDelete(int storeId, String devId) throws MException {
        // Unlike every other call here, this request is built with newRequestV2 from a full
        // address. The address is ServerHostConfigCache.SERVER_V2_URL plus a fixed path, so it
        // follows that configured host rather than the target newRequest chooses. The controller
        // and action names are passed alongside it.
        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v2/device/delete", "PosDeviceV2Controller", "deleteDeviceInfo");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        return requestSync(request, Result.class);
    }

    public static DeviceInfoRsp getDeviceInfoSync(int storeId, String devId) throws MException {
        Request request = newRequest("DeviceManager", "deviceInfo");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        return requestSync(request, DeviceInfoRsp.class);
    }

    public static StoreDeviceListRsp getStoreDeviceListSync(int storeId) throws MException {
        Request request = newRequest("DeviceManager", "deviceList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // devType is fixed to 1 here and in getStoreDeviceList. Keep the synchronous and callback
        // versions sending the same parameters.
        request.addQueryStringParameter("devType", String.valueOf(1));
        return requestSync(request, StoreDeviceListRsp.class);
    }

    public static void getStoreDeviceList(int storeId, OnApiCallback<StoreDeviceListRsp> callback){
        Request request = newRequest("DeviceManager", "deviceList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devType", String.valueOf(1));
        request(request, callback);
    }

    /**
     * The int fields are sent as decimal text. wakeupType is passed through as given, whereas
     * deviceBind fixes it to one value.
     */
    public static Result uploadDeviceInfoSync(int storeId, String devId, String lanIp, int versionNum, String wakeupType, String deviceModelCode, int patchVersionCode, String deviceSn) throws MException {
        Request request = newRequest("DeviceManager", "uploadVersion");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        request.addQueryStringParameter("lanIp", lanIp);
        request.addQueryStringParameter("versionNum", String.valueOf(versionNum));
        request.addQueryStringParameter("wakeupType", wakeupType);
        request.addQueryStringParameter("deviceModelCode", deviceModelCode);
        request.addQueryStringParameter("patchVersionCode", String.valueOf(patchVersionCode));
        request.addQueryStringParameter("deviceSn", deviceSn);
        return requestSync(request, Result.class);
    }

    /**
     * Reuses the uploadVersion action of uploadDeviceInfoSync but sends only part of its fields.
     * It sends wakeupType, plus lanIp and versionNum, which are read from SystemUtils and
     * DeviceUtils each time it is called. It does not send deviceModelCode, patchVersionCode or
     * deviceSn.
     */
    public static Result updateDeviceWakeupType(int storeId, String devId, String wakeupType) throws MException {
        Request request = newRequest("DeviceManager", "uploadVersion");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devId", devId);
        request.addQueryStringParameter("wakeupType", wakeupType);
        request.addQueryStringParameter("lanIp", SystemUtils.getLocalIp());
        request.addQueryStringParameter("versionNum", String.valueOf(DeviceUtils.appVersionCode));
        return requestSync(request, Result.class);
    }

    public static void uploadLocation(int storeId, LocationData data, OnApiCallback<Result> callback){
        Request request = newRequest("StoreManager", "updateLocation");
        // ParseUtils flattens the LocationData fields into a string map, which is appended after
        // storeId. The request carries storeId plus one entry per mapped field.
        Map<String, String> map = ParseUtils.parseToMapString(data);
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addParams(map);
        request(request, callback);
    }

    public static BillListRsp getBillListSync(int storeId, int devNum) throws MException {
        Request request = newRequest("BillManager", "billList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("devNum", String.valueOf(devNum));
        return requestSync(request, BillListRsp.class);
    }

    public static UserGroupListRsp getUserGroupListSync(int storeId) throws MException {
        Request request = newRequest("UserManager", "userGroupList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, UserGroupListRsp.class);
    }

    public static UserListRsp getUserListSync(int storeId) throws MException {
        Request request = newRequest("UserManager", "userList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, UserListRsp.class);
    }

    public static UserPrivilegeListRsp getUserPrivilegeListSync(int storeId) throws MException {
        Request request = newRequest("EmployeeManager", "privilegeList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, UserPrivilegeListRsp.class);
    }

    public static MenuDepartListRsp getMenuDepartListSync(int storeId) throws MException {
        Request request = newRequest("DepartManager", "departList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, MenuDepartListRsp.class);
    }

    public static MenuDepartTypeListRsp getMenuDepartTypeListSync(int storeId) throws MException {
        Request request = newRequest("DepartManager", "departTypeList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, MenuDepartTypeListRsp.class);
    }

    public static MenuListRsp getMenuListSync(int storeId, Integer ignoreDelete, Integer pageNo, Integer pageSize) throws MException {
        Request request = newRequest("MenuManager", "menuList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // These parameters are boxed Integers passed to String.valueOf(Object), so a null argument
        // is sent as the text "null" and is not left out. Nothing here is skipped on null, unlike
        // rechargeId in memberRechargeSync.
        request.addQueryStringParameter("ignoreDelete", String.valueOf(ignoreDelete));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return requestSync(request, MenuListRsp.class);
    }

    public static MenuTypeListRsp getMenuTypeListSync(int storeId) throws MException {
        Request request = newRequest("MenuManager", "menuTypeList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, MenuTypeListRsp.class);
    }

    public static MenuSetListRsp getMenuSetListSync(int storeId) throws MException {
        Request request = newRequest("MenuManager", "menuSetList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, MenuSetListRsp.class);
    }

    public static MenuCustomSetListRsp getMenuCustomSetListSync(int storeId) throws MException {
        Request request = newRequest("MenuManager", "customMenuList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, MenuCustomSetListRsp.class);
    }

    public static MenuUnitListRsp getMenuUnitListSync(int storeId, Integer pageNo, Integer pageSize) throws MException {
        Request request = newRequest("MenuManager", "menuUnitList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return requestSync(request, MenuUnitListRsp.class);
    }

    public static MenuTasteTypeListRsp getMenuTasteTypeListSync(int storeId) throws MException {
        Request request = newRequest("ConstantManager", "tasteTypeList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, MenuTasteTypeListRsp.class);
    }

    public static TableAreaListRsp getTableAreaListSync(int storeId) throws MException {
        Request request = newRequest("TableManager", "tableAreaList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, TableAreaListRsp.class);
    }

    public static TableListRsp getTableListSync(int storeId) throws MException {
        Request request = newRequest("TableManager", "tableList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, TableListRsp.class);
    }

    public static TableBookListRsp getTableBookListSync(int storeId) throws MException {
        Request request = newRequest("TableManager", "bookList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, TableBookListRsp.class);
    }

    public static SubjectListRsp getSubjectListSync(int storeId) throws MException {
        Request request = newRequest("ConstantManager", "querySubject");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, SubjectListRsp.class);
    }

    public static CheckVersionRsp checkVersionSync(int storeId, int versionNum, int patchVersionCode) throws MException {
        // Sends the caller's storeId, while checkFullVersionSync sends the fixed -2 with the same
        // version fields.
        Request request = newRequest("Client", "checkVersionForApp");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("versionNum", String.valueOf(versionNum));
        request.addQueryStringParameter("patchVersionCode", String.valueOf(patchVersionCode));
        return requestSync(request, CheckVersionRsp.class);
    }

    public static CheckVersionRsp checkFullVersionSync(int versionNum, int patchVersionCode) throws MException {
        Request request = newRequest("PosDeviceController", "checkFullVersion");
        request.addQueryStringParameter("storeId", String.valueOf(-2));
        request.addQueryStringParameter("versionNum", String.valueOf(versionNum));
        request.addQueryStringParameter("patchVersionCode", String.valueOf(patchVersionCode));
        return requestSync(request, CheckVersionRsp.class);
    }

    public static Result memberRepaySync(int storeId, int memberId, double amount, String billId, double integralPayAmount) throws MException {
        Request request = newRequest("PosMemberRoamController", "repay");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        // String.valueOf(double) goes through Double.toString, so 12.5 is sent as "12.5" and 100
        // as "100.0". Any amount of 10,000,000 or more is sent in exponent form, for example
        // "1.0E7". Every double amount in this class, integralPayAmount included, is formatted the
        // same way.
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("integralPayAmount", String.valueOf(integralPayAmount));
        return requestSync(request, Result.class);
    }

    /**
     * isBalanceRefund is passed through as a plain int, unlike isMain, which is converted from a
     * boolean. newBillId is sent alongside the original billId.
     */
    public static MemberPayRsp memberPayBackSync(int storeId, int memberId, double amount, String billId, String newBillId, int isBalanceRefund, double integralPayAmount) throws MException {
        Request request = newRequest("PosMemberRoamController", "partRefund");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("newBillId", newBillId);
        request.addQueryStringParameter("isBalanceRefund", String.valueOf(isBalanceRefund));
        request.addQueryStringParameter("integralPayAmount", String.valueOf(integralPayAmount));
        return requestSync(request, MemberPayRsp.class);
    }

    /**
     * This version identifies the member by cardId and goes to MemberV2Manager. memberPayV3Sync
     * instead uses memberId on PosMemberRoamController and also sends payCode and
     * integralPayAmount.
     */
    public static MemberPayRsp memberPayV2Sync(int storeId, String cardId, double amount, String billId, String paymentArray) throws MException {
        Request request = newRequest("MemberV2Manager", "payV2");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("cardId", cardId);
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("paymentArray", paymentArray);
        return requestSync(request, MemberPayRsp.class);
    }

    public static MemberPayRsp memberPayV3Sync(int storeId, int memberId, double amount, String billId, String paymentArray, String payCode, double integralPayAmount) throws MException {
        Request request = newRequest("PosMemberRoamController", "pay");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("paymentArray", paymentArray);
        request.addQueryStringParameter("payCode", payCode);
        request.addQueryStringParameter("integralPayAmount", String.valueOf(integralPayAmount));
        return requestSync(request, MemberPayRsp.class);
    }

    public static MemberCreditRsp memberRechargeSync(int storeId, String billId, int memberId, double amount, String paymentModeId, String paymentModeName, String operator, Integer rechargeId) throws MException {
        Request request = newRequest("PosMemberRoamController", "prepaid");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("paymentModeId", paymentModeId);
        request.addQueryStringParameter("paymentModeName", paymentModeName);
        request.addQueryStringParameter("operator", operator);
        // rechargeId is the only optional parameter in this class. When it is null the key is not
        // added at all.
        if(rechargeId != null){
            request.addQueryStringParameter("rechargeId", String.valueOf(rechargeId));
        }
        return requestSync(request, MemberCreditRsp.class);
    }

    /**
     * Although its name has no Sync suffix, this call takes no callback. Like the Sync methods, it
     * returns the response directly and reports failure as MException.
     */
    public static MemberRevertRsp memberRevert(int storeId, int memberId, String billId) throws MException {
        Request request = newRequest("PosMemberRoamController", "prepaidRefund");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("billId", billId);
        return requestSync(request, MemberRevertRsp.class);
    }

}
