/*
 * Serves retail goods queries (category lists, paged lists by category or search text, weighed
 * goods, barcode lookup, category select lists) mainly through the retail goods query service.
 * Stock checks for a bill go to a separate menu query service. Two methods add logic here. The
 * second-category list is marked in place with a promotion flag taken from PromoteActiveManager.
 * Barcode lookup picks a clothing or general retail query based on the store's business type in
 * StoreCache.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IRetailGoodsQueryController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IMenuQueryService;
import com.norrilio.model.service.IRetailGoodsQueryService;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class RetailGoodsQueryControllerImpl implements IRetailGoodsQueryController {

    @Autowired
    private IRetailGoodsQueryService mRetailGoodsQueryService;
    @Autowired
    private IMenuQueryService mMenuQueryService;

    @Override
    public List<MenuSecondCategoryVo> queryMenuSecondCategoryVoList() throws MException {
        // When CheckUtils.isEmpty reports the list empty, it is returned as is without touching
        // PromoteActiveManager.
        List<MenuSecondCategoryVo> list = mRetailGoodsQueryService.queryMenuSecondCategoryVoList();
        if (!CheckUtils.isEmpty(list)) {
            for (MenuSecondCategoryVo vo: list) {
                // Rates are looked up one category at a time through the PromoteActiveManager
                // instance, keyed by MenuTypeID.
                double categoryDiscount = PromoteActiveManager.getInstance().getCategoryDiscountRate(vo.MenuTypeID);
                // Only a rate strictly between 0 and 1 counts as a shown discount. For example,
                // 0.8 sets the flag, while 1.0 or 0 clear it. The flag is written onto the
                // service's own objects, so the returned list is the same one the service
                // produced.
                vo.isShowPromoteDiscount = (categoryDiscount > 0 && categoryDiscount < 1);
            }
        }

        return list;
    }

    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeID(String menuTypeId,int requestPage, int requestRowCount) throws MException {
        return mRetailGoodsQueryService.queryMenuVoListByMenuTypeID(menuTypeId, requestPage, requestRowCount);
    }

    @Override
    public List<MenuVo> queryMenuVoListBySearchText(String searchText,int requestPage, int requestRowCount) throws MException {
        return mRetailGoodsQueryService.queryMenuVoListBySearchText(searchText, requestPage, requestRowCount);
    }

    @Override
    public RetailWeightGoodsConfig queryRetailWeightGoodsConfig() throws MException {
        return mRetailGoodsQueryService.queryRetailWeightGoodsConfig();
    }

    @Override
    public List<MenuVo> queryRetailWeightGoodsList() throws MException {
        return mRetailGoodsQueryService.queryRetailWeightGoodsList();
    }

    @Override
    public MenuVo queryRetailGoodsByBarCode(String barCode) throws MException {
        // The store business type is checked on every call, so a change in StoreCache applies to
        // the next lookup without rebuilding this controller.
        if (StoreCache.isClothingBusinessType()) {
            return mRetailGoodsQueryService.queryClothingGoodsByBarCode(barCode);
        }
        return mRetailGoodsQueryService.queryRetailGoodsByBarCode(barCode);
    }

    @Override
    public List<MenuSecondCategoryVo> queryRetailGoodsList() throws MException {
        // The method named for retail goods lists calls the service's stock goods list query.
        return mRetailGoodsQueryService.queryRetailStockGoodsList();
    }

    @Override
    public List<MenuSecondCategoryVo> queryRetailWeightGoodsSecondCategoryList() throws MException {
        return mRetailGoodsQueryService.queryRetailWeightGoodsSecondCategoryList();
    }

    @Override
    public List<MenuFirstCategoryVo> queryMenuCategorySelectList() throws MException {
        return  mRetailGoodsQueryService.queryMenuCategorySelectList();
    }

    @Override
    public void checkMenuStockEnough(List<BillItemVo> billList) throws MException {
        // This is the only method using the menu query service; it throws MException when the
        // service rejects the bill items.
        mMenuQueryService.checkMenuStockEnough(billList);
    }

}
