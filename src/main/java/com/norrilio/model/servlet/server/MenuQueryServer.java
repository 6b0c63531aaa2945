/*
 * Serves menu and goods lookups by turning request-map entries into arguments for the injected
 * IMenuQueryService and wrapping its result with ProxyUtils.toSuccessData. Strings are read as
 * they are, numbers and flags go through ParseUtils, and lists are rebuilt from JSON with a Gson
 * TypeToken so the element type survives erasure. Every handler parses inside its try block, so
 * any MException raised there is printed and returned through ProxyUtils.toJson. Other exception
 * types are not caught.
 */
package com.norrilio.model.servlet.server;

import com.google.gson.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.service.IMenuQueryService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;
import java.util.Map;

public class MenuQueryServer {
	@Autowired
	private IMenuQueryService mMenuQueryService;

	public String queryCountingRelatedGoods(Map<String, String> map) {
		try {
			int validGoodsType = ParseUtils.parseInt(map.get("validGoodsType"));
			// The anonymous TypeToken subclass records List<CountingCardGoods> at runtime. The
			// cast is unchecked and is only as good as the JSON in the "list" entry.
			List<CountingCardGoods> list = (List<CountingCardGoods>) JsonUtils
					.fromType(map.get("list"),
							new TypeToken<List<CountingCardGoods>>() {
							}.getType());

			// The decoded list and the goods type go to the service together, and toSuccessData
			// wraps whatever it returns.
			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryCountingRelatedGoods(validGoodsType, list));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	/**
	 * This takes no parameters. The map is accepted only to keep the same signature as every other
	 * handler.
	 */
	public String queryMenuTasteTypeList(Map<String, String> map) {
		try {
			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuTasteTypeList());
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 获取指定菜品对应的口味列表(如果为未加入口味的菜品则有默认口味)
	public String queryMenuTasteTypeListByMenuIdWithDefault(
			Map<String, String> map) {
		try {
			String menuId = map.get("menuId");

			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuTasteTypeListByMenuIdWithDefault(menuId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 获取一级类别与二级类别列表
	public String queryMenuFirstAndSecondCategoryList(Map<String, String> map) {
		try {
			// The flag is parsed from text by ParseUtils and is the only input this category query
			// takes.
			boolean hasCheckRealTimeMeal = ParseUtils.parseBoolean(map
					.get("hasCheckRealTimeMeal"));

			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuFirstAndSecondCategoryList(hasCheckRealTimeMeal));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 获取一级类别列表
	public String queryMenuFirstCategoryList(Map<String, String> map) {
		try {
			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuFirstCategoryList());
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 获取二级类别列表
	public String queryMenuSecondCategoryList(Map<String, String> map) {
		try {
			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuSecondCategoryList());
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 获取零售称重商品的二级类别列表
	public String queryRetailWeightGoodsSecondCategoryList(
			Map<String, String> map) {
		try {
			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryRetailWeightGoodsSecondCategoryList());
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 获取指定部门类别的二级类别列表
	public String queryMenuSecondCategoryListByDepartTypeID(
			Map<String, String> map) {
		try {
			// The key is "DepartTypeID" with exactly this capitalisation. Map lookups are
			// case-sensitive, so any other spelling yields null.
			String DepartTypeID = map.get("DepartTypeID");

			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuSecondCategoryListByDepartTypeID(DepartTypeID));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String queryStockGoodsSecondCategoryList(Map<String, String> map) {
		try {
			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryStockGoodsSecondCategoryList());
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	/**
	 * This is a paged lookup. Offset and limit are parsed from strings and passed on unchanged, so
	 * the service decides paging rules such as how to treat a zero or negative limit.
	 */
	public String queryMenuVoListByMenuTypeID(Map<String, String> map) {
		try {
			String departTypeId = map.get("DepartTypeID");
			String menuTypeID = map.get("MenuTypeID");
			int offset = ParseUtils.parseInt(map.get("offset"));
			int limit = ParseUtils.parseInt(map.get("limit"));
			// ignoreDropOffMenu is forwarded as the last argument. Only this paged variant accepts
			// it; the weight and stock variants do not.
			boolean ignoreDropOffMenu = ParseUtils.parseBoolean(map
					.get("ignoreDropOffMenu"));

			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuVoListByMenuTypeID(departTypeId, menuTypeID,
							offset, limit, ignoreDropOffMenu));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	/**
	 * Unlike queryMenuVoListByMenuTypeID, this reads no DepartTypeID, so only MenuTypeID narrows
	 * the result.
	 */
	public String queryWeightMenuVoListByMenuTypeID(Map<String, String> map) {
		try {
			String menuTypeID = map.get("MenuTypeID");
			int offset = ParseUtils.parseInt(map.get("offset"));
			int limit = ParseUtils.parseInt(map.get("limit"));

			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryWeightMenuVoListByMenuTypeID(menuTypeID, offset,
							limit));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String queryStockMenuVoListByMenuTypeID(Map<String, String> map) {
		try {
			String departTypeId = map.get("DepartTypeID");
			String menuTypeID = map.get("MenuTypeID");
			// This reads the same four paging inputs as queryMenuVoListByMenuTypeID but has no
			// ignoreDropOffMenu flag.
			int offset = ParseUtils.parseInt(map.get("offset"));
			int limit = ParseUtils.parseInt(map.get("limit"));

			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryStockMenuVoListByMenuTypeID(departTypeId, menuTypeID,
							offset, limit));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String queryMenuVoListBySearchText(Map<String, String> map) {
		try {
			String searchText = map.get("searchText");
			int offset = ParseUtils.parseInt(map.get("offset"));
			int limit = ParseUtils.parseInt(map.get("limit"));
			// includeSet is passed ahead of offset and limit, so the service's argument order
			// differs from the order the entries are read here.
			boolean includeSet = ParseUtils.parseBoolean(map.get("includeSet"));

			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuVoListBySearchText(searchText, includeSet, offset,
							limit));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String queryRetailWeightGoodsConfig(Map<String, String> map) {
		try {
			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryRetailWeightGoodsConfig());
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	/**
	 * 查询零售商品
	 */
	public String queryRetailGoodsByBarCode(Map<String, String> map) {
		try {
			// The barcode is passed on unchanged, so a missing "barCode" entry reaches the service
			// as null.
			String barCode = map.get("barCode");
			
			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryRetailGoodsByBarCode(barCode));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	
	public String queryMenuTotalStock(Map<String, String> map) {
		try {
			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuTotalStock());
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String checkMenuStockEnough(Map<String, String> map) {
		try {
			List<BillItemVo> list = (List<BillItemVo>) JsonUtils
					.fromType(map.get("list"),
							new TypeToken<List<BillItemVo>>() {
							}.getType());

			// The service result is not used, so the response carries null data. The only other
			// outcome this handler produces is MException JSON.
			mMenuQueryService.checkMenuStockEnough(list);
			return ProxyUtils.toSuccessData(null);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String checkMenuSalesLimitEnough(Map<String, String> map) {
		try {
			List<BillItemVo> list = (List<BillItemVo>) JsonUtils
					.fromType(map.get("list"),
							new TypeToken<List<BillItemVo>>() {
							}.getType());

			// This follows the same pattern as checkMenuStockEnough: no data on success and
			// MException JSON otherwise.
			mMenuQueryService.checkMenuSalesLimitEnough(list);
			return ProxyUtils.toSuccessData(null);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String queryMenuVoByUidList(Map<String, String> map) {
		try {
			// The "uidList" entry must be a JSON array of strings. The TypeToken keeps the element
			// type for the unchecked cast.
			List<String> uidList = (List<String>) JsonUtils
					.fromType(map.get("uidList"),
							new TypeToken<List<String>>() {
							}.getType());

			return ProxyUtils.toSuccessData(mMenuQueryService
					.queryMenuVoByUidList(uidList));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	/**
	 * This reads MenuTypeID, offset and limit the same way as queryWeightMenuVoListByMenuTypeID
	 * but forwards them to the sales-limit plan query.
	 */
	public String querySalesLimitPlanMenuVoListByMenuTypeID(
			Map<String, String> map) {
		try {
			String menuTypeID = map.get("MenuTypeID");
			int offset = ParseUtils.parseInt(map.get("offset"));
			int limit = ParseUtils.parseInt(map.get("limit"));

			return ProxyUtils.toSuccessData(mMenuQueryService
					.querySalesLimitPlanMenuVoListByMenuTypeID(menuTypeID,
							offset, limit));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	/**
	 * This is the search-text counterpart of the method above. Unlike queryMenuVoListBySearchText,
	 * it takes no includeSet flag.
	 */
	public String querySalesLimitPlanMenuVoListBySearchText(
			Map<String, String> map) {
		try {
			String searchText = map.get("searchText");
			int offset = ParseUtils.parseInt(map.get("offset"));
			int limit = ParseUtils.parseInt(map.get("limit"));

			return ProxyUtils.toSuccessData(mMenuQueryService
					.querySalesLimitPlanMenuVoListBySearchText(searchText,
							offset, limit));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}
