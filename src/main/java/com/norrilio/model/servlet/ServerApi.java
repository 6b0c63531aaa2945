/*
 * Wraps each server operation of the point-of-sale app in one blocking static call, so callers get
 * a decoded result object back instead of a callback. Each method calls newRequest to build a POST
 * Request aimed at the main device. That request carries the action and cmd pair that selects the
 * server operation, plus time, appid, versionCode and storeId. The method then appends its own
 * query parameters, with whole objects and lists serialized to one JSON string through JsonUtils.
 * It passes the request to one of the requestSync overloads, which logs it and hands it to the
 * single shared HttpManager. Failures surface as MException, and the only state involved is that
 * manager and the StoreCache values read on every call.
 */
package com.norrilio.model.servlet;

import com.google.gson.reflect.TypeToken;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSalesLimitPlanVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.controller.entity.MenuTotalStock;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.account.RepaymentAddVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.bill.MergeWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.WaitingPayBillAddVo;
import com.norrilio.controller.entity.bookTable.UpdateMenuVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.controller.entity.setting.ClothingGoodsAddVo;
import com.norrilio.controller.entity.setting.ClothingGoodsDeleteVo;
import com.norrilio.controller.entity.setting.ClothingGoodsUpdateVo;
import com.norrilio.controller.entity.setting.MenuCustomSetSettingVo;
import com.norrilio.controller.entity.setting.MenuSetSettingVo;
import com.norrilio.controller.entity.setting.MenuSettingDeleteVo;
import com.norrilio.controller.entity.setting.MenuSettingStateVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.PrinterSettingDeleteVo;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.controller.entity.setting.RetailGoodsDeleteVo;
import com.norrilio.controller.entity.setting.RetailGoodsUpdateVo;
import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.controller.entity.stock.StockAllocateCancelParam;
import com.norrilio.controller.entity.table.TableAreaListResult;
import com.norrilio.exception.MException;
import com.norrilio.model.http.DesHttpManagerImpl;
import com.norrilio.model.http.HttpManager;
import com.norrilio.model.http.Request;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.entity.BookOpenTableRsp;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.MessagePushListRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.service.template.entity.PrintRepaymentVo;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 服务端
 */
public class ServerApi {

    /**
     * Every call in the class reaches the network through this one field, via the two requestSync
     * overloads. It is set once when the class loads, so all requests reuse the instance that
     * DesHttpManagerImpl.getInstance returned then. The class has no other fields, so it keeps no
     * per-call state; each call's parameters live only in its own Request.
     */
    private static HttpManager mHttpManager = DesHttpManagerImpl.getInstance();

    /**
     * 心跳
     *
     * @return Result
     * @throws MException 异常
     */
    public static Result heartbeat() throws MException {
        // Sends only the common parameters stamped by newRequest and decodes into the plain Result
        // class. A normal return therefore only shows that the server at StoreCache's current
        // main-device address answered; no payload is read.
        Request rq = newRequest("HeartbeatServer", "heartbeat");
        return requestSync(rq, Result.class);
    }

    /**
     * 开台
     *
     * @return StringRsp
     * @throws MException 异常
     */
    public static StringRsp openTable(String tableID, Integer PeopleCount, String UserID, String devID) throws MException {
        // The Java parameter names here are capitalized (PeopleCount, UserID), but the query keys
        // are camelCase. The keys below, not the argument names, are what go on the wire, so keep
        // them as spelled.
        Request rq = newRequest("TableServer", "openTable");
        rq.addQueryStringParameter("tableId", tableID);
        // PeopleCount is a boxed Integer, so String.valueOf resolves to the Object overload. A
        // count of 4 becomes "4", and a null count becomes the text "null" instead of throwing.
        // Every boxed Integer, Double or Boolean converted this way in this class behaves the
        // same.
        rq.addQueryStringParameter("peopleCount", String.valueOf(PeopleCount));
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        return requestSync(rq, StringRsp.class);
    }

    /**
     * 按预约开台
     * @param tableID
     * @param PeopleCount
     * @param UserID
     * @param devID
     * @param bookID
     * @return
     * @throws MException
     */
    public static BookOpenTableRsp bookOpenTable(String tableID, Integer PeopleCount, String UserID, String devID,String bookID) throws MException {
        // Builds the same four parameters as openTable plus bookId. The reply is decoded into
        // BookOpenTableRsp rather than StringRsp, so the two calls are not interchangeable for
        // callers that read the response.
        Request rq = newRequest("TableServer", "bookOpenTable");
        rq.addQueryStringParameter("tableId", tableID);
        rq.addQueryStringParameter("peopleCount", String.valueOf(PeopleCount));
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        rq.addQueryStringParameter("bookId", bookID);
        return requestSync(rq, BookOpenTableRsp.class);
    }

    /**
     * 拿台
     */
    public static StringRsp takeTable(String tableID, Integer PeopleCount, String UserID, String devID, Integer subTableId) throws MException {
        // Same action and first four keys as openTable, with cmd takeTable and an extra
        // subTableId.
        Request rq = newRequest("TableServer", "takeTable");
        rq.addQueryStringParameter("tableId", tableID);
        rq.addQueryStringParameter("peopleCount", String.valueOf(PeopleCount));
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        // subTableId is a boxed Integer, so a value of 2 goes out as "2", and a null goes out as
        // the literal text "null".
        rq.addQueryStringParameter("subTableId", String.valueOf(subTableId));
        return requestSync(rq, StringRsp.class);
    }

    /**
     * 拷台服务
     */
    public static ResultData<PrintBillVo> copyTable(String fromBillID, String toTableID, String UserID, String devID) throws MException {
        // Identifies the source by bill id but the target by table id. Callers must pass a table,
        // not a bill, as the destination.
        Request rq = newRequest("TableServer", "copyTable");
        rq.addQueryStringParameter("fromBillId", fromBillID);
        rq.addQueryStringParameter("toTableId", toTableID);
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        // An anonymous TypeToken subclass keeps the full generic type ResultData<PrintBillVo> at
        // run time, which a Class object cannot carry because of erasure. getType() passes that
        // Type to the requestSync(Request, Type) overload. Every method in this class that returns
        // a generic wrapper uses this same pattern.
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 换台
     * @param fromBillID
     * @param toTableID
     * @param UserID
     * @param devID
     * @return
     * @throws MException
     */
    public static ResultData<PrintBillVo> changeTable(String fromBillID, String toTableID, String UserID, String devID) throws MException {
        // Sends exactly the same keys as copyTable (fromBillId, toTableId, userId, devId). Only
        // the cmd value tells the two operations apart.
        Request rq = newRequest("TableServer", "changeTable");
        rq.addQueryStringParameter("fromBillId", fromBillID);
        rq.addQueryStringParameter("toTableId", toTableID);
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 合台
     *
     * @param fromBillID 来源订单
     * @param toBillID   目标订单
     * @param UserID     用户id
     */
    public static Result mergeTable(String fromBillID, String toBillID, String UserID) throws MException {
        // Unlike joinTable, this sends no devId and decodes only a Result, so no print data comes
        // back from a merge.
        Request rq = newRequest("TableServer", "mergeTable");
        rq.addQueryStringParameter("fromBillId", fromBillID);
        rq.addQueryStringParameter("toBillId", toBillID);
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 拼台服务
     *
     * @param fromBillID 来源点餐单
     * @param toBillID   目的点餐单
     * @param UserID     操作员
     */
    public static ResultData<PrintBillVo> joinTable(String fromBillID, String toBillID, String UserID, String devID) throws MException {
        // Both ends are bill ids here, whereas copyTable and changeTable take a table id as the
        // target. devId is included and printable bill data is returned.
        Request rq = newRequest("TableServer", "joinTable");
        rq.addQueryStringParameter("fromBillId", fromBillID);
        rq.addQueryStringParameter("toBillId", toBillID);
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 取消合台
     * @param billID
     * @param UserID
     * @return
     */
    public static Result cancelMergeTable(String billID, String UserID) throws MException {
        // Sends only the bill id and user; which merged bill to pass is up to the caller.
        Request rq  = newRequest("TableServer", "cancelMergeTable");
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 清台
     *
     * @param billID 账单id
     * @param UserID 用户id
     */
    public static Result cleanTable(String billID, String UserID) throws MException {
        // Same two-key shape as cancelMergeTable, routed to cmd cleanTable; only a status Result
        // is decoded.
        Request rq = newRequest("TableServer", "cleanTable");
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 获得区域列表
     *
     * @return TableAreaListResult
     */
    public static ResultData<TableAreaListResult> queryTableAreaList() throws MException {
        // No parameters beyond the common ones. The store is chosen only by the storeId that
        // newRequest adds, and the whole area list arrives inside one TableAreaListResult.
        Request rq = newRequest("TableQueryServer", "queryTableAreaList");
        TypeToken<ResultData<TableAreaListResult>> typeToken = new TypeToken<ResultData<TableAreaListResult>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据桌台TableID查询桌台预约列表
     * @param tableID
     * @return 预约列表
     * @throws MException
     */
    public static ResultData<List<TableBookVo>> queryTableBookListByTableId(String tableID)throws MException {
        // A TypeToken is needed because the payload is a List nested inside ResultData. With a
        // bare class the list elements could not be typed as TableBookVo.
        Request rq = newRequest("TableQueryServer", "queryTableBookListByTableId");
        rq.addQueryStringParameter("tableId",tableID);
        TypeToken<ResultData<List<TableBookVo>>> typeToken = new TypeToken<ResultData<List<TableBookVo>>>(){};
        return requestSync(rq,typeToken.getType());
    }

    /**
     * 更新点餐单菜品
     * @param billID 订单id
     * @param billItemList 订单详情
     * @param UserID 用户id
     * @param isPreSend 是否预下单
     * @param devID 设备id
     * @throws MException 异常
     */
    public static ResultData<PrintBillVo> sendBill(String billID, List<BillItemVo> billItemList, String UserID, Boolean isAddMenu, Boolean isPreSend, String devID, String remark) throws MException {
        // Bundles the item changes for one bill with several flags into a single request and
        // returns the PrintBillVo that the server prepares for it.
        Request rq = newRequest("BillServer", "sendBill");
        rq.addQueryStringParameter("billId", billID);
        // The whole item list travels as one JSON text in the single billItemList parameter, not
        // as repeated parameters. Its size is bounded only by what the request can carry.
        rq.addQueryStringParameter("billItemList", JsonUtils.to(billItemList));
        rq.addQueryStringParameter("userId", UserID);
        // isAddMenu and isPreSend are boxed Booleans, so they go out as "true" or "false", or as
        // "null" when a null is passed. remark is added unchanged.
        rq.addQueryStringParameter("isAddMenu", String.valueOf(isAddMenu));
        rq.addQueryStringParameter("isPreSend", String.valueOf(isPreSend));
        rq.addQueryStringParameter("devId", devID);
        rq.addQueryStringParameter("remark", remark);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 更新人数
     * @param billID 订单id
     * @param peopleCount 更新后的人头数
     * @param UserID 用户id
     */
    public static Result changePeopleCount(String billID, Integer peopleCount, String UserID) throws MException {
        // The count is a boxed Integer: 6 is sent as "6", and null is sent as "null". No range
        // check is done here.
        Request rq = newRequest("BillServer", "changePeopleCount");
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("peopleCount", String.valueOf(peopleCount));
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 更新折扣率
     * @param billID 订单id
     * @param rate 更新后的折扣率
     * @param UserID 用户id
     */
    public static Result changeDiscountRate(String billID, Double rate, String UserID) throws MException {
        Request rq = newRequest("BillServer", "changeDiscountRate");
        rq.addQueryStringParameter("billId", billID);
        // String.valueOf on a Double writes Java's shortest decimal form. A rate of 0.85 becomes
        // "0.85", a whole 1 becomes "1.0", and a null rate becomes "null". No bound is applied to
        // the rate before it is sent.
        rq.addQueryStringParameter("rate", String.valueOf(rate));
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 更新服务费率
     * @param billID 订单id
     * @param rate 更新后的服务费折扣率
     * @param UserID 用户id
     */
    public static Result changeServiceRate(String billID, Double rate, String UserID) throws MException {
        Request rq = newRequest("BillServer", "changeServiceRate");
        rq.addQueryStringParameter("billId", billID);
        // Same conversion as changeDiscountRate; only cmd differs, so both rates share the key
        // rate.
        rq.addQueryStringParameter("rate", String.valueOf(rate));
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 更新阳台、包厢额外费用
     * @param billID 订单id
     * @param amount 更新后的阳台、包厢额外费用
     * @param UserID 用户id
     */
    public static Result changeBalconyCost(String billID, Double amount, String UserID) throws MException {
        Request rq = newRequest("BillServer", "changeBalconyCost");
        rq.addQueryStringParameter("billId", billID);
        // amount is formatted as a Double, so 20 goes out as "20.0". changeReduceMantissa below
        // sends its amount the same way.
        rq.addQueryStringParameter("amount", String.valueOf(amount));
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 更新抹零金额
     * @param billID 订单id
     * @param amount 更新后的抹零金额
     * @param UserID 用户id
     */
    public static Result changeReduceMantissa(String billID, Double amount, String UserID) throws MException {
        Request rq = newRequest("BillServer", "changeReduceMantissa");
        rq.addQueryStringParameter("billId", billID);
        // Shares the key amount with changeBalconyCost; the two requests differ only in cmd.
        rq.addQueryStringParameter("amount", String.valueOf(amount));
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 从正常流程进入结账流程 返回打印的点餐单
     * @param billID 正常流程账单id
     * @param userID 用户id
     */
    public static ResultData<PrintBillVo> payBill(String billID, String userID, String devID) throws MException {
        // Returns the PrintBillVo the server produces on entering checkout. devId is sent so the
        // server knows which device made the request.
        Request rq = newRequest("BillServer", "payBill");
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", userID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 撤回进入结账流程
     *
     * @param billID 正常流程中账单id
     * @param userID 用户id
     */
    public static Result cancelPayBill(String billID, String userID) throws MException {
        // Sends no devId, unlike payBill, and expects no print data back.
        Request rq = newRequest("BillServer", "cancelPayBill");
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", userID);
        return requestSync(rq, Result.class);
    }

    /**
     * 合并进入结账流程
     * @param billIDList 正常流程的billID列表
     * @param userID 用户id
     * @param devID 设备id
     * @return ResultData<List<PrintBillVo>>
     */
    public static ResultData<List<PrintBillVo>> mergePayBill(String billIDList, String userID, String devID) throws MException{
        Request rq = newRequest("BillServer", "mergePayBill");
        // The list of bill ids arrives as one ready-made string and is sent under the singular key
        // billId. Nothing here joins or splits it, so the caller alone decides its format.
        rq.addQueryStringParameter("billId", billIDList);
        rq.addQueryStringParameter("userId", userID);
        rq.addQueryStringParameter("devId", devID);
        // One ResultData wraps a list of print bills, one entry per print bill the server returns.
        TypeToken<ResultData<List<PrintBillVo>>> typeToken = new TypeToken<ResultData<List<PrintBillVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 撤回合并进入结账流程
     *
     * @param billID 正常流程中账单id
     * @param userID 用户id
     */
    public static Result cancelMergePayBill(String billID, String userID) throws MException {
        Request rq = newRequest("BillServer", "cancelMergePayBill");
        // Same two-key request as cancelPayBill, routed to cmd cancelMergePayBill.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", userID);
        return requestSync(rq, Result.class);
    }

    /**
     * 创建等待支付订单
     *
     * @param addVo 创建等餐订单参数
     * @throws MException 异常
     */
    public static Result waitingPayBillAdd(WaitingPayBillAddVo addVo) throws MException {
        Request rq = newRequest("BillServer", "waitingPayBillAdd");
        // The whole WaitingPayBillAddVo is serialized by JsonUtils into the single addVo
        // parameter. Its field names therefore come from the VO class, not from this method.
        rq.addQueryStringParameter("addVo", JsonUtils.to(addVo));
        return requestSync(rq, Result.class);
    }

    /**
     * 合并创建等待支付订单
     *
     * @param addVo 创建等餐订单参数
     * @throws MException 异常
     */
    public static Result mergeWaitingPayBillAdd(MergeWaitingPayBillAddVo addVo) throws MException {
        Request rq = newRequest("BillServer", "mergeWaitingPayBillAdd");
        // Same addVo key and JSON approach as waitingPayBillAdd, with the merge VO type and cmd.
        rq.addQueryStringParameter("addVo", JsonUtils.to(addVo));
        return requestSync(rq, Result.class);
    }

    /**
     * 查询账单数据
     *
     * @param billID 账单id
     */
    public static ResultData<BillVo> queryBill(String billID) throws MException {
        Request rq = newRequest("BillQueryServer", "queryBill");
        // Routed to BillQueryServer, not BillServer; query and update operations on bills use
        // different action values.
        rq.addQueryStringParameter("billId", billID);
        TypeToken<ResultData<BillVo>> typeToken = new TypeToken<ResultData<BillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 查询结账账单数据
     *
     * @param billID 账单id
     */
    public static ResultData<CheckoutBillVo> queryCheckoutBill(String billID) throws MException {
        Request rq = newRequest("BillQueryServer", "queryCheckoutBill");
        // Same key as queryBill, but the reply is decoded as CheckoutBillVo.
        rq.addQueryStringParameter("billId", billID);
        TypeToken<ResultData<CheckoutBillVo>> typeToken = new TypeToken<ResultData<CheckoutBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 查询账单数据列表
     * @param billType 账单类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pageNo 当前页
     * @param pageSize 分页大小
     * @return ResultData<List<BillVo>>
     */
    public static ResultData<List<BillVo>> queryCheckoutBillList(int billType, long startTime, long endTime, int pageNo, int pageSize) throws MException {
        Request rq = newRequest("BillQueryServer", "queryCheckoutBillList");
        // The int and long values are sent as plain decimal text; a startTime of 0 becomes "0". No
        // range or order check is made here, so an endTime before startTime or a zero pageSize is
        // sent as given.
        rq.addQueryStringParameter("billType", String.valueOf(billType));
        rq.addQueryStringParameter("startTime", String.valueOf(startTime));
        rq.addQueryStringParameter("endTime", String.valueOf(endTime));
        rq.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        rq.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        TypeToken<ResultData<List<BillVo>>> typeToken = new TypeToken<ResultData<List<BillVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据搜索条件，查询结账单列表
     * @return billVo list
     */
    public static ResultData<List<BillVo>> queryCheckoutBillVoListBySearchText(String searchText, int pageNo, int pageSize) throws MException {
        Request rq = newRequest("BillQueryServer", "queryCheckoutBillVoListBySearchText");
        // searchText is passed unchanged; a null or empty text is forwarded without local
        // handling.
        rq.addQueryStringParameter("searchText", searchText);
        rq.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        rq.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        TypeToken<ResultData<List<BillVo>>> typeToken = new TypeToken<ResultData<List<BillVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取当前桌台最后的子台号
     * @param tableID
     * @return
     * @throws MException
     */
    public static ResultData<Integer> queryLastSubTableId(String tableID) throws MException {
        Request rq = newRequest("BillQueryServer", "queryLastSubTableId");
        rq.addQueryStringParameter("tableId", tableID);
        // The Integer payload still needs a TypeToken because it sits inside the generic
        // ResultData wrapper.
        TypeToken<ResultData<Integer>> typeToken = new TypeToken<ResultData<Integer>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 催菜
     *
     * @param billID     账单id
     * @param billItemID 账单菜品id
     * @param UserID     用户id
     */
    public static Result billItemHurry(String billID, String billItemID, String UserID) throws MException {
        // The server operation is chosen by the action and cmd pair. That is why short cmd names
        // like changeDiscountRate and changeTable can appear under different actions in this class
        // without clashing.
        Request rq = newRequest("BillItemServer", "hurry");
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("billItemId", billItemID);
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 点数打印
     *
     * @param billID     账单id
     * @param billItemID 菜品id
     * @param amount     点菜数量
     * @param UserID     用户id
     * @param devID      设备id
     */
    public static ResultData<PrintBillVo> billItemAmountOrder(String billID, String billItemID, double amount, String UserID, String devID) throws MException {
        Request rq = newRequest("BillItemServer", "amountOrder");
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("billItemId", billItemID);
        // amount is a primitive double, so 2 is sent as "2.0" and 1.5 as "1.5". Fractional
        // quantities pass straight through.
        rq.addQueryStringParameter("amount", String.valueOf(amount));
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 退菜
     *
     * @param billID     账单id
     * @param billItemID 菜品id
     * @param amount     退菜数量
     * @param reason     退菜原因
     * @param UserID     用户id
     */
    public static Result billItemAmountCancel(String billID, String billItemID, double amount, String reason, String UserID) throws MException {
        Request rq = newRequest("BillItemServer", "amountCancel");
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("billItemId", billItemID);
        // Same amount formatting as billItemAmountOrder. reason is added unchanged and may be
        // null.
        rq.addQueryStringParameter("amount", String.valueOf(amount));
        rq.addQueryStringParameter("reason", reason);
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 赠送
     *
     * @param billID     账单id
     * @param billItemID 菜品id
     * @param UserID     用户id
     */
    public static Result billItemFree(String billID, String billItemID, String UserID) throws MException {
        Request rq = newRequest("BillItemServer", "free");
        // Identifies a single item by the billId plus billItemId pair; the same pair is used by
        // the other BillItemServer calls.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("billItemId", billItemID);
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 取消赠送
     *
     * @param billID     账单id
     * @param billItemID 菜品id
     * @param UserID     用户id
     */
    public static Result billItemCancelFree(String billID, String billItemID, String UserID) throws MException {
        Request rq = newRequest("BillItemServer", "cancelFree");
        // Request shape matches billItemFree exactly; only the cmd differs.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("billItemId", billItemID);
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 改折扣率
     *
     * @param billID     账单id
     * @param billItemID 菜品id
     * @param rate       折扣率
     * @param UserID     用户
     */
    public static Result billItemChangeDiscountRate(String billID, String billItemID, double rate, String UserID) throws MException {
        Request rq = newRequest("BillItemServer", "changeDiscountRate");
        // Same cmd name as the bill-level changeDiscountRate but under BillItemServer, with
        // billItemId added to narrow the change to one line. The rate uses primitive double
        // formatting, so 0.9 becomes "0.9".
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("billItemId", billItemID);
        rq.addQueryStringParameter("rate", String.valueOf(rate));
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 改菜单明细单个价格
     *
     * @param billID     账单id
     * @param billItemID 菜品id
     * @param price      更新后的单个价格
     * @param UserID     用户
     */
    public static Result billItemChangePrice(String billID, String billItemID, double price, String UserID) throws MException {
        Request rq = newRequest("BillItemServer", "changePrice");
        // price is a primitive double: 12 is sent as "12.0". It is the new price of a single unit,
        // not the line total.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("billItemId", billItemID);
        rq.addQueryStringParameter("price", String.valueOf(price));
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 改单品的桌位换台功能
     *
     * @param billID
     * @param billItemID
     * @param toBillID
     * @param UserID
     * @return
     * @throws MException
     */
    public static Result billItemChangeTable(String billID, String billItemID, String toBillID, String UserID) throws MException {
        Request rq = newRequest("BillItemServer", "changeTable");
        // Unlike the TableServer changeTable, the target here is a bill id (toBillId), and only
        // the one item named by billItemId is moved.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("billItemId", billItemID);
        rq.addQueryStringParameter("toBillId", toBillID);
        rq.addQueryStringParameter("userId", UserID);
        return requestSync(rq, Result.class);
    }

    /**
     * 打印机列表
     *
     * @return List<PrinterVo>
     */
    public static ResultData<List<PrinterVo>> getPrinterList() throws MException {
        Request rq = newRequest("PrinterSettingServer", "getPrinterList");
        // No parameters beyond the common ones; the full printer list for the store comes back in
        // one reply.
        TypeToken<ResultData<List<PrinterVo>>> typeToken = new TypeToken<ResultData<List<PrinterVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 新增打印机
     *
     * @param vo 参数
     */
    public static Result addPrinter(PrinterSettingVo vo) throws MException {
        Request rq = newRequest("PrinterSettingServer", "addPrinter");
        // The fields of vo are read directly, so a null vo throws NullPointerException here before
        // anything is sent. The key departID keeps the same capitalization as the field.
        rq.addQueryStringParameter("departID", vo.departID);
        rq.addQueryStringParameter("departName", vo.departName);
        rq.addQueryStringParameter("attributeConfigJson", vo.attributeConfigJson);
        rq.addQueryStringParameter("userId", vo.userId);
        return requestSync(rq, Result.class);
    }

    /**
     * 更新打印机
     *
     * @param vo 参数
     */
    public static Result updatePrinter(PrinterSettingVo vo) throws MException {
        Request rq = newRequest("PrinterSettingServer", "updatePrinter");
        // Sends the same four keys as addPrinter; the two differ only by cmd, so the departID in
        // vo selects which printer is updated.
        rq.addQueryStringParameter("departID", vo.departID);
        rq.addQueryStringParameter("departName", vo.departName);
        rq.addQueryStringParameter("attributeConfigJson", vo.attributeConfigJson);
        rq.addQueryStringParameter("userId", vo.userId);
        return requestSync(rq, Result.class);
    }

    /**
     * 删除打印机
     *
     * @param vo 参数
     */
    public static Result deletePrinter(PrinterSettingDeleteVo vo) throws MException {
        Request rq = newRequest("PrinterSettingServer", "deletePrinter");
        // Only departID and userId are read from the delete VO.
        rq.addQueryStringParameter("departID", vo.departID);
        rq.addQueryStringParameter("userId", vo.userId);
        return requestSync(rq, Result.class);
    }

    /**
     * 获取点餐单支付小票
     *
     * @param billID 账单id
     */
    public static ResultData<PrintBillVo> queryTotalPrintBill(String billID, String userID, String devID) throws MException {
        Request rq = newRequest("PrintQueryServer", "queryTotalPrintBill");
        // Print queries go to PrintQueryServer; userId and devId travel with the bill id.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", userID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 拿存储的打印订单点单或部分菜品打印
     * @param PrintCode
     * @param devID
     * @return
     * @throws MException
     */
    public static ResultData<PrintBillVo> queryAddMenuPrintBill(String PrintCode, String userID, String devID) throws MException {
        Request rq = newRequest("PrintQueryServer", "queryAddMenuPrintBill");
        // Fetches by printCode rather than bill id. The caller must already hold a code from an
        // earlier print result.
        rq.addQueryStringParameter("printCode", PrintCode);
        rq.addQueryStringParameter("userId", userID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 查询是否有未打印的票
     * @param devID
     * @return
     * @throws MException
     */
    public static ResultData<Boolean> hasPrintBill(String devID) throws MException {
        Request rq = newRequest("PrintQueryServer", "hasPrintBill");
        // Asks by device only. The Boolean payload needs a TypeToken because it is wrapped in
        // ResultData.
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<Boolean>> typeToken = new TypeToken<ResultData<Boolean>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取正常流程的点餐单支付小票
     * @param billID 账单id
     * @param UserID 用户id
     * @param devID 设备id
     * @throws MException 异常
     */
    public static ResultData<PrintBillVo> queryCheckoutPrintBill(String billID, String UserID, String devID) throws MException {
        Request rq = newRequest("PrintQueryServer", "queryCheckoutPrintBill");
        // Same three keys as queryTotalPrintBill but cmd queryCheckoutPrintBill, so both calls
        // share one request shape.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取退货之后的点餐单支付小票
     * @param billID 账单id
     * @param UserID 用户id
     * @param devID 设备id
     * @throws MException 异常
     */
    public static ResultData<PrintBillVo> queryBackGoodsCheckoutPrintBill(String billID, String UserID, String devID) throws MException {
        Request rq = newRequest("PrintQueryServer", "queryBackGoodsCheckoutPrintBill");
        // Identical request shape to queryCheckoutPrintBill; only cmd selects the return-goods
        // variant.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取换货之后的点餐单支付小票
     * @param billID 账单id
     * @param UserID 用户id
     * @param devID 设备id
     * @throws MException 异常
     */
    public static ResultData<PrintBillVo> queryChangeGoodsCheckoutPrintBill(String billID, String UserID, String devID) throws MException {
        Request rq = newRequest("PrintQueryServer", "queryChangeGoodsCheckoutPrintBill");
        // Identical request shape again, with the exchange-goods cmd.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 通过mainBillID查询所有该订单的点餐单支付小票
     * @param billID 账单id
     * @param UserID 用户id
     * @param devID 设备id
     * @throws MException 异常
     */
    public static ResultData<List<PrintBillVo>> queryCheckoutPrintBillVoListByMainBillID(String billID, String UserID, String devID) throws MException {
        Request rq = newRequest("PrintQueryServer", "queryCheckoutPrintBillVoListByMainBillID");
        // The argument named billID is sent under the key billId. The reply is a list, so one call
        // can return several print bills.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("userId", UserID);
        rq.addQueryStringParameter("devId", devID);
        TypeToken<ResultData<List<PrintBillVo>>> typeToken = new TypeToken<ResultData<List<PrintBillVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }
    /**
     * 查询所有未出单的订单
     * @throws MException 异常
     */
    public static ResultData<List<PrintBillVo>> queryPrintBillList() throws MException {
        Request rq = newRequest("PrintQueryServer", "queryPrintBillList");
        // Only the common parameters are sent, so the storeId from newRequest is the sole scope of
        // this query.
        TypeToken<ResultData<List<PrintBillVo>>> typeToken = new TypeToken<ResultData<List<PrintBillVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 查询单个订单所有未出单的菜品和其他关联的菜品
     * @throws MException 异常
     */
    public static ResultData<List<PrintBillVo>> queryAddMenuPrintBillList(String billID, String devID) throws MException {
        Request rq = newRequest("PrintQueryServer", "queryAddMenuPrintBillList");
        // Unlike queryPrintBillList, this one is narrowed to one bill and one device.
        rq.addQueryStringParameter("billId", billID);
        rq.addQueryStringParameter("devId",devID);
        TypeToken<ResultData<List<PrintBillVo>>> typeToken = new TypeToken<ResultData<List<PrintBillVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 服务器删除打印单
     * @param billID
     * @return
     * @throws MException
     */
    public static Result deletePrintBill(String billID) throws MException {
        // The only call in the class routed to PrintKitchenServer.
        Request rq = newRequest("PrintKitchenServer", "deletePrintBill");
        rq.addQueryStringParameter("billId", billID);

        // TypeToken<Result> has no type arguments, so its Type is simply Result. It goes through
        // the Type overload of requestSync, which logs the request the same way as the Class
        // overload.
        TypeToken<Result> typeToken = new TypeToken<Result>(){};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 更新菜品沽清状态
     */
    public static Result updateMenuSaleOut(MenuSettingStateVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "updateMenuSaleOut");
        // Sends the three fields of MenuSettingStateVo as separate parameters. updateMenuState,
        // further down, sends the same VO type whole as JSON under vo with a different cmd.
        rq.addQueryStringParameter("menuId", vo.menuId);
        rq.addQueryStringParameter("state", String.valueOf(vo.state));
        rq.addQueryStringParameter("userId", vo.userId);
        return requestSync(rq, Result.class);
    }

    /**
     * 查询推送消息列表
     *
     * @param devID 设备ID
     * @return MessagePushListRsp
     * @throws MException 异常
     */
    public static MessagePushListRsp getMessagePushListSync(String devID) throws MException {
        // The cmd is queryPushList, not the method name; the reply is decoded into
        // MessagePushListRsp as a plain class.
        Request rq = newRequest("PushMessageServer", "queryPushList");
        rq.addQueryStringParameter("devId", devID);
        return requestSync(rq, MessagePushListRsp.class);
    }

    /**
     * 查询计次卡关联商品
     *
     * @return ResultData<List<MenuVo>>
     * @throws MException 异常
     */
    public static ResultData<List<MenuVo>> queryCountingRelatedGoods(int validGoodsType, List<CountingCardGoods> goodsList) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryCountingRelatedGoods");
        // validGoodsType goes as decimal text, and the goods list goes as one JSON string under
        // the key list.
        rq.addQueryStringParameter("validGoodsType", String.valueOf(validGoodsType));
        rq.addQueryStringParameter("list", JsonUtils.to(goodsList));
        TypeToken<ResultData<List<MenuVo>>> typeToken = new TypeToken<ResultData<List<MenuVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取菜品口味列表
     */
    public static ResultData<List<MenuTasteTypeVo>> queryMenuTasteTypeList() throws MException {
        // Parameterless query for the taste types, unlike the menu-specific variant below, which
        // adds menuId.
        Request rq = newRequest("MenuQueryServer", "queryMenuTasteTypeList");
        TypeToken<ResultData<List<MenuTasteTypeVo>>> typeToken = new TypeToken<ResultData<List<MenuTasteTypeVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取单个餐品配置的口味列表（含默认口味）
     */
    public static ResultData<List<MenuTasteTypeVo>> queryMenuTasteTypeListByMenuIdWithDefault(String menuID) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryMenuTasteTypeListByMenuIdWithDefault");
        // The reply is decoded as a list of MenuTasteTypeVo.
        rq.addQueryStringParameter("menuId", menuID);
        TypeToken<ResultData<List<MenuTasteTypeVo>>> typeToken = new TypeToken<ResultData<List<MenuTasteTypeVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取一级分类列表和二级分类列表
     */
    public static ResultData<List<MenuFirstCategoryVo>> queryMenuFirstAndSecondCategoryList(boolean hasCheckRealTimeMeal) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryMenuFirstAndSecondCategoryList");
        // A primitive boolean sent with String.valueOf becomes "true" or "false". This differs
        // from the methods below that encode booleans as integers through BooleanEnum.toInt, so
        // check which form a given cmd takes before copying.
        rq.addQueryStringParameter("hasCheckRealTimeMeal", String.valueOf(hasCheckRealTimeMeal));
        TypeToken<ResultData<List<MenuFirstCategoryVo>>> typeToken = new TypeToken<ResultData<List<MenuFirstCategoryVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取一级分类列表
     */
    public static ResultData<List<MenuFirstCategoryVo>> queryMenuFirstCategoryList() throws MException {
        Request rq = newRequest("MenuQueryServer", "queryMenuFirstCategoryList");
        // Parameterless; returns only first-level categories, whereas the previous method returns
        // both levels.
        TypeToken<ResultData<List<MenuFirstCategoryVo>>> typeToken = new TypeToken<ResultData<List<MenuFirstCategoryVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取二级分类列表
     */
    public static ResultData<List<MenuSecondCategoryVo>> queryMenuSecondCategoryList() throws MException {
        Request rq = newRequest("MenuQueryServer", "queryMenuSecondCategoryList");
        // Parameterless; all second-level categories in one list.
        TypeToken<ResultData<List<MenuSecondCategoryVo>>> typeToken = new TypeToken<ResultData<List<MenuSecondCategoryVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * queryRetailWeightGoodsSecondCategoryList 获取散装称二级列表
     */
    public static ResultData<List<MenuSecondCategoryVo>> queryRetailWeightGoodsSecondCategoryList() throws MException {
        Request rq = newRequest("MenuQueryServer", "queryRetailWeightGoodsSecondCategoryList");
        // Parameterless; uses the same MenuSecondCategoryVo element type as the general
        // second-level query.
        TypeToken<ResultData<List<MenuSecondCategoryVo>>> typeToken = new TypeToken<ResultData<List<MenuSecondCategoryVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据departTypeID获取二级分类列表
     */
    public static ResultData<List<MenuSecondCategoryVo>> queryMenuSecondCategoryListByDepartTypeID(String departTypeID) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryMenuSecondCategoryListByDepartTypeID");
        // Keys are case-sensitive text. This group of menu queries uses capitalized keys such as
        // DepartTypeID and MenuTypeID, unlike the camelCase keys elsewhere, so copying a key from
        // another method can change the request.
        rq.addQueryStringParameter("DepartTypeID", departTypeID);
        TypeToken<ResultData<List<MenuSecondCategoryVo>>> typeToken = new TypeToken<ResultData<List<MenuSecondCategoryVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取库存类货品二级分类列表
     */
    public static ResultData<List<MenuSecondCategoryVo>> queryStockGoodsSecondCategoryList() throws MException {
        Request rq = newRequest("MenuQueryServer", "queryStockGoodsSecondCategoryList");
        // Parameterless; the same element type as the other second-level queries.
        TypeToken<ResultData<List<MenuSecondCategoryVo>>> typeToken = new TypeToken<ResultData<List<MenuSecondCategoryVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * queryMenuVoListByMenuTypeID 获取商品列表
     *
     * @return List
     * @throws MException
     */
    public static ResultData<List<MenuVo>> queryMenuVoListByMenuTypeID(String departTypeID, String menuTypeID,int offset, int limit,boolean ignoreDropOffMenu) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryMenuVoListByMenuTypeID");
        rq.addQueryStringParameter("DepartTypeID", departTypeID);
        rq.addQueryStringParameter("MenuTypeID", menuTypeID);
        // offset and limit page the result: offset 20 with limit 20 asks for the third page of
        // twenty. No bounds are checked locally.
        rq.addQueryStringParameter("offset", String.valueOf(offset));
        rq.addQueryStringParameter("limit", String.valueOf(limit));
        // ignoreDropOffMenu is sent as the integer that BooleanEnum.toInt returns, not as "true"
        // or "false".
        rq.addQueryStringParameter("ignoreDropOffMenu", String.valueOf(BooleanEnum.toInt(ignoreDropOffMenu)));
        TypeToken<ResultData<List<MenuVo>>> typeToken = new TypeToken<ResultData<List<MenuVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     *  queryWeightMenuVoListByMenuTypeID 获取商品及物品列表(称重商品)
     * @return
     * @throws MException
     */
    public static ResultData<List<MenuVo>> queryWeightMenuVoListByMenuTypeID(String menuTypeID,int offset, int limit) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryWeightMenuVoListByMenuTypeID");
        // Sends no DepartTypeID, unlike queryMenuVoListByMenuTypeID; it filters by MenuTypeID and
        // paging only.
        rq.addQueryStringParameter("MenuTypeID", menuTypeID);
        rq.addQueryStringParameter("offset", String.valueOf(offset));
        rq.addQueryStringParameter("limit", String.valueOf(limit));
        TypeToken<ResultData<List<MenuVo>>> typeToken = new TypeToken<ResultData<List<MenuVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }
    /**
     * queryStockMenuVoListByMenuTypeID 获取库存货品列表
     *
     * @throws MException
     */
    public static ResultData<List<MenuVo>> queryStockMenuVoListByMenuTypeID(String departTypeID, String menuTypeID, int offset, int limit) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryStockMenuVoListByMenuTypeID");
        // Same four keys as queryMenuVoListByMenuTypeID but without the ignoreDropOffMenu flag,
        // and with the stock cmd.
        rq.addQueryStringParameter("DepartTypeID", departTypeID);
        rq.addQueryStringParameter("MenuTypeID", menuTypeID);
        rq.addQueryStringParameter("offset", String.valueOf(offset));
        rq.addQueryStringParameter("limit", String.valueOf(limit));
        TypeToken<ResultData<List<MenuVo>>> typeToken = new TypeToken<ResultData<List<MenuVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * queryMenuVoListBySearchText 根据搜索条件，查询商品列表
     *
     * @return List
     * @throws MException
     */
    public static ResultData<List<MenuVo>> queryMenuVoListBySearchText(String searchText, boolean includeSet, int offset, int limit) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryMenuVoListBySearchText");
        rq.addQueryStringParameter("searchText", searchText);
        // includeSet is converted through BooleanEnum.toInt like ignoreDropOffMenu; searchText is
        // passed unchanged.
        rq.addQueryStringParameter("includeSet", String.valueOf(BooleanEnum.toInt(includeSet)));
        rq.addQueryStringParameter("offset", String.valueOf(offset));
        rq.addQueryStringParameter("limit", String.valueOf(limit));
        TypeToken<ResultData<List<MenuVo>>> typeToken = new TypeToken<ResultData<List<MenuVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 获取散装称菜品配置
     * @return RetailWeightGoodsConfig
     * @throws MException 异常
     */
    public static ResultData<RetailWeightGoodsConfig> queryRetailWeightGoodsConfig() throws MException {
        Request rq = newRequest("MenuQueryServer", "queryRetailWeightGoodsConfig");
        // Parameterless; returns a single RetailWeightGoodsConfig object rather than a list.
        TypeToken<ResultData<RetailWeightGoodsConfig>> typeToken = new TypeToken<ResultData<RetailWeightGoodsConfig>>() {};
        return requestSync(rq, typeToken.getType());
    }
    /**
     * queryRetailGoodsByBarCode 根据条码查询货品信息
     * @return MenuVo
     * @throws MException
     */
    public static ResultData<MenuVo> queryRetailGoodsByBarCode(String barCode) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryRetailGoodsByBarCode");
        // The barcode text is sent unchanged; a single MenuVo is decoded, not a list.
        rq.addQueryStringParameter("barCode", barCode);
        TypeToken<ResultData<MenuVo>> typeToken = new TypeToken<ResultData<MenuVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * queryMenuTotalStock 查询商品总库存数
     *
     * @throws MException
     */
    public static ResultData<MenuTotalStock> queryMenuTotalStock() throws MException {
        Request rq = newRequest("MenuQueryServer", "queryMenuTotalStock");
        // Parameterless; a single MenuTotalStock comes back.
        TypeToken<ResultData<MenuTotalStock>> typeToken = new TypeToken<ResultData<MenuTotalStock>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * checkMenuStockEnough 校验账单中菜品库存
     * @throws MException
     */
    public static Result checkMenuStockEnough(List<BillItemVo> list) throws MException {
        Request rq = newRequest("MenuQueryServer", "checkMenuStockEnough");
        // The items go as one JSON string under list. Only a plain Result is decoded, so the
        // outcome of the check is carried by that Result alone.
        rq.addQueryStringParameter("list", JsonUtils.to(list));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq,typeToken.getType());
    }

    /**
     * checkMenuSalesLimitEnough 校验账单中菜品限量
     * @throws MException
     */
    public static Result checkMenuSalesLimitEnough(List<BillItemVo> list) throws MException {
        Request rq = newRequest("MenuQueryServer", "checkMenuSalesLimitEnough");
        // Same request shape as checkMenuStockEnough, with the sales-limit cmd.
        rq.addQueryStringParameter("list", JsonUtils.to(list));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq,typeToken.getType());
    }

    /**
     * 使用菜品uid列表查询菜品列表
     */
    public static ResultData<List<MenuVo>> queryMenuVoByUidList(List<String> uidList) throws MException {
        Request rq = newRequest("MenuQueryServer", "queryMenuVoByUidList");
        // The uid list is serialized to a JSON array string; for example, two uids go out as one
        // JSON array text holding both.
        rq.addQueryStringParameter("uidList", JsonUtils.to(uidList));
        TypeToken<ResultData<List<MenuVo>>> typeToken = new TypeToken<ResultData<List<MenuVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }


    /**
     * 使用账单流水号查询是否有扫码支付结果
     */
    public static ResultData<QrPayResult> getQrPayResultByBillId(String billID) throws MException {
        Request rq = newRequest("QrPayResultServer", "getQrPayResultByBillId");
        // Looks up the scan payment result by bill id. The reply is wrapped in ResultData, so any
        // QrPayResult comes back inside that wrapper.
        rq.addQueryStringParameter("billId", billID);
        TypeToken<ResultData<QrPayResult>> typeToken = new TypeToken<ResultData<QrPayResult>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 结账，返回打印单
     */
    public static ResultData<PrintBillVo> checkout(CheckoutAddVo vo) throws MException {
        Request rq = newRequest("CheckoutServer", "checkout");
        // The whole CheckoutAddVo travels as JSON in the single vo parameter, and the print bill
        // for the finished checkout comes back.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 合单结账
     * @param vo 合单结账参数
     * @return 打印单列表
     * @throws MException 异常
     */
    public static ResultData<List<PrintBillVo>> mergeCheckout(MergeCheckoutAddVo vo) throws MException {
        Request rq = newRequest("CheckoutServer", "mergeCheckout");
        // Same vo-as-JSON pattern as checkout; the reply holds a list, since a merged checkout can
        // produce several print bills.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<ResultData<List<PrintBillVo>>> typeToken = new TypeToken<ResultData<List<PrintBillVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 反结账，返回退单信息
     * @param vo 反结账参数
     * @return PrintBillVo
     * @throws MException 异常
     */
    public static ResultData<PrintBillVo> reverseCheckout(ReverseCheckoutVo vo) throws MException {
        Request rq = newRequest("CheckoutServer", "reverseCheckout");
        // Only three fields of ReverseCheckoutVo are sent, under the capitalized keys BillID and
        // UserID plus reason. A null vo throws NullPointerException here before any request is
        // made.
        rq.addQueryStringParameter("BillID", vo.BillID);
        rq.addQueryStringParameter("UserID", vo.UserID);
        rq.addQueryStringParameter("reason", vo.reason);
        TypeToken<ResultData<PrintBillVo>> typeToken = new TypeToken<ResultData<PrintBillVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 合单反结账，返回退单信息
     * @param vo 反结账参数
     * @return List<PrintBillVo>
     * @throws MException 异常
     */
    public static ResultData<List<PrintBillVo>> reverseMergeCheckout(ReverseCheckoutVo vo) throws MException {
        Request rq = newRequest("CheckoutServer", "reverseMergeCheckout");
        // Takes the same VO type as reverseCheckout but sends MainBillID and UserID only. Any
        // BillID or reason set on it is ignored by this method.
        rq.addQueryStringParameter("MainBillID", vo.MainBillID);
        rq.addQueryStringParameter("UserID", vo.UserID);
        TypeToken<ResultData<List<PrintBillVo>>> typeToken = new TypeToken<ResultData<List<PrintBillVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 入库
     * @param stockVo
     * @return
     * @throws MException
     */
    public static Result stockIn(ClothingGoodsStockVo stockVo) throws MException {
        Request rq = newRequest("ClothingGoodsStockServer", "stockIn");
        // The stock VO is serialized whole into vo. stockOut, stockInventory and goodsAllocate
        // send the same VO type in the same way and differ only in cmd.
        rq.addQueryStringParameter("vo", JsonUtils.to(stockVo));
        TypeToken<Result> typeToken = new TypeToken<Result>() { };
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 出库
     * @param stockVo
     * @return
     * @throws MException
     */
    public static Result stockOut(ClothingGoodsStockVo stockVo) throws MException {
        Request rq = newRequest("ClothingGoodsStockServer", "stockOut");
        // Same request shape as stockIn, cmd stockOut.
        rq.addQueryStringParameter("vo", JsonUtils.to(stockVo));
        TypeToken<Result> typeToken = new TypeToken<Result>() { };
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 库存盘点
     * @param stockVo
     * @return
     * @throws MException
     */
    public static Result stockInventory(ClothingGoodsStockVo stockVo) throws MException {
        Request rq = newRequest("ClothingGoodsStockServer", "stockInventory");
        // Same request shape as stockIn, cmd stockInventory.
        rq.addQueryStringParameter("vo", JsonUtils.to(stockVo));
        TypeToken<Result> typeToken = new TypeToken<Result>() { };
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 调拨
     * @param stockVo
     * @return
     * @throws MException
     */
    public static Result goodsAllocate(ClothingGoodsStockVo stockVo) throws MException {
        Request rq = newRequest("ClothingGoodsStockServer", "goodsAllocate");
        // Same request shape as stockIn, cmd goodsAllocate.
        rq.addQueryStringParameter("vo", JsonUtils.to(stockVo));
        TypeToken<Result> typeToken = new TypeToken<Result>() { };
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 库存调拨单回退
     * @param param
     * @return
     * @throws MException
     */
    public static Result stockAllocateCancel(StockAllocateCancelParam param) throws MException {
        Request rq = newRequest("ClothingGoodsStockServer", "stockAllocateCancel");
        // A different parameter type, but it is still sent as JSON under the key vo, like the
        // other ClothingGoodsStockServer calls.
        rq.addQueryStringParameter("vo", JsonUtils.to(param));
        TypeToken<Result> typeToken = new TypeToken<Result>() { };
        return requestSync(rq, typeToken.getType());
    }
// region 设置页面


    /**
     * 新增餐饮商品
     */
    public static ResultData<MenuVo> addMenu(MenuSettingVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "addMenu");
        // Returns the created menu as a MenuVo; the set and custom-set adders below decode only a
        // plain Result.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<ResultData<MenuVo>> typeToken = new TypeToken<ResultData<MenuVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据ID更新餐饮商品
     */
    public static ResultData<MenuVo> updateMenu(MenuSettingVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "updateMenu");
        // Overload of updateMenu(UpdateMenuVo) further down. Java picks between them by the static
        // type of the argument, and they go to different actions (MenuSettingServer here,
        // TableBookServer there).
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<ResultData<MenuVo>> typeToken = new TypeToken<ResultData<MenuVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据ID删除餐饮商品
     */
    public static Result deleteMenu(MenuSettingDeleteVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "deleteMenu");
        // Only a status Result is decoded for the delete.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 新增套餐商品
     */
    public static Result addMenuSet(MenuSetSettingVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "addMenuSet");
        // Unlike addMenu, the reply is a plain Result, so no created item comes back.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据ID更新套餐商品
     */
    public static Result updateMenuSet(MenuSetSettingVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "updateMenuSet");
        // Same vo-as-JSON request as addMenuSet with the update cmd.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 新增自选套餐商品
     */
    public static Result addMenuCustomSet(MenuCustomSetSettingVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "addMenuCustomSet");
        // Custom sets use their own VO type and cmd but the same single vo parameter.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据ID更新自选套餐商品
     */
    public static Result updateMenuCustomSet(MenuCustomSetSettingVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "updateMenuCustomSet");
        // Same request shape as addMenuCustomSet with the update cmd.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据ID更新商品状态
     */
    public static Result updateMenuState(MenuSettingStateVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "updateMenuState");
        // The whole MenuSettingStateVo goes as JSON, unlike updateMenuSaleOut, which splits the
        // same VO type into menuId, state and userId.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 新增零售商品
     */
    public static ResultData<List<MenuVo>> addRetailGoodsList(RetailGoodsAddVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "addRetailGoodsList");
        // Returns a list of MenuVo, since a single add request can produce several goods entries.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<ResultData<List<MenuVo>>> typeToken = new TypeToken<ResultData<List<MenuVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据ID更新零售商品
     */
    public static Result updateRetailGoods(RetailGoodsUpdateVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "updateRetailGoods");
        // Plain Result only; the updated goods are not returned.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据ID删除零售商品
     */
    public static Result deleteRetailGoods(RetailGoodsDeleteVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "deleteRetailGoods");
        // Same vo-as-JSON request as updateRetailGoods with the delete cmd.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 新增服装商品
     */
    public static ResultData<MenuVo> addClothingGoods(ClothingGoodsAddVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "addClothingGoods");
        // Returns the created clothing item as a MenuVo.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<ResultData<MenuVo>> typeToken = new TypeToken<ResultData<MenuVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据ID更新服装商品
     */
    public static ResultData<MenuVo> updateClothingGoods(ClothingGoodsUpdateVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "updateClothingGoods");
        // Returns the updated item as a MenuVo, unlike updateRetailGoods.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<ResultData<MenuVo>> typeToken = new TypeToken<ResultData<MenuVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据ID删除服装商品
     */
    public static ResultData<MenuVo> deleteClothingGoods(ClothingGoodsDeleteVo vo) throws MException {
        Request rq = newRequest("MenuSettingServer", "deleteClothingGoods");
        // Even the delete decodes ResultData<MenuVo>, matching the other clothing calls.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<ResultData<MenuVo>> typeToken = new TypeToken<ResultData<MenuVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 拖拽排序
     */
    public static Result sortMenu(List<SortItemVo> list) throws MException {
        Request rq = newRequest("MenuSettingServer", "sortMenu");
        // The full ordering list is sent in one JSON string under list, so each sort call carries
        // every item it moves.
        rq.addQueryStringParameter("list", JsonUtils.to(list));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }
    // endregion

    /**
     * 桌台预约
     * @param tableBook 预约单参数
     * @return Result
     * @throws MException
     */
    public static Result addBook(TableBookVo tableBook, String UserID) throws MException {
        Request rq = newRequest("TableBookServer", "addBook");
        // The booking goes as JSON under tableBook, and the user is a separate parameter with the
        // capitalized key UserID, not userId as in the table calls.
        rq.addQueryStringParameter("tableBook", JsonUtils.to(tableBook));
        rq.addQueryStringParameter("UserID", UserID);
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 桌台预约更新
     * @param tableBook 预约单参数
     * @return Result
     * @throws MException
     */
    public static Result updateBook(TableBookVo tableBook, String UserID) throws MException {
        Request rq = newRequest("TableBookServer", "updateBook");
        // Same two keys as addBook; the cmd decides between create and update.
        rq.addQueryStringParameter("tableBook", JsonUtils.to(tableBook));
        rq.addQueryStringParameter("UserID", UserID);
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 取消桌台预约
     * @param bookId 预约id
     * @return Result
     * @throws MException
     */
    public static Result cancelBook(String bookId,String UserID) throws MException{
        Request rq = newRequest("TableBookServer", "cancelBook");
        // Uses the capitalized keys BookID and UserID; the method parameter named bookId is sent
        // under BookID.
        rq.addQueryStringParameter("BookID", bookId);
        rq.addQueryStringParameter("UserID", UserID);
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 更新菜品
     */
    public static Result updateMenu(UpdateMenuVo vo) throws MException{
        // Shares its name with updateMenu(MenuSettingVo). A call with a bare null argument would
        // be ambiguous at compile time, so cast when passing null.
        Request rq = newRequest("TableBookServer", "updateMenu");
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 通知厨房
     */
    public static Result notifyKitchen(String bookId,String UserID) throws MException{
        Request rq = newRequest("TableBookServer", "notifyKitchen");
        // Same BookID plus UserID shape as cancelBook, cmd notifyKitchen.
        rq.addQueryStringParameter("BookID", bookId);
        rq.addQueryStringParameter("UserID", UserID);
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    // region 限量菜品

    /**
     * 获取菜品限量列表
     */
    public static ResultData<List<MenuSalesLimitPlanVo>> querySalesLimitPlanMenuVoListByMenuTypeID(String menuTypeID, int offset, int limit) throws MException {
        // Routed to MenuQueryServer, although the write operations on limit plans use
        // MenuSalesLimitPlanServer.
        Request rq = newRequest("MenuQueryServer", "querySalesLimitPlanMenuVoListByMenuTypeID");
        rq.addQueryStringParameter("MenuTypeID", menuTypeID);
        rq.addQueryStringParameter("offset", String.valueOf(offset));
        rq.addQueryStringParameter("limit", String.valueOf(limit));
        TypeToken<ResultData<List<MenuSalesLimitPlanVo>>> typeToken = new TypeToken<ResultData<List<MenuSalesLimitPlanVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 根据搜索条件，获取菜品限量列表
     */
    public static ResultData<List<MenuSalesLimitPlanVo>> querySalesLimitPlanMenuVoListBySearchText(String searchText, int offset, int limit) throws MException {
        Request rq = newRequest("MenuQueryServer", "querySalesLimitPlanMenuVoListBySearchText");
        // Same paging keys as the previous method, with searchText replacing MenuTypeID.
        rq.addQueryStringParameter("searchText", searchText);
        rq.addQueryStringParameter("offset", String.valueOf(offset));
        rq.addQueryStringParameter("limit", String.valueOf(limit));
        TypeToken<ResultData<List<MenuSalesLimitPlanVo>>> typeToken = new TypeToken<ResultData<List<MenuSalesLimitPlanVo>>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 更新限量菜品数
     */
    public static Result updatePlanNumber(String planCode, double planNumber) throws MException {
        Request rq = newRequest("MenuSalesLimitPlanServer", "updatePlanNumber");
        rq.addQueryStringParameter("planCode", planCode);
        // planNumber is a primitive double, so a limit of 10 is sent as "10.0".
        rq.addQueryStringParameter("planNumber", String.valueOf(planNumber));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 更新菜品沽清状态
     */
    public static Result updateSalesOutState(String planCode, int salesOutState) throws MException {
        Request rq = newRequest("MenuSalesLimitPlanServer", "updateSalesOutState");
        rq.addQueryStringParameter("planCode", planCode);
        // salesOutState is an int sent as decimal text. Its meaning is not defined here, so pass
        // the values the server side uses.
        rq.addQueryStringParameter("salesOutState", String.valueOf(salesOutState));
        TypeToken<Result> typeToken = new TypeToken<Result>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 添加限量计划，返回planCode
     */
    public static ResultData<String> addPlanNumber(String menuID, String menuUnitPriceCode, double planNumber) throws MException {
        Request rq = newRequest("MenuSalesLimitPlanServer", "addPlanNumber");
        // Returns the new planCode as a String inside ResultData. That code is what
        // updatePlanNumber and updateSalesOutState need afterwards.
        rq.addQueryStringParameter("menuId", menuID);
        rq.addQueryStringParameter("menuUnitPriceCode", menuUnitPriceCode);
        rq.addQueryStringParameter("planNumber", String.valueOf(planNumber));
        TypeToken<ResultData<String>> typeToken = new TypeToken<ResultData<String>>() {};
        return requestSync(rq, typeToken.getType());
    }

    /**
     * 添加沽清状态，返回planCode
     */
    public static ResultData<String> addSalesOutState(String menuID, String menuUnitPriceCode, int salesOutState) throws MException {
        Request rq = newRequest("MenuSalesLimitPlanServer", "addSalesOutState");
        // Same key set as addPlanNumber, with salesOutState in place of planNumber, and also
        // returns a planCode.
        rq.addQueryStringParameter("menuId", menuID);
        rq.addQueryStringParameter("menuUnitPriceCode", menuUnitPriceCode);
        rq.addQueryStringParameter("salesOutState", String.valueOf(salesOutState));
        TypeToken<ResultData<String>> typeToken = new TypeToken<ResultData<String>>() {};
        return requestSync(rq, typeToken.getType());
    }

    //endregion

    //region 其他
    /**
     * 还款，返回还款打印信息
     */
    public static ResultData<PrintRepaymentVo> repayment(RepaymentAddVo vo) throws MException{
        Request rq = newRequest("AccountServer", "repayment");
        // The repayment VO goes as JSON, and the reply is decoded into PrintRepaymentVo for
        // printing.
        rq.addQueryStringParameter("vo", JsonUtils.to(vo));
        TypeToken<ResultData<PrintRepaymentVo>> typeToken = new TypeToken<ResultData<PrintRepaymentVo>>() {};
        return requestSync(rq, typeToken.getType());
    }

    //endregion

    private static Request newRequest(String action, String cmd) {
        // The URL is rebuilt on every call from StoreCache, so a change of main-device address
        // takes effect on the next request without restarting. All requests use POST, and the
        // common parameters are added before any method-specific ones.
        Request rq = new Request(getMainServerUrl(), "POST");
        // action and cmd together select the server operation; every public method here differs
        // mainly in this pair.
        rq.addQueryStringParameter("action", action);
        rq.addQueryStringParameter("cmd", cmd);
        // The timestamp is read fresh for each request, so two requests built one after another
        // can carry different time values.
        rq.addQueryStringParameter("time", String.valueOf(TimeUtils.nowLong()));
        // appid is always the constant 1, sent as "1".
        rq.addQueryStringParameter("appid", String.valueOf(1));
        // Read from a static field on DeviceUtils when the request is built, so it reflects
        // whatever value that field holds at that moment.
        rq.addQueryStringParameter("versionCode", String.valueOf(DeviceUtils.appVersionCode));
        // The store id is read from StoreCache per request and sent as text, so requests made
        // after a store change carry the new id.
        rq.addQueryStringParameter("storeId", String.valueOf(StoreCache.getStoreId()));
        return rq;
    }

    /**
     * 获取网关地址
     * @return 网关地址
     */
    private static final String getMainServerUrl() {
        return String.format("http://%s:%s", StoreCache.getMainDevIp(), 9191);
    }

    /**
     * 同步发送请求。
     *
     * @param request 请求
     * @param clazz   返回数据类
     * @param <T>     返回数据类型
     * @return 返回数据类的实例
     * @throws MException 发生错误时抛出
     */
    private static <T> T requestSync(Request request, Class<T> clazz) throws MException {
        // The request is logged at debug level through its toString, before sending and with all
        // parameters present. The call then returns whatever the shared HttpManager decodes, or
        // propagates its MException.
        LogUtils.d("request:" + request);
        return mHttpManager.requestSync(request, clazz);
    }

    /**
     * The Type overload serves every generic reply (ResultData<...>, lists), whose full type the
     * Class overload cannot express. It logs and delegates the same way.
     */
    private static <T> T requestSync(Request request, Type type) throws MException {
        LogUtils.d("request:" + request);
        return mHttpManager.requestSync(request, type);
    }
}
