package com.norrilio.model.http;

import com.google.gson.reflect.TypeToken;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.setting.StoreInfoUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.http.entity.BillDayCollectListRsp;
import com.norrilio.model.http.entity.BillMonthCollectListRsp;
import com.norrilio.model.http.entity.FinanceBillDetailRsp;
import com.norrilio.model.http.entity.FinanceBillListRsp;
import com.norrilio.model.http.entity.FinanceShiftDetailRsp;
import com.norrilio.model.http.entity.FinanceShiftListRsp;
import com.norrilio.model.http.entity.MemberConfigRsp;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.MemberPrepaidRecordListRsp;
import com.norrilio.model.http.entity.MenuSalesCollectListRsp;
import com.norrilio.model.http.entity.QrCodePayListRsp;
import com.norrilio.model.http.entity.QrDishesOrderListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.TakeoutHistoricalOrderRsp;
import com.norrilio.model.http.entity.TakeoutOrderUpdateListRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import java.util.List;

/**
 * @brief 业务API
 **/

public class Api {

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

}
