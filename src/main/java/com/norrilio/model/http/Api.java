package com.norrilio.model.http;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.constant.res.ValueAddedServiceProductTypeEnum;
import com.norrilio.constant.res.WakeupTypeEnum;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.BookDishUserVo;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.ShiftUploadData;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.bookDish.BookDishAddVo;
import com.norrilio.controller.entity.bookDish.BookDishConfigUpdateVo;
import com.norrilio.controller.entity.bookDish.BookDishEditMenuVo;
import com.norrilio.controller.entity.bookDish.BookDishQueryVo;
import com.norrilio.controller.entity.deposit.DepositOrderAddVo;
import com.norrilio.controller.entity.deposit.DepositPickupVo;
import com.norrilio.controller.entity.promote.PromoteCouponConfigAddVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.controller.entity.qrdishesOrder.QrDishesDeliveryDetail;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingVo;
import com.norrilio.controller.entity.setting.StoreInfoUpdateVo;
import com.norrilio.controller.entity.supplier.PurchaseInVo;
import com.norrilio.controller.entity.supplier.SupplierAddVo;
import com.norrilio.controller.entity.supplier.SupplierUpdateVo;
import com.norrilio.controller.entity.table.TableAdd;
import com.norrilio.controller.entity.taxSetting.CommonConfigUpdateVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigAddVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.HardwareDeviceActiveRecord;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreAccountPayment;
import com.norrilio.model.dao.entity.StoreActivityLog;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillOperateReport;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.dao.entity.StoreChainInfo;
import com.norrilio.model.dao.entity.StoreChainPrivilege;
import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;
import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreDepositConfig;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreLabelPrintTemplate;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.dao.entity.StoreMenuCustomSet;
import com.norrilio.model.dao.entity.StoreMenuSet;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.model.dao.entity.StorePromoteActiveConfig;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.http.entity.AccountAmountChangeRecordRsp;
import com.norrilio.model.http.entity.AccountRepaymentRecordListRsp;
import com.norrilio.model.http.entity.ActivateCodeData;
import com.norrilio.model.http.entity.ActivateCodeGetData;
import com.norrilio.model.http.entity.ActivateCodeQueryRsp;
import com.norrilio.model.http.entity.ActiveCodePrepaidInfo;
import com.norrilio.model.http.entity.AdvertConfigListRsp;
import com.norrilio.model.http.entity.AlipayFacePayDataRsp;
import com.norrilio.model.http.entity.ApplianceLabelListRsp;
import com.norrilio.model.http.entity.ApplianceListRsp;
import com.norrilio.model.http.entity.ApplianceRsp;
import com.norrilio.model.http.entity.BarcodeAutoCreateRsp;
import com.norrilio.model.http.entity.BarcodePayResultV2Rsp;
import com.norrilio.model.http.entity.BarcodePayV2Rsp;
import com.norrilio.model.http.entity.BillDayCollectListRsp;
import com.norrilio.model.http.entity.BillListRsp;
import com.norrilio.model.http.entity.BillMonthCollectListRsp;
import com.norrilio.model.http.entity.BookDishConfigRsp;
import com.norrilio.model.http.entity.BookDishOrderListRsp;
import com.norrilio.model.http.entity.BooleanRsp;
import com.norrilio.model.http.entity.BusinessDailyRsp;
import com.norrilio.model.http.entity.CashierTaskHandleListRsp;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.model.http.entity.CheckVersionRsp;
import com.norrilio.model.http.entity.ClothingGoods;
import com.norrilio.model.http.entity.CloudPrinterListRsp;
import com.norrilio.model.http.entity.CommissionCollect;
import com.norrilio.model.http.entity.CommissionMemberRechargeConfigListRsp;
import com.norrilio.model.http.entity.CommissionMenuConfigListRsp;
import com.norrilio.model.http.entity.CommissionRecordCollect;
import com.norrilio.model.http.entity.CountingCardAddItem;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.model.http.entity.CountingCardConfigListRsp;
import com.norrilio.model.http.entity.CountingCardListRsp;
import com.norrilio.model.http.entity.CountingCardPayItem;
import com.norrilio.model.http.entity.CountingCardRechargeRsp;
import com.norrilio.model.http.entity.CountingCardSellOrder;
import com.norrilio.model.http.entity.CountingCardSellOrderListRsp;
import com.norrilio.model.http.entity.CountingCardSellRecordListRsp;
import com.norrilio.model.http.entity.CountingCardTimesChangeRecordListRsp;
import com.norrilio.model.http.entity.CouponUseRecord;
import com.norrilio.model.http.entity.DepositMenuStock;
import com.norrilio.model.http.entity.DepositNumberChangeRecord;
import com.norrilio.model.http.entity.DepositOrder;
import com.norrilio.model.http.entity.DeviceInfoRsp;
import com.norrilio.model.http.entity.DeviceLoginRsp;
import com.norrilio.model.http.entity.DodoPayOrderAlipayInitDataRsp;
import com.norrilio.model.http.entity.DodoPayOrderAlipayPartnerInfoDataRsp;
import com.norrilio.model.http.entity.FaceKeySecretRsp;
import com.norrilio.model.http.entity.FinanceBillDetailRsp;
import com.norrilio.model.http.entity.FinanceBillListRsp;
import com.norrilio.model.http.entity.FinancePointsExchangeCollectListRsp;
import com.norrilio.model.http.entity.FinancePointsExchangeDetailRsp;
import com.norrilio.model.http.entity.FinancePointsExchangeListRsp;
import com.norrilio.model.http.entity.FinanceShiftDetailRsp;
import com.norrilio.model.http.entity.FinanceShiftListRsp;
import com.norrilio.model.http.entity.GoodsAllocateBillItem;
import com.norrilio.model.http.entity.GoodsAllocateBillListRsp;
import com.norrilio.model.http.entity.GoodsColorListRsp;
import com.norrilio.model.http.entity.GoodsFromBarcodeRsp;
import com.norrilio.model.http.entity.GoodsSizeCategoryListRsp;
import com.norrilio.model.http.entity.GoodsSizeListRsp;
import com.norrilio.model.http.entity.GoodsStockBillDetailListRsp;
import com.norrilio.model.http.entity.GoodsStockBillListRsp;
import com.norrilio.model.http.entity.GoodsStockCollectRsp;
import com.norrilio.model.http.entity.GoodsStockOutInRecordListRsp;
import com.norrilio.model.http.entity.GoodsStockRecordCollectListRsp;
import com.norrilio.model.http.entity.GoodsStockRecordListRsp;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.LabelPrintTemplate;
import com.norrilio.model.http.entity.LocationData;
import com.norrilio.model.http.entity.LoginRsp;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.ManualAccountListRsp;
import com.norrilio.model.http.entity.ManualAccountStatRsp;
import com.norrilio.model.http.entity.MemberBalanceChangeRecordListRsp;
import com.norrilio.model.http.entity.MemberBalanceChangeRecordRsp;
import com.norrilio.model.http.entity.MemberCollectRsp;
import com.norrilio.model.http.entity.MemberConfigRsp;
import com.norrilio.model.http.entity.MemberConsumptionRecordListRsp;
import com.norrilio.model.http.entity.MemberCreditRsp;
import com.norrilio.model.http.entity.MemberFaceAddData;
import com.norrilio.model.http.entity.MemberLevelListRsp;
import com.norrilio.model.http.entity.MemberPayRsp;
import com.norrilio.model.http.entity.MemberPointsChangeRecordListRsp;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.MemberPrepaidRecordListRsp;
import com.norrilio.model.http.entity.MemberRechargeRuleListRsp;
import com.norrilio.model.http.entity.MemberRevertRsp;
import com.norrilio.model.http.entity.MemberRsp;
import com.norrilio.model.http.entity.MenuAIPictureBindConfigListRsp;
import com.norrilio.model.http.entity.MenuBarCodeListRsp;
import com.norrilio.model.http.entity.MenuBarcodeRepeatData;
import com.norrilio.model.http.entity.MenuBarcodeVerifyData;
import com.norrilio.model.http.entity.MenuCustomSetListRsp;
import com.norrilio.model.http.entity.MenuDepartListRsp;
import com.norrilio.model.http.entity.MenuDepartTypeListRsp;
import com.norrilio.model.http.entity.MenuListRsp;
import com.norrilio.model.http.entity.MenuPackageFeeBatchUpdateItem;
import com.norrilio.model.http.entity.MenuPackageFeeConfigCollect;
import com.norrilio.model.http.entity.MenuPackageFeeConfigListRsp;
import com.norrilio.model.http.entity.MenuPropertyListRsp;
import com.norrilio.model.http.entity.MenuSalesCollectListRsp;
import com.norrilio.model.http.entity.MenuSetListRsp;
import com.norrilio.model.http.entity.MenuStockAlertCollectRsp;
import com.norrilio.model.http.entity.MenuStockAlertMenuListRsp;
import com.norrilio.model.http.entity.MenuStockCollectData;
import com.norrilio.model.http.entity.MenuStockCostPriceUpload;
import com.norrilio.model.http.entity.MenuStockData;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.http.entity.MenuTasteRelatedListRsp;
import com.norrilio.model.http.entity.MenuTasteTypeListRsp;
import com.norrilio.model.http.entity.MenuTypeListRsp;
import com.norrilio.model.http.entity.MenuUnitListRsp;
import com.norrilio.model.http.entity.MessageCountRsp;
import com.norrilio.model.http.entity.MessagePushListRsp;
import com.norrilio.model.http.entity.OnlineBrandMpInfo;
import com.norrilio.model.http.entity.OpenCashBoxRecordData;
import com.norrilio.model.http.entity.PageMenuDetailListRsp;
import com.norrilio.model.http.entity.PageQrOrderDetailListRsp;
import com.norrilio.model.http.entity.PayCodeMenu;
import com.norrilio.model.http.entity.PayQrTicketTempOrder;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.http.entity.PointsExchangeGoodsListRsp;
import com.norrilio.model.http.entity.PointsExchangeRecordListRsp;
import com.norrilio.model.http.entity.PromoteActiveCollect;
import com.norrilio.model.http.entity.PromoteActiveConfigGoodsListRsp;
import com.norrilio.model.http.entity.PromoteActiveConfigListRsp;
import com.norrilio.model.http.entity.PromoteCouponConfigListRsp;
import com.norrilio.model.http.entity.PurchaseCollect;
import com.norrilio.model.http.entity.QrCodePayListRsp;
import com.norrilio.model.http.entity.QrDishesOrderListRsp;
import com.norrilio.model.http.entity.QrMealOrderConfigRsp;
import com.norrilio.model.http.entity.QrOrderDishConfig;
import com.norrilio.model.http.entity.QrOrderDishConfigRsp;
import com.norrilio.model.http.entity.QrPayCollectRsp;
import com.norrilio.model.http.entity.QrPayResultListRsp;
import com.norrilio.model.http.entity.RecycleBinMemberRsp;
import com.norrilio.model.http.entity.RecycleBinMenuRsp;
import com.norrilio.model.http.entity.RegisterRsp;
import com.norrilio.model.http.entity.ReportTemplateContent;
import com.norrilio.model.http.entity.ReportTemplateFilter;
import com.norrilio.model.http.entity.ReportTemplateMenu;
import com.norrilio.model.http.entity.RetailGoods;
import com.norrilio.model.http.entity.ScreenAdvertImageListRsp;
import com.norrilio.model.http.entity.ServerHostConfigListRsp;
import com.norrilio.model.http.entity.ShiftListRsp;
import com.norrilio.model.http.entity.ShiftPrintDataRsp;
import com.norrilio.model.http.entity.StockInventoryListRsp;
import com.norrilio.model.http.entity.StockSupplierBill;
import com.norrilio.model.http.entity.StoreChainAddRsp;
import com.norrilio.model.http.entity.StoreChainPrivilegeListRsp;
import com.norrilio.model.http.entity.StoreDeviceListRsp;
import com.norrilio.model.http.entity.StoreLabelTemplateListRsp;
import com.norrilio.model.http.entity.StoreMpOrderMealsConfigRsp;
import com.norrilio.model.http.entity.StoreMpOrderPlanMealsConfigRsp;
import com.norrilio.model.http.entity.StoreSmsNotifyConfig;
import com.norrilio.model.http.entity.StoreSxPayWithdrawAccount;
import com.norrilio.model.http.entity.StringListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SubjectListRsp;
import com.norrilio.model.http.entity.SupplierListRsp;
import com.norrilio.model.http.entity.SysPhysicalCard;
import com.norrilio.model.http.entity.SystemCountryListRsp;
import com.norrilio.model.http.entity.SystemCurrencySymbolListRsp;
import com.norrilio.model.http.entity.SystemExpress;
import com.norrilio.model.http.entity.SystemLabelTemplateListRsp;
import com.norrilio.model.http.entity.TableAreaListRsp;
import com.norrilio.model.http.entity.TableBookListRsp;
import com.norrilio.model.http.entity.TableListRsp;
import com.norrilio.model.http.entity.TakeoutConfigRsp;
import com.norrilio.model.http.entity.TakeoutHistoricalOrderRsp;
import com.norrilio.model.http.entity.TakeoutMeituanKaidianStatusRsp;
import com.norrilio.model.http.entity.TakeoutOrderListRsp;
import com.norrilio.model.http.entity.TakeoutOrderUpdateListRsp;
import com.norrilio.model.http.entity.TaxCommonConfigRsp;
import com.norrilio.model.http.entity.TaxRuleConfigGoodsListRsp;
import com.norrilio.model.http.entity.TaxRuleConfigListRsp;
import com.norrilio.model.http.entity.ThirdpartTicketDetailData;
import com.norrilio.model.http.entity.TimestampRsp;
import com.norrilio.model.http.entity.TuangouCouponCancelRsp;
import com.norrilio.model.http.entity.TuangouCouponConsumeRsp;
import com.norrilio.model.http.entity.TuangouCouponPrepareRsp;
import com.norrilio.model.http.entity.UploadAdvertConfigPlayParam;
import com.norrilio.model.http.entity.UploadGet;
import com.norrilio.model.http.entity.UploadToken;
import com.norrilio.model.http.entity.UploadYunZhuoDeviceVo;
import com.norrilio.model.http.entity.UserGroupListRsp;
import com.norrilio.model.http.entity.UserListRsp;
import com.norrilio.model.http.entity.UserPositionListRsp;
import com.norrilio.model.http.entity.UserPrivilegeListRsp;
import com.norrilio.model.http.entity.ValueAddedServiceConfigListRsp;
import com.norrilio.model.http.entity.ValueAddedServiceListRsp;
import com.norrilio.model.http.entity.ValueAddedServicePayRecordListRsp;
import com.norrilio.model.http.entity.ValueAddedServicePayResultListRsp;
import com.norrilio.model.http.entity.VerifyCodeByStoreResult;
import com.norrilio.model.http.entity.WechatFacePayAuthInfoRsp;
import com.norrilio.model.http.vo.manualaccount.ManualAccountAddVo;
import com.norrilio.model.http.vo.manualaccount.ManualAccountListGetVo;
import com.norrilio.model.http.vo.manualaccount.ManualAccountShiftVo;
import com.norrilio.model.servlet.BaseUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.HttpUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static entry point for server calls. Each method names a controller and action and adds its
 * parameters as query string values. It then either passes the request with a callback to
 * request() and returns nothing, or passes it to requestSync(). requestSync() returns the parsed
 * response of the given class and reports failure as MException.
 */
public class Api {

    /**
     * Every call in this class goes through this single shared manager. Replacing it changes
     * transport and parsing for all of them at once.
     */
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

    // 上传账单
    public static Result uploadBillSync(int storeId, List<StoreBill> billList, List<StoreBillItem> billItemList, List<StoreBillPayment> billPaymentList) throws MException {
        Request request = newRequest("BillManager", "uploadBill");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // An empty list, as CheckUtils.isEmpty judges it, is sent as the literal "[]" without
        // calling JsonUtils, so billArray, billItemArray and paymentArray are always present as
        // JSON arrays.
        String billArray = CheckUtils.isEmpty(billList) ? "[]" : JsonUtils.to(billList);
        String billItemArray = CheckUtils.isEmpty(billItemList) ? "[]" : JsonUtils.to(billItemList);
        String paymentArray = CheckUtils.isEmpty(billPaymentList) ? "[]" : JsonUtils.to(billPaymentList);
        request.addQueryStringParameter("billArray", billArray);
        request.addQueryStringParameter("billItemArray", billItemArray);
        request.addQueryStringParameter("paymentArray", paymentArray);
        return requestSync(request, Result.class);
    }

    // 上传交接班信息
    public static Result uploadShiftSync(int storeId, List<ShiftUploadData> uploadDatas) throws MException {
        Request request = newRequest("BillManager", "uploadShift2");

        // Shift records go to uploadShift2, and an empty list is sent as "[]" the same way as in
        // uploadBillSync.
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        String shiftArray = CheckUtils.isEmpty(uploadDatas) ? "[]" : JsonUtils.to(uploadDatas);
        request.addQueryStringParameter("shiftArray", shiftArray);
        return requestSync(request, Result.class);
    }

    // 未交接的班次列表
    public static ShiftListRsp getUnShiftList(int storeId) throws MException {
        Request request = newRequest("BillManager", "shiftOnList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, ShiftListRsp.class);
    }

    // 查询会员
    public static Request queryMemberV2(int storeId, String queryStr, String queryType, String memberCardId, int pageIndex, int pageSize, int sortType, OnApiCallback<ResultData<List<StoreMember>>> callback) {
        Request request = newRequest("PosMemberRoamController", "query");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageIndex));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request.addQueryStringParameter("sortType", String.valueOf(sortType));
        // queryType is sent only together with queryKeys. With an empty queryStr neither key is
        // sent, whatever queryType holds, and the search runs on paging, sorting and the optional
        // cardId alone.
        if (!CheckUtils.isEmpty(queryStr)) {
            request.addQueryStringParameter("queryType", queryType);
            request.addQueryStringParameter("queryKeys", queryStr);
        }
        // cardId narrows the query only when non-empty. Otherwise the key is left out.
        if (!CheckUtils.isEmpty(memberCardId)) {
            request.addQueryStringParameter("cardId", memberCardId);
        }
        request(request, callback);
        return request;
    }
    /**
     * Same return contract as queryMemberV2.
     */
    public static Request filterMember(int storeId, String levelId, String startDate, String endDate, String birthdayStart, String birthdayEnd, Integer balanceStart, Integer balanceEnd, Integer creditsStart, Integer creditsEnd, Integer growStart, Integer growEnd, int pageIndex, int pageSize, OnApiCallback<ResultData<List<StoreMember>>> callback) {
        Request request = newRequest("PosMemberRoamController", "select");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // These string filters are added even when null, while the numeric bounds below are added
        // only when non-null. A missing bound therefore means the key is absent, not zero.
        request.addQueryStringParameter("cardLevelId", levelId);
        request.addQueryStringParameter("registStartTime", startDate);
        request.addQueryStringParameter("registEndTime", endDate);
        request.addQueryStringParameter("memberBirthdayStart", birthdayStart);
        request.addQueryStringParameter("memberBirthdayEnd", birthdayEnd);
        // Each bound is independent, so a range may be open on either side.
        if (balanceStart != null) {
            request.addQueryStringParameter("balanceStart", String.valueOf(balanceStart));
        }
        if (balanceEnd != null) {
            request.addQueryStringParameter("balanceEnd", String.valueOf(balanceEnd));
        }
        if (creditsStart != null) {
            request.addQueryStringParameter("myCreditsStart", String.valueOf(creditsStart));
        }
        if (creditsEnd != null) {
            request.addQueryStringParameter("myCreditsEnd", String.valueOf(creditsEnd));
        }
        if (growStart != null) {
            request.addQueryStringParameter("myGrowthValueStart", String.valueOf(growStart));
        }
        if (growEnd != null) {
            request.addQueryStringParameter("myGrowthValueEnd", String.valueOf(growEnd));
        }
        // pageIndex is sent unchanged as pageNo, so it must already use the server's page
        // numbering.
        request.addQueryStringParameter("pageNo", String.valueOf(pageIndex));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
        return request;
    }
    public static void queryMemberCollect(int storeId, OnApiCallback<MemberCollectRsp> callback) {
        Request request = newRequest("PosMemberRoamController", "collect");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }

    public static void queryMemberByCardId(int storeId, String cardId, OnApiCallback<ResultData<StoreMember>> callback) {
        Request request = newRequest("PosMemberRoamController", "queryByCardId");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("cardId", cardId);
        request(request, callback);
    }

    public static void queryMemberPayCodeInfo(int storeId, String payCode, OnApiCallback<ResultData<StoreMember>> callback) {
        Request request = newRequest("PosMemberRoamController", "payCodeInfo");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("payCode", payCode);
        request(request, callback);
    }

    public static void queryPhysicalCard(int storeId, String cardId, OnApiCallback<ResultData<SysPhysicalCard>> callback) {
        Request request = newRequest("SysPhysicalCardManager", "query");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("cardId", cardId);
        request(request, callback);
    }
    // 上传商品库存流水
    @Deprecated
    public static Result uploadGoodsStockRecord(int storeId, StoreGoodsStockRecord stockRecord) throws MException {
        Request request = newRequest("MenuManager", "uploadMenuStockRecord");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // stockRecord is dereferenced directly, so a null record throws NullPointerException
        // before anything is sent. The date travels as three separate day, month and year numbers.
        request.addQueryStringParameter("stockRecordCode", stockRecord.stockRecordCode);
        request.addQueryStringParameter("menuId", stockRecord.menuId);
        request.addQueryStringParameter("dayNumber", String.valueOf(stockRecord.dayNumber));
        request.addQueryStringParameter("monthNumber", String.valueOf(stockRecord.monthNumber));
        request.addQueryStringParameter("yearNumber", String.valueOf(stockRecord.yearNumber));
        request.addQueryStringParameter("stockIn", String.valueOf(stockRecord.stockIn));
        request.addQueryStringParameter("stockLose", String.valueOf(stockRecord.stockLose));
        request.addQueryStringParameter("stockOut", String.valueOf(stockRecord.stockOut));
        request.addQueryStringParameter("remainStock", String.valueOf(stockRecord.remainStock));
        return requestSync(request, Result.class);
    }

    // 会员新增
    public static void memberAdd(int storeId, String cardId, String memberName, int memberSex, String areaCode, String telephone, String rankId, String memberBirthday, String memberDescripton, int memberStartValue, String password, OnApiCallback<ResultData<StoreMember>> callback) {
        Request request = newRequest("PosMemberRoamController", "register");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("cardId", cardId);
        request.addQueryStringParameter("memberName", memberName);
        // gender is the int memberSex converted to its decimal string, e.g. 1 becomes "1".
        request.addQueryStringParameter("gender", String.valueOf(memberSex));
        request.addQueryStringParameter("countryCode", areaCode);
        request.addQueryStringParameter("mobile", telephone);
        request.addQueryStringParameter("levelID", rankId);
        request.addQueryStringParameter("memberBirthday", memberBirthday);
        request.addQueryStringParameter("remark", memberDescripton);
        request.addQueryStringParameter("myCredits", String.valueOf(memberStartValue));
        request.addQueryStringParameter("password", password);
        request(request, callback);
    }

    // 会员修改
    public static void memberUpdate(int storeId, String cardId, int memberId, String memberName, int memberSex, String areaCode, String telephone, String rankId, String memberBirthday, String memberDescripton, int memberStartValue, String password, OnApiCallback<Result> callback) {
        Request request = newRequest("MemberManager", "modifyMember");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("cardId", cardId);
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("memberName", memberName);
        request.addQueryStringParameter("gender", String.valueOf(memberSex));
        request.addQueryStringParameter("countryCode", areaCode);
        request.addQueryStringParameter("mobile", telephone);
        request.addQueryStringParameter("levelID", rankId);
        request.addQueryStringParameter("memberBirthday", memberBirthday);
        request.addQueryStringParameter("remark", memberDescripton);
        // The modify call also sends myCredits from memberStartValue, so every update overwrites
        // the credits value with what the caller passes.
        request.addQueryStringParameter("myCredits", String.valueOf(memberStartValue));
        // Unlike memberAdd, the password is left out entirely when null and is added with the
        // extra false argument, so the two register and modify calls build this key differently.
        if (password != null) {
            request.addQueryStringParameter("password", password, false);
        }
        request(request, callback);
    }
    public static void memberDelete(int storeId, int memberId, OnApiCallback<Result> callback) {
        Request request = newRequest("MemberManager", "deleteMemberCard");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request(request, callback);
    }
    public static void queryMemberBalanceChangeRecordList(int storeId, int memberId, int pageNo, int pageSize, OnApiCallback<MemberBalanceChangeRecordListRsp> callback) {
        Request request = newRequest("PosMemberRoamController", "getMemberBalanceChangeRecordList");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static MemberBalanceChangeRecordRsp queryMemberBalanceChangeRecordSync(int storeId, String billId) throws MException {
        // This call passes a full address built from ServerHostConfigCache.SERVER_V2_URL plus the
        // path, alongside the controller and method names used by newRequest.
        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v4/member/balance_record/query_by_billid", "PosMemberRoamController", "getMemberBalanceChangeRecordByBillId");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        return requestSync(request, MemberBalanceChangeRecordRsp.class);
    }

    public static MemberLevelListRsp queryMemberLevelListSync(int storeId, int queryMain) throws MException {
        Request request = newRequest("MemberManager", "queryMemberLevel");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("queryMain", String.valueOf(queryMain));
        return requestSync(request, MemberLevelListRsp.class);
    }
    public static void queryMemberLevelDesc(int storeId, OnApiCallback<StringRsp> callback) {
        Request request = newRequest("PosMemberController", "getLevelDescription");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }
    public static void queryMemberCheckoutDesc(
            int storeId, String levelId, String levelName, OnApiCallback<StringRsp> callback)
    {
        Request request = newRequest("PosMemberRoamController", "memberPayTips");

        request.addQueryStringParameter("storeId", String.valueOf(storeId)); // 门店ID
        // Key casing differs per endpoint (cardLevelID here, levelID in register and modifyMember,
        // levelId in getMemberPrepaidRule), so each key must be kept exactly as written.
        request.addQueryStringParameter("cardLevelID", levelId);             // 会员等级id
        request.addQueryStringParameter("levelName", levelName);             // 会员等级名称
        request(request, callback);
    }
    public static MemberRechargeRuleListRsp queryMemberRechargeRuleListSync(int storeId, int queryMain, String levelId) throws MException {
        Request request = newRequest("MemberManager", "getMemberPrepaidRule");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("queryMain", String.valueOf(queryMain));
        request.addQueryStringParameter("levelId", levelId);
        return requestSync(request, MemberRechargeRuleListRsp.class);
    }

    // 顾客头像新增
    public static void memberFaceAdd(int storeId, int memberId, String photoImageStr, OnApiCallback<ResultData<MemberFaceAddData>> callback) {
        Request request = newRequest("PosMemberRoamController", "addFace");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        // The image string is passed as given, with no encoding done here, so the caller supplies
        // the Base64 text.
        request.addQueryStringParameter("faceImageBase64", photoImageStr);
        request(request, callback);
    }
    // 顾客头像更新
    public static void memberFaceUpdate(int storeId, int memberId, String photoImageStr, OnApiCallback<ResultData<MemberFaceAddData>> callback) {
        Request request = newRequest("PosMemberRoamController", "updateFace");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request.addQueryStringParameter("faceImageBase64", photoImageStr);
        request(request, callback);
    }

    // 根据头像查客户
    public static MemberRsp memberFaceSearchSync(int storeId, String photoImageStr) throws MException {
        // Face search is blocking and returns a MemberRsp describing the matched member.
        Request request = newRequestV2(ServerHostConfigCache.SERVER_V2_URL + "/v4/member/face/search", "PosMemberRoamController", "searchFace");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("faceImageBase64", photoImageStr);
        return requestSync(request, MemberRsp.class);
    }

    public static FaceKeySecretRsp getFaceKeySecret(int storeId) throws MException {
        Request request = newRequest("PosMemberRoamController", "getFaceSecret");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, FaceKeySecretRsp.class);
    }

    public static void getMemberFaceImageUrl(int storeId, int memberId, OnApiCallback<StringRsp> callback) {
        Request request = newRequest("PosMemberRoamController", "getFaceUrl");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request(request, callback);
    }
    public static MemberRsp getMember(int storeId, int memberId) throws MException {
        Request request = newRequest("PosMemberRoamController", "getByMemberId");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        return requestSync(request, MemberRsp.class);
    }
    /**
     * Callback twin of the blocking getMember above. Both send storeId and memberId to
     * getByMemberId.
     */
    public static void getMember(int storeId, int memberId, OnApiCallback<MemberRsp> callback) {
        Request request = newRequest("PosMemberRoamController", "getByMemberId");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request(request, callback);
    }
    // 交接参考
    public static void queryBusinessDaily(int storeId, String beginDate, String endDate, OnApiCallback<BusinessDailyRsp> callback) {
        Request request = newRequest("StoreManager", "storeDayInfo");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("beginTime", beginDate);
        request.addQueryStringParameter("endTime", endDate);
        request(request, callback);
    }
    public static StringRsp getQrCodePayUrl(int storeId, String billId, double amount, int payChannel) throws MException {
        Request request = newRequest("PosQRCodePayController", "getUrl");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        // String.valueOf(double) always gives a decimal point and switches to exponent form at ten
        // million: 10 becomes "10.0", 12.5 stays "12.5", and 10000000 becomes "1.0E7". The same
        // rule applies to every amount sent in this class.
        request.addQueryStringParameter("amount", String.valueOf(amount));
        // The payChannel argument travels under the key devNum.
        request.addQueryStringParameter("devNum", String.valueOf(payChannel));
        // storeOrderFrom is taken from StoreCache at call time rather than passed in, so the cache
        // must be loaded before a QR code URL is requested.
        request.addQueryStringParameter("storeOrderFrom", StoreCache.getStoreOrderFrom());
        return requestSync(request, StringRsp.class);
    }

    public static QrPayResultListRsp getQrCodePayResultList(int storeId) throws MException {
        Request request = newRequest("PosQRCodePayController", "getRecordSuccess");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, QrPayResultListRsp.class);
    }

    /**
     * payResultId is a long and is sent under the key id.
     */
    public static QrPayResultListRsp qrCodePayResultReceive(int storeId, long payResultId) throws MException {
        Request request = newRequest("PosQRCodePayController", "addReceivedRecordSuccess");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("id", String.valueOf(payResultId));
        // 1 flags this QR pay record as handled by the POS. The reply is read as a
        // QrPayResultListRsp, the same type as getQrCodePayResultList.
        request.addQueryStringParameter("posHandleState", String.valueOf(1)); // POS端已处理
        return requestSync(request, QrPayResultListRsp.class);
    }

    public static Result addBookSync(int storeId, TableBookVo vo) throws MException {
        Request request = newRequest("TableManager", "customBook");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));         // 店铺Id
        request.addQueryStringParameter("bookID", vo.BookID);                         // 预订单号
        request.addQueryStringParameter("tableID", vo.TableID);                       // 桌台ID
        request.addQueryStringParameter("bookTime", vo.BookTime);                     // 预订时间
        request.addQueryStringParameter("arriveTime", vo.ArriveTime);                 // 到达时间
        request.addQueryStringParameter("reserveTime", vo.ReserveTime);               // 保留时间
        request.addQueryStringParameter("bookPerson", vo.BookPerson);                 // 预订人
        request.addQueryStringParameter("phone", vo.Phone);                           // 预订人手机
        request.addQueryStringParameter("peopleCout", String.valueOf(vo.PeopleCout)); // 预订人数
        request.addQueryStringParameter("bookType", vo.BookType);                     // 预约类型
        request.addQueryStringParameter("createPerson", vo.CreatePerson);             // 创建人
        request.addQueryStringParameter("remark", vo.Remark);                         // 备注
        return requestSync(request, Result.class);
    }

    /**
     * Status 2 cancels the booking. The values follow the inline note: 1 opened, 2 cancelled.
     */
    public static Result cancelBookSync(int storeId, String bookId) throws MException {
        Request request = newRequest("TableManager", "bookUpload");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));         // 店铺Id
        Map<String, String> book = new HashMap<>();
        book.put("BookID", bookId);                         // 预约ID
        book.put("Status", String.valueOf(2));              // 预约状态(1 已开台 2 取消预定)
        // The server takes a JSON array even for a single booking. Here it is a one-element list
        // such as [{"BookID":"<bookId>","Status":"2"}], and Status is sent as a string, not a
        // number.
        request.addQueryStringParameter("statusArray", JsonUtils.to(Lists.newArrayList(book)));                         // 预约上传状态集合
        return requestSync(request, Result.class);
    }
    /**
     * Identical to cancelBookSync except Status is 1, which marks the table as opened for this
     * booking, both through the bookUpload method.
     */
    public static Result openBookSync(int storeId, String bookId) throws MException {
        Request request = newRequest("TableManager", "bookUpload");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));         // 店铺Id
        Map<String, String> book = new HashMap<>();
        book.put("BookID", bookId);                                  // 预约ID
        book.put("Status", String.valueOf(1));                     // 预约状态(1 已开台 2 取消预定)
        request.addQueryStringParameter("statusArray", JsonUtils.to(Lists.newArrayList(book)));                         // 预约上传状态集合
        return requestSync(request, Result.class);
    }

    // 刷支付宝微信付款码
    public static void barcodePayV2(int storeId, String billId, double amount, String barCode, OnApiCallback<BarcodePayV2Rsp> callback) {
        Request request = newRequest("PayManagerV2", "waterBarCodePay");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("barCode", barCode);
        // DeviceUtils.devId is read when the request is built, so it must be set before any
        // barcode payment is attempted.
        request.addQueryStringParameter("terminalNo", DeviceUtils.devId);    //终端号(POS 设备 ID)
        request(request, callback);
    }
    /**
     * Blocking twin of barcodePayV2, sending the same keys to the same waterBarCodePay method. A
     * change to one parameter list has to be made in both.
     */
    public static BarcodePayV2Rsp barcodePayV2Sync(int storeId, String billId, double amount, String barCode) throws MException {
        Request request = newRequest("PayManagerV2", "waterBarCodePay");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("barCode", barCode);
        request.addQueryStringParameter("terminalNo", DeviceUtils.devId);    //终端号(POS 设备 ID)
        return requestSync(request, BarcodePayV2Rsp.class);
    }

    /**
     * 微信人脸支付
     */
    public static void wechatFacePay(int storeId, String billId, double amount, String faceCode, String openId, String outTradeNo, OnApiCallback<BarcodePayV2Rsp> callback) {
        // Sent to PosFacePayV2Controller, with outTradeNo and openId passed through unchanged from
        // the caller.
        Request request = newRequest("PosFacePayV2Controller", "wechatFacePay");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request.addQueryStringParameter("faceCode", faceCode);
        request.addQueryStringParameter("openId", openId);
        request.addQueryStringParameter("outTradeNo", outTradeNo);
        request(request, callback);
    }
    public static void wechatFacePayAuthInfo(int storeId, String deviceId, String rawData, OnApiCallback<WechatFacePayAuthInfoRsp> callback) {
        Request request = newRequest("PosFacePayV2Controller", "wechatFacePayAuthInfo");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("deviceId", deviceId);
        // The key is lower-case rawdata, unlike the camel-case parameter name.
        request.addQueryStringParameter("rawdata", rawData);
        request(request, callback);
    }

    /**
     * 获取支付宝人脸支付商户信息
     */
    public static void zfbFacepayPartnerInfo(int storeId, OnApiCallback<DodoPayOrderAlipayPartnerInfoDataRsp> callback) {
        Request request = newRequest("PosFacePayV2Controller", "zfbFacepayPartnerInfo");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }
    /**
     * amount is a double and goes through String.valueOf, so large values can reach the server in
     * exponent form.
     */
    public static void zfbFacepayInit(int storeId, String metainfo, double amount, OnApiCallback<DodoPayOrderAlipayInitDataRsp> callback) {
        Request request = newRequest("PosFacePayV2Controller", "zfbFacepayInit");

        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("metainfo", metainfo);
        request.addQueryStringParameter("amount", String.valueOf(amount));
        request(request, callback);
    }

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

    /**
     * Sends all ids in one call, serialized by JsonUtils into a single "ids" parameter value
     * rather than one parameter per id. Blocks the calling thread and reports failure by throwing
     * MException.
     */
    public static Result takeoutOrderReceiveSync(int storeId, List<Long> ids) throws MException {
        Request request = newRequest("TakeoutOrderManager", "confirmNewOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("ids", JsonUtils.to(ids));
        return requestSync(request, Result.class);
    }

    /**
     * Returns the pending order updates for the store. takeoutOrderUpdateReceiveSync sends back
     * ids using the same single JSON parameter form.
     */
    public static TakeoutOrderUpdateListRsp getTakeoutOrderUpdateList(int storeId) throws MException {
        Request request = newRequest("TakeoutOrderManager", "getOrderUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, TakeoutOrderUpdateListRsp.class);
    }

    /**
     * Same request shape as takeoutOrderReceiveSync but for the confirmOrderUpdate action. The
     * whole id list is JSON-encoded into one parameter.
     */
    public static Result takeoutOrderUpdateReceiveSync(int storeId, List<Long> ids) throws MException {
        Request request = newRequest("TakeoutOrderManager", "confirmOrderUpdate");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("ids", JsonUtils.to(ids));
        return requestSync(request, Result.class);
    }

    public static TakeoutHistoricalOrderRsp getTakeoutHistoricalOrderSync(int storeId) throws MException {
        Request request = newRequest("TakeoutOrderManager", "getTakeoutHistoricalOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, TakeoutHistoricalOrderRsp.class);
    }

    /**
     * Only the exact values "ele" and "elebai" select the first two controllers. Every other type
     * value, including an unexpected one, goes to the last controller. The same three-way dispatch
     * is repeated in takeoutCancel, takeoutConfirmRefundSync and takeoutRejectRefundSync, so a new
     * platform type has to be added in all four.
     */
    public static Result takeoutConfirm(int storeId, String type, long id) throws MException {
        Request request;
        if (CheckUtils.isEquals(type, "ele")) {
            request = newRequest("TakeoutOrderEleManager", "confirmOrder");
        } else if (CheckUtils.isEquals(type, "elebai")) {
            request = newRequest("PosShopTakeoutElebaiController", "confirmOrder");
        } else {
            request = newRequest("TakeoutOrderMeituanManager", "confirmOrder");
        }
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", String.valueOf(id));
        return requestSync(request, TakeoutOrderUpdateListRsp.class);
    }

    public static Result takeoutCancel(int storeId, String type, long id, String reason) throws MException {
        Request request;
        if (CheckUtils.isEquals(type, "ele")) {
            request = newRequest("TakeoutOrderEleManager", "cancelOrder");
        } else if (CheckUtils.isEquals(type, "elebai")) {
            request = newRequest("PosShopTakeoutElebaiController", "cancelOrder");
        } else {
            request = newRequest("TakeoutOrderMeituanManager", "cancelOrder");
        }
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", String.valueOf(id));
        request.addQueryStringParameter("reason", reason);
        return requestSync(request, TakeoutOrderUpdateListRsp.class);
    }

    public static Result takeoutConfirmRefundSync(int storeId, String type, long id, String reason) throws MException {
        Request request;
        if (CheckUtils.isEquals(type, "ele")) {
            request = newRequest("TakeoutOrderEleManager", "agreeRefundOrder");
        } else if (CheckUtils.isEquals(type, "elebai")) {
            request = newRequest("PosShopTakeoutElebaiController", "agreeRefundOrder");
        } else {
            request = newRequest("TakeoutOrderMeituanManager", "agreeRefundOrder");
        }
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", String.valueOf(id));
        request.addQueryStringParameter("reason", reason);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result takeoutRejectRefundSync(int storeId, String type, long id, String reason) throws MException {
        Request request;
        if (CheckUtils.isEquals(type, "ele")) {
            request = newRequest("TakeoutOrderEleManager", "rejectRefundOrder");
        } else if (CheckUtils.isEquals(type, "elebai")) {
            request = newRequest("PosShopTakeoutElebaiController", "rejectRefundOrder");
        } else {
            request = newRequest("TakeoutOrderMeituanManager", "rejectRefundOrder");
        }
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", String.valueOf(id));
        request.addQueryStringParameter("reason", reason);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    /**
     * Courier name and phone are sent as given, with no check here. Only the last controller of
     * the takeout dispatch handles this action, so there is no per-type choice.
     */
    public static Result takeoutMeituanMeDeliveringSync(int storeId, long id, String courierName, String courierPhone) throws MException {
        Request request = newRequest("TakeoutOrderMeituanManager", "deliveringOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", String.valueOf(id));
        request.addQueryStringParameter("courierName", courierName);
        request.addQueryStringParameter("courierPhone", courierPhone);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result takeoutMeituanMeDeliveredSync(int storeId, long id) throws MException {
        Request request = newRequest("TakeoutOrderMeituanManager", "deliveredOrder");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", String.valueOf(id));
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result takeoutMetituanMajorDeliveringSync(int storeId, long id) throws MException {
        Request request = newRequest("TakeoutOrderMeituanManager", "dispatchShip");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", String.valueOf(id));
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static Result takeoutMeituanCancelDeliverySync(int storeId, long id) throws MException {
        Request request = newRequest("TakeoutOrderMeituanManager", "cancelDispatch");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("orderId", String.valueOf(id));
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    /**
     * openStatus is sent under the key isOpen, and platforms is forwarded as one string under
     * takeOutPlatform. Any list formatting is the caller's job.
     */
    public static Result takeoutUpdateBusinessStatus(int storeId, int openStatus, String platforms) throws MException {
        Request request = newRequest("TakeoutConfigManager", "updateBusinessStatus");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("isOpen", String.valueOf(openStatus));
        request.addQueryStringParameter("takeOutPlatform", platforms);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    /**
     * Asynchronous; the result is delivered to callback instead of being returned. The "elebai"
     * counterpart is takeoutEleBaiReleaseBind, which uses a different controller.
     */
    public static void takeoutEleReleaseBind(int storeId, OnApiCallback<Result> callback) {
        Request request = newRequest("TakeoutOrderEleManager", "releaseBind");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }

    public static void takeoutEleBaiReleaseBind(int storeId, OnApiCallback<Result> callback) {
        Request request = newRequest("PosShopTakeoutElebaiController", "releaseBind");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(request, callback);
    }

    /**
     * Superseded by uploadBillDailyFinishFlagV2, which sends start and end as caller-formatted
     * strings instead of numeric timestamps.
     */
    @Deprecated
    public static Result uploadBillDailyFinishFlag(int storeId, String day, long startTimestamp, long endTimestamp) throws MException {
        Request request = newRequest("BillReportManager", "uploadDailyFinishFlag");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("dayNumber", day);
        request.addQueryStringParameter("startTime", String.valueOf(startTimestamp));
        request.addQueryStringParameter("endTime", String.valueOf(endTimestamp));
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    /**
     * startDate and endDate go out exactly as passed, so the caller must supply them in the format
     * the server expects.
     */
    public static Result uploadBillDailyFinishFlagV2(int storeId, String day, String startDate, String endDate) throws MException {
        Request request = newRequest("PosReportBillV2Controller", "uploadDailyFinishFlag");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("dayNumber", day);
        request.addQueryStringParameter("startTime", startDate);
        request.addQueryStringParameter("endTime", endDate);
        return requestSync(request, QrDishesOrderListRsp.class);
    }

    public static void getBillMonthCollectList(int storeId, int year, OnApiCallback<BillMonthCollectListRsp> callback) {
        Request request = newRequest("BillReportManager", "getMonthlyByYear");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("yearNumber", String.valueOf(year));
        request(request, callback);
    }

    /**
     * month is sent as an int under monthNumber. Its encoding is whatever the caller passes;
     * nothing is derived here.
     */
    public static void getBillDayCollectList(int storeId, int month, OnApiCallback<BillDayCollectListRsp> callback) {
        Request request = newRequest("BillReportManager", "getDailyByMonth");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("monthNumber", String.valueOf(month));
        request(request, callback);
    }

    /**
     * count is sent under the key viceCashierNum.
     */
    public static Result setStoreViceCashierNumSync(int storeId, int count) throws MException {
        Request request = newRequest("PosStoreController", "updateStoreViceCashierNum");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("viceCashierNum", String.valueOf(count));
        return requestSync(request, Result.class);
    }

    /**
     * businessType is the only field converted with String.valueOf. The remaining store fields are
     * strings forwarded unchanged.
     */
    public static Result storeInfoUpdateSync(StoreInfoUpdateVo vo) throws MException {
        Request request = newRequest("PosStoreController", "update");
        request.addQueryStringParameter("storeId", String.valueOf(vo.storeId));
        request.addQueryStringParameter("businessType", String.valueOf(vo.businessType));
        request.addQueryStringParameter("storeName", vo.storeName);
        request.addQueryStringParameter("storeAddr", vo.storeAddr);
        request.addQueryStringParameter("storePhone", vo.storePhone);
        request.addQueryStringParameter("storeDesc", vo.storeDesc);
        request.addQueryStringParameter("beginTime", vo.beginTime);
        request.addQueryStringParameter("endTime", vo.endTime);
        request.addQueryStringParameter("ticketUrl", vo.ticketUrl);
        request.addQueryStringParameter("ticketDesc", vo.ticketDesc);
        return requestSync(request, Result.class);
    }

    /**
     * state is sent under the key isEnable. subjectId identifies the payment mode to change.
     */
    public static Result subjectUpdateSync(int storeId, String subjectId, int state) throws MException {
        Request request = newRequest("PosPaymentModeV2Controller", "updateState");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("subjectId", subjectId);
        request.addQueryStringParameter("isEnable", String.valueOf(state));
        return requestSync(request, Result.class);
    }

    /**
     * The new entry's sort position is sent along with the name. The response is read as a
     * StringRsp, not a plain Result.
     */
    public static StringRsp subjectAddSync(int storeId, String name, int sort) throws MException {
        Request request = newRequest("PosPaymentModeV2Controller", "add");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("subjectName", name);
        request.addQueryStringParameter("sort", String.valueOf(sort));
        return requestSync(request, StringRsp.class);
    }

    /**
     * The whole ordering is sent in one call as a JSON-encoded sortArray, so the list should carry
     * every item whose position is meant to be set.
     */
    public static Result subjectSortSync(int storeId, List<SortItemVo> sortList) throws MException {
        Request request = newRequest("PosPaymentModeV2Controller", "sort");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("sortArray", JsonUtils.to(sortList));
        return requestSync(request, Result.class);
    }

    public static Result subjectDeleteSync(int storeId, String subjectId) throws MException {
        Request request = newRequest("PosPaymentModeV2Controller", "delete");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("subjectId", subjectId);
        return requestSync(request, Result.class);
    }

    /**
     * Paged by cursor, not by page number. The caller passes the id and creation time of the last
     * bill already shown, and both values are forwarded as given.
     */
    public static void getFinanceBillList(int storeId, String lastBillId, String lastCreateTime,
                                          OnApiCallback<FinanceBillListRsp> callback) {
        Request request = newRequest("BillManager", "getBillList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("lastBillId", lastBillId);
        request.addQueryStringParameter("lastCreateTime", lastCreateTime);
        request(request, callback);
    }

    /**
     * Offset paging with pageNo and pageSize, unlike the cursor paging of getFinanceBillList.
     */
    public static void getFinancePrepaidList(int storeId, int pageNo, int pageSize, OnApiCallback<MemberPrepaidRecordListRsp> callback) {
        Request request = newRequest("MemberManager", "getMemberPrepaidRecordList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static void getMemberLastPrepaidRecord(int storeId, int memberId, OnApiCallback<ResultData<MemberPrepaidRecord>> callback) {
        Request request = newRequest("PosMemberV2Controller", "getLastPrepaidRecord");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("memberId", String.valueOf(memberId));
        request(request, callback);
    }

    /**
     * Calls the same getLastPrepaidRecord action as getMemberLastPrepaidRecord, but sends billId
     * instead of memberId, and blocks until the parsed result is returned.
     */
    public static ResultData<MemberPrepaidRecord> getMemberPrepaidRecord(int storeId, String billId) throws MException {
        Request request = newRequest("PosMemberV2Controller", "getLastPrepaidRecord");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        // The anonymous TypeToken subclass keeps the full generic type
        // ResultData<MemberPrepaidRecord> at runtime, which a class literal cannot express because
        // of erasure. Without it the nested record would not be parsed as MemberPrepaidRecord.
        return requestSync(request, new TypeToken<ResultData<MemberPrepaidRecord>>() {
        }.getType());
    }

    /**
     * The server key is "billID" with capital ID. getBillDetail and getFinanceShiftDetail
     * ("shiftID") use the same casing.
     */
    public static void getFinanceBillDetail(int storeId, String billId, OnApiCallback<FinanceBillDetailRsp> callback) {
        Request request = newRequest("BillManager", "getBillItemList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billID", billId);
        request(request, callback);
    }

    /**
     * Asks for the bill together with its items in one response, instead of the items-only list
     * from getFinanceBillDetail.
     */
    public static void getBillDetail(int storeId, String billId, OnApiCallback<ResultData<BillVo>> callback) {
        Request request = newRequest("BillManager", "getBillAndItemList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billID", billId);
        request(request, callback);
    }

    public static void getFinanceShiftList(int storeId, int pageNo, int pageSize, OnApiCallback<FinanceShiftListRsp> callback) {
        Request request = newRequest("BillManager", "getShiftListPage");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(request, callback);
    }

    public static void getFinanceShiftDetail(int storeId, String shiftId, OnApiCallback<FinanceShiftDetailRsp> callback) {
        Request request = newRequest("BillManager", "getShiftItemList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("shiftID", shiftId);
        request(request, callback);
    }


    /**
     * The single day argument is sent as dayNumber when forDay is true and as monthNumber when it
     * is false, so its meaning depends on the flag. All other parameters are identical in both
     * branches. This method and queryMenuSalesCollectListSync build the same two requests and must
     * stay in step.
     */
    public static void queryMenuSalesCollectList(int storeId, boolean forDay, int day, String orderBy, int pageNo, int pageSize
            , OnApiCallback<MenuSalesCollectListRsp> callback) {
        if (forDay) {
            Request request = newRequest("BillReportManager", "getMenuDaySalesList");
            request.addQueryStringParameter("storeId", String.valueOf(storeId));
            request.addQueryStringParameter("dayNumber", String.valueOf(day));
            request.addQueryStringParameter("orderBy", orderBy);
            request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
            request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
            request(request, callback);
        } else {
            Request request = newRequest("BillReportManager", "getMenuMonthSalesList");
            request.addQueryStringParameter("storeId", String.valueOf(storeId));
            request.addQueryStringParameter("monthNumber", String.valueOf(day));
            request.addQueryStringParameter("orderBy", orderBy);
            request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
            request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
            request(request, callback);
        }
    }

    /**
     * Blocking twin of queryMenuSalesCollectList. isDays picks the day or month report and decides
     * whether day is sent as dayNumber or monthNumber.
     */
    public static MenuSalesCollectListRsp queryMenuSalesCollectListSync(int storeId, boolean isDays, int day, String orderBy, int pageNo, int pageSize) throws MException {
        if (isDays) {
            Request request = newRequest("BillReportManager", "getMenuDaySalesList");
            request.addQueryStringParameter("storeId", String.valueOf(storeId));
            request.addQueryStringParameter("dayNumber", String.valueOf(day));
            request.addQueryStringParameter("orderBy", orderBy);
            request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
            request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
            return requestSync(request, MenuSalesCollectListRsp.class);
        } else {
            Request request = newRequest("BillReportManager", "getMenuMonthSalesList");
            request.addQueryStringParameter("storeId", String.valueOf(storeId));
            request.addQueryStringParameter("monthNumber", String.valueOf(day));
            request.addQueryStringParameter("orderBy", orderBy);
            request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
            request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
            return requestSync(request, MenuSalesCollectListRsp.class);
        }
    }

    /**
     * A bare null argument cannot choose between this Long overload and the String billId overload
     * and will not compile, so callers must cast it, as in (Long) null. Passing a null Long leaves
     * out lastId entirely, which is how the first page is requested.
     */
    public static void queryQrCodePayList(int storeId, Long lastId, OnApiCallback<QrCodePayListRsp> callback) {
        Request request = newRequest("BillQrPayResponseRecordManager", "getList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        if (null != lastId) {
            request.addQueryStringParameter("lastId", String.valueOf(lastId));
        }
        request(request, callback);
    }

    /**
     * Looks up the QR payment records tied to one bill instead of paging by lastId. Both overloads
     * call the same getList action.
     */
    public static void queryQrCodePayList(int storeId, String billId, OnApiCallback<QrCodePayListRsp> callback) {
        Request request = newRequest("BillQrPayResponseRecordManager", "getList");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("billId", billId);
        request(request, callback);
    }

    public static MemberConfigRsp queryMemberConfigSync(int storeId) throws MException {
        Request request = newRequest("MemberManager", "getPointAndGrowthValueAndDiscountedWay");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(request, MemberConfigRsp.class);
    }

    /**
     * Sends every config field in one update, so fields the caller did not mean to change are sent
     * with their current values too.
     */
    public static Result memberConfigUpdateSync(int storeId, StoreMemberConfig memberConfig) throws MException {
        Request request = newRequest("MemberManager", "setPointAndGrowthValueAndDiscountedWay");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The server key for payMethod is "DiscountedWay", with a capital D. Every key here must
        // match the server's spelling exactly; the field name is not what is sent. If any of these
        // fields is a boxed type holding null, String.valueOf sends the literal text "null" rather
        // than leaving the parameter out.
        request.addQueryStringParameter("DiscountedWay", String.valueOf(memberConfig.payMethod));
        request.addQueryStringParameter("integralRatio", String.valueOf(memberConfig.integralRatio));
        request.addQueryStringParameter("growthValueRatio", String.valueOf(memberConfig.growthValueRatio));
        request.addQueryStringParameter("rechargeGetToIntegral", String.valueOf(memberConfig.rechargeGetToIntegral));
        request.addQueryStringParameter("consumeGetToIntegral", String.valueOf(memberConfig.consumeGetToIntegral));
        request.addQueryStringParameter("rechargeGetToGrowthValue", String.valueOf(memberConfig.rechargeGetToGrowthValue));
        request.addQueryStringParameter("consumeGetToGrowthValue", String.valueOf(memberConfig.consumeGetToGrowthValue));
        request.addQueryStringParameter("discountSuperpose", String.valueOf(memberConfig.discountSuperpose));
        request.addQueryStringParameter("integralCalculateRule", String.valueOf(memberConfig.integralCalculateRule));
        request.addQueryStringParameter("growthValueCalculateRule", String.valueOf(memberConfig.growthValueCalculateRule));
        request.addQueryStringParameter("integralStartingAmount", String.valueOf(memberConfig.integralStartingAmount));
        request.addQueryStringParameter("integralPaySwitch", String.valueOf(memberConfig.integralPaySwitch));
        request.addQueryStringParameter("integralPayRatio", String.valueOf(memberConfig.integralPayRatio));
        request.addQueryStringParameter("integralPayMaxAmount", String.valueOf(memberConfig.integralPayMaxAmount));
        request.addQueryStringParameter("integralClearSwitch", String.valueOf(memberConfig.integralClearSwitch));
        // integralClearDate is already a String and is passed through unchanged, not through
        // String.valueOf like the other fields.
        request.addQueryStringParameter("integralClearDate", memberConfig.integralClearDate);
        return requestSync(request, Result.class);
    }

    /**
     * levelID is supplied by the caller rather than assigned here. The numeric and flag fields are
     * converted with String.valueOf.
     */
    public static Result memberLevelAddSync(int storeId, StoreMemberLevel memberLevel) throws MException {
        Request request = newRequest("MemberManager", "addMemberLevel");
        request.addQueryStringParameter("storeId", String.valueOf(storeId));
        request.addQueryStringParameter("levelID", memberLevel.levelID);
        request.addQueryStringParameter("levelName", memberLevel.levelName);
        request.addQueryStringParameter("recharge", String.valueOf(memberLevel.recharge));
        request.addQueryStringParameter("discount", String.valueOf(memberLevel.discount));
        request.addQueryStringParameter("promotionValue", String.valueOf(memberLevel.promotionValue));
        request.addQueryStringParameter("isAutomaticPromotion", String.valueOf(memberLevel.isAutomaticPromotion));
        request.addQueryStringParameter("isRechargeGift", String.valueOf(memberLevel.isRechargeGift));
        request.addQueryStringParameter("customRechargeSwitch", String.valueOf(memberLevel.customRechargeSwitch));
        return requestSync(request, Result.class);
    }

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

    public static void searchGoods(int storeId, int businessType, String queryKeys,
                                   OnApiCallback<StringListRsp> callBack) {
        Request call = newRequest("PosMenuV3Controller", "searchMenuName");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("businessType", String.valueOf(businessType));
        // queryKeys is passed through as given, with no trimming or encoding done here.
        call.addQueryStringParameter("queryKeys", queryKeys);
        request(call, callBack);
    }

    public static Result menuStockBatchUpload(int storeId,
                                              List<MenuStockCostPriceUpload> menuStockBatchUploads) throws MException {
        Request call = newRequest("PosMenuV2Controller", "batchStockUpdate");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The whole upload list is turned into one JSON string under menuStockJsonString, so every
        // row travels in a single query parameter.
        call.addQueryStringParameter("menuStockJsonString", JsonUtils.to(menuStockBatchUploads));
        return requestSync(call, Result.class);
    }

    public static ServerHostConfigListRsp getServerHostConfigList(int storeId) throws MException {
        Request call = newRequest("PosServerConfigController", "getServerHost");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(call, ServerHostConfigListRsp.class);
    }

    public static void getMemberRoamStoreAddSms(
            int storeId, OnApiCallback<ResultData<VerifyCodeByStoreResult>> onApiCallback) {
        Request call = newRequest("PosVerifyCodeV2Controller", "sendSmsByStoreId");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        // Same endpoint as getStoreChainAddSms; the type value picks which SMS is sent, here for
        // adding a member roam store.
        call.addQueryStringParameter("type", "addMemberRoamStore");
        request(call, onApiCallback);
    }

    public static void getStoreChainAddSms(
            int storeId, int chainId, OnApiCallback<ResultData<VerifyCodeByStoreResult>> onApiCallback) {
        Request call = newRequest("PosVerifyCodeV2Controller", "sendSmsByStoreId");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The chain relation notice also needs chainId, which the roam-store variant does not
        // send.
        call.addQueryStringParameter("type", "chainRelationNotify");
        call.addQueryStringParameter("chainId", String.valueOf(chainId));
        request(call, onApiCallback);
    }

    /**
     * Blocking form of adding a chain store. The verifyCode goes with both store ids in the same
     * call.
     */
    public static StoreChainAddRsp storeChainAddRelationSync(int storeId, int associationStoreId, String verifyCode) throws MException {
        Request call = newRequest("PosChainStoreController", "addChainStore");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("associationStoreId", String.valueOf(associationStoreId));
        call.addQueryStringParameter("verifyCode", verifyCode);
        return requestSync(call, StoreChainAddRsp.class);
    }

    /**
     * Three-argument overload on PosChainStoreController. It also names associationStoreId. The
     * two-argument storeChainDelete below goes to PosChainController's storeDelete instead, so the
     * overload picked decides which relation is removed.
     */
    public static void storeChainDelete(int storeId, int chainId, int associationStoreId, OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosChainStoreController", "delete");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("chainId", String.valueOf(chainId));
        call.addQueryStringParameter("associationStoreId", String.valueOf(associationStoreId));
        request(call, onApiCallback);
    }

    public static void getStoreChainList(int storeId, OnApiCallback<ResultData<List<StoreChain>>> onApiCallback) {
        Request call = newRequest("PosChainStoreController", "getChainStoreList");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(call, onApiCallback);
    }

    public static void smsNotifyConfigChange(int storeId, String smsType, boolean enable,
                                             OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosStoreSmsNotifyConfigController", "update");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("smsType", smsType);
        // The flag is sent as the integer from BooleanEnum.toInt, not as the text "true" or
        // "false".
        call.addQueryStringParameter("enable", String.valueOf(BooleanEnum.toInt(enable)));
        request(call, onApiCallback);
    }

    public static void smsNotifyConfigList(
            int storeId, String groupType, OnApiCallback<ResultData<List<StoreSmsNotifyConfig>>> onApiCallback) {
        Request call = newRequest("PosStoreSmsNotifyConfigController", "list");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("groupType", groupType);
        request(call, onApiCallback);
    }

    public static Result trialVersionToStandardByCode(int storeId, String code) throws MException {
        Request call = newRequest("PosExperienceStoreController", "upgrade");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The caller's code is sent as activationCode.
        call.addQueryStringParameter("activationCode", code);
        return requestSync(call, Result.class);
    }

    public static ScreenAdvertImageListRsp getScreenAdvertImageList(int storeId) throws MException {
        Request call = newRequest("PosScreenAdvertImageController", "getImageList");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(call, ScreenAdvertImageListRsp.class);
    }

    /**
     * state 0: 上架状态
     */
    public static Result goodsBatchDropUp(int storeId, List<String> idList) throws MException {
        Request call = newRequest("PosMenuV2Controller", "updateBatchState");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The ids go as one JSON array string in a single parameter, not as repeated parameters.
        call.addQueryStringParameter("menuIdsArray", JsonUtils.to(idList));
        // Same endpoint as goodsBatchDropDown; only the state value differs, 0 here and 2 there.
        call.addQueryStringParameter("state", String.valueOf(0));
        return requestSync(call, Result.class);
    }

    /**
     * state 2: 下架状态
     */
    public static Result goodsBatchDropDown(int storeId, List<String> idList) throws MException {
        Request call = newRequest("PosMenuV2Controller", "updateBatchState");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("menuIdsArray", JsonUtils.to(idList));
        // State 2 marks the goods as taken down; goodsBatchDropUp sends 0 to the same endpoint.
        call.addQueryStringParameter("state", String.valueOf(2));
        return requestSync(call, Result.class);
    }

    public static Result goodsBatchDelete(int storeId, List<String> idList) throws MException {
        Request call = newRequest("PosMenuV2Controller", "deleteBatch");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("menuIdsArray", JsonUtils.to(idList));
        return requestSync(call, Result.class);
    }

    public static void getQRCodeURL(int storeId, String machineCode, OnApiCallback<StringRsp> callback) {
        Request call = newRequest("PosSysQRCodeController", "getUrl");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        // The machine code is sent under the parameter name code.
        call.addQueryStringParameter("code", machineCode);
        request(call, callback);
    }

    public static TaxCommonConfigRsp getTaxCommonConfig(int storeId) throws MException {
        Request call = newRequest("PosTaxRateController", "getTaxRateCommonConfig");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(call, TaxCommonConfigRsp.class);
    }

    public static Result updateTaxCommonConfig(int storeId, CommonConfigUpdateVo vo) throws MException {
        Request call = newRequest("PosTaxRateController", "updateTaxRateCommonConfig");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("taxName", vo.taxName);
        call.addQueryStringParameter("taxNo", vo.taxNo);
        return requestSync(call, TaxCommonConfigRsp.class);
    }

    /**
     * goodsIdList is sent as a JSON array string next to the scalar rule fields. The reply carries
     * a long value in LongRsp.
     */
    public static LongRsp addTaxRuleConfig(int storeId, RuleConfigAddVo vo) throws MException {
        Request call = newRequest("PosTaxRateController", "addTaxRateRuleConfig");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("taxType", String.valueOf(vo.taxType));
        call.addQueryStringParameter("taxRate", String.valueOf(vo.taxRate));
        call.addQueryStringParameter("validGoodsType", String.valueOf(vo.validGoodsType));
        call.addQueryStringParameter("goodsIdList", JsonUtils.to(vo.goodsIdList));
        return requestSync(call, LongRsp.class);
    }

    public static Result updateTaxRuleConfig(int storeId, RuleConfigUpdateVo vo) throws MException {
        Request call = newRequest("PosTaxRateController", "updateTaxRateRuleConfig");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("id", String.valueOf(vo.id));
        call.addQueryStringParameter("taxType", String.valueOf(vo.taxType));
        call.addQueryStringParameter("taxRate", String.valueOf(vo.taxRate));
        call.addQueryStringParameter("validGoodsType", String.valueOf(vo.validGoodsType));
        call.addQueryStringParameter("goodsIdList", JsonUtils.to(vo.goodsIdList));
        return requestSync(call, LongRsp.class);
    }

    public static Result deleteTaxRuleConfig(int storeId, long id) throws MException {
        Request call = newRequest("PosTaxRateController", "deleteTaxRateRuleConfig");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("id", String.valueOf(id));
        return requestSync(call, Result.class);
    }

    /**
     * Paged list; pageNo and pageSize are sent as given, with no range check here.
     */
    public static TaxRuleConfigListRsp getTaxRuleConfigList(int storeId, int pageNo, int pageSize) throws MException {
        Request call = newRequest("PosTaxRateController", "getTaxRateRuleConfig");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        call.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return requestSync(call, TaxRuleConfigListRsp.class);
    }

    public static TaxRuleConfigGoodsListRsp getTaxRuleConfigGoodsList(int storeId, int pageNo, int pageSize) throws MException {
        Request call = newRequest("PosTaxRateController", "goodsConfigList");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        call.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        return requestSync(call, TaxRuleConfigGoodsListRsp.class);
    }

    /**
     * type is sent as an integer; content and contactWay go through unchanged.
     */
    public static void feedback(int storeId, int type, String content, String contactWay,
                                OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosHelpCenterController", "addSuggestion");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("type", String.valueOf(type));
        call.addQueryStringParameter("content", content);
        call.addQueryStringParameter("contactWay", contactWay);
        request(call, onApiCallback);
    }

    /**
     * Paged like the other list calls; pageNo and pageSize go through without any check.
     */
    public static void queryPromoteCouponConfigList(int storeId, int pageNo, int pageSize,
                                                    OnApiCallback<PromoteCouponConfigListRsp> onApiCallback) {
        Request call = newRequest("PosCouponController", "configList");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        call.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(call, onApiCallback);
    }

    public static void queryPromoteCoupon(int storeId, String couponCode,
                                          OnApiCallback<ResultData<PromoteCouponVo>> onApiCallback) {
        Request call = newRequest("PosCouponController", "getByCode");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("couponCode", couponCode);
        request(call, onApiCallback);
    }

    /**
     * id picks the coupon config whose use records are listed, one page at a time.
     */
    public static void queryPromoteCouponUseRecord(int storeId, long id, int pageNo, int pageSize,
                                          OnApiCallback<ResultData<List<CouponUseRecord>>> onApiCallback) {
        Request call = newRequest("PosCouponController", "codeList");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("id", String.valueOf(id));
        call.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        call.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(call, onApiCallback);
    }

    /**
     * All coupon codes for the bill go in one call as a JSON array string.
     */
    public static Result promoteCouponConsume(int storeId, String billId, List<String> couponCodes) throws MException {
        Request call = newRequest("PosCouponController", "codeConsume");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("billId", billId);
        call.addQueryStringParameter("couponCodes", JsonUtils.to(couponCodes));
        return requestSync(call, Result.class);
    }

    /**
     * Two-argument overload on PosChainController, sending only chainId and storeId. Not the same
     * call as the three-argument storeChainDelete above.
     */
    public static void storeChainDelete(int storeId, int chainId, OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosChainController", "storeDelete");
        call.addQueryStringParameter("chainId", String.valueOf(chainId));
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(call, onApiCallback);
    }

    public static void storeChainEnable(int storeId, int chainId, OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosChainController", "storeEnable");
        call.addQueryStringParameter("chainId", String.valueOf(chainId));
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(call, onApiCallback);
    }

    public static void storeChainDisable(int storeId, int chainId, OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosChainController", "storeDisable");
        call.addQueryStringParameter("chainId", String.valueOf(chainId));
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(call, onApiCallback);
    }

    public static void storeChainInfo(int storeId, OnApiCallback<ResultData<StoreChainInfo>> onApiCallback) {
        Request call = newRequest("PosChainController", "getInfo");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(call, onApiCallback);
    }

    public static void storeChainList(int storeId, int pageNo, int pageSize,
                                      OnApiCallback<ResultData<List<StoreChain>>> onApiCallback) {
        Request call = newRequest("PosChainController", "storeListV2");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        call.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(call, onApiCallback);
    }

    public static void storeChainPrivilegeGet(int storeId, int chainId,
                                          OnApiCallback<ResultData<List<StoreChainPrivilege>>> onApiCallback) {
        Request call = newRequest("PosChainController", "getStorePrivilege");
        call.addQueryStringParameter("chainId", String.valueOf(chainId));
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        request(call, onApiCallback);
    }

    /**
     * Same endpoint and parameters as storeChainPrivilegeGet, but blocking. The reply is parsed as
     * StoreChainPrivilegeListRsp rather than handed to a callback.
     */
    public static StoreChainPrivilegeListRsp storeChainPrivilegeGetSync(int storeId, int chainId) throws MException {
        Request call = newRequest("PosChainController", "getStorePrivilege");
        call.addQueryStringParameter("chainId", String.valueOf(chainId));
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        return requestSync(call, StoreChainPrivilegeListRsp.class);
    }

    public static void storeChainPrivilegeUpdate(int storeId, int chainId, String module, int state, OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosChainController", "updateStorePrivilege");
        call.addQueryStringParameter("chainId", String.valueOf(chainId));
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("module", module);
        call.addQueryStringParameter("state", String.valueOf(state));
        request(call, onApiCallback);
    }

    /**
     * Unlike most calls here, no storeId is sent; the store to add is named by branchStoreId
     * together with chainId and the verifyCode.
     */
    public static void storeChainAdd(int chainId, int branchStoreId, String verifyCode, OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosChainController", "storeAddBranchRelation");
        call.addQueryStringParameter("chainId", String.valueOf(chainId));
        call.addQueryStringParameter("branchStoreId", String.valueOf(branchStoreId));
        call.addQueryStringParameter("verifyCode", verifyCode);
        request(call, onApiCallback);
    }

    /**
     * repeatMenuBarcode is passed through unchanged as an integer; this method gives it no meaning
     * of its own.
     */
    public static void storeChainSyncMenuData(int storeId, int branchStoreId, int repeatMenuBarcode, OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosChainSyncController", "syncMenu");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("branchStoreId", String.valueOf(branchStoreId));
        call.addQueryStringParameter("repeatMenuBarcode", String.valueOf(repeatMenuBarcode));
        request(call, onApiCallback);
    }

    /**
     * Checks menuList's barcodes against the one branch store. Any repeats come back as
     * MenuBarcodeRepeatData through the callback.
     */
    public static void storeChainMenuBarcodeVerify(int storeId, int branchStoreId, List<MenuBarcodeVerifyData> menuList,
                                                   OnApiCallback<ResultData<List<MenuBarcodeRepeatData>>> onApiCallback) {
        // The endpoint takes a list of branch store ids, so the one branchStoreId is wrapped in a
        // one-element list and sent as a JSON array under branchStoreIdList.
        List<Integer> branchStoreIdList = Lists.newArrayList(branchStoreId);
        Request call = newRequest("PosChainSyncController", "menuBarcodeVerify");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("branchStoreIdList", JsonUtils.to(branchStoreIdList));
        call.addQueryStringParameter("menuList", JsonUtils.to(menuList));
        request(call, onApiCallback);
    }

    /**
     * Sends the whole order in one call. The booking time goes both as the bookTime text and as
     * the numeric bookTimestamp, so callers should fill both for the same moment.
     */
    public static LongRsp bookDishOrderAdd(int storeId, BookDishOrderVo orderVo) throws MException {
        Request call = newRequest("PosBookDishController", "addOrder");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("orderCode", orderVo.orderCode);
        call.addQueryStringParameter("userName", orderVo.userName);
        call.addQueryStringParameter("userPhone", orderVo.userPhone);
        call.addQueryStringParameter("countryCode", orderVo.countryCode);
        call.addQueryStringParameter("bookTime", orderVo.bookTime);
        call.addQueryStringParameter("bookTimestamp", String.valueOf(orderVo.bookTimestamp));
        call.addQueryStringParameter("orderTime", orderVo.orderTime);
        call.addQueryStringParameter("totalConsume", String.valueOf(orderVo.totalConsume));
        call.addQueryStringParameter("operateName", orderVo.operateName);
        call.addQueryStringParameter("remark", orderVo.remark);
        call.addQueryStringParameter("deliveryType", String.valueOf(orderVo.deliveryType));
        call.addQueryStringParameter("address", orderVo.address);

        // Order totals are sent as separate parameters, alongside the per-item list that follows.
        call.addQueryStringParameter("totalTaste", String.valueOf(orderVo.totalTaste));
        call.addQueryStringParameter("totalDiscount", String.valueOf(orderVo.totalDiscount));
        call.addQueryStringParameter("totalSubtotal", String.valueOf(orderVo.totalSubtotal));
        call.addQueryStringParameter("menuNumber", String.valueOf(orderVo.menuNumber));

        // Items are not sent one parameter each; the full itemList goes as one JSON string in
        // itemListJson.
        call.addQueryStringParameter("itemListJson",
                JsonUtils.to(orderVo.itemList));


        return requestSync(call, LongRsp.class);
    }

    public static BookDishOrderListRsp bookDishOrderList(int storeId, BookDishQueryVo queryVo) throws MException {
        Request call = newRequest("PosBookDishController", "getOrderList");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        // Every field that ParseUtils maps out of queryVo is added as a further parameter next to
        // storeId. Adding a field to BookDishQueryVo therefore changes what is sent.
        call.addParams(ParseUtils.parseToMapString(queryVo));
        return requestSync(call, BookDishOrderListRsp.class);
    }

    public static void bookDishOrderGet(int storeId, Long id, OnApiCallback<ResultData<BookDishOrderVo>> onApiCallback) {
        Request call = newRequest("PosBookDishController", "getOrder");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        // id is a boxed Long, and String.valueOf on a null reference yields the text "null", so a
        // null id is sent as that word rather than left out.
        call.addQueryStringParameter("id", String.valueOf(id));
        request(call, onApiCallback);
    }

    /**
     * The only async method here that also returns its Request; results still arrive through
     * onApiCallback.
     */
    public static Request bookDishUserList(int storeId, String text, int pageNo, int pageSize,
                                       OnApiCallback<ResultData<List<BookDishUserVo>>> onApiCallback) {
        Request call = newRequest("PosBookDishController", "getUserList");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("searchText", text);
        call.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        call.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        request(call, onApiCallback);
        // The Request is returned after it has been passed to request(), so the caller holds the
        // same object that was sent, not a new one.
        return call;
    }

    /**
     * Updates only the order header fields listed below; the items are changed through
     * bookDishOrderUpdateItem.
     */
    public static void bookDishOrderInfoUpdate(int storeId, long id, BookDishAddVo vo, OnApiCallback<Result> onApiCallback) {
        Request call = newRequest("PosBookDishController", "updateOrder");
        call.addQueryStringParameter("id", String.valueOf(id));
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("deliveryType", String.valueOf(vo.deliveryType));
        call.addQueryStringParameter("userName", vo.userName);
        call.addQueryStringParameter("userPhone", vo.userPhone);
        call.addQueryStringParameter("countryCode", vo.countryCode);
        call.addQueryStringParameter("bookTime", vo.bookTime);
        call.addQueryStringParameter("bookTimestamp", String.valueOf(vo.bookTimestamp));
        call.addQueryStringParameter("address", vo.address);
        call.addQueryStringParameter("remark", vo.remark);
        request(call, onApiCallback);
    }

    /**
     * Replaces the items of order vo.id with vo.itemList, sent as one JSON string.
     */
    public static BookDishOrderListRsp bookDishOrderUpdateItem(int storeId, BookDishEditMenuVo vo) throws MException {
        Request call = newRequest("PosBookDishController", "updateOrderItem");
        call.addQueryStringParameter("storeId", String.valueOf(storeId));
        call.addQueryStringParameter("id", String.valueOf(vo.id));
        call.addQueryStringParameter("itemListJson", JsonUtils.to(vo.itemList));
        return requestSync(call, BookDishOrderListRsp.class);
    }

	/**
	 * totalPaid goes through String.valueOf(double), so 10.0 is sent as "10.0" and 10000000.0 as
	 * "1.0E7". paymentDetailJson must already be serialized, because it is added as is.
	 */
	public static Result bookDishOrderFinish(int storeId, long id, double totalPaid, String paymentDetailJson) throws MException {
		Request request = newRequest("PosBookDishController", "orderFinish");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("id", String.valueOf(id));
		request.addQueryStringParameter("totalPaid", String.valueOf(totalPaid));
		request.addQueryStringParameter("paymentDetailJson", paymentDetailJson);
		return requestSync(request, Result.class);
	}

	public static Result bookDishOrderCancel(int storeId, long id) throws MException {
		Request request = newRequest("PosBookDishController", "orderCancel");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("id", String.valueOf(id));
		return requestSync(request, Result.class);
	}

	public static BookDishConfigRsp bookDishConfigGet(int storeId) throws MException {
		Request request = newRequest("PosBookDishController", "getConfig");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		return requestSync(request, BookDishConfigRsp.class);
	}

	/**
	 * The VO's fields are flattened by ParseUtils.parseToMapString and added after storeId, so
	 * storeId is always part of the request.
	 */
	public static Result bookDishConfigUpdate(int storeId, BookDishConfigUpdateVo bookDishConfigUpdateVo)
			throws MException {
		Request request = newRequest("PosBookDishController", "updateConfig");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addParams(ParseUtils.parseToMapString(bookDishConfigUpdateVo));
		return requestSync(request, Result.class);
	}
	/**
	 * The list arrives through the callback, not as a return value, so this method declares no
	 * MException.
	 */
	public static void getSystemExpressList(int storeId, OnApiCallback<ListRsp<SystemExpress>> callback) {
		Request request = newRequest("PosSystemExpressController", "getList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request(request, callback);
	}

	/**
	 * deliveryMethod is an Integer passed to String.valueOf(Object), so null is sent as the text
	 * "null" instead of being left out. deliveryDetail is sent as one JsonUtils-serialized
	 * parameter.
	 */
	public static Result qrDishesOrderDelivery(int storeId, String orderId, String posBillId, Integer deliveryMethod, QrDishesDeliveryDetail deliveryDetail) throws MException {
		Request request = newRequest("QrDishesOrderManager", "confirm");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("orderId", orderId);
		request.addQueryStringParameter("posBillId", posBillId);
		request.addQueryStringParameter("deliveryMethod", String.valueOf(deliveryMethod));
		request.addQueryStringParameter("deliveryDetails", JsonUtils.to(deliveryDetail));
		return requestSync(request, Result.class);
	}

	/**
	 * orderId goes through String.valueOf, so a null id becomes "null", while posBillId, subjectId
	 * and consumeCode are passed unchanged. consumeCodeSwitch is always "true".
	 */
	public static Result qrDishesOrderVerifyComplete(int storeId, String orderId, String posBillId, String subjectId, String consumeCode) throws MException {
		Request request = newRequest("QrDishesOrderManager", "complete");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("orderId", String.valueOf(orderId));
		request.addQueryStringParameter("posBillId", posBillId);
		request.addQueryStringParameter("subjectId", subjectId);
		request.addQueryStringParameter("consumeCode", consumeCode);
		request.addQueryStringParameter("consumeCodeSwitch", String.valueOf(true));
		return requestSync(request, Result.class);
	}

	/**
	 * Unlike getSystemLabelTemplateList, this call sends no storeId and no lastUpdateTime.
	 */
	public static void getSystemTemplateList(String category, int pageNo, int pageSize,
			OnApiCallback<ResultData<List<LabelPrintTemplate>>> callback) {
		Request request = newRequest("PosSystemLabelPrintController", "templateList");
		request.addQueryStringParameter("category", category);
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request(request, callback);
	}

	/**
	 * Same endpoint as getStoreLabelTemplateList, but without lastUpdateTime and with the result
	 * delivered to the callback.
	 */
	public static void getStoreTemplateList(int storeId, int pageNo, int pageSize,
			OnApiCallback<ResultData<List<LabelPrintTemplate>>> callback) {
		Request request = newRequest("PosStoreLabelPrintController", "templateList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request(request, callback);
	}

	/**
	 * lastUpdateTime is added even when null. Paging is set by pageNo and pageSize.
	 */
	public static StoreLabelTemplateListRsp getStoreLabelTemplateList(int storeId, int pageNo, int pageSize,
			String lastUpdateTime) throws MException {
		Request request = newRequest("PosStoreLabelPrintController", "templateList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request.addQueryStringParameter("lastUpdateTime", lastUpdateTime);
		return requestSync(request, StoreLabelTemplateListRsp.class);
	}

	/**
	 * No id is sent. updateStoreLabelTemplate sends the same fields plus template.id.
	 */
	public static LongRsp addStoreLabelTemplate(int storeId, StoreLabelPrintTemplate template) throws MException {
		Request request = newRequest("PosStoreLabelPrintController", "templateAdd");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("name", template.name);
		request.addQueryStringParameter("size", template.size);
		request.addQueryStringParameter("templateContent", template.templateContent);
		request.addQueryStringParameter("description", template.description);
		return requestSync(request, LongRsp.class);
	}

	/**
	 * The response is parsed as LongRsp but returned through the Result type.
	 */
	public static Result updateStoreLabelTemplate(int storeId, StoreLabelPrintTemplate template) throws MException {
		Request request = newRequest("PosStoreLabelPrintController", "templateUpdate");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("id", String.valueOf(template.id));
		request.addQueryStringParameter("name", template.name);
		request.addQueryStringParameter("size", template.size);
		request.addQueryStringParameter("templateContent", template.templateContent);
		request.addQueryStringParameter("description", template.description);
		return requestSync(request, LongRsp.class);
	}

	/**
	 * Like the update call, this reads the response as LongRsp.
	 */
	public static Result deleteStoreLabelTemplate(int storeId, long id) throws MException {
		Request request = newRequest("PosStoreLabelPrintController", "templateDelete");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("id", String.valueOf(id));
		return requestSync(request, LongRsp.class);
	}

	public static SystemLabelTemplateListRsp getSystemLabelTemplateList(int storeId, String category, int pageNo,
			int pageSize, String lastUpdateTime) throws MException {
		Request request = newRequest("PosSystemLabelPrintController", "templateList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("category", category);
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request.addQueryStringParameter("lastUpdateTime", lastUpdateTime);
		return requestSync(request, SystemLabelTemplateListRsp.class);
	}

	/**
	 * A null branchStoreId, supplierId or sortType leaves that parameter out. departTypeId and
	 * menuTypeId are added without a null check. pageNo and pageSize are Integer, so null becomes
	 * "null".
	 */
	public static void getMenuStockList(int storeId, Integer branchStoreId, Integer supplierId, String departTypeId,
			String menuTypeId, Integer sortType, Integer pageNo, Integer pageSize,
			OnApiCallback<ResultData<List<MenuStockData>>> callback) {
		Request request = newRequest("PosMenuV2Controller", "getMenuStockList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		if (branchStoreId != null) {
			request.addQueryStringParameter("branchStoreId", String.valueOf(branchStoreId));
		}
		if (supplierId != null) {
			request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
		}
		request.addQueryStringParameter("departTypeId", departTypeId);
		request.addQueryStringParameter("menuTypeId", menuTypeId);
		if (sortType != null) {
			request.addQueryStringParameter("sortType", String.valueOf(sortType));
		}
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request(request, callback);
	}

	/**
	 * Returns the built request after handing it to request, so the caller keeps a reference to
	 * it.
	 */
	public static Request searchMenuStock(int storeId, Integer branchStoreId, String searchText, Integer pageNo,
			Integer pageSize, OnApiCallback<ResultData<List<MenuStockData>>> callback) {
		Request request = newRequest("PosMenuV2Controller", "searchMenuStock");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		if (branchStoreId != null) {
			request.addQueryStringParameter("branchStoreId", String.valueOf(branchStoreId));
		}
		request.addQueryStringParameter("searchText", searchText);
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request(request, callback);
		return request;
	}

	/**
	 * Uses the same filters as getMenuStockList, minus sorting and paging.
	 */
	public static void getMenuStockCollect(int storeId, Integer branchStoreId, Integer supplierId, String departTypeId,
			String menuTypeId, OnApiCallback<ResultData<MenuStockCollectData>> callback) {
		Request request = newRequest("PosMenuV2Controller", "getMenuStockCollect");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		if (branchStoreId != null) {
			request.addQueryStringParameter("branchStoreId", String.valueOf(branchStoreId));
		}
		if (supplierId != null) {
			request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
		}
		request.addQueryStringParameter("departTypeId", departTypeId);
		request.addQueryStringParameter("menuTypeId", menuTypeId);
		request(request, callback);
	}

	/**
	 * branchStoreId is sent only when non-null.
	 */
	public static void getFirstCategoryList(int storeId, Integer branchStoreId,
			OnApiCallback<ResultData<List<MenuFirstCategoryVo>>> callback) {
		Request request = newRequest("PosMenuCategoryV2Controller", "getFirstCategoryList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		if (branchStoreId != null) {
			request.addQueryStringParameter("branchStoreId", String.valueOf(branchStoreId));
		}
		request(request, callback);
	}

	/**
	 * departTypeId picks the first-level category whose second-level list is requested. It is
	 * added without a null check.
	 */
	public static void getSecondCategoryList(int storeId, Integer branchStoreId, String departTypeId,
			OnApiCallback<ResultData<List<MenuSecondCategoryVo>>> callback) {
		Request request = newRequest("PosMenuCategoryV2Controller", "getSecondCategoryList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		if (branchStoreId != null) {
			request.addQueryStringParameter("branchStoreId", String.valueOf(branchStoreId));
		}
		request.addQueryStringParameter("departTypeId", departTypeId);
		request(request, callback);
	}

	/**
	 * Returns the request after dispatch so the caller holds a reference. keywords is added last
	 * and without a null check.
	 */
	public static Request queryOnAccountList(int storeId, String keywords, int pageNo, int pageSize,
			OnApiCallback<ResultData<List<StoreAccount>>> callback) {
		Request request = newRequest(ServerHostConfigCache.NORRILIO_SERVER_URL, "AcManager", "accountList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request.addQueryStringParameter("keywords", keywords);
		request(request, callback);
		return request;
	}

	/**
	 * The detail is keyed by storeId and accountId only.
	 */
	public static void queryOnAccountAmountChangeRecord(int storeId, String accountId,
			OnApiCallback<AccountAmountChangeRecordRsp> callback) {
		Request request = newRequest(ServerHostConfigCache.NORRILIO_SERVER_URL, "AcManager", "accountDetail");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("accountId", accountId);
		request(request, callback);
	}

	/**
	 * amount goes through String.valueOf(double), so 12.5 is sent as "12.5" and 10000000.0 as
	 * "1.0E7". Both createPersonId and createPerson are sent together with the subject.
	 */
	public static Result onAccountRepayment(int storeId, String accountId, double amount, String subjectId,
			String subjectName, String remark, String createPersonId, String createPerson) throws MException {
		Request request = newRequest(ServerHostConfigCache.NORRILIO_SERVER_URL, "AcManager", "payAccountByMoney");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("accountId", accountId);
		request.addQueryStringParameter("amount", String.valueOf(amount));
		request.addQueryStringParameter("subjectId", subjectId);
		request.addQueryStringParameter("subjectName", subjectName);
		request.addQueryStringParameter("remark", remark);
		request.addQueryStringParameter("createPersonId", createPersonId);
		request.addQueryStringParameter("createPerson", createPerson);
		return requestSync(request, Result.class);
	}

	/**
	 * Add, update and delete all post to "accountSetting" and differ by opt: 0 here, 2 in update,
	 * 1 in delete. Changing an opt value changes which of the three this call is.
	 */
	public static void onAccountAdd(int storeId, String accountId, String accountName, double creditLimit, String remark,
			String createPersonId, String createPerson, OnApiCallback<Result> callback) {
		Request request = newRequest(ServerHostConfigCache.NORRILIO_SERVER_URL, "AcManager", "accountSetting");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("accountId", accountId);
		request.addQueryStringParameter("accountName", accountName);
		request.addQueryStringParameter("creditLimit", String.valueOf(creditLimit));
		// isStop is always "0" when adding.
		request.addQueryStringParameter("isStop", String.valueOf(0));
		request.addQueryStringParameter("createPersonId", createPersonId);
		request.addQueryStringParameter("createPerson", createPerson);
		request.addQueryStringParameter("remark", remark);
		request.addQueryStringParameter("opt", String.valueOf(0));
		request(request, callback);
	}

	/**
	 * Unlike add, no creator fields are sent. isStop is again fixed at "0".
	 */
	public static void onAccountUpdate(int storeId, String accountId, String accountName, double creditLimit,
			String remark, OnApiCallback<Result> callback) {
		Request request = newRequest(ServerHostConfigCache.NORRILIO_SERVER_URL, "AcManager", "accountSetting");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("accountId", accountId);
		request.addQueryStringParameter("accountName", accountName);
		request.addQueryStringParameter("creditLimit", String.valueOf(creditLimit));
		request.addQueryStringParameter("isStop", String.valueOf(0));
		request.addQueryStringParameter("remark", remark);
		// opt 2 marks this call as the update variant of accountSetting.
		request.addQueryStringParameter("opt", String.valueOf(2));
		request(request, callback);
	}

	/**
	 * Only storeId, accountId and opt are sent. The name, limit and remark are not needed here.
	 */
	public static void onAccountDelete(int storeId, String accountId, OnApiCallback<Result> callback) {
		Request request = newRequest(ServerHostConfigCache.NORRILIO_SERVER_URL, "AcManager", "accountSetting");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("accountId", accountId);
		request.addQueryStringParameter("opt", String.valueOf(1));
		request(request, callback);
	}

	/**
	 * The single payment is wrapped in a one-element list before serialization, so paymentArray
	 * always carries a list, even for one payment.
	 */
	public static Result onAccountCheckout(int storeId, StoreAccountPayment storeAccountPayment) throws MException {
		Request request = newRequest(ServerHostConfigCache.NORRILIO_SERVER_URL, "AcManager", "uploadAc");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("paymentArray",
				JsonUtils.to(Lists.newArrayList(storeAccountPayment)));
		return requestSync(request, Result.class);
	}

	/**
	 * beginTime and endTime are passed as given, with no format check here.
	 */
	public static void repaymentRecord(int storeId, String accountId, int pageNo, int pageSize, String beginTime,
			String endTime, OnApiCallback<AccountRepaymentRecordListRsp> callback) {
		Request request = newRequest(ServerHostConfigCache.NORRILIO_SERVER_URL, "AcManager", "payMentDetail");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("accountId", accountId);
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request.addQueryStringParameter("beginTime", beginTime);
		request.addQueryStringParameter("endTime", endTime);
		request(request, callback);
	}

	/**
	 * Filters by searchText and delivers the result to the callback. getSupplierListSync hits the
	 * same endpoint but filters by lastUpdateTime.
	 */
	public static Request getSupplierList(int storeId, String searchText, int pageNo, int pageSize,
			OnApiCallback<ResultData<List<StoreStockSupplier>>> callback) {
		Request request = newRequest("PosStockSupplierController", "getSupplierList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("searchText", searchText);
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request(request, callback);
		return request;
	}

	/**
	 * Paged fetch keyed by lastUpdateTime, returned directly and blocking until requestSync
	 * completes.
	 */
	public static SupplierListRsp getSupplierListSync(int storeId, String lastUpdateTime, int pageNo, int pageSize)
			throws MException {
		Request request = newRequest("PosStockSupplierController", "getSupplierList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("lastUpdateTime", lastUpdateTime);
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		return requestSync(request, SupplierListRsp.class);
	}

	public static Result deleteSupplier(int storeId, int supplierId) throws MException {
		Request request = newRequest("PosStockSupplierController", "deleteSupplier");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
		return requestSync(request, Result.class);
	}

	/**
	 * The VO is flattened into parameters after storeId, the same as updateSupplier.
	 */
	public static IntRsp addSupplier(int storeId, SupplierAddVo supplierAddVo) throws MException {
		Request request = newRequest("PosStockSupplierController", "addSupplier");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addParams(ParseUtils.parseToMapString(supplierAddVo));
		return requestSync(request, IntRsp.class);
	}

	public static Result updateSupplier(int storeId, SupplierUpdateVo supplierUpdateVo) throws MException {
		Request request = newRequest("PosStockSupplierController", "updateSupplier");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addParams(ParseUtils.parseToMapString(supplierUpdateVo));
		return requestSync(request, Result.class);
	}

	/**
	 * supplierId is a primitive int here, so it is always sent.
	 */
	public static void getSupplierMenuList(int storeId, int supplierId, String searchText, int pageNo, int pageSize,
			OnApiCallback<ResultData<List<MenuStockData>>> callback) {
		Request request = newRequest("PosStockSupplierController", "getSupplierMenuList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
		request.addQueryStringParameter("searchText", searchText);
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request(request, callback);
	}

	/**
	 * supplierId is the only filter dropped when null. type, searchText, startTime and endTime are
	 * added whatever their value.
	 */
	public static void getSupplierBillList(int storeId, Integer supplierId, String type, String searchText,
			String startTime, String endTime, int pageNo, int pageSize,
			OnApiCallback<ResultData<List<StockSupplierBill>>> callback) {
		Request request = newRequest("PosStockSupplierController", "getSupplierBillList");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		if (supplierId != null) {
			request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
		}
		request.addQueryStringParameter("type", type);
		request.addQueryStringParameter("searchText", searchText);
		request.addQueryStringParameter("startTime", startTime);
		request.addQueryStringParameter("endTime", endTime);
		request.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		request.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		request(request, callback);
	}

	/**
	 * Takes the same filters as getSupplierBillList without searchText or paging.
	 */
	public static void getSupplierPurchaseCollect(int storeId, Integer supplierId, String type, String startTime,
			String endTime, OnApiCallback<ResultData<PurchaseCollect>> callback) {
		Request request = newRequest("PosStockSupplierController", "getSupplierPurchaseCollect");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		if (supplierId != null) {
			request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
		}
		request.addQueryStringParameter("type", type);
		request.addQueryStringParameter("startTime", startTime);
		request.addQueryStringParameter("endTime", endTime);
		request(request, callback);
	}

	/**
	 * menuIdList is serialized into one parameter with JsonUtils instead of repeated parameters.
	 * batchDeleteSupplierMenu sends it the same way.
	 */
	public static Result batchAddSupplierMenu(int storeId, int supplierId, List<String> menuIdList) throws MException {
		Request request = newRequest("PosStockSupplierController", "batchAddSupplierMenu");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
		request.addQueryStringParameter("menuIdList", JsonUtils.to(menuIdList));
		return requestSync(request, Result.class);
	}

	public static Result batchDeleteSupplierMenu(int storeId, int supplierId, List<String> menuIdList)
			throws MException {
		Request request = newRequest("PosStockSupplierController", "batchDeleteSupplierMenu");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("supplierId", String.valueOf(supplierId));
		request.addQueryStringParameter("menuIdList", JsonUtils.to(menuIdList));
		return requestSync(request, Result.class);
	}

	public static void getSupplierBillDetail(int storeId, long billId,
			OnApiCallback<ResultData<StockSupplierBill>> callback) {
		Request request = newRequest("PosStockSupplierController", "getSupplierBillDetail");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("billId", String.valueOf(billId));
		request(request, callback);
	}

	/**
	 * Only operator, remark and purchaseMenuList are read from the vo. The menu list is sent as
	 * one JsonUtils-serialized parameter.
	 */
	public static StockInventoryListRsp addSupplierPurchase(int storeId, PurchaseInVo vo) throws MException {
		Request request = newRequest("PosStockSupplierController", "addSupplierPurchase");
		request.addQueryStringParameter("storeId", String.valueOf(storeId));
		request.addQueryStringParameter("operator", vo.operator);
		request.addQueryStringParameter("remark", vo.remark);
		request.addQueryStringParameter("menuList", JsonUtils.to(vo.purchaseMenuList));
		return requestSync(request, StockInventoryListRsp.class);
	}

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

        Map<String, String> map = new HashMap<String, String>();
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
