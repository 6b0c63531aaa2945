package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.controller.impl.GoodsColorControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

/**
 * 商品颜色
 */
@Controller(GoodsColorControllerImpl.class)
public interface IGoodsColorController {

    /**
     * 获取商品颜色
     * @return
     * @throws MException
     */
    List<GoodsColorVo> queryGoodsColorList() throws MException;

    /**
     * 新增商品颜色
     * @param colorName
     * @return
     * @throws MException
     */
    GoodsColorVo addGoodsColor(String colorName) throws MException;

    /**
     * 更新商品颜色
     * @param id
     * @param colorName
     * @throws MException
     */
    void updateGoodsColor(long id, String colorName) throws MException;

    /**
     * 删除商品颜色
     * @param id
     * @throws MException
     */
    void deleteGoodsColor(long id) throws MException;
}
