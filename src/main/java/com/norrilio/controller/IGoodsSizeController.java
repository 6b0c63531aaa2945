package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.GoodsSizeCategoryVo;
import com.norrilio.controller.entity.GoodsSizeVo;
import com.norrilio.controller.impl.GoodsSizeControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

/**
 * 商品尺码信息接口
 */
@Controller(GoodsSizeControllerImpl.class)
public interface IGoodsSizeController {

    /**
     * 查询尺码分类列表
     */
    List<GoodsSizeCategoryVo> getGoodsSizeCategoryList() throws MException;

    /**
     * 新增尺码分类
     * @param categoryName
     * @return
     * @throws MException
     */
    GoodsSizeCategoryVo addGoodsSizeCategory(String categoryName) throws MException;

    /**
     * 修改尺码分类
     * @param id（尺码分类ID）
     * @param categoryName（分类名称）
     */
    void updateGoodsSizeCategory(long id, String categoryName) throws MException;

    /**
     * 删除尺码分类
     * @param id（尺码分类ID）
     */
    void deleteGoodsSizeCategory(long id) throws MException;

    /**
     * 新增尺码
     * @param categoryId（分类ID）
     * @param sizeName（尺码名称）
     * @return
     */
    GoodsSizeVo addGoodsSize(long categoryId, String sizeName) throws MException;

    /**
     * 更新尺码
     */
    void updateGoodsSize(long id, long categoryId, String sizeName) throws MException;

    /**
     * 删除尺码
     * @param id（尺码ID）
     */
    void deleteGoodsSize(long id) throws MException;

}
