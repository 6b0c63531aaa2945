/*
 * Implements the stock service by sending requests to ServerApi instead of running handler chains
 * locally. Five of the six operations pass their argument to the matching ServerApi method and
 * turn a failed Result into an MException; stockV1DataUpload has an empty body.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.controller.entity.stock.StockAllocateCancelParam;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IClothingGoodsStockService;
import com.norrilio.model.servlet.ServerApi;

public class ClothingGoodsStockServiceImplProxy implements IClothingGoodsStockService {

    @Override
    public void stockIn(ClothingGoodsStockVo param) throws MException {
        // A successful result is not read further; only failure is checked.
        Result result = ServerApi.stockIn(param);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
    }

    @Override
    public void stockOut(ClothingGoodsStockVo param) throws MException {
        Result result = ServerApi.stockOut(param);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
    }

    @Override
    public void stockInventory(ClothingGoodsStockVo param) throws MException {
        Result result = ServerApi.stockInventory(param);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
    }

    @Override
    public void goodsAllocate(ClothingGoodsStockVo param) throws MException {
        Result result = ServerApi.goodsAllocate(param);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
    }

    @Override
    public void stockAllocateCancel(StockAllocateCancelParam params) throws MException {
        // Unlike the chain-based implementation, no returned stock data is saved to local
        // inventory here.
        Result result = ServerApi.stockAllocateCancel(params);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
    }

    @Override
    public void stockV1DataUpload() throws MException {

    }
}
