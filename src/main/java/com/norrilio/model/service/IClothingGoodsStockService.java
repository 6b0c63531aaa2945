package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.controller.entity.stock.StockAllocateCancelParam;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.ClothingGoodsStockServiceImpl;
import com.norrilio.model.service.impl.ClothingGoodsStockServiceImplProxy;

/**
 * Bound through ClothingGoodsStockServiceImplProxy. Inventory, stock-in, allocation and stock-out
 * all take the same ClothingGoodsStockVo, so only the method chosen sets the operation. Allocation
 * cancel takes StockAllocateCancelParam instead.
 */
@Service(value = ClothingGoodsStockServiceImpl.class, proxy = ClothingGoodsStockServiceImplProxy.class)
public interface IClothingGoodsStockService {

    /**
     * 库存盘点
     * @param clothingGoodsStockVo
     * @throws MException
     */
    void stockInventory(ClothingGoodsStockVo clothingGoodsStockVo) throws MException;

    /**
     * 库存入库
     * @param clothingGoodsStockVo
     * @throws MException
     */
    void stockIn(ClothingGoodsStockVo clothingGoodsStockVo) throws MException;

    /**
     * 商品调拨
     * @param clothingGoodsStockVo
     * @throws MException
     */
    void goodsAllocate(ClothingGoodsStockVo clothingGoodsStockVo) throws MException;

    /**
     * 库存调拨撤销
     * @param param
     * @throws MException
     */
    void stockAllocateCancel(StockAllocateCancelParam param) throws MException;

    /**
     * 库存出库
     * @param clothingGoodsStockVo
     * @throws MException
     */
    void stockOut(ClothingGoodsStockVo clothingGoodsStockVo) throws MException;

    /**
     * 库存V1版本数据上传
     * @throws MException
     */
    void stockV1DataUpload() throws MException;

}
