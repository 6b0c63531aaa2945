/*
 * Handles menu, set, custom-set, retail-category, retail-goods and ordering requests. Each handler
 * takes a string-to-string parameter map and returns a JSON string. It builds a value object,
 * either by mapping the whole map with ProxyUtils.mapToObject or by parsing the JSON held under
 * "vo" ("list" for sorting), and passes it to IMenuSettingService. A void service call is answered
 * with ProxyUtils.toJson(true) and a call that returns data with ProxyUtils.toSuccessData(result).
 * An MException is printed and sent back through ProxyUtils.toJson(e). Handlers share only the
 * service reference, so they can be called in any order.
 */
package com.norrilio.model.servlet.server;

import com.google.common.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.setting.ClothingGoodsAddVo;
import com.norrilio.controller.entity.setting.ClothingGoodsDeleteVo;
import com.norrilio.controller.entity.setting.ClothingGoodsUpdateVo;
import com.norrilio.controller.entity.setting.MenuCustomSetSettingVo;
import com.norrilio.controller.entity.setting.MenuSetSettingVo;
import com.norrilio.controller.entity.setting.MenuSettingDeleteVo;
import com.norrilio.controller.entity.setting.MenuSettingStateVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.controller.entity.setting.RetailGoodsDeleteVo;
import com.norrilio.controller.entity.setting.RetailGoodsUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IMenuSettingService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.JsonUtils;

import java.util.List;
import java.util.Map;

public class MenuSettingServer {

	/**
	 * Every handler uses this service without a check, so the Autowired mechanism has to fill it
	 * in before the first call.
	 */
	@Autowired
	private IMenuSettingService mMenuSettingService;

	// 没库存时修改状态
	public String updateMenuSaleOut(Map<String, String> params) {
		// The same MenuSettingStateVo is parsed from JSON under "vo" in updateMenuState, but here
		// it is mapped from the flat request parameters. The caller must therefore send its fields
		// as separate keys.
		MenuSettingStateVo vo = ProxyUtils.mapToObject(
				params, MenuSettingStateVo.class);
		// Only MException is caught; any other exception from the service leaves the handler and
		// reaches its caller.
		try {
			mMenuSettingService.updateMenuSaleOut(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 添加菜品
	public String addMenu(Map<String, String> params) {
		// The value object arrives as a JSON string under "vo". Parsing runs before the try, so a
		// failure while parsing is not turned into an error reply by this handler.
		String jsonMenu = params.get("vo");
		MenuSettingVo vo = JsonUtils.from(jsonMenu, MenuSettingVo.class);
		try {
			// The service returns the item as a MenuVo, which goes back as success data rather
			// than a plain true.
			MenuVo ret = mMenuSettingService.addMenu(vo);
			return ProxyUtils.toSuccessData(ret);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 更新菜品
	public String updateMenu(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		MenuSettingVo vo = JsonUtils.from(jsonMenu, MenuSettingVo.class);
		try {
			MenuVo ret = mMenuSettingService.updateMenu(vo);
			return ProxyUtils.toSuccessData(ret);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 删除菜品
	public String deleteMenu(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		MenuSettingDeleteVo vo = JsonUtils
				.from(jsonMenu, MenuSettingDeleteVo.class);
		try {
			mMenuSettingService.deleteMenu(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 添加菜品套餐
	public String addMenuSet(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		// Add and update share MenuSetSettingVo, so the payload is the same. Which operation
		// happens depends only on the service method called.
		MenuSetSettingVo vo = JsonUtils.from(jsonMenu, MenuSetSettingVo.class);
		try {
			mMenuSettingService.addMenuSet(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 更新菜品套餐
	public String updateMenuSet(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		MenuSetSettingVo vo = JsonUtils.from(jsonMenu, MenuSetSettingVo.class);
		try {
			mMenuSettingService.updateMenuSet(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 添加定制套餐
	public String addMenuCustomSet(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		MenuCustomSetSettingVo vo = JsonUtils.from(jsonMenu,
				MenuCustomSetSettingVo.class);
		try {
			mMenuSettingService.addMenuCustomSet(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 更新定制套餐
	public String updateMenuCustomSet(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		MenuCustomSetSettingVo vo = JsonUtils.from(jsonMenu,
				MenuCustomSetSettingVo.class);
		try {
			mMenuSettingService.updateMenuCustomSet(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 更新菜品、菜品套餐、定制菜品的状态（激活、停用）
	public String updateMenuState(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		MenuSettingStateVo vo = JsonUtils.from(jsonMenu,
				MenuSettingStateVo.class);
		try {
			mMenuSettingService.updateMenuState(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	// 批量添加零售（大保健）
	public String addRetailGoodsList(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		RetailGoodsAddVo vo = JsonUtils.from(jsonMenu, RetailGoodsAddVo.class);
		try {
			// The batch add returns every created item, and the whole list is serialized into one
			// success reply.
			List<MenuVo> ret = mMenuSettingService
					.addRetailGoodsList(vo);
			return ProxyUtils.toSuccessData(ret);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	// 更新零售（大保健）类目
	public String updateRetailGoods(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		RetailGoodsUpdateVo vo = JsonUtils.from(jsonMenu,
				RetailGoodsUpdateVo.class);
		try {
			mMenuSettingService.updateRetailGoods(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	// 删除零售（大保健）类目
	public String deleteRetailGoods(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		RetailGoodsDeleteVo vo = JsonUtils.from(jsonMenu,
				RetailGoodsDeleteVo.class);
		try {
			mMenuSettingService.deleteRetailGoods(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	// 添加零售（大保健）商品
	public String addClothingGoods(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		ClothingGoodsAddVo vo = JsonUtils.from(jsonMenu,
				ClothingGoodsAddVo.class);
		try {
			// The MenuVo the service produces is returned to the caller instead of only true.
			MenuVo ret = mMenuSettingService
					.addClothingGoods(vo);
			return ProxyUtils.toSuccessData(ret);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	// 更新零售（大保健）商品
	public String updateClothingGoods(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		ClothingGoodsUpdateVo vo = JsonUtils.from(jsonMenu,
				ClothingGoodsUpdateVo.class);
		try {
			MenuVo ret = mMenuSettingService
					.updateClothingGoods(vo);
			return ProxyUtils.toSuccessData(ret);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	// 删除零售（大保健）商品
	public String deleteClothingGoods(Map<String, String> params) {
		String jsonMenu = params.get("vo");
		ClothingGoodsDeleteVo vo = JsonUtils.from(jsonMenu,
				ClothingGoodsDeleteVo.class);
		try {
			mMenuSettingService.deleteClothingGoods(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	// 菜单排序
	public String sortMenu(Map<String, String> params) {
		String strList = params.get("list");
		// Reads a JSON array under "list", not "vo". The anonymous TypeToken subclass keeps the
		// generic type List<SortItemVo> at runtime, which a class literal cannot carry because of
		// erasure, so the elements are parsed as SortItemVo.
		List<SortItemVo> list = JsonUtils.fromType(strList,
				new TypeToken<List<SortItemVo>>() {
				}.getType());
		try {
			// The whole list goes to the service in one call. For example, an array of three
			// entries gives one sortMenu call with three elements and a single true on success.
			mMenuSettingService.sortMenu(list);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}
