/*
 * Handles the store's goods and menu edits: ordinary, set-meal and custom-set menus, retail and
 * clothing goods, sale-out and state flags, tax rate, batch shelf moves, sorting and AI picture
 * binding. The write methods call a remote Api method for the store id from StoreCache first and
 * change local rows through DbUtils and the DAOs after the server reports success. The retail
 * goods paths may also delete stale bar code rows while they check codes. Each method marked
 * @Monitor builds a join point and hands a closure to MonitorAspect.aroundCheckMonitor, and a
 * static _aroundBody method holds its actual work. The DAO fields are read without null checks, so
 * the constructor's AutowiredAspect call has to come first.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuUnitVo;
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
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.controller.manager.StockInventoryManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IMenuAIPictureBindConfigDao;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuCustomSetDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuFirstCategoryDao;
import com.norrilio.model.dao.IStoreMenuPropertyDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuSetDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuCustomSet;
import com.norrilio.model.dao.entity.StoreMenuFirstCategory;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuSet;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.MenuStockRsp;
import com.norrilio.model.http.entity.RetailGoods;
import com.norrilio.model.http.entity.StockInventoryListRsp;
import com.norrilio.model.service.IMenuSettingService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.menuSetting.AddClothingGoodsCheckHandler;
import com.norrilio.model.service.chain.menuSetting.AddClothingGoodsSaveLocalHandler;
import com.norrilio.model.service.chain.menuSetting.AddClothingGoodsUploadServerHandler;
import com.norrilio.model.service.chain.menuSetting.AddMenuCheckHandler;
import com.norrilio.model.service.chain.menuSetting.AddMenuSaveLocalHandler;
import com.norrilio.model.service.chain.menuSetting.AddMenuUploadServerHandler;
import com.norrilio.model.service.chain.menuSetting.MenuSettingParam;
import com.norrilio.model.service.chain.menuSetting.UpdateClothingGoodsCheckHandler;
import com.norrilio.model.service.chain.menuSetting.UpdateClothingGoodsSaveLocalHandler;
import com.norrilio.model.service.chain.menuSetting.UpdateClothingGoodsUploadServerHandler;
import com.norrilio.model.service.chain.menuSetting.UpdateMenuCheckHandler;
import com.norrilio.model.service.chain.menuSetting.UpdateMenuSaveLocalHandler;
import com.norrilio.model.service.chain.menuSetting.UpdateMenuUploadServerHandler;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.PinyinUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 菜品设置服务实现类
 */
public class MenuSettingServiceImpl implements IMenuSettingService {

    private static Annotation addMenuMonitor;
    private static Annotation updateMenuMonitor;
    private static Annotation updateRetailGoodsMonitor;
    private static Annotation deleteRetailGoodsMonitor;
    private static Annotation addClothingGoodsMonitor;
    private static Annotation updateClothingGoodsMonitor;
    private static Annotation deleteMenuMonitor;
    private static Annotation addMenuSetMonitor;
    private static Annotation updateMenuSetMonitor;
    private static Annotation addMenuCustomSetMonitor;
    private static Annotation updateMenuCustomSetMonitor;
    private static Annotation updateMenuSaleOutMonitor;
    private static Annotation updateMenuStateMonitor;
    private static Annotation addRetailGoodsListMonitor;
    /**
     * Static join point descriptors, null until the static initializer assigns them. The
     * constructor uses constructorJoinPoint, and each monitored method wraps its own descriptor
     * with Factory.makeJP on every call, adding this and the call's argument.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    private static JoinPoint.StaticPart addMenuJoinPoint = null;
    private static JoinPoint.StaticPart addRetailGoodsListJoinPoint = null;
    private static JoinPoint.StaticPart updateRetailGoodsJoinPoint = null;
    private static JoinPoint.StaticPart deleteRetailGoodsJoinPoint = null;
    private static JoinPoint.StaticPart addClothingGoodsJoinPoint = null;
    private static JoinPoint.StaticPart updateClothingGoodsJoinPoint = null;
    private static JoinPoint.StaticPart updateMenuJoinPoint = null;
    private static JoinPoint.StaticPart deleteMenuJoinPoint = null;
    private static JoinPoint.StaticPart addMenuSetJoinPoint = null;
    private static JoinPoint.StaticPart updateMenuSetJoinPoint = null;
    private static JoinPoint.StaticPart addMenuCustomSetJoinPoint = null;
    private static JoinPoint.StaticPart updateMenuCustomSetJoinPoint = null;
    private static JoinPoint.StaticPart updateMenuSaleOutJoinPoint = null;
    private static JoinPoint.StaticPart updateMenuStateJoinPoint = null;
    @Autowired
    private IMenuAIPictureBindConfigDao mMenuAIPictureBindConfigDao;
    @Autowired
    private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;
    @Autowired
    private IStoreMenuCustomSetDao mStoreMenuCustomSetDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuFirstCategoryDao mStoreMenuFirstCategoryDao;
    @Autowired
    private IStoreMenuPropertyDao mStoreMenuPropertyDao;
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
    @Autowired
    private IStoreMenuSetDao mStoreMenuSetDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;
    @Autowired
    private IStoreStockInventoryDao mStoreStockInventoryDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;

    static {
        // Builds one static join point descriptor per advised member, once for the class, naming
        // the method, its parameter type and name, declared exception and return type.
        // constructorJoinPoint describes the constructor.
        Factory factory = new Factory("MenuSettingServiceImpl.java", MenuSettingServiceImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "", "", ""), 99);
        addMenuJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addMenu", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingVo", "setting", "com.norrilio.exception.MException", "com.norrilio.controller.entity.MenuVo"), 137);
        addRetailGoodsListJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addRetailGoodsList", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.RetailGoodsAddVo", "addVo", "com.norrilio.exception.MException", "java.util.List"), 426);
        updateRetailGoodsJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateRetailGoods", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.RetailGoodsUpdateVo", "updateVo", "com.norrilio.exception.MException", "void"), 600);
        deleteRetailGoodsJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "deleteRetailGoods", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.RetailGoodsDeleteVo", "deleteVo", "com.norrilio.exception.MException", "void"), 771);
        addClothingGoodsJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addClothingGoods", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.ClothingGoodsAddVo", "addVo", "com.norrilio.exception.MException", "com.norrilio.controller.entity.MenuVo"), 791);
        updateClothingGoodsJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateClothingGoods", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.ClothingGoodsUpdateVo", "updateVo", "com.norrilio.exception.MException", "com.norrilio.controller.entity.MenuVo"), 809);
        updateMenuJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenu", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingVo", "setting", "com.norrilio.exception.MException", "com.norrilio.controller.entity.MenuVo"), 156);
        deleteMenuJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "deleteMenu", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingDeleteVo", "setting", "com.norrilio.exception.MException", "void"), 175);
        addMenuSetJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addMenuSet", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSetSettingVo", "setting", "com.norrilio.exception.MException", "void"), 196);
        updateMenuSetJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenuSet", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSetSettingVo", "setting", "com.norrilio.exception.MException", "void"), 238);
        addMenuCustomSetJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addMenuCustomSet", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuCustomSetSettingVo", "setting", "com.norrilio.exception.MException", "void"), 283);
        updateMenuCustomSetJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenuCustomSet", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuCustomSetSettingVo", "setting", "com.norrilio.exception.MException", "void"), 326);
        updateMenuSaleOutJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenuSaleOut", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingStateVo", "setting", "com.norrilio.exception.MException", "void"), 371);
        updateMenuStateJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenuState", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingStateVo", "setting", "com.norrilio.exception.MException", "void"), 398);
    }

    /**
     * Passes AutowiredAspect.beforeConstructor a constructor-execution join point whose this and
     * target are both the new instance. Every method below dereferences the DAO fields directly,
     * so this call must stay in the constructor.
     */
    public MenuSettingServiceImpl() {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo addMenu(MenuSettingVo setting) throws MException {
        try {
            JoinPoint point = Factory.makeJP(addMenuJoinPoint, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, setting, point};
            // The closure gets this, the argument and the join point in one state array.
            // linkClosureAndJoinPoint returns the ProceedingJoinPoint through which the aspect
            // proceeds into addMenu_aroundBody0.
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            // The @Monitor annotation is read by reflection on the first call and kept in
            // addMenuMonitor for later calls.
            Annotation annotation = addMenuMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addMenu", new Class[]{MenuSettingVo.class}).getAnnotation(Monitor.class);
                addMenuMonitor = annotation;
            }
            // aroundCheckMonitor returns Object, and the cast here expects the MenuVo that the
            // body returned. If the aspect hands back anything other than a MenuVo or null, the
            // cast throws.
            return (MenuVo) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            // Any Throwable lands here, including NoSuchMethodException from the reflective lookup
            // and MException from the body. rethrow passes the same object on without wrapping it,
            // so callers still see the MException declared in the signature.
            throw rethrow(thrown);
        }
    }

    /**
     * Does the work of addMenu. It validates the settings, maps them onto a MenuSettingParam and
     * runs that param through the add-menu check, server upload and local save handlers. The
     * MenuVo returned is whatever the handlers left in dataParam.menuVo.
     */
    static final MenuVo addMenu_aroundBody0(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            MenuSettingParam dataParam = MappingUtils.mapping(setting, MenuSettingParam.class);
            // The three lists are assigned by hand after the mapping, so the handlers work on the
            // same list objects the caller put into setting.
            dataParam.menuUnitList = setting.menuUnitList;
            dataParam.menuPropertyList = setting.menuPropertyList;
            dataParam.menuTasteRelatedList = setting.menuTasteRelatedList;
            HandlerChain<MenuSettingParam> chain = new HandlerChain();
            // The handlers are added in check, upload, save order, and the same order is used by
            // every chain built in this class.
            chain.addHandler(new AddMenuCheckHandler());
            chain.addHandler(new AddMenuUploadServerHandler());
            chain.addHandler(new AddMenuSaveLocalHandler());
            chain.doHandler(dataParam);
            return dataParam.menuVo;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same wrapping as addMenu, using updateMenuJoinPoint and the updateMenuMonitor cache. The
     * aspect's result is cast to the MenuVo from updateMenu_aroundBody2.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo updateMenu(MenuSettingVo setting) throws MException {
        try {
            JoinPoint point = Factory.makeJP(updateMenuJoinPoint, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, setting, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateMenuMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenu", new Class[]{MenuSettingVo.class}).getAnnotation(Monitor.class);
                updateMenuMonitor = annotation;
            }
            return (MenuVo) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Does the work of updateMenu. The input is prepared exactly as in addMenu_aroundBody0, but
     * the chain uses the update variants of the check, upload and save handlers. The returned
     * MenuVo is the one the handlers left in dataParam.menuVo.
     */
    static final MenuVo updateMenu_aroundBody2(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            MenuSettingParam dataParam = MappingUtils.mapping(setting, MenuSettingParam.class);
            dataParam.menuUnitList = setting.menuUnitList;
            dataParam.menuPropertyList = setting.menuPropertyList;
            dataParam.menuTasteRelatedList = setting.menuTasteRelatedList;
            HandlerChain<MenuSettingParam> chain = new HandlerChain();
            chain.addHandler(new UpdateMenuCheckHandler());
            chain.addHandler(new UpdateMenuUploadServerHandler());
            chain.addHandler(new UpdateMenuSaveLocalHandler());
            chain.doHandler(dataParam);
            return dataParam.menuVo;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for deleteMenu. The aspect's return value is dropped because the method is
     * void, and failures still come back through rethrow.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void deleteMenu(MenuSettingDeleteVo setting) throws MException {
        try {
            JoinPoint point = Factory.makeJP(deleteMenuJoinPoint, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, setting, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure5(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = deleteMenuMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("deleteMenu", new Class[]{MenuSettingDeleteVo.class}).getAnnotation(Monitor.class);
                deleteMenuMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Deletes a menu on the server first, then locally. If the server refuses, no local row is
     * touched. If the server succeeds, deleteMenuByLocal clears the menu and every child table it
     * knows.
     */
    static final void deleteMenu_aroundBody4(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingDeleteVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            int storeId = StoreCache.getStoreId();
            // A failed Result is turned into an MException inside the try, so it shares the catch
            // with an MException thrown by the Api call itself. Either way the trace is printed,
            // the exception is rebuilt through MExceptionBuilder and the local step below never
            // runs. The same pattern guards every Api call in the body methods.
            try {
                Result netResult = Api.menuDeleteSync(storeId, setting.menuId);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // Runs only after the server confirmed the delete.
            menuSettingServiceImpl.deleteMenuByLocal(setting.menuId);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for addMenuSet. It follows the same shape as the others and gives back
     * nothing.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void addMenuSet(MenuSetSettingVo setting) throws MException {
        try {
            JoinPoint point = Factory.makeJP(addMenuSetJoinPoint, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, setting, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure7(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = addMenuSetMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addMenuSet", new Class[]{MenuSetSettingVo.class}).getAnnotation(Monitor.class);
                addMenuSetMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Creates a set-meal menu. It builds the set rows from setting.setList, uploads the menu with
     * those rows, and after success inserts one StoreMenu plus its set rows locally. An empty or
     * null setList still creates the menu, with no set rows.
     */
    static final void addMenuSet_aroundBody6(MenuSettingServiceImpl menuSettingServiceImpl, MenuSetSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            int storeId = StoreCache.getStoreId();
            // The rows are built before the upload because the same list, with its fresh
            // MenuSetIDs, is both sent to the server and inserted locally. That way both sides
            // hold identical ids.
            List<StoreMenuSet> storeMenuSetList = menuSettingServiceImpl.parseToStoreMenuSetList(setting.setList);
            try {
                // The tax rate goes to the server in this call, but the StoreMenu built below has
                // no taxRate assignment.
                Result netResult = Api.menuSetAddSync(storeId, setting.menuTypeID, setting.menuID, setting.menuName, setting.menuUnit, 1, setting.menuPrice1, setting.menuPrice3, setting.menuPrice0, storeMenuSetList, setting.commissionType, setting.commissionValue, setting.taxRate, setting.articleNumber);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // The local row is assembled from scratch, not loaded. IsMenuSets is 1 and
            // IsCustomSets 0, the reverse of the custom-set methods.
            StoreMenu storeMenu = new StoreMenu();
            storeMenu.MenuID = setting.menuID;
            storeMenu.MenuName = setting.menuName;
            // ToSpell stores the upper-case first letters of the menu name as returned by
            // PinyinUtils. It is recomputed wherever a name is written in this class.
            storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(setting.menuName);
            storeMenu.MenuTypeID = setting.menuTypeID;
            storeMenu.MenuUnit = setting.menuUnit;
            storeMenu.isCyberBarShow = 1;
            storeMenu.MenuPrice1 = setting.menuPrice1;
            storeMenu.MenuPrice3 = setting.menuPrice3;
            storeMenu.MenuPrice0 = setting.menuPrice0;
            storeMenu.commissionType = setting.commissionType;
            storeMenu.commissionValue = setting.commissionValue;
            storeMenu.IsMenuSets = 1;
            storeMenu.IsCustomSets = 0;
            storeMenu.createTime = TimeUtils.nowDateTime();
            storeMenu.articleNumber = setting.articleNumber;
            // The menu row is inserted before its set rows.
            DbUtils.insert(storeMenu);
            DbUtils.insertBatch(storeMenuSetList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for updateMenuSet. It uses the updateMenuSet descriptor and cache field.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateMenuSet(MenuSetSettingVo setting) throws MException {
        try {
            JoinPoint point = Factory.makeJP(updateMenuSetJoinPoint, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, setting, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure9(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateMenuSetMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenuSet", new Class[]{MenuSetSettingVo.class}).getAnnotation(Monitor.class);
                updateMenuSetMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rewrites a set-meal menu. The new set list is sent to the server, and after success the menu
     * row is updated and every old child row is replaced by the new ones.
     */
    static final void updateMenuSet_aroundBody8(MenuSettingServiceImpl menuSettingServiceImpl, MenuSetSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            int storeId = StoreCache.getStoreId();
            List<StoreMenuSet> storeMenuSetList = menuSettingServiceImpl.parseToStoreMenuSetList(setting.setList);
            try {
                Result netResult = Api.menuSetUpdateSync(storeId, setting.menuTypeID, setting.menuID, setting.menuName, setting.menuUnit, 1, setting.menuPrice1, setting.menuPrice3, setting.menuPrice0, storeMenuSetList, setting.commissionType, setting.commissionValue, setting.taxRate, setting.articleNumber);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // Unlike updateRetailGoods, the row is not loaded first. A new StoreMenu with the same
            // MenuID goes to DbUtils.update, so a missing menu raises no MENU_NULL here.
            StoreMenu storeMenu = new StoreMenu();
            storeMenu.MenuID = setting.menuID;
            storeMenu.MenuName = setting.menuName;
            storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(setting.menuName);
            storeMenu.MenuTypeID = setting.menuTypeID;
            storeMenu.MenuUnit = setting.menuUnit;
            storeMenu.isCyberBarShow = 1;
            storeMenu.MenuPrice1 = setting.menuPrice1;
            storeMenu.MenuPrice3 = setting.menuPrice3;
            storeMenu.MenuPrice0 = setting.menuPrice0;
            storeMenu.commissionType = setting.commissionType;
            storeMenu.commissionValue = setting.commissionValue;
            storeMenu.IsMenuSets = 1;
            storeMenu.IsCustomSets = 0;
            storeMenu.articleNumber = setting.articleNumber;
            DbUtils.update(storeMenu);
            // Both the set and the custom-set child rows for this menu are cleared. A menu that
            // was a custom set therefore keeps no rows of that kind once it is saved as a set
            // meal. The freshly built set rows are inserted afterwards.
            menuSettingServiceImpl.mStoreMenuSetDao.deleteStoreMenuSetByMenuID(setting.menuID);
            menuSettingServiceImpl.mStoreMenuCustomSetDao.deleteStoreMenuCustomSetByMenuID(setting.menuID);
            DbUtils.insertBatch(storeMenuSetList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for addMenuCustomSet. It has the same structure as addMenuSet's wrapper
     * but its own descriptor and cache field.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void addMenuCustomSet(MenuCustomSetSettingVo setting) throws MException {
        try {
            JoinPoint point = Factory.makeJP(addMenuCustomSetJoinPoint, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, setting, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure11(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = addMenuCustomSetMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addMenuCustomSet", new Class[]{MenuCustomSetSettingVo.class}).getAnnotation(Monitor.class);
                addMenuCustomSetMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Creates a custom-set menu. It follows the same steps as addMenuSet_aroundBody6: build the
     * rows, upload, then insert the menu and its rows locally. The rows here are
     * StoreMenuCustomSet entries that also carry RowID and chooseCount.
     */
    static final void addMenuCustomSet_aroundBody10(MenuSettingServiceImpl menuSettingServiceImpl, MenuCustomSetSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            int storeId = StoreCache.getStoreId();
            // As with set meals, the same list object is uploaded and then inserted locally, so
            // the MenuCustomSetIDs match on both sides.
            List<StoreMenuCustomSet> storeMenuCustomSetList = menuSettingServiceImpl.parseToStoreMenuCustomSetList(setting.setList);
            try {
                Result netResult = Api.menuCustomSetAddSync(storeId, setting.menuTypeID, setting.menuID, setting.menuName, setting.menuUnit, 1, setting.menuPrice1, setting.menuPrice3, setting.menuPrice0, storeMenuCustomSetList, setting.commissionType, setting.commissionValue, setting.taxRate, setting.articleNumber);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            StoreMenu storeMenu = new StoreMenu();
            storeMenu.MenuID = setting.menuID;
            storeMenu.MenuName = setting.menuName;
            storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(setting.menuName);
            storeMenu.MenuTypeID = setting.menuTypeID;
            storeMenu.MenuUnit = setting.menuUnit;
            storeMenu.isCyberBarShow = 1;
            storeMenu.MenuPrice1 = setting.menuPrice1;
            storeMenu.MenuPrice3 = setting.menuPrice3;
            storeMenu.MenuPrice0 = setting.menuPrice0;
            storeMenu.commissionType = setting.commissionType;
            storeMenu.commissionValue = setting.commissionValue;
            // The flags are swapped against the set-meal methods: IsMenuSets 0, IsCustomSets 1.
            storeMenu.IsMenuSets = 0;
            storeMenu.IsCustomSets = 1;
            storeMenu.createTime = TimeUtils.nowDateTime();
            storeMenu.articleNumber = setting.articleNumber;
            DbUtils.insert(storeMenu);
            DbUtils.insertBatch(storeMenuCustomSetList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for updateMenuCustomSet.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateMenuCustomSet(MenuCustomSetSettingVo setting) throws MException {
        try {
            JoinPoint point = Factory.makeJP(updateMenuCustomSetJoinPoint, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, setting, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure13(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateMenuCustomSetMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenuCustomSet", new Class[]{MenuCustomSetSettingVo.class}).getAnnotation(Monitor.class);
                updateMenuCustomSetMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rewrites a custom-set menu. It mirrors updateMenuSet_aroundBody8: upload first, then update
     * the menu row and replace its children.
     */
    static final void updateMenuCustomSet_aroundBody12(MenuSettingServiceImpl menuSettingServiceImpl, MenuCustomSetSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            int storeId = StoreCache.getStoreId();
            List<StoreMenuCustomSet> storeMenuCustomSetList = menuSettingServiceImpl.parseToStoreMenuCustomSetList(setting.setList);
            try {
                Result netResult = Api.menuCustomSetUpdateSync(storeId, setting.menuTypeID, setting.menuID, setting.menuName, setting.menuUnit, 1, setting.menuPrice1, setting.menuPrice3, setting.menuPrice0, storeMenuCustomSetList, setting.commissionType, setting.commissionValue, setting.taxRate, setting.articleNumber);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            StoreMenu storeMenu = new StoreMenu();
            storeMenu.MenuID = setting.menuID;
            storeMenu.MenuName = setting.menuName;
            storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(setting.menuName);
            storeMenu.MenuTypeID = setting.menuTypeID;
            storeMenu.MenuUnit = setting.menuUnit;
            storeMenu.isCyberBarShow = 1;
            storeMenu.MenuPrice1 = setting.menuPrice1;
            storeMenu.MenuPrice3 = setting.menuPrice3;
            storeMenu.MenuPrice0 = setting.menuPrice0;
            storeMenu.commissionType = setting.commissionType;
            storeMenu.commissionValue = setting.commissionValue;
            storeMenu.IsMenuSets = 0;
            storeMenu.IsCustomSets = 1;
            storeMenu.articleNumber = setting.articleNumber;
            DbUtils.update(storeMenu);
            // Both child tables are emptied for the menu before only the custom-set rows are
            // inserted back. A menu switched from set meal to custom set loses its old set rows.
            menuSettingServiceImpl.mStoreMenuSetDao.deleteStoreMenuSetByMenuID(setting.menuID);
            menuSettingServiceImpl.mStoreMenuCustomSetDao.deleteStoreMenuCustomSetByMenuID(setting.menuID);
            DbUtils.insertBatch(storeMenuCustomSetList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for updateMenuSaleOut.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateMenuSaleOut(MenuSettingStateVo setting) throws MException {
        try {
            JoinPoint point = Factory.makeJP(updateMenuSaleOutJoinPoint, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, setting, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure15(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateMenuSaleOutMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenuSaleOut", new Class[]{MenuSettingStateVo.class}).getAnnotation(Monitor.class);
                updateMenuSaleOutMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sets a menu's sale-out flag. The menu must already exist locally, and the value in
     * setting.state is sent to the server and then written unchanged to isSaleOut.
     */
    static final void updateMenuSaleOut_aroundBody14(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingStateVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            // The lookup comes before the server call, so an unknown menuId fails with MENU_NULL
            // and no request is made.
            StoreMenu dbMenu = menuSettingServiceImpl.mStoreMenuDao.getStoreMenuByPrimaryKey(setting.menuId);
            if (dbMenu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            int storeId = StoreCache.getStoreId();
            try {
                Result netResult = Api.menuSaleOutUpdateSync(storeId, setting.menuId, setting.state);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // The loaded row is changed and written back, so its other columns keep their stored
            // values.
            dbMenu.isSaleOut = setting.state;
            DbUtils.update(dbMenu);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for updateMenuState.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateMenuState(MenuSettingStateVo setting) throws MException {
        try {
            JoinPoint point = Factory.makeJP(updateMenuStateJoinPoint, this, this, setting);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, setting, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure17(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateMenuStateMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenuState", new Class[]{MenuSettingStateVo.class}).getAnnotation(Monitor.class);
                updateMenuStateMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sets a menu's state the same way updateMenuSaleOut_aroundBody14 sets sale-out, using
     * menuSaleOutStateSync on the server side.
     */
    static final void updateMenuState_aroundBody16(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingStateVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            StoreMenu dbMenu = menuSettingServiceImpl.mStoreMenuDao.getStoreMenuByPrimaryKey(setting.menuId);
            if (dbMenu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            int storeId = StoreCache.getStoreId();
            try {
                Result netResult = Api.menuSaleOutStateSync(storeId, setting.menuId, setting.state);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // The state is written to isDeleted. The retail goods methods treat a menu with
            // isDeleted 1 as gone when they check for duplicate bar codes.
            dbMenu.isDeleted = setting.state;
            DbUtils.update(dbMenu);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for addRetailGoodsList. The aspect's result is cast to a raw List of the
     * menus the body returns.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public List<MenuVo> addRetailGoodsList(RetailGoodsAddVo addVo) throws MException {
        try {
            JoinPoint point = Factory.makeJP(addRetailGoodsListJoinPoint, this, this, addVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, addVo, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure19(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = addRetailGoodsListMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addRetailGoodsList", new Class[]{RetailGoodsAddVo.class}).getAnnotation(Monitor.class);
                addRetailGoodsListMonitor = annotation;
            }
            return (List) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Adds a batch of retail goods. A first pass fills each MenuVo and collects the rows for
     * menus, units, bar codes, properties and taste links. A second pass turns each menu into a
     * RetailGoods entry for the server's batch add. Once the server succeeds, all collected rows
     * and the stock rows it returned are inserted locally. Any bad bar code fails the whole batch
     * before the upload.
     */
    static final List addRetailGoodsList_aroundBody18(MenuSettingServiceImpl menuSettingServiceImpl, RetailGoodsAddVo addVo, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(addVo);
            // The user must exist because its UserName is sent with the batch add.
            StoreUser user = menuSettingServiceImpl.mStoreUserDao.getStoreUserByPrimaryKey(addVo.userId);
            if (user == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
            }
            // A missing second category is allowed. The category name, attribute config and both
            // depart fields then stay null on every menu in the batch.
            StoreMenuSecondCategory menuSecondCategory = menuSettingServiceImpl.mStoreMenuSecondCategoryDao.getStoreMenuSecondCategoryByPrimaryKey(addVo.MenuTypeID);
            StoreMenuFirstCategory menuFirstCategory = null;
            if (menuSecondCategory != null) {
                // The second category's DepartTypeID selects the first category, so depart data is
                // available only when the second category was found.
                menuFirstCategory = menuSettingServiceImpl.mStoreMenuFirstCategoryDao.getStoreMenuFirstCategoryByPrimaryKey(menuSecondCategory.DepartTypeID);
            }
            List<StoreMenu> storeMenuList = Lists.newArrayList();
            List<StoreMenuUnit> storeMenuUnitList = Lists.newArrayList();
            List<StoreMenuBarCode> storeMenuBarCodeList = Lists.newArrayList();
            List<StoreMenuProperty> storeMenuPropertyList = Lists.newArrayList();
            List menuTasteRelatedList = Lists.newArrayList();
            // Every menu in the batch is moved into addVo.MenuTypeID, whatever type it carried
            // before.
            for (MenuVo menuVo : addVo.menuList) {
                menuVo.MenuTypeID = addVo.MenuTypeID;
                menuVo.MenuTypeName = menuSecondCategory != null ? menuSecondCategory.MenuTypeName : null;
                menuVo.MenuTypeAttributeConfigJson = menuSecondCategory != null ? menuSecondCategory.attributeConfigJson : null;
                menuVo.DepartTypeID = menuFirstCategory != null ? menuFirstCategory.DepartTypeID : null;
                menuVo.DepartTypeName = menuFirstCategory != null ? menuFirstCategory.DepartTypeName : null;
                menuVo.ToSpell = PinyinUtils.getFirstLettersUp(menuVo.MenuName);
                menuVo.createTime = TimeUtils.nowDateTime();
                // For goods with units that are not weight goods, the first unit supplies the
                // menu's own unit, prices, commission and sale limit. The sale limit comes from
                // the unit's stockNumber. With units [box, bottle], the menu itself is priced and
                // limited as a box. Weight goods keep their own values.
                if (!CheckUtils.isEmpty(menuVo.menuUnitList) && !CommUtils.isWeightGoods(menuVo)) {
                    MenuUnitVo unitVo = menuVo.menuUnitList.get(0);
                    menuVo.MenuUnit = unitVo.MenuUnit;
                    menuVo.MenuPrice1 = unitVo.MenuPrice1;
                    menuVo.MenuPrice3 = unitVo.MenuPrice3;
                    menuVo.MenuPrice0 = unitVo.MenuPrice0;
                    menuVo.commissionType = unitVo.commissionType;
                    menuVo.commissionValue = unitVo.commissionValue;
                    menuVo.saleLimitNumber = unitVo.stockNumber;
                }
                // Mapping after the first-unit copy puts those values into the local row.
                // storeMenuDO.MenuID is then used as the menuId of the menu-level and unit bar
                // codes.
                StoreMenu storeMenuDO = MappingUtils.mapping(menuVo, StoreMenu.class);
                storeMenuList.add(storeMenuDO);
                if (!CheckUtils.isEmpty(menuVo.barCodeList)) {
                    // Checks menu-level bar codes. An empty code fails the batch. An existing row
                    // found for this code and menu id is deleted at once if its owning menu is
                    // missing or has isDeleted 1. Otherwise the batch fails with
                    // MENU_BARCODE_IS_REPEAT, naming the code and the owning menu.
                    for (StoreMenuBarCode barCode : menuVo.barCodeList) {
                        if (CheckUtils.isEmpty(barCode.barCode)) {
                            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_NULL);
                        }
                        StoreMenuBarCode barCodeDO = menuSettingServiceImpl.mStoreMenuBarCodeDao.getStoreMenuBarCodeForExist(barCode.barCode, menuVo.MenuID);
                        if (barCodeDO != null) {
                            StoreMenu menu = menuSettingServiceImpl.mStoreMenuDao.getStoreMenuByPrimaryKey(barCodeDO.menuId);
                            if (menu == null || menu.isDeleted == 1) {
                                // This delete happens inside the check loop, before the server
                                // call further down.
                                DbUtils.deleteById(StoreMenuBarCode.class, String.valueOf(barCodeDO.id));
                            } else {
                                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_IS_REPEAT, barCode.barCode, menu.MenuName);
                            }
                        }
                        // Menu-level codes carry no menuUnitPriceCode. That is how they differ
                        // from the unit codes handled below.
                        barCode.menuId = storeMenuDO.MenuID;
                        barCode.menuUnitPriceCode = null;
                    }
                    storeMenuBarCodeList.addAll(menuVo.barCodeList);
                }
                if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
                    // barCodeList is created when null because the unit codes are appended to it
                    // below. The server payload's barCodeListJsonString then lists codes of both
                    // levels.
                    if (menuVo.barCodeList == null) {
                        menuVo.barCodeList = new ArrayList<>();
                    }
                    for (MenuUnitVo unitVo2 : menuVo.menuUnitList) {
                        // A unit without a price code gets a new id. Unit bar codes are tied to
                        // that code, and deleteMenuByLocal uses it to find the unit's stock rows.
                        if (CheckUtils.isEmpty(unitVo2.menuUnitPriceCode)) {
                            unitVo2.menuUnitPriceCode = IdUtils.newId();
                        }
                        // Each unit is stamped with its menu's id before mapping, so the
                        // StoreMenuUnit row points at the right menu.
                        unitVo2.MenuID = menuVo.MenuID;
                        storeMenuUnitList.add(MappingUtils.mapping(unitVo2, StoreMenuUnit.class));
                        if (!CheckUtils.isEmpty(unitVo2.menuBarCodeList)) {
                            for (StoreMenuBarCode barCode2 : unitVo2.menuBarCodeList) {
                                if (CheckUtils.isEmpty(barCode2.barCode)) {
                                    throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_NULL);
                                }
                                StoreMenuBarCode barCodeDO2 = menuSettingServiceImpl.mStoreMenuBarCodeDao.getStoreMenuBarCodeForExist(barCode2.barCode, menuVo.MenuID);
                                if (barCodeDO2 != null) {
                                    StoreMenu menu2 = menuSettingServiceImpl.mStoreMenuDao.getStoreMenuByPrimaryKey(barCodeDO2.menuId);
                                    if (menu2 == null || menu2.isDeleted == 1) {
                                        DbUtils.deleteById(StoreMenuBarCode.class, String.valueOf(barCodeDO2.id));
                                    } else {
                                        throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_IS_REPEAT, barCode2.barCode, menu2.MenuName);
                                    }
                                }
                                barCode2.menuId = storeMenuDO.MenuID;
                                barCode2.menuUnitPriceCode = unitVo2.menuUnitPriceCode;
                            }
                            storeMenuBarCodeList.addAll(unitVo2.menuBarCodeList);
                            // storeMenuBarCodeList took the menu-level codes by addAll earlier.
                            // Appending unit codes to menuVo.barCodeList now does not add them to
                            // the local list a second time; it only extends the server payload and
                            // the returned menu.
                            menuVo.barCodeList.addAll(unitVo2.menuBarCodeList);
                        }
                    }
                }
                if (!CheckUtils.isEmpty(menuVo.menuPropertyList)) {
                    for (StoreMenuProperty property : menuVo.menuPropertyList) {
                        // Each property has its id cleared and gets the menu id and the current
                        // time before the insert.
                        property.id = null;
                        property.menuId = menuVo.MenuID;
                        property.createTime = TimeUtils.nowDateTime();
                    }
                    storeMenuPropertyList.addAll(menuVo.menuPropertyList);
                }
                if (!CheckUtils.isEmpty(menuVo.menuTasteTypeList)) {
                    // Taste types are expanded into taste-related rows for this menu and inserted
                    // with the rest once the server accepts the batch.
                    menuTasteRelatedList.addAll(CommUtils.parseToMenuTasteRelatedList(menuVo.MenuID, menuVo.menuTasteTypeList));
                }
                // Called once per menu, after its fields are filled and before the server upload.
                PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(menuVo);
            }
            List<RetailGoods> retailGoodsList = Lists.newArrayList();
            // Builds one RetailGoods per menu, in the same order as addVo.menuList, from the
            // values the first pass settled.
            for (MenuVo menuVo2 : addVo.menuList) {
                RetailGoods retailGoods = new RetailGoods();
                retailGoodsList.add(retailGoods);
                retailGoods.menuTypeID = menuVo2.MenuTypeID;
                retailGoods.menuID = menuVo2.MenuID;
                retailGoods.menuName = menuVo2.MenuName;
                retailGoods.goodsType = menuVo2.goodsType;
                retailGoods.menuPrice0 = menuVo2.MenuPrice0;
                retailGoods.menuPrice1 = menuVo2.MenuPrice1;
                retailGoods.menuPrice3 = menuVo2.MenuPrice3;
                retailGoods.menuUnit = menuVo2.MenuUnit;
                retailGoods.plu = menuVo2.plu;
                retailGoods.saleLimitNumber = menuVo2.saleLimitNumber;
                retailGoods.commissionType = menuVo2.commissionType;
                retailGoods.commissionValue = menuVo2.commissionValue;
                retailGoods.menuUnitType = menuVo2.menuUnitType;
                retailGoods.barCodeListJsonString = menuVo2.barCodeList;
                retailGoods.propertyListJsonString = menuVo2.menuPropertyList;
                // Units are sent as StoreMenuUnit objects mapped from the unit VOs.
                retailGoods.specListJsonString = MappingUtils.mappingList(menuVo2.menuUnitList, StoreMenuUnit.class);
                retailGoods.articleNumber = menuVo2.articleNumber;
                retailGoods.supplierId = menuVo2.supplierId;
                retailGoods.picSmallUrl = menuVo2.picSmallUrl;
                retailGoods.picLargeUrl = menuVo2.picLargeUrl;
                // Only the TasteTypeID values of the taste types are sent, as a list of strings.
                retailGoods.tasteRelatedListJsonString = ParseUtils.parseToStringList(menuVo2.menuTasteTypeList, "TasteTypeID");
            }
            List<StoreStockInventory> itemGoodsStockInventories;
            int storeId = StoreCache.getStoreId();
            try {
                // The batch add returns stock inventory rows in data. They are the only stock rows
                // this method stores locally.
                MenuStockRsp menuStockRsp = Api.retailGoodsBatchAdd(storeId, retailGoodsList, user.UserName);
                if (!ResultHelper.isSuccess(menuStockRsp)) {
                    throw MExceptionBuilder.buildException(menuStockRsp);
                }
                itemGoodsStockInventories = menuStockRsp.data;
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // Local inserts start only after the server succeeded. The menu rows go first, then
            // bar codes, stock, properties, units and taste links.
            DbUtils.insertBatch(storeMenuList);
            DbUtils.insertBatch(storeMenuBarCodeList);
            DbUtils.insertBatch(itemGoodsStockInventories);
            DbUtils.insertBatch(storeMenuPropertyList);
            DbUtils.insertBatch(storeMenuUnitList);
            DbUtils.insertBatch(menuTasteRelatedList);
            // Returns the caller's own MenuVo objects, now holding category names, ToSpell,
            // createTime, first-unit values and the merged bar code lists.
            return addVo.menuList;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for updateRetailGoods.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateRetailGoods(RetailGoodsUpdateVo updateVo) throws MException {
        try {
            JoinPoint point = Factory.makeJP(updateRetailGoodsJoinPoint, this, this, updateVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, updateVo, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure21(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateRetailGoodsMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateRetailGoods", new Class[]{RetailGoodsUpdateVo.class}).getAnnotation(Monitor.class);
                updateRetailGoodsMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Updates one retail goods item. It loads the menu, overwrites its editable fields and
     * rebuilds the bar code, unit and property rows. After the server accepts the change, it
     * replaces the menu's children locally and pushes any changed average prices into stock
     * inventory.
     */
    static final void updateRetailGoods_aroundBody20(MenuSettingServiceImpl menuSettingServiceImpl, RetailGoodsUpdateVo updateVo, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(updateVo);
            // Fields are overwritten on the loaded row, so columns not listed here keep their
            // stored values. A missing menu fails with MENU_NULL before anything else.
            StoreMenu dbMenu = menuSettingServiceImpl.mStoreMenuDao.getStoreMenuByPrimaryKey(updateVo.MenuID);
            if (dbMenu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            dbMenu.MenuName = updateVo.MenuName;
            dbMenu.MenuTypeID = updateVo.MenuTypeID;
            dbMenu.MenuPrice1 = updateVo.MenuPrice1;
            dbMenu.MenuPrice3 = updateVo.MenuPrice3;
            dbMenu.MenuPrice0 = updateVo.MenuPrice0;
            dbMenu.plu = updateVo.plu;
            dbMenu.goodsType = updateVo.goodsType;
            dbMenu.menuUnitType = updateVo.menuUnitType;
            dbMenu.MenuUnit = updateVo.MenuUnit;
            dbMenu.commissionType = updateVo.commissionType;
            dbMenu.commissionValue = updateVo.commissionValue;
            // ToSpell is recomputed from the new name.
            dbMenu.ToSpell = PinyinUtils.getFirstLettersUp(dbMenu.MenuName);
            dbMenu.articleNumber = updateVo.articleNumber;
            dbMenu.supplierId = updateVo.supplierId;
            dbMenu.avePrice = updateVo.avePrice;
            dbMenu.srcAvePrice = updateVo.srcAvePrice;
            List<StoreMenuBarCode> storeMenuBarCodeList = Lists.newArrayList();
            List<StoreMenuUnit> storeMenuUnitList = Lists.newArrayList();
            // Menu-level codes go through the same duplicate check as in addRetailGoodsList. Stale
            // rows owned by a missing or isDeleted menu are removed, and a live owner stops the
            // update.
            if (!CheckUtils.isEmpty(updateVo.barCodeList)) {
                for (StoreMenuBarCode barCode : updateVo.barCodeList) {
                    if (CheckUtils.isEmpty(barCode.barCode)) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_NULL);
                    }
                    StoreMenuBarCode barCodeDO = menuSettingServiceImpl.mStoreMenuBarCodeDao.getStoreMenuBarCodeForExist(barCode.barCode, dbMenu.MenuID);
                    if (barCodeDO != null) {
                        StoreMenu menu = menuSettingServiceImpl.mStoreMenuDao.getStoreMenuByPrimaryKey(barCodeDO.menuId);
                        if (menu == null || menu.isDeleted == 1) {
                            DbUtils.deleteById(StoreMenuBarCode.class, String.valueOf(barCodeDO.id));
                        } else {
                            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_IS_REPEAT, barCode.barCode, menu.MenuName);
                        }
                    }
                    // The id is cleared because every bar code row for this menu is deleted below
                    // and these are inserted again.
                    barCode.id = null;
                    barCode.menuId = dbMenu.MenuID;
                    barCode.menuUnitPriceCode = null;
                }
                storeMenuBarCodeList.addAll(updateVo.barCodeList);
            }
            // Units without a price code get a new one from IdUtils, and every unit is re-pointed
            // at updateVo.MenuID before being mapped to a row.
            if (!CheckUtils.isEmpty(updateVo.menuUnitList)) {
                for (MenuUnitVo menuUnitVo : updateVo.menuUnitList) {
                    if (CheckUtils.isEmpty(menuUnitVo.menuUnitPriceCode)) {
                        menuUnitVo.menuUnitPriceCode = IdUtils.newId();
                    }
                    menuUnitVo.MenuID = updateVo.MenuID;
                    storeMenuUnitList.add(MappingUtils.mapping(menuUnitVo, StoreMenuUnit.class));
                    // Unit bar codes are checked the same way and tied to their unit's price code.
                    if (!CheckUtils.isEmpty(menuUnitVo.menuBarCodeList)) {
                        for (StoreMenuBarCode barCode2 : menuUnitVo.menuBarCodeList) {
                            if (CheckUtils.isEmpty(barCode2.barCode)) {
                                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_NULL);
                            }
                            StoreMenuBarCode barCodeDO2 = menuSettingServiceImpl.mStoreMenuBarCodeDao.getStoreMenuBarCodeForExist(barCode2.barCode, dbMenu.MenuID);
                            if (barCodeDO2 != null) {
                                StoreMenu menu2 = menuSettingServiceImpl.mStoreMenuDao.getStoreMenuByPrimaryKey(barCodeDO2.menuId);
                                if (menu2 == null || menu2.isDeleted == 1) {
                                    DbUtils.deleteById(StoreMenuBarCode.class, String.valueOf(barCodeDO2.id));
                                } else {
                                    throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_IS_REPEAT, barCode2.barCode, menu2.MenuName);
                                }
                            }
                            barCode2.menuId = dbMenu.MenuID;
                            barCode2.menuUnitPriceCode = menuUnitVo.menuUnitPriceCode;
                        }
                        storeMenuBarCodeList.addAll(menuUnitVo.menuBarCodeList);
                    }
                }
            }
            // Properties are only prepared here. They are inserted later straight from
            // updateVo.menuPropertyList.
            if (!CheckUtils.isEmpty(updateVo.menuPropertyList)) {
                for (StoreMenuProperty property : updateVo.menuPropertyList) {
                    property.id = null;
                    property.menuId = dbMenu.MenuID;
                    property.createTime = TimeUtils.nowDateTime();
                }
            }
            // Server payload for the update. Its bar code and property lists are the same objects
            // that are saved locally below.
            RetailGoods retailGoods = new RetailGoods();
            retailGoods.menuID = updateVo.MenuID;
            retailGoods.menuName = updateVo.MenuName;
            retailGoods.menuName = updateVo.MenuName;
            retailGoods.menuTypeID = updateVo.MenuTypeID;
            retailGoods.menuPrice1 = updateVo.MenuPrice1;
            retailGoods.menuPrice3 = updateVo.MenuPrice3;
            retailGoods.menuPrice0 = updateVo.MenuPrice0;
            retailGoods.avePrice = updateVo.avePrice;
            retailGoods.menuUnit = updateVo.MenuUnit;
            retailGoods.plu = updateVo.plu;
            retailGoods.goodsType = updateVo.goodsType;
            retailGoods.barCodeListJsonString = updateVo.barCodeList;
            retailGoods.propertyListJsonString = updateVo.menuPropertyList;
            retailGoods.commissionType = updateVo.commissionType;
            retailGoods.commissionValue = updateVo.commissionValue;
            retailGoods.menuUnitType = updateVo.menuUnitType;
            retailGoods.TaxRate = updateVo.TaxRate;
            // specListJsonString shares its StoreMenuUnit objects with storeMenuUnitList, so the
            // loop below changes both.
            retailGoods.specListJsonString = storeMenuUnitList;
            retailGoods.articleNumber = updateVo.articleNumber;
            retailGoods.supplierId = updateVo.supplierId;
            // Only items whose average price changed get their stock inventory price updated
            List<StoreStockInventory> stockInventoryList = new ArrayList<>();
            // The prices are compared as parsed doubles. When they are equal, avePrice is removed
            // from the server payload only, because dbMenu.avePrice was already set from updateVo.
            // When they differ, a stock row keyed by the menu id is queued with the new price.
            if (ParseUtils.parseDouble(updateVo.avePrice) == ParseUtils.parseDouble(updateVo.srcAvePrice)) {
                retailGoods.avePrice = null;
            } else {
                StoreStockInventory stockInventory = new StoreStockInventory();
                stockInventory.itemID = retailGoods.menuID;
                stockInventory.avePrice = ParseUtils.parseDouble(retailGoods.avePrice);
                stockInventoryList.add(stockInventory);
            }
            if (!CheckUtils.isEmpty(retailGoods.specListJsonString)) {
                for (StoreMenuUnit unit : retailGoods.specListJsonString) {
                    // These units are the same objects as storeMenuUnitList, which is inserted
                    // locally further down. Clearing avePrice here for an unchanged unit leaves
                    // the saved unit row as it is, as that row has no avePrice. A unit whose price did change is
                    // queued under its menuUnitPriceCode, the same key deleteMenuByLocal uses for
                    // unit stock rows.
                    if (ParseUtils.parseDouble(unit.avePrice) == ParseUtils.parseDouble(unit.srcAvePrice)) {
                        unit.avePrice = null;
                    } else {
                        StoreStockInventory stockInventory2 = new StoreStockInventory();
                        stockInventory2.itemID = unit.menuUnitPriceCode;
                        stockInventory2.avePrice = ParseUtils.parseDouble(unit.avePrice);
                        stockInventoryList.add(stockInventory2);
                    }
                }
            }
            // Nothing local has been rewritten yet apart from stale bar code deletes. A refused
            // update leaves the menu row, its units and its properties as they were.
            int storeId = StoreCache.getStoreId();
            try {
                Result netResult = Api.retailGoodsUpdate(storeId, retailGoods);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // The old bar codes, properties and units are all deleted before the fresh lists are
            // inserted. After this the local children match exactly what was sent.
            menuSettingServiceImpl.mStoreMenuBarCodeDao.deleteStoreMenuBarCodeByMenuID(dbMenu.MenuID);
            menuSettingServiceImpl.mStoreMenuPropertyDao.deleteStoreMenuPropertyByMenuId(dbMenu.MenuID);
            menuSettingServiceImpl.mStoreMenuUnitDao.deleteStoreMenuUnitByByMenuID(dbMenu.MenuID);
            // The loaded and edited menu row is written back before its new children go in.
            DbUtils.update(dbMenu);
            DbUtils.insertBatch(storeMenuBarCodeList);
            DbUtils.insertBatch(storeMenuUnitList);
            DbUtils.insertBatch(updateVo.menuPropertyList);
            // Average prices are pushed last, one call per queued item: the menu id for the item
            // itself, the unit price code for each unit.
            if (!CheckUtils.isEmpty(stockInventoryList)) {
                for (StoreStockInventory inventory : stockInventoryList) {
                    menuSettingServiceImpl.mStoreStockInventoryDao.updateStoreStockInventoryAvePrice(inventory.itemID, inventory.avePrice);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for deleteRetailGoods.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void deleteRetailGoods(RetailGoodsDeleteVo deleteVo) throws MException {
        try {
            JoinPoint point = Factory.makeJP(deleteRetailGoodsJoinPoint, this, this, deleteVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, deleteVo, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure23(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = deleteRetailGoodsMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("deleteRetailGoods", new Class[]{RetailGoodsDeleteVo.class}).getAnnotation(Monitor.class);
                deleteRetailGoodsMonitor = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Deletes a retail goods item on the server, then clears all of its local rows through
     * deleteMenuByLocal.
     */
    static final void deleteRetailGoods_aroundBody22(MenuSettingServiceImpl menuSettingServiceImpl, RetailGoodsDeleteVo deleteVo, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(deleteVo);
            int storeId = StoreCache.getStoreId();
            try {
                Result netResult = Api.retailGoodsDelete(storeId, deleteVo.MenuID);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // Reached only after the server succeeded.
            menuSettingServiceImpl.deleteMenuByLocal(deleteVo.MenuID);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for addClothingGoods. The aspect's result is cast to MenuVo.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo addClothingGoods(ClothingGoodsAddVo addVo) throws MException {
        try {
            JoinPoint point = Factory.makeJP(addClothingGoodsJoinPoint, this, this, addVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, addVo, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure25(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = addClothingGoodsMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addClothingGoods", new Class[]{ClothingGoodsAddVo.class}).getAnnotation(Monitor.class);
                addClothingGoodsMonitor = annotation;
            }
            return (MenuVo) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Adds a clothing goods item through its own check, upload and local save handlers. The result
     * is the MenuVo they leave on the param.
     */
    static final MenuVo addClothingGoods_aroundBody24(MenuSettingServiceImpl menuSettingServiceImpl, ClothingGoodsAddVo addVo, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(addVo);
            MenuSettingParam dataParam = MappingUtils.mapping(addVo, MenuSettingParam.class);
            // Only units and properties are copied by hand here. Unlike the menu chains, no taste
            // list is set.
            dataParam.menuUnitList = addVo.menuUnitList;
            dataParam.menuPropertyList = addVo.menuPropertyList;
            HandlerChain<MenuSettingParam> chain = new HandlerChain();
            chain.addHandler(new AddClothingGoodsCheckHandler());
            chain.addHandler(new AddClothingGoodsUploadServerHandler());
            chain.addHandler(new AddClothingGoodsSaveLocalHandler());
            chain.doHandler(dataParam);
            return dataParam.menuVo;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Monitored wrapper for updateClothingGoods.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo updateClothingGoods(ClothingGoodsUpdateVo updateVo) throws MException {
        try {
            JoinPoint point = Factory.makeJP(updateClothingGoodsJoinPoint, this, this, updateVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = new Object[]{this, updateVo, point};
            ProceedingJoinPoint proceedingPoint = new MenuSettingServiceImpl$AjcClosure27(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateClothingGoodsMonitor;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateClothingGoods", new Class[]{ClothingGoodsUpdateVo.class}).getAnnotation(Monitor.class);
                updateClothingGoodsMonitor = annotation;
            }
            return (MenuVo) aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Updates a clothing goods item through the update variants of the clothing handlers. The
     * returned MenuVo comes from dataParam after the chain.
     */
    static final MenuVo updateClothingGoods_aroundBody26(MenuSettingServiceImpl menuSettingServiceImpl, ClothingGoodsUpdateVo updateVo, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(updateVo);
            MenuSettingParam dataParam = MappingUtils.mapping(updateVo, MenuSettingParam.class);
            dataParam.menuUnitList = updateVo.menuUnitList;
            dataParam.menuPropertyList = updateVo.menuPropertyList;
            HandlerChain<MenuSettingParam> chain = new HandlerChain();
            chain.addHandler(new UpdateClothingGoodsCheckHandler());
            chain.addHandler(new UpdateClothingGoodsUploadServerHandler());
            chain.addHandler(new UpdateClothingGoodsSaveLocalHandler());
            chain.doHandler(dataParam);
            return dataParam.menuVo;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Not monitored and not wrapped. An MException from validation or the Api call passes straight
     * up without the print-and-rebuild step the body methods use. The local delete runs only when
     * the result is not failed.
     */
    @Override
    public void deleteClothingGoods(ClothingGoodsDeleteVo deleteVo) throws MException {
        ValidatedResult.verify(deleteVo);
        Result netResult = Api.deleteClothingGoods(StoreCache.getStoreId(), deleteVo.MenuID);
        if (ResultHelper.isFailed(netResult)) {
            throw MExceptionBuilder.buildException(netResult);
        }
        deleteMenuByLocal(deleteVo.MenuID);
    }

    /**
     * Re-uploads basic data for each menu from getStoreMenuListNoSet, then reloads the whole stock
     * inventory from the server into StockInventoryManager. The updateGoods results are not
     * checked. The calls go out one after another with a SystemUtils.sleep(100L) pause after each,
     * so 500 menus mean 500 calls and 500 pauses. When the list is empty, even the stock reload is
     * skipped.
     */
    @Override
    public void repairGoodsStockData() throws MException {
        List<StoreMenu> list = this.mStoreMenuDao.getStoreMenuListNoSet();
        if (!CheckUtils.isEmpty(list)) {
            for (StoreMenu menu : list) {
                List<StoreMenuUnit> units = null;
                // Units are fetched only when menuUnitType is 2. Otherwise units stays null and
                // specListJsonString is left out of the map.
                if (menu.menuUnitType == 2) {
                    units = this.mStoreMenuUnitDao.getStoreMenuUnitByMenuID(menu.MenuID);
                }
                List<StoreMenuBarCode> barCodes = this.mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuID(menu.MenuID);
                Map<String, String> map = Maps.newHashMap();
                map.put("menuTypeID", menu.MenuTypeID);
                map.put("menuID", menu.MenuID);
                map.put("menuName", menu.MenuName);
                map.put("menuUnit", menu.MenuUnit);
                // The price is sent as its String.valueOf text. The other values are sent as they
                // are stored.
                map.put("menuPrice1", String.valueOf(menu.MenuPrice1));
                if (!CheckUtils.isEmpty(units)) {
                    map.put("specListJsonString", JsonUtils.to(units));
                }
                if (!CheckUtils.isEmpty(barCodes)) {
                    map.put("barCodeListJsonString", JsonUtils.to(barCodes));
                }
                Api.updateGoods(StoreCache.getStoreId(), map);
                SystemUtils.sleep(100L);
            }
            // The stock list is fetched with a null second argument, and its data is saved through
            // StockInventoryManager.
            StockInventoryListRsp stockInventoryListRsp = Api.getStockInventoryListSync(StoreCache.getStoreId(), null);
            StockInventoryManager.getInstance().save(stockInventoryListRsp.data);
        }
    }

    /**
     * Applies one tax rate to every menu and every unit. Only after the server accepts the new
     * rate are both local tables rewritten.
     */
    @Override
    public void updateAllMenuTaxRate(double taxRate) throws MException {
        Result netResult = Api.menuTaxRateUpdateSync(StoreCache.getStoreId(), taxRate);
        if (ResultHelper.isFailed(netResult)) {
            throw MExceptionBuilder.buildException(netResult);
        }
        this.mStoreMenuDao.updateStoreMenuTaxRateToAll(taxRate);
        this.mStoreMenuUnitDao.updateStoreMenuUnitTaxRateToAll(taxRate);
    }

    /**
     * Empty or null input does nothing, and no request is made. After server success each listed
     * menu's state is set to 0.
     */
    @Override
    public void batchDropUp(List<String> list) throws MException {
        if (!CheckUtils.isEmpty(list)) {
            Result netResult = Api.goodsBatchDropUp(StoreCache.getStoreId(), list);
            if (ResultHelper.isFailed(netResult)) {
                throw MExceptionBuilder.buildException(netResult);
            }
            for (String menuId : list) {
                this.mStoreMenuDao.updateStoreMenuState(menuId, 0);
            }
        }
    }

    /**
     * Same as batchDropUp, except each listed menu's state is set to 2.
     */
    @Override
    public void batchDropDown(List<String> list) throws MException {
        if (!CheckUtils.isEmpty(list)) {
            Result netResult = Api.goodsBatchDropDown(StoreCache.getStoreId(), list);
            if (ResultHelper.isFailed(netResult)) {
                throw MExceptionBuilder.buildException(netResult);
            }
            for (String menuId : list) {
                this.mStoreMenuDao.updateStoreMenuState(menuId, 2);
            }
        }
    }

    /**
     * Deletes the listed menus on the server in one call, then runs deleteMenuByLocal for each id.
     * An empty list does nothing.
     */
    @Override
    public void batchDelete(List<String> list) throws MException {
        if (!CheckUtils.isEmpty(list)) {
            Result netResult = Api.goodsBatchDelete(StoreCache.getStoreId(), list);
            if (ResultHelper.isFailed(netResult)) {
                throw MExceptionBuilder.buildException(netResult);
            }
            for (String menuId : list) {
                deleteMenuByLocal(menuId);
            }
        }
    }

    /**
     * Binds a menu to an AI picture label. The server returns the new binding id. Locally, any
     * binding for the same menu and any binding for the same label index are deleted before the
     * new row is inserted, so afterwards each of them appears in one local row at most.
     */
    @Override
    public MenuAIPictureBindConfigVo bindAIPicture(BindAIPictureVo vo) throws MException {
        LongRsp idRsp = Api.bindAIPicture(StoreCache.getStoreId(), vo.labelIndex, vo.labelName, vo.menuId);
        if (ResultHelper.isFailed(idRsp)) {
            throw MExceptionBuilder.buildException(idRsp);
        }
        // The label index is stored as a String, so it is converted before the delete.
        this.mMenuAIPictureBindConfigDao.deleteByMenuId(vo.menuId);
        this.mMenuAIPictureBindConfigDao.deleteByLabelIndex(String.valueOf(vo.labelIndex));
        StoreMenuAIPictureBindConfig bindConfig = MappingUtils.mapping(vo, StoreMenuAIPictureBindConfig.class);
        // The server's id is used as the local primary key, so both sides refer to the binding by
        // the same value.
        bindConfig.id = idRsp.data.longValue();
        bindConfig.storeId = StoreCache.getStoreId();
        bindConfig.createTime = TimeUtils.nowDateTime();
        DbUtils.insert(bindConfig);
        MenuAIPictureBindConfigVo configVo = MappingUtils.mapping(bindConfig, MenuAIPictureBindConfigVo.class);
        // The menu name and image are added only when the menu exists locally. Otherwise the
        // returned VO has neither.
        StoreMenu menu = this.mStoreMenuDao.getStoreMenuByPrimaryKey(bindConfig.menuId);
        if (menu != null) {
            configVo.menuName = menu.MenuName;
            configVo.imageUrl = menu.imageUrl;
        }
        return configVo;
    }

    /**
     * Removes a menu's AI picture binding on the server, then every local binding for that menu.
     */
    @Override
    public void unbindAIPicture(UnBindAIPictureVo vo) throws MException {
        Result netResult = Api.unbindAIPicture(StoreCache.getStoreId(), vo.menuId);
        if (ResultHelper.isFailed(netResult)) {
            throw MExceptionBuilder.buildException(netResult);
        }
        this.mMenuAIPictureBindConfigDao.deleteByMenuId(vo.menuId);
    }

    /**
     * Unlike the batch methods, an empty or null list fails with PARAM_NULL. After server success
     * each item's sort value is written to the menu named by its key.
     */
    @Override
    public void sortMenu(List<SortItemVo> list) throws MException {
        if (CheckUtils.isEmpty(list)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        Result netResult = Api.menuSortSync(StoreCache.getStoreId(), list);
        if (ResultHelper.isFailed(netResult)) {
            throw MExceptionBuilder.buildException(netResult);
        }
        for (SortItemVo vo : list) {
            this.mStoreMenuDao.updateSort(vo.key, vo.sort);
        }
    }

    /**
     * Turns set VOs into StoreMenuSet rows. Each row gets a new MenuSetID on every call, so an
     * update replaces every row with rows under new ids. The VO's ParentMenuID becomes the row's
     * MenuID and the VO's MenuID becomes SubMenuID. Null or empty input gives an empty list.
     */
    private List<StoreMenuSet> parseToStoreMenuSetList(List<MenuSetVo> list) {
        List<StoreMenuSet> resultList = Lists.newArrayList();
        if (CheckUtils.isEmpty(list)) {
            return resultList;
        }
        for (MenuSetVo setVo : list) {
            StoreMenuSet storeMenuSet = new StoreMenuSet();
            resultList.add(storeMenuSet);
            storeMenuSet.MenuSetID = IdUtils.newId();
            storeMenuSet.MenuID = setVo.ParentMenuID;
            storeMenuSet.SubMenuID = setVo.MenuID;
            storeMenuSet.MenuUnit = setVo.MenuUnit;
            storeMenuSet.Amount = setVo.Amount;
        }
        return resultList;
    }

    /**
     * Same conversion as parseToStoreMenuSetList for custom sets. Each row gets a new
     * MenuCustomSetID and also copies RowID and chooseCount.
     */
    private List<StoreMenuCustomSet> parseToStoreMenuCustomSetList(List<MenuCustomSetVo> list) {
        List<StoreMenuCustomSet> resultList = Lists.newArrayList();
        if (CheckUtils.isEmpty(list)) {
            return resultList;
        }
        for (MenuCustomSetVo setVo : list) {
            StoreMenuCustomSet storeMenuCustomSet = new StoreMenuCustomSet();
            resultList.add(storeMenuCustomSet);
            storeMenuCustomSet.MenuCustomSetID = IdUtils.newId();
            storeMenuCustomSet.MenuID = setVo.ParentMenuID;
            storeMenuCustomSet.SubMenuID = setVo.MenuID;
            storeMenuCustomSet.MenuUnit = setVo.MenuUnit;
            storeMenuCustomSet.Amount = setVo.Amount;
            storeMenuCustomSet.RowID = setVo.RowID;
            storeMenuCustomSet.chooseCount = setVo.chooseCount;
        }
        return resultList;
    }

    /**
     * Removes one menu and its dependent local rows. The unit stock rows are deleted first because
     * their keys, the unit price codes, are read from the unit rows, which are removed later in
     * this method. The item's own stock row is keyed by the menu id.
     */
    private void deleteMenuByLocal(String menuId) throws MException {
        List<StoreMenuUnit> menuUnits = this.mStoreMenuUnitDao.getStoreMenuUnitByMenuID(menuId);
        if (!CheckUtils.isEmpty(menuUnits)) {
            for (StoreMenuUnit unit : menuUnits) {
                this.mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(unit.menuUnitPriceCode);
            }
        }
        this.mStoreMenuDao.deleteStoreMenuByPrimaryKey(menuId);
        this.mStoreMenuBarCodeDao.deleteStoreMenuBarCodeByMenuID(menuId);
        this.mStoreMenuUnitDao.deleteStoreMenuUnitByByMenuID(menuId);
        this.mStoreMenuSetDao.deleteStoreMenuSetByMenuID(menuId);
        this.mStoreMenuCustomSetDao.deleteStoreMenuCustomSetByMenuID(menuId);
        this.mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(menuId);
        this.mStoreMenuPropertyDao.deleteStoreMenuPropertyByMenuId(menuId);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so a checked MException can leave a
        // method through a catch of Throwable. The cast is unchecked and does nothing at run time,
        // so the original exception object and its stack trace propagate. The method always
        // throws; its RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
