/*
 * Declares queries for retail goods: stock goods grouped by second-level category, goods found by
 * an entered code, first- and second-level category lists, and weighed goods with their
 * configuration. It also offers paged menu lists by type id or by search text.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.RetailGoodsQueryServiceImpl;

import java.util.List;

@Service(value = RetailGoodsQueryServiceImpl.class)
public interface IRetailGoodsQueryService {

    /**
     * 查询库存商品列表
     */
    List<MenuSecondCategoryVo> queryRetailStockGoodsList() throws MException;

    /**
     * 根据输入的商品码,获取商品信息
     *
     * @param code
     */
    MenuVo queryRetailGoodsByBarCode(String code) throws MException;

    /**
     * 根据输入的商品码,获取商品信息
     *
     * @param code
     */
    MenuVo queryClothingGoodsByBarCode(String code) throws MException;

    /**
     * 查询商品一级类型列表
     */
    List<MenuFirstCategoryVo> queryMenuCategorySelectList() throws MException;

    /**
     * 查询商品明细列表
     */
    List<MenuSecondCategoryVo> queryRetailWeightGoodsSecondCategoryList() throws MException;

    /**
     * 查询商品明细
     */
    List<MenuVo> queryRetailWeightGoodsList() throws MException;

    /**
     * 查询称重商品配置信息
     */
    RetailWeightGoodsConfig queryRetailWeightGoodsConfig() throws MException;

    /**
     * 获取菜单类型列表
     */
    List<MenuSecondCategoryVo> queryMenuSecondCategoryVoList() throws MException;


    /**
     * first and pageNum page the result; the same pair appears in the search-text query below.
     */
    List<MenuVo> queryMenuVoListByMenuTypeID(String menuTypeID, int first, int pageNum) throws MException;


    /**
     * Same paging pair as the type-id query, with free text in place of a type id.
     */
    List<MenuVo> queryMenuVoListBySearchText(String searchText, int first, int pageNum) throws MException;
}
