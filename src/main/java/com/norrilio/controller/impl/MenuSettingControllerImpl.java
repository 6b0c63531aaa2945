/*
 * Acts as a thin controller over IMenuSettingService for menus, set menus, custom sets, retail
 * goods, clothing goods, bulk operations, AI picture binding and sorting. Every method forwards
 * its argument unchanged to the service method of the same name. Where the service returns
 * something, that value is returned as is, and any MException from the service propagates to the
 * caller. No validation, caching or state lives here beyond the single injected service, so all
 * rules on the inputs are enforced behind the service interface.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.menu.BindAIPictureVo;
import com.norrilio.controller.entity.menu.MenuAIPictureBindConfigVo;
import com.norrilio.controller.entity.menu.UnBindAIPictureVo;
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

import java.util.List;

public class MenuSettingControllerImpl implements IMenuSettingController {
    @Autowired
    private IMenuSettingService mMenuSettingService;

    /**
     * Returns the MenuVo built by the service for the new menu.
     */
    @Override
    public MenuVo addMenu(MenuSettingVo inVo) throws MException {
        return mMenuSettingService.addMenu(inVo);
    }

    /**
     * Returns the service's MenuVo for the updated menu.
     */
    @Override
    public MenuVo updateMenu(MenuSettingVo inVo) throws MException {
        return mMenuSettingService.updateMenu(inVo);
    }

    @Override
    public void deleteMenu(MenuSettingDeleteVo data) throws MException {
        mMenuSettingService.deleteMenu(data);
    }

    /**
     * Set menus and custom set menus each have their own add and update paths, taking
     * MenuSetSettingVo and MenuCustomSetSettingVo respectively.
     */
    @Override
    public void addMenuSet(MenuSetSettingVo data) throws MException {
        mMenuSettingService.addMenuSet(data);
    }

    @Override
    public void updateMenuSet(MenuSetSettingVo data) throws MException {
        mMenuSettingService.updateMenuSet(data);
    }

    @Override
    public void addMenuCustomSet(MenuCustomSetSettingVo data) throws MException {
        mMenuSettingService.addMenuCustomSet(data);
    }

    @Override
    public void updateMenuCustomSet(MenuCustomSetSettingVo data) throws MException {
        mMenuSettingService.updateMenuCustomSet(data);
    }

    /**
     * Sold-out state and general menu state arrive in the same MenuSettingStateVo type but go to
     * different service methods.
     */
    @Override
    public void updateMenuSaleOut(MenuSettingStateVo inVo) throws MException {
        mMenuSettingService.updateMenuSaleOut(inVo);
    }

    @Override
    public void updateMenuState(MenuSettingStateVo data) throws MException {
        mMenuSettingService.updateMenuState(data);
    }

    /**
     * A single request may add several retail goods, and the service's list of MenuVo is returned
     * unchanged.
     */
    @Override
    public List<MenuVo> addRetailGoodsList(RetailGoodsAddVo inVo) throws MException {
        return mMenuSettingService.addRetailGoodsList(inVo);
    }

    @Override
    public void updateRetailGoods(RetailGoodsUpdateVo inVo) throws MException {
        mMenuSettingService.updateRetailGoods(inVo);
    }

    @Override
    public void deleteRetailGoods(RetailGoodsDeleteVo inVo) throws MException {
        mMenuSettingService.deleteRetailGoods(inVo);
    }

    /**
     * Clothing goods use their own add, update and delete value types, separate from the retail
     * goods ones.
     */
    @Override
    public MenuVo addClothingGoods(ClothingGoodsAddVo inVo) throws MException {
        return mMenuSettingService.addClothingGoods(inVo);
    }

    @Override
    public MenuVo updateClothingGoods(ClothingGoodsUpdateVo inVo) throws MException {
        return mMenuSettingService.updateClothingGoods(inVo);
    }

    @Override
    public void deleteClothingGoods(ClothingGoodsDeleteVo inVo) throws MException {
        mMenuSettingService.deleteClothingGoods(inVo);
    }

    /**
     * Takes no input; the whole repair is left to the service.
     */
    @Override
    public void repairGoodsStockData() throws MException {
        mMenuSettingService.repairGoodsStockData();
    }

    /**
     * The rate is passed through with no range check here and applies to all menus.
     */
    @Override
    public void updateAllMenuTaxRate(double taxRate) throws MException {
        mMenuSettingService.updateAllMenuTaxRate(taxRate);
    }

    /**
     * The batch operations take plain menu id lists. Empty or null lists are passed through to the
     * service as they are.
     */
    @Override
    public void batchDropUp(List<String> menuIdList) throws MException {
        mMenuSettingService.batchDropUp(menuIdList);
    }

    @Override
    public void batchDropDown(List<String> menuIdList) throws MException {
        mMenuSettingService.batchDropDown(menuIdList);
    }

    @Override
    public void batchDelete(List<String> menuIdList) throws MException {
        mMenuSettingService.batchDelete(menuIdList);
    }

    /**
     * Returns the binding configuration produced by the service for the picture just bound.
     */
    @Override
    public MenuAIPictureBindConfigVo bindAIPicture(BindAIPictureVo inVo) throws MException {
        return mMenuSettingService.bindAIPicture(inVo);
    }

    @Override
    public void unbindAIPicture(UnBindAIPictureVo inVo) throws MException {
        mMenuSettingService.unbindAIPicture(inVo);
    }

    /**
     * The sort order comes entirely from the SortItemVo list supplied by the caller.
     */
    @Override
    public void sortMenu(List<SortItemVo> itemVoList) throws MException {
        mMenuSettingService.sortMenu(itemVoList);
    }

}
