/*
 * Implements IMenuQueryService by forwarding each supported menu query to a static ServerApi call
 * and unwrapping the reply. Every forwarding method has the same shape: call ServerApi with its
 * arguments, test the returned ResultData or Result with ResultHelper.isSuccess, then either cast
 * its data to the declared return type or throw the MException that MExceptionBuilder builds from
 * that same result. The only state is the static join point, and the constructor hands each new
 * instance to AutowiredAspect before a caller gets it.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.GoodsStockTotal;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSalesLimitPlanVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuStockCount;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.controller.entity.MenuTotalCount;
import com.norrilio.controller.entity.MenuTotalStock;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.menu.MenuAIPictureBindConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.model.service.IMenuQueryService;
import com.norrilio.model.servlet.ServerApi;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds no instance fields, so each call depends only on its arguments and on what ServerApi
 * returns for them.
 */
public class MenuQueryServiceImplProxy implements IMenuQueryService {

	/**
	 * Stays null until the static initializer runs; the constructor reads it, and class
	 * initialization always completes before the first constructor body runs.
	 */
	private static JoinPoint.StaticPart constructorExecution = null;

	static {
		// Runs once, when the class is initialized, so every instance shares one static part.
		initJoinPoints();
	}

	// Static join point for the constructor execution that AutowiredAspect advises
	private static void initJoinPoints() {
		// The file name and class given to the Factory become the source location and declaring
		// type that the join point reports.
		Factory factory = new Factory("MenuQueryServiceImplProxy.java", MenuQueryServiceImplProxy.class);
		// The kind string marks this as a constructor execution, and the signature names this
		// class with empty parameter lists, matching the no-argument constructor below.
		constructorExecution = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.impl.MenuQueryServiceImplProxy", "", "", ""),
				33);
	}

	public MenuQueryServiceImplProxy() {
		// Combines the shared static part with this instance, passed as both the executing object
		// and the target.
		JoinPoint point = Factory.makeJP(constructorExecution, this, this);
		// The advice runs inside the constructor, so whatever AutowiredAspect does to the instance
		// is finished before the new object reaches its caller.
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	/**
	 * Same query as the five-argument overload with fullRelation fixed to false. On success the
	 * data is cast to List<MenuVo> without a check, so a wrong element type only shows up when an
	 * element is read.
	 */
	@Override
	public List<MenuVo> queryMenuVoListByMenuTypeID(String menuType, String orderBy, int pageStart, int pageSize) throws MException {
		ResultData result = ServerApi.queryMenuVoListByMenuTypeID(menuType, orderBy, pageStart, pageSize, false);
		if(ResultHelper.isSuccess(result)) {
			// A cast of null yields null, so a success with no data returns null rather than an
			// empty list.
			return (List<MenuVo>)result.data;
		}
		else {
			// Every result that isSuccess rejects ends here, and this path never returns a value.
			throw MExceptionBuilder.buildException(result);
		}		
	}

	/**
	 * Passes fullRelation through unchanged; the four-argument overload is this call with false.
	 */
	@Override
	public List<MenuVo> queryMenuVoListByMenuTypeID(String menuType, String orderBy, int pageStart, int pageSize, boolean fullRelation) throws MException {
		ResultData result = ServerApi.queryMenuVoListByMenuTypeID(menuType, orderBy, pageStart, pageSize, fullRelation);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}		
	}

	@Override
	public List<MenuVo> queryMenuVoListByMenuTypeID(String menuType, String orderBy, int pageStart, int pageSize, int countingMode) throws MException {
		return null;
	}

	/**
	 * Takes no menu type, unlike the other list queries, so only ordering and paging reach
	 * ServerApi.
	 */
	@Override
	public List<MenuVo> queryWeightMenuVoListByMenuTypeID(String orderBy, int pageStart, int pageSize) throws MException {
		ResultData result = ServerApi.queryWeightMenuVoListByMenuTypeID(orderBy, pageStart, pageSize);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}		
	}

	/**
	 * Same unwrap pattern as the plain menu-type list, routed to the stock-goods variant of the
	 * query.
	 */
	@Override
	public List<MenuVo> queryStockMenuVoListByMenuTypeID(String menuType, String orderBy, int pageStart, int pageSize) throws MException {
		ResultData result = ServerApi.queryStockMenuVoListByMenuTypeID(menuType, orderBy, pageStart, pageSize);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * weightSearchMode is forwarded as given; there is no search-text parameter, so ServerApi
	 * receives only ordering, mode and paging.
	 */
	@Override
	public List<MenuVo> queryMenuVoListBySearchText(String orderBy, boolean weightSearchMode, int pageStart, int pageSize) throws MException {
		ResultData result = ServerApi.queryMenuVoListBySearchText(orderBy, weightSearchMode, pageStart, pageSize);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * The result is a single object, so the cast is checked at runtime: a success whose data has
	 * another type throws ClassCastException here rather than MException.
	 */
	@Override
	public RetailWeightGoodsConfig queryRetailWeightGoodsConfig() throws MException {
		ResultData result = ServerApi.queryRetailWeightGoodsConfig();
		if(ResultHelper.isSuccess(result)) {
			return (RetailWeightGoodsConfig)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public MenuVo queryStockGoodsByBarCode(String barcode) throws MException {
		MenuVo ret = null;

		return ret;
	}

	@Override
	public List<MenuVo> queryWeightMenuVoListByMenuTypeID(String menuType, String orderBy, int pageStart, int pageSize) throws MException {
		return null;
	}

	@Override
	public MenuVo queryMenuByMenuID(String menuID) throws MException {
		return null;
	}

	/**
	 * Takes no arguments; the list is cast without a check, like the menu lists.
	 */
	@Override
	public List<MenuTasteTypeVo> queryMenuTasteTypeList() throws MException {
		ResultData result = ServerApi.queryMenuTasteTypeList();
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuTasteTypeVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * menuID is not validated here, so a null or unknown ID is accepted or rejected only through
	 * the result ServerApi returns.
	 */
	@Override
	public List<MenuTasteTypeVo> queryMenuTasteTypeListByMenuIdWithDefault(String menuID) throws MException {
		ResultData result = ServerApi.queryMenuTasteTypeListByMenuIdWithDefault(menuID);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuTasteTypeVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * countingMode and goodsList go to ServerApi unchanged, with no empty or null check on the
	 * list in this method.
	 */
	@Override
	public List<MenuVo> queryCountingRelatedGoods(int countingMode, List<CountingCardGoods> goodsList) throws MException {
		ResultData result = ServerApi.queryCountingRelatedGoods(countingMode, goodsList);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * An empty or null uid list is not special-cased here; the outcome depends entirely on
	 * ServerApi's result.
	 */
	@Override
	public List<MenuVo> queryMenuVoByUidList(List<String> menuUidList) throws MException {
		ResultData result = ServerApi.queryMenuVoByUidList(menuUidList);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public GoodsStockTotal queryGoodsStockTotal(String menuId, String menuPriceCode) throws MException{
		return null;
	}

	@Override
	public List<MenuAIPictureBindConfigVo> getMenuAIPictureBindConfigList() throws MException{
		return null;
	}

	@Override
	public StoreMenuAIPictureBindConfig queryStoreMenuAIPictureBindConfigByMenuId(String menuId) throws MException{
		return null;
	}

	/**
	 * The no-argument form is the boolean overload with weightGoodsMode set to false.
	 */
	@Override
	public List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList() throws MException {
		ResultData result = ServerApi.queryMenuFirstAndSecondCategoryList(false);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuFirstCategoryVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * weightGoodsMode is forwarded as given, and the unwrap follows the same success-or-throw
	 * rule.
	 */
	@Override
	public List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList  (boolean weightGoodsMode) throws MException {
		ResultData result = ServerApi.queryMenuFirstAndSecondCategoryList(weightGoodsMode);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuFirstCategoryVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * Only first-level categories are requested here, with no mode flag, unlike the combined
	 * first-and-second query.
	 */
	@Override
	public List<MenuFirstCategoryVo> queryMenuFirstCategoryList() throws MException {
		ResultData result = ServerApi.queryMenuFirstCategoryList();
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuFirstCategoryVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * The list is cast to List<MenuSecondCategoryVo> without a check, as in the other category
	 * queries.
	 */
	@Override
	public List<MenuSecondCategoryVo> queryMenuSecondCategoryList() throws MException {
		ResultData result = ServerApi.queryMenuSecondCategoryList();
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuSecondCategoryVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public List<MenuSecondCategoryVo> queryRetailWeightGoodsSecondCategoryList() throws MException {
		ResultData result = ServerApi.queryRetailWeightGoodsSecondCategoryList();
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuSecondCategoryVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * departTypeID is forwarded without validation; a rejected ID reaches the caller as
	 * MException.
	 */
	@Override
	public List<MenuSecondCategoryVo> queryMenuSecondCategoryListByDepartTypeID(String departTypeID) throws MException {
		ResultData result = ServerApi.queryMenuSecondCategoryListByDepartTypeID(departTypeID);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuSecondCategoryVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public List<MenuSecondCategoryVo> queryStockGoodsSecondCategoryList() throws MException {
		ResultData result = ServerApi.queryStockGoodsSecondCategoryList();
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuSecondCategoryVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * A single MenuVo is returned, so a success carrying another type throws ClassCastException,
	 * while a null payload comes back as null.
	 */
	@Override
	public MenuVo queryRetailGoodsByBarCode(String barCode) throws MException {
		ResultData result = ServerApi.queryRetailGoodsByBarCode(barCode);
		if(ResultHelper.isSuccess(result)) {
			return (MenuVo)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * Returns normally only when ServerApi reports success. It takes a plain Result because no
	 * data comes back, and any failure reaches the caller only as the thrown MException.
	 */
	@Override
	public void checkMenuStockEnough(List<BillItemVo> detailList) throws MException {
		Result result = ServerApi.checkMenuStockEnough(detailList);
		if(!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public MenuVo queryClothingGoodsByBarCode(String barCode) throws MException {
		return null;
	}

	/**
	 * pageStart and endPageStart are forwarded in that order; this class does not check how the
	 * two relate.
	 */
	@Override
	public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListByMenuTypeID(String menuType, int pageStart, int endPageStart) throws MException {
		ResultData result = ServerApi.querySalesLimitPlanMenuVoListByMenuTypeID(menuType, pageStart, endPageStart);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuSalesLimitPlanVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * searchText is forwarded as given, with the same paging pair as the menu-type variant.
	 */
	@Override
	public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListBySearchText(String searchText, int pageStart, int endPageStart) throws MException {
		ResultData result = ServerApi.querySalesLimitPlanMenuVoListBySearchText(searchText, pageStart, endPageStart);
		if(ResultHelper.isSuccess(result)) {
			return (List<MenuSalesLimitPlanVo>)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public boolean isExistArticleNumber(String articleNumber) throws MException {
		return false;
	}

	@Override
	public List<MenuVo> queryWeightMenuVoListBySearchText(String searchText, int pageStart, int endPageStart) throws MException {
		return null;
	}

	/**
	 * Mirrors checkMenuStockEnough: it returns void when the result is a success and throws the
	 * MException built from the result in every other case.
	 */
	@Override
	public void checkMenuSalesLimitEnough(List<BillItemVo> detailList) throws MException {
		Result result = ServerApi.checkMenuSalesLimitEnough(detailList);
		if(!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}		
	}

	@Override
	public List<MenuFirstCategoryVo> queryChainMenuFirstAndSecondCategoryList() throws MException {
		return null;
	}

	@Override
	public List<MenuVo> queryChainStockMenuVoListByMenuTypeID(String orderBy, int pageStart, int pageSize) throws MException {
		return null;
	}

	/**
	 * On success the data is cast to MenuTotalStock, so a payload of another type fails with
	 * ClassCastException.
	 */
	@Override
	public MenuTotalStock queryMenuTotalStock() throws MException {
		ResultData result = ServerApi.queryMenuTotalStock();
		if(ResultHelper.isSuccess(result)) {
			return (MenuTotalStock)result.data;
		}
		else {
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public MenuStockCount queryMenuStockCount() throws MException {
		return null;
	}

	@Override
	public MenuTotalCount queryMenuCountByCategoryIdList(List<String> categoryIdList, List<String> menuNameList, int countingMode) throws MException {
		return null;
	}

	@Override
	public MenuTotalCount queryMenuCountByMenuIdList(List<String> menuIdList) throws MException {
		return null;
	}

	@Override
	public MenuTotalCount queryMenuTotalPrintCountByCategoryIdList(List<String> categoryIdList, List<String> menuNameList) throws MException {
		return new MenuTotalCount();
	}

	@Override
	public MenuTotalCount queryMenuTotalPrintCountByMenuIdList(List<String> menuIdList) throws MException {
		return new MenuTotalCount();
	}

	@Override
	public MenuTotalCount queryMenuTotalPrintCountByStockNumber(List<String> categoryIdList, List<String> menuNameList, List<String> stockNumberList, Map<String, Integer> menuStockNumberMap) throws MException {
		return null;
	}

	@Override
	public List<MenuVo> queryMenuVoListByGoodsStockBillDetailList(List<GoodsStockBillDetail> detailList) throws MException {
		return null;
	}

	@Override
	public List<MenuFirstCategoryVo> queryFreshMenuFirstAndSecondCategoryList() throws MException {
		return null;
	}

	@Override
	public List<MenuVo> queryMenuVoListByByMenuIdList(List<String> menuUidList) throws MException {
		return null;
	}

	@Override
	public List<MenuVo> queryPrintMenuVoListByMenuTypeID(String orderBy, String secondCategoryID, int pageStart, int endPageStart) throws MException {
		return null;
	}

	@Override
	public List<MenuVo> queryMenuVoByLabelIndexList(List<String> labelIndexList) throws MException {
		return null;
	}

	@Override
	public List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String menuType, List<String> menuIdList) throws MException {
		return null;
	}

	@Override
	public List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String menuType, List<String> menuIdList, int countingMode) throws MException {
		return null;
	}
}
