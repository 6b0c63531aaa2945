/*
 * Performs clothing-goods stock operations against the store's server and local data. Stock in,
 * stock out, inventory and goods allocation each copy the incoming value object into a
 * StockSettingParam and pass it through a HandlerChain whose handlers are registered in the order
 * check, server upload, local save. Allocation cancel calls the server directly and saves the
 * returned stock records locally. The V1 upload reads menus and menu units from the local database
 * and sends their remaining stock and cost price to the server in batches of DATA_UPLOAD_STEP.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.controller.entity.stock.StockAllocateCancelParam;
import com.norrilio.controller.manager.StockInventoryManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuStockCostPriceUpload;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.service.IClothingGoodsStockService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.stockSetting.GoodsAllocateCheckHandler;
import com.norrilio.model.service.chain.stockSetting.GoodsAllocateUploadServerHandler;
import com.norrilio.model.service.chain.stockSetting.StockInCheckHandler;
import com.norrilio.model.service.chain.stockSetting.StockInSaveLocalHandler;
import com.norrilio.model.service.chain.stockSetting.StockInUploadServerHandler;
import com.norrilio.model.service.chain.stockSetting.StockInventoryCheckHandler;
import com.norrilio.model.service.chain.stockSetting.StockInventoryUploadServerHandler;
import com.norrilio.model.service.chain.stockSetting.StockOutCheckHandler;
import com.norrilio.model.service.chain.stockSetting.StockOutUploadServerHandler;
import com.norrilio.model.service.chain.stockSetting.StockSettingParam;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

public class ClothingGoodsStockServiceImpl implements IClothingGoodsStockService {

    /**
     * Largest number of records in one batch upload request; startStockUpload cuts its list into
     * slices of this size.
     */
    private static final int DATA_UPLOAD_STEP = 200;

    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    public ClothingGoodsStockServiceImpl() {
    }


    @Override
    public void stockIn(ClothingGoodsStockVo param) throws MException {
        ValidatedResult.verify(param);

        // Only the list, user, bill and remark are copied, so storeId and storeName stay unset
        // here; goodsAllocate is the one operation that also copies the target store.
        StockSettingParam stockSettingParam = new StockSettingParam();
        stockSettingParam.goodsStockList = param.list;
        stockSettingParam.userId = param.userId;
        stockSettingParam.billId = param.billId;
        stockSettingParam.remark = param.remark;

        // The local save step is the same StockInSaveLocalHandler class that the stock out,
        // inventory and allocation chains also use, so a change to it affects all four operations.
        HandlerChain<StockSettingParam> stockInHandlerChain = new HandlerChain<>();
        stockInHandlerChain.addHandler(new StockInCheckHandler());
        stockInHandlerChain.addHandler(new StockInUploadServerHandler());
        stockInHandlerChain.addHandler(new StockInSaveLocalHandler());
        stockInHandlerChain.doHandler(stockSettingParam);
    }

    @Override
    public void stockOut(ClothingGoodsStockVo param) throws MException {
        ValidatedResult.verify(param);

        StockSettingParam stockSettingParam = new StockSettingParam();
        stockSettingParam.goodsStockList = param.list;
        stockSettingParam.userId = param.userId;
        stockSettingParam.billId = param.billId;
        stockSettingParam.remark = param.remark;
        // The parameter has the same shape as in stockIn; only the check and upload handlers
        // differ.
        HandlerChain<StockSettingParam> stockOutHandlerChain = new HandlerChain<>();
        stockOutHandlerChain.addHandler(new StockOutCheckHandler());
        stockOutHandlerChain.addHandler(new StockOutUploadServerHandler());
        stockOutHandlerChain.addHandler(new StockInSaveLocalHandler());

        stockOutHandlerChain.doHandler(stockSettingParam);
    }

    @Override
    public void stockInventory(ClothingGoodsStockVo param) throws MException {
        ValidatedResult.verify(param);

        StockSettingParam stockSettingParam = new StockSettingParam();
        stockSettingParam.goodsStockList = param.list;
        stockSettingParam.userId = param.userId;
        stockSettingParam.billId = param.billId;
        stockSettingParam.remark = param.remark;
        // Inventory follows the same three-step pattern with its own check and upload handlers.
        HandlerChain<StockSettingParam> stockInventoryChain = new HandlerChain<>();
        stockInventoryChain.addHandler(new StockInventoryCheckHandler());
        stockInventoryChain.addHandler(new StockInventoryUploadServerHandler());
        stockInventoryChain.addHandler(new StockInSaveLocalHandler());
        stockInventoryChain.doHandler(stockSettingParam);
    }

    @Override
    public void goodsAllocate(ClothingGoodsStockVo param) throws MException {
        ValidatedResult.verify(param);

        StockSettingParam stockSettingParam = new StockSettingParam();
        stockSettingParam.goodsStockList = param.list;
        stockSettingParam.userId = param.userId;
        stockSettingParam.billId = param.billId;
        stockSettingParam.remark = param.remark;
        // Allocation also carries the target store's id and name to its handlers.
        stockSettingParam.storeId = param.storeId;
        stockSettingParam.storeName = param.storeName;

        HandlerChain<StockSettingParam> goodsAllocateChain = new HandlerChain<>();
        goodsAllocateChain.addHandler(new GoodsAllocateCheckHandler());
        goodsAllocateChain.addHandler(new GoodsAllocateUploadServerHandler());
        goodsAllocateChain.addHandler(new StockInSaveLocalHandler());
        goodsAllocateChain.doHandler(stockSettingParam);
    }

    @Override
    public void stockAllocateCancel(StockAllocateCancelParam params) throws MException {
        // The cancel goes straight to the server with the current store id from StoreCache,
        // without a handler chain.
        MenuStockRsp result = Api.stockAllocateCancel(StoreCache.getStoreId(), params.billId, params.userName, params.remark);

        // A failed response becomes an MException before anything is saved locally.
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }

        // An empty data list means the server returned no stock records, so local inventory is
        // left untouched.
        if (CheckUtils.isEmpty(result.data)) {
            return;
        }

        // The update time on the returned records is reset before the same list is passed to save.
        StockInventoryManager.getInstance().resetUpdateTime(result.data);
        StockInventoryManager.getInstance().save(result.data);
    }

    @Override
    public void stockV1DataUpload() throws MException {
        // Menus are uploaded before menu units; when there are no menus, the method returns early
        // and menu units are not uploaded either.
        List<StoreMenu> menuList = mStoreMenuDao.getStoreMenuList();
        if (CheckUtils.isEmpty(menuList)) {
            return;
        }
        List<MenuStockCostPriceUpload> list = parseToMenuStockBatchUpload(menuList);
        // startStockUpload throws on the first failed batch, and that exception also stops the
        // menu unit upload that follows.
        startStockUpload(list);

        List<StoreMenuUnit> menuUnitList = DbUtils.queryList(StoreMenuUnit.class);

        if (CheckUtils.isEmpty(menuUnitList)) {
            return;
        }
        // Unit records carry a price code as well, so each unit's stock is sent as its own record
        // next to the menu-level one.
        List<MenuStockCostPriceUpload> goodsList = parseToMenuStockBatchUpload2(menuUnitList);
        startStockUpload(goodsList);
    }

    /**
     * Sends the list in consecutive slices of at most DATA_UPLOAD_STEP records. For 450 records,
     * i=0 sends indexes 0 to 199, i=200 sends 200 to 399, and i=400 sends 400 to 449. An empty
     * list sends nothing. Batches sent before a failing one are not undone, because the exception
     * is thrown right after the failing batch.
     */
    private void startStockUpload(List<MenuStockCostPriceUpload> list) throws MException {
        for (int i = 0; i < list.size(); i += DATA_UPLOAD_STEP) {
            // endIndex is capped at list.size() so the last slice stays in range; subList excludes
            // its end index.
            int endIndex = i + DATA_UPLOAD_STEP > list.size() ? list.size() : i + DATA_UPLOAD_STEP;
            List<MenuStockCostPriceUpload> subList = list.subList(i, endIndex);
            Result result = Api.menuStockBatchUpload(StoreCache.getStoreId(), subList);
            if (ResultHelper.isFailed(result)) {
                throw MExceptionBuilder.buildException(result);
            }
            // The pause follows every successful batch, including the last one.
            SystemUtils.sleep(200L);
        }
    }

    /**
     * Each menu becomes one record: saleLimitNumber is sent as the remaining stock and MenuPrice0
     * as the cost price, while menuUnitPriceCode is left unset.
     */
    private List<MenuStockCostPriceUpload> parseToMenuStockBatchUpload(List<StoreMenu> menuList) {
        List<MenuStockCostPriceUpload> result = Lists.newArrayList();
        for (StoreMenu item : menuList) {
            MenuStockCostPriceUpload upload = new MenuStockCostPriceUpload();
            upload.menuId = item.MenuID;
            upload.remainNumber = item.saleLimitNumber;
            upload.costPrice = item.MenuPrice0;
            result.add(upload);
        }
        return result;
    }

    /**
     * The unit-level counterpart uses the same menu id plus menuUnitPriceCode, sends stockNumber
     * as the remaining stock and takes the cost price from getMenuPrice0().
     */
    private List<MenuStockCostPriceUpload> parseToMenuStockBatchUpload2(List<StoreMenuUnit> menuUnitList) {
        List<MenuStockCostPriceUpload> result = Lists.newArrayList();
        for (StoreMenuUnit item : menuUnitList) {
            MenuStockCostPriceUpload upload = new MenuStockCostPriceUpload();
            upload.menuId = item.MenuID;
            upload.menuUnitPriceCode = item.menuUnitPriceCode;
            upload.remainNumber = item.stockNumber;
            upload.costPrice = item.getMenuPrice0();
            result.add(upload);
        }
        return result;
    }
}
