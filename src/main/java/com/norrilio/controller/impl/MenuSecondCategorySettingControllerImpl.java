/*
 * Validates menu second category requests and makes sure the parent first category exists before
 * handing the work to the second category service. For add and update, the first category table is
 * looked up with departTypeId as its primary key. When no row is found, a first category is
 * created under that id, using the localized default name from the string resources and the
 * caller's userId. Only then is the second category written. Delete and both sort calls skip these
 * checks and go straight to the service.
 */
package com.norrilio.controller.impl;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuFirstCategoryDao;
import com.norrilio.model.service.IMenuFirstCategorySettingService;
import com.norrilio.model.service.IMenuSecondCategorySettingService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuSecondCategorySettingControllerImpl implements IMenuSecondCategorySettingController {
    @Autowired
    private IMenuFirstCategorySettingService mMenuFirstCategorySettingService;
    @Autowired
    private IMenuSecondCategorySettingService mMenuSecondCategorySettingService;
    @Autowired
    private IStoreMenuFirstCategoryDao mStoreMenuFirstCategoryDao;

    @Override
    public void addMenuSecondCategory(MenuSecondCategorySettingVo inVo) throws MException {
        // Rejects the request with PARAM_NULL when the check reports inVo or any of the four
        // listed fields as missing, before any table is touched.
        if (CheckUtils.isOrEmpty(inVo, inVo.departTypeId, inVo.menuTypeId, inVo.menuTypeName, inVo.userId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        //1.查询menu_first_category表，如果没有menuFirstCategory记录则添加
        if (mStoreMenuFirstCategoryDao.getStoreMenuFirstCategoryByPrimaryKey(inVo.departTypeId) == null) {
            mMenuFirstCategorySettingService.addMenuFirstCategory(
                    inVo.departTypeId, ResUtils.getString(R.string.clothing_menu_first_category), inVo.userId);
        }
        //2.添加二级分类
        mMenuSecondCategorySettingService.addMenuSecondCategory(inVo);
    }

    @Override
    public void updateMenuSecondCategory(MenuSecondCategorySettingVo inVo) throws MException {
        // Same validation as in add, so an update can never run with a missing department, type
        // id, name or user.
        if (CheckUtils.isOrEmpty(inVo, inVo.departTypeId, inVo.menuTypeId, inVo.menuTypeName, inVo.userId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        //1.查询menu_first_category表，如果没有menuFirstCategory记录则添加
        if (mStoreMenuFirstCategoryDao.getStoreMenuFirstCategoryByPrimaryKey(inVo.departTypeId) == null) {
            mMenuFirstCategorySettingService.addMenuFirstCategory(
                    inVo.departTypeId, ResUtils.getString(R.string.clothing_menu_first_category), inVo.userId);
        }
        //2.2更新二级分类
        mMenuSecondCategorySettingService.updateMenuSecondCategory(inVo);
    }

    /**
     * No validation happens here; the service receives the value as given.
     */
    @Override
    public void deleteMenuSecondCategory(MenuSecondCategorySettingVo data) throws MException {
        mMenuSecondCategorySettingService.deleteMenuSecondCategory(data);
    }

    @Override
    public void sortMenuSecondCategory(List<SortItemVo> itemVoList) throws MException {
        mMenuSecondCategorySettingService.sortMenuSecondCategory(itemVoList);
    }


    /**
     * Takes the same item list as sortMenuSecondCategory but calls the service's local sort
     * variant.
     */
    @Override
    public void sortLocalMenuSecondCategory(List<SortItemVo> itemVoList) throws MException {
        mMenuSecondCategorySettingService.sortLocalMenuSecondCategory(itemVoList);
    }

}
