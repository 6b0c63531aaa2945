/*
 * Handles adding, renaming, deleting and reordering top-level menu categories by forwarding each
 * call unchanged to IMenuFirstCategorySettingService. The service field must be filled before any
 * call works. The static initializer prepares a constructor join-point descriptor, and the
 * constructor hands a join point for the new instance to AutowiredAspect for injection.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IMenuFirstCategorySettingService;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MenuFirstCategorySettingControllerImpl implements IMenuFirstCategorySettingController {

    /**
     * Created during class initialization, so it exists before the first constructor call reads
     * it.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    @Autowired
    private IMenuFirstCategorySettingService mMenuFirstCategorySettingService;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MenuFirstCategorySettingControllerImpl.java",
                MenuFirstCategorySettingControllerImpl.class);
        // The empty parameter and exception lists match this class's no-argument constructor.
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.controller.impl.MenuFirstCategorySettingControllerImpl", "",
                        "", ""), 16);
    }

    /**
     * 构造时交给 AutowiredAspect 注入 @Autowired 字段
     */
    public MenuFirstCategorySettingControllerImpl() {
        // Passing the instance as both this and target lets the aspect inject into it.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * @Description 一级菜品分类添加
     */
    @Override
    public MenuFirstCategoryVo addMenuFirstCategory(String menuFirstCategoryName, String menuFirstCategoryDesc, String currentUserID) throws MException {

        // The service creates the category and returns its view object; arguments pass through
        // unchecked.
        return mMenuFirstCategorySettingService.addMenuFirstCategory(menuFirstCategoryName, menuFirstCategoryDesc, currentUserID);
    }

    /**
     * @Description MenuFirstCategory Update
     */
    @Override
    public MenuFirstCategoryVo updateMenuFirstCategory(String menuFirstCategoryID, String menuFirstCategoryName, String currentUserID) throws MException {

        return mMenuFirstCategorySettingService.updateMenuFirstCategory(menuFirstCategoryID, menuFirstCategoryName, currentUserID);
    }

    /**
     * @Description MenuFirstCategory Delete
     */
    @Override
    public void deleteMenuFirstCategory(String menuFirstCategoryID, String currentUserID) throws MException {

        mMenuFirstCategorySettingService.deleteMenuFirstCategory(menuFirstCategoryID, currentUserID);
    }

    /**
     * @Description  一级菜品列表排序
     */
    @Override
    public void sortMenuFirstCategory(List<SortItemVo> sortitemVoList) throws MException {

        // This goes to sortMenuFirstCategory, while the local variant below goes to a separate
        // service method. The same list reference is handed on without copying or validation.
        mMenuFirstCategorySettingService.sortMenuFirstCategory(sortitemVoList);
    }

    /**
     * @Description MenuFirstCategory本地列表排序
     */
    @Override
    public void sortLocalMenuFirstCategory(List<SortItemVo> sortitemVoList) throws MException {

        mMenuFirstCategorySettingService.sortLocalMenuFirstCategory(sortitemVoList);
    }
}
