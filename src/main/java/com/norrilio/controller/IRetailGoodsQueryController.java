/*
 * Declares retail goods queries bound to RetailGoodsQueryControllerImpl: category selectors,
 * weight-goods and goods lists, paged text and category searches, barcode lookup, the weight-goods
 * config and a stock check over bill items. Several signatures repeat ones in
 * IMenuQueryController, such as checkMenuStockEnough, queryRetailGoodsByBarCode and
 * queryRetailWeightGoodsConfig. Its text search, however, lacks the isQueryWeightGoods flag.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.impl.RetailGoodsQueryControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

@Controller(RetailGoodsQueryControllerImpl.class)
public interface IRetailGoodsQueryController {

    /**
     * 获取零售商品类型下拉框
     */
    List<MenuFirstCategoryVo> queryMenuCategorySelectList() throws MException;

    /**
     * 获取零售称重商品列表
     */
    List<MenuVo> queryRetailWeightGoodsList() throws MException;

    /**
     * 获取零售商品列表
     */
    List<MenuSecondCategoryVo> queryRetailGoodsList() throws MException;

    /**
     * 获取商品二级分类列表
     */
    List<MenuSecondCategoryVo> queryMenuSecondCategoryVoList() throws MException;

    /**
     * 获取零售称重商品配置
     */
    RetailWeightGoodsConfig queryRetailWeightGoodsConfig() throws MException;

    /**
     * 商品搜索列表
     */
    List<MenuVo> queryMenuVoListBySearchText(String searchText, int nextPage, int pageSize) throws MException;

    /**
     * 根据分类获取商品列表
     */
    List<MenuVo> queryMenuVoListByMenuTypeID(String menuTypeId, int nextPage, int pageSize) throws MException;

    /**
     * 检测商品库存是否充足
     */
    void checkMenuStockEnough(List<BillItemVo> list) throws MException;

    /***
     * 按条码查询零售商品
     */
    MenuVo queryRetailGoodsByBarCode(String barCode) throws MException;

    /**
     * Same name and signature as IMenuQueryController.queryRetailWeightGoodsSecondCategoryList.
     */
    List<MenuSecondCategoryVo> queryRetailWeightGoodsSecondCategoryList() throws MException;
}
