package com.norrilio.model.http;

import com.google.common.collect.Lists;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.ShiftUploadData;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.entity.BarcodePayV2Rsp;
import com.norrilio.model.http.entity.BusinessDailyRsp;
import com.norrilio.model.http.entity.DodoPayOrderAlipayInitDataRsp;
import com.norrilio.model.http.entity.DodoPayOrderAlipayPartnerInfoDataRsp;
import com.norrilio.model.http.entity.FaceKeySecretRsp;
import com.norrilio.model.http.entity.MemberBalanceChangeRecordListRsp;
import com.norrilio.model.http.entity.MemberBalanceChangeRecordRsp;
import com.norrilio.model.http.entity.MemberCollectRsp;
import com.norrilio.model.http.entity.MemberFaceAddData;
import com.norrilio.model.http.entity.MemberLevelListRsp;
import com.norrilio.model.http.entity.MemberRechargeRuleListRsp;
import com.norrilio.model.http.entity.MemberRsp;
import com.norrilio.model.http.entity.QrPayResultListRsp;
import com.norrilio.model.http.entity.ShiftListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.http.entity.SysPhysicalCard;
import com.norrilio.model.http.entity.WechatFacePayAuthInfoRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.JsonUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that each build one server request, with storeId always as the first parameter.
 * Methods returning a response type block through requestSync and throw MException. Methods taking
 * an OnApiCallback dispatch through request and report the result to the callback.
 */
public class Api {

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
        Request request = newRequestV2("/v4/member/face/search", "PosMemberRoamController", "searchFace");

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

}
