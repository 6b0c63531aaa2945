/*
 * Declares goods management writes, bound to MenuSettingControllerImpl: add, edit and delete for
 * standard goods, sets, custom sets, retail goods and clothing goods; sale-out and enabled-state
 * toggles; batch delete and listing changes; sorting; a single-double tax-rate update; and AI
 * picture binding. Standard add and update share MenuSettingVo and return a MenuVo, whereas set
 * and custom-set edits return nothing. Retail add takes one RetailGoodsAddVo and returns a list of
 * MenuVo. Batch operations take bare menu ID strings rather than value objects.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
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
import com.norrilio.controller.impl.MenuSettingControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

/**
 * 商品管理
 */
@Controller(MenuSettingControllerImpl.class)
public interface IMenuSettingController {

    /**
     * 添加商品
     */
    MenuVo addMenu(MenuSettingVo menuAddVo) throws MException;

    /**
     * 编辑商品
     */
    MenuVo updateMenu(MenuSettingVo menuUpdateVo) throws MException;

    /**
     * 编辑商品自定义套餐
     */
    void updateMenuCustomSet(MenuCustomSetSettingVo menuCustomSetSettingVo) throws MException;

    /**
     * 添加商品自定义套餐
     */
    void addMenuCustomSet(MenuCustomSetSettingVo menuCustomSetSettingVo) throws MException;

    /**
     * 删除商品
     */
    void deleteMenu(MenuSettingDeleteVo menuDeleteVo) throws MException;

    /**
     * 编辑售罄状态
     */
    void updateMenuSaleOut(MenuSettingStateVo menuStateVo) throws MException;

    /**
     * 编辑启用状态
     */
    void updateMenuState(MenuSettingStateVo menuStateVo) throws MException;

    /**
     * 商品批量删除
     */
    void batchDelete(List<String> menuIdList) throws MException;

    /**
     * 商品批量上架
     */
    void batchDropUp(List<String> menuIdList) throws MException;

    /**
     * 商品批量下架
     */
    void batchDropDown(List<String> menuIdList) throws MException;

    /**
     * 商品排序
     */
    void sortMenu(List<SortItemVo> sortItemVoList) throws MException;

    /**
     * 商品套餐编辑
     */
    void updateMenuSet(MenuSetSettingVo menuSetVo) throws MException;

    /**
     * 商品套餐添加
     */
    void addMenuSet(MenuSetSettingVo menuSetVo) throws MException;

    //--------------零售商品设置

    /**
     * 添加零售商品
     */
    List<MenuVo> addRetailGoodsList(RetailGoodsAddVo retailGoodsAddVo) throws MException;

    /**
     * 更新零售商品
     */
    void updateRetailGoods(RetailGoodsUpdateVo retailGoodsUpdateVo) throws MException;

    /**
     * 删除零售商品
     */
    void deleteRetailGoods(RetailGoodsDeleteVo retailGoodsDeleteVo) throws MException;

    /**
     * 添加服装商品
     */
    MenuVo addClothingGoods(ClothingGoodsAddVo clothingGoodsAddVo) throws MException;

    /**
     * 更新服装商品
     */
    MenuVo updateClothingGoods(ClothingGoodsUpdateVo clothingGoodsUpdateVo) throws MException;

    /**
     * 删除服装商品
     */
    void deleteClothingGoods(ClothingGoodsDeleteVo clothingGoodsDeleteVo) throws MException;

    /**
     * Takes no input and returns nothing; MException is the caller's only feedback.
     */
    void repairGoodsStockData() throws MException;

    /**
     * 更新商品中的税率
     */
    void updateAllMenuTaxRate(double taxRate) throws MException;

    /**
     * AI图片绑定
     */
    MenuAIPictureBindConfigVo bindAIPicture(BindAIPictureVo bindAIPictureVo) throws MException;

    /**
     * AI图片解绑
     */
    void unbindAIPicture(UnBindAIPictureVo unBindAIPictureVo) throws MException;

}
