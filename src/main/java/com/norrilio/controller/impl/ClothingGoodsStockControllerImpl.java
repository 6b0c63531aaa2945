/*
 * Passes each stock operation straight to the same-named method of the injected
 * IClothingGoodsStockService, with the argument unchanged and no return value; any MException from
 * the service reaches the caller. The single service field is the only state, and no validation or
 * ordering between operations happens in this layer.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IClothingGoodsStockController;
import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.controller.entity.stock.StockAllocateCancelParam;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IClothingGoodsStockService;

public class ClothingGoodsStockControllerImpl implements IClothingGoodsStockController {
	
	/**
	 * Never assigned in this class; it must be set before any operation is called.
	 */
	@Autowired
	private IClothingGoodsStockService mClothingGoodsStockService;

	@Override
	public void stockIn(ClothingGoodsStockVo clothingGoodsStockVo) throws MException {
		mClothingGoodsStockService.stockIn(clothingGoodsStockVo);
	}

	@Override
	public void stockOut(ClothingGoodsStockVo clothingGoodsStockVo) throws MException {
		mClothingGoodsStockService.stockOut(clothingGoodsStockVo);
	}

	@Override
	public void stockInventory(ClothingGoodsStockVo clothingGoodsStockVo) throws MException {
		mClothingGoodsStockService.stockInventory(clothingGoodsStockVo);
	}

	@Override
	public void goodsAllocate(ClothingGoodsStockVo clothingGoodsStockVo) throws MException {
		mClothingGoodsStockService.goodsAllocate(clothingGoodsStockVo);
	}

	@Override
	public void stockAllocateCancel(StockAllocateCancelParam cancelParam) throws MException {
		mClothingGoodsStockService.stockAllocateCancel(cancelParam);
	}

	@Override
	public void stockV1DataUpload() throws MException {
		mClothingGoodsStockService.stockV1DataUpload();
	}
	
}
