/*
 * Turns stock requests into calls on the injected IClothingGoodsStockService. Every handler parses
 * the "vo" map entry from JSON, hands the object to one service operation and reports success as
 * ProxyUtils.toJson(true). Stock in, stock out, inventory and allocation share
 * ClothingGoodsStockVo, while cancelling an allocation uses StockAllocateCancelParam. An
 * MException from the service is printed and returned as JSON. The parse sits outside the try, so
 * failures while parsing are not.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.controller.entity.stock.StockAllocateCancelParam;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IClothingGoodsStockService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.JsonUtils;

import java.util.Map;

public class ClothingGoodsStockServer {
	@Autowired
	private IClothingGoodsStockService mClothingGoodsStockService;

	public String stockIn(Map<String, String> map) {
		ClothingGoodsStockVo vo = JsonUtils.from(
				map.get("vo"), ClothingGoodsStockVo.class);

		try {
			// The service gives the caller no data. Reaching the next line without an MException
			// is the only signal of success.
			mClothingGoodsStockService.stockIn(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String stockOut(Map<String, String> map) {
		ClothingGoodsStockVo vo = JsonUtils.from(
				map.get("vo"), ClothingGoodsStockVo.class);

		try {
			mClothingGoodsStockService.stockOut(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String stockInventory(Map<String, String> map) {
		ClothingGoodsStockVo vo = JsonUtils.from(
				map.get("vo"), ClothingGoodsStockVo.class);

		try {
			mClothingGoodsStockService.stockInventory(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String goodsAllocate(Map<String, String> map) {
		ClothingGoodsStockVo vo = JsonUtils.from(
				map.get("vo"), ClothingGoodsStockVo.class);

		try {
			mClothingGoodsStockService.goodsAllocate(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String stockAllocateCancel(Map<String, String> map) {
		// This uses the same "vo" key as the other handlers but reads it as a different type, so
		// the JSON must match the fields of StockAllocateCancelParam.
		StockAllocateCancelParam vo = JsonUtils
				.from(map.get("vo"), StockAllocateCancelParam.class);

		try {
			mClothingGoodsStockService.stockAllocateCancel(vo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}
