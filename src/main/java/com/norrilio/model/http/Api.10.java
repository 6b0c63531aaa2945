package com.norrilio.model.http;

import com.google.common.collect.Lists;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.bookDish.BookDishConfigUpdateVo;
import com.norrilio.controller.entity.qrdishesOrder.QrDishesDeliveryDetail;
import com.norrilio.controller.entity.supplier.PurchaseInVo;
import com.norrilio.controller.entity.supplier.SupplierAddVo;
import com.norrilio.controller.entity.supplier.SupplierUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreAccountPayment;
import com.norrilio.model.dao.entity.StoreLabelPrintTemplate;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.entity.AccountAmountChangeRecordRsp;
import com.norrilio.model.http.entity.AccountRepaymentRecordListRsp;
import com.norrilio.model.http.entity.BookDishConfigRsp;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.LabelPrintTemplate;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.MenuStockCollectData;
import com.norrilio.model.http.entity.MenuStockData;
import com.norrilio.model.http.entity.PurchaseCollect;
import com.norrilio.model.http.entity.StockInventoryListRsp;
import com.norrilio.model.http.entity.StockSupplierBill;
import com.norrilio.model.http.entity.StoreLabelTemplateListRsp;
import com.norrilio.model.http.entity.SupplierListRsp;
import com.norrilio.model.http.entity.SystemExpress;
import com.norrilio.model.http.entity.SystemLabelTemplateListRsp;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import java.util.List;

/**
 * Static wrappers, one per server action. Methods that return a response call requestSync and
 * declare MException; methods that take an OnApiCallback pass it to request. Calls to "AcManager"
 * name ServerHostConfigCache.NORRILIO_SERVER_URL as the host; all others use the two-argument
 * newRequest.
 */
public class Api {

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

}
