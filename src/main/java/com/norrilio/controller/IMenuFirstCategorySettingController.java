package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.impl.MenuFirstCategorySettingControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

/**
 * 菜品一级分类设定接口
 */
@Controller(MenuFirstCategorySettingControllerImpl.class)
public interface IMenuFirstCategorySettingController {

    /**
     * 新增菜品一级分类接口
     *
     * @param uuid
     * @param menuFirstCategoryName
     * @param remark 备注
     * @throws MException
     */
    MenuFirstCategoryVo addMenuFirstCategory(String uuid, String menuFirstCategoryName, String remark) throws MException;

    /**
     * 更新菜品一级分类
     *
     * @param uuid
     * @param menuFirstCategoryID
     * @param menuFirstCategoryName
     * @throws MException
     */
    MenuFirstCategoryVo updateMenuFirstCategory(String uuid, String menuFirstCategoryID, String menuFirstCategoryName) throws MException;

    /**
     * 删除菜品一级分类
     *
     * @param uuid
     * @param menuFirstCategoryID
     * @throws MException
     */
    void deleteMenuFirstCategory(String uuid, String menuFirstCategoryID) throws MException;

    /**
     * 本地一级分类排序
     *
     * @param sortList
     * @throws MException
     */
    void sortLocalMenuFirstCategory(List<SortItemVo> sortList) throws MException;

    /**
     * 服务器更新一级分类排序
     * @param sortList
     * @throws MException
     */
    void sortMenuFirstCategory(List<SortItemVo> sortList) throws MException;

}
