package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.impl.MenuSecondCategorySettingControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

/**
 * 商品二级分类设置
 */
@Controller(MenuSecondCategorySettingControllerImpl.class)
public interface IMenuSecondCategorySettingController {

    /**
     * 添加商品二级分类
     */
    void addMenuSecondCategory(MenuSecondCategorySettingVo menuSecondCategoryVo) throws MException;

    /**
     * 更新商品二级分类
     */
    void updateMenuSecondCategory(MenuSecondCategorySettingVo menuSecondCategoryVo) throws MException;

    /**
     * 删除商品二级分类
     */
    void deleteMenuSecondCategory(MenuSecondCategorySettingVo menuDeleteVo) throws MException;

    /**
     * 二级分类排序
     */
    void sortMenuSecondCategory(List<SortItemVo> sortItemVoList) throws MException;

    /**
     * 本地二级分类排序
     */
    void sortLocalMenuSecondCategory(List<SortItemVo> sortItemVoList) throws MException;
}
