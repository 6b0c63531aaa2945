package com.norrilio.model.http;

import com.google.common.collect.Lists;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.BookDishUserVo;
import com.norrilio.controller.entity.bookDish.BookDishAddVo;
import com.norrilio.controller.entity.bookDish.BookDishEditMenuVo;
import com.norrilio.controller.entity.bookDish.BookDishQueryVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.controller.entity.taxSetting.CommonConfigUpdateVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigAddVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.dao.entity.StoreChainInfo;
import com.norrilio.model.dao.entity.StoreChainPrivilege;
import com.norrilio.model.http.entity.BookDishOrderListRsp;
import com.norrilio.model.http.entity.CouponUseRecord;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.MenuBarcodeRepeatData;
import com.norrilio.model.http.entity.MenuBarcodeVerifyData;
import com.norrilio.model.http.entity.MenuStockCostPriceUpload;
import com.norrilio.model.http.entity.PromoteCouponConfigListRsp;
import com.norrilio.model.http.entity.ScreenAdvertImageListRsp;
import com.norrilio.model.http.entity.ServerHostConfigListRsp;
import com.norrilio.model.http.entity.StoreChainAddRsp;
import com.norrilio.model.http.entity.StoreChainPrivilegeListRsp;
import com.norrilio.model.http.entity.StoreSmsNotifyConfig;
import com.norrilio.model.http.entity.StringListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.TaxCommonConfigRsp;
import com.norrilio.model.http.entity.TaxRuleConfigGoodsListRsp;
import com.norrilio.model.http.entity.TaxRuleConfigListRsp;
import com.norrilio.model.http.entity.VerifyCodeByStoreResult;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import java.util.List;

/**
 * Static wrappers for the POS HTTP endpoints. Each method builds a request from a controller name
 * and method name, then adds storeId and its own parameters. Methods taking an OnApiCallback send
 * with request() and deliver the result to the callback. Methods returning a value send with
 * requestSync(), parse the reply into the given class, and throw MException instead.
 */
public class Api {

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

}
