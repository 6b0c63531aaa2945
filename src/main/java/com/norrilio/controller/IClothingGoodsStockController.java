package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.controller.entity.stock.StockAllocateCancelParam;
import com.norrilio.controller.impl.ClothingGoodsStockControllerImpl;
import com.norrilio.exception.MException;

/**
 * 商品库存管理
 */
@Controller(ClothingGoodsStockControllerImpl.class)
public interface IClothingGoodsStockController {

    /**
     * 上传V1库存数据
     *
     * @throws MException
     */
    void stockV1DataUpload() throws MException;

    /**
     * 商品库存盘点
     * @param clothingGoodsStockVo
     * @throws MException
     */
    void stockInventory(ClothingGoodsStockVo clothingGoodsStockVo) throws MException;

    /**
     * 商品入库
     * @param clothingGoodsStockVo
     * @throws MException
     */
    void stockIn(ClothingGoodsStockVo clothingGoodsStockVo) throws MException;

    /**
     * 商品出库
     * @param clothingGoodsStockVo
     * @throws MException
     */
    void stockOut(ClothingGoodsStockVo clothingGoodsStockVo) throws MException;

    /**
     * 商品调拨
     * @param clothingGoodsStockVo
     * @throws MException
     */
    void goodsAllocate(ClothingGoodsStockVo clothingGoodsStockVo) throws MException;

    /**
     * 取消商品调拨
     * @param params
     * @throws MException
     */
    void stockAllocateCancel(StockAllocateCancelParam params) throws MException;

}
