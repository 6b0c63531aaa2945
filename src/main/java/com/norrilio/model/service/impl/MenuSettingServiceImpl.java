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

    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_10 = null;
    private static JoinPoint.StaticPart ajc$tjp_11 = null;
    private static JoinPoint.StaticPart ajc$tjp_12 = null;
    private static JoinPoint.StaticPart ajc$tjp_13 = null;
    private static JoinPoint.StaticPart ajc$tjp_14 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    private static JoinPoint.StaticPart ajc$tjp_3 = null;
    private static JoinPoint.StaticPart ajc$tjp_4 = null;
    private static JoinPoint.StaticPart ajc$tjp_5 = null;
    private static JoinPoint.StaticPart ajc$tjp_6 = null;
    private static JoinPoint.StaticPart ajc$tjp_7 = null;
    private static JoinPoint.StaticPart ajc$tjp_8 = null;
    private static JoinPoint.StaticPart ajc$tjp_9 = null;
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
        // the method, its parameter type and name, declared exception and return type. ajc$tjp_0
        // describes the constructor.
        Factory factory = new Factory("MenuSettingServiceImpl.java", MenuSettingServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "", "", ""), 99);
        ajc$tjp_1 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addMenu", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingVo", "setting", "com.norrilio.exception.MException", "com.norrilio.controller.entity.MenuVo"), 137);
        ajc$tjp_10 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addRetailGoodsList", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.RetailGoodsAddVo", "addVo", "com.norrilio.exception.MException", "java.util.List"), 426);
        ajc$tjp_11 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateRetailGoods", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.RetailGoodsUpdateVo", "updateVo", "com.norrilio.exception.MException", "void"), 600);
        ajc$tjp_12 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "deleteRetailGoods", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.RetailGoodsDeleteVo", "deleteVo", "com.norrilio.exception.MException", "void"), 771);
        ajc$tjp_13 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addClothingGoods", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.ClothingGoodsAddVo", "addVo", "com.norrilio.exception.MException", "com.norrilio.controller.entity.MenuVo"), 791);
        ajc$tjp_14 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateClothingGoods", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.ClothingGoodsUpdateVo", "updateVo", "com.norrilio.exception.MException", "com.norrilio.controller.entity.MenuVo"), 809);
        ajc$tjp_2 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenu", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingVo", "setting", "com.norrilio.exception.MException", "com.norrilio.controller.entity.MenuVo"), 156);
        ajc$tjp_3 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "deleteMenu", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingDeleteVo", "setting", "com.norrilio.exception.MException", "void"), 175);
        ajc$tjp_4 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addMenuSet", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSetSettingVo", "setting", "com.norrilio.exception.MException", "void"), 196);
        ajc$tjp_5 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenuSet", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSetSettingVo", "setting", "com.norrilio.exception.MException", "void"), 238);
        ajc$tjp_6 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "addMenuCustomSet", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuCustomSetSettingVo", "setting", "com.norrilio.exception.MException", "void"), 283);
        ajc$tjp_7 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenuCustomSet", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuCustomSetSettingVo", "setting", "com.norrilio.exception.MException", "void"), 326);
        ajc$tjp_8 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenuSaleOut", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingStateVo", "setting", "com.norrilio.exception.MException", "void"), 371);
        ajc$tjp_9 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "updateMenuState", "com.norrilio.model.service.impl.MenuSettingServiceImpl", "com.norrilio.controller.entity.setting.MenuSettingStateVo", "setting", "com.norrilio.exception.MException", "void"), 398);
    }

    public MenuSettingServiceImpl() {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(makeJP);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo addMenu(MenuSettingVo setting) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_1, this, this, setting);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, setting, makeJP};
            // The closure holds this, the argument and the join point, and runs
            // addMenu_aroundBody0 when MonitorAspect proceeds; whatever the aspect returns is this
            // method's result. Every @Monitor method below follows the same pattern with its own
            // closure and body.
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure1(objArr).linkClosureAndJoinPoint(69648);
            // The @Monitor annotation is read by reflection on the first call and kept in
            // ajc$anno$0 for later calls.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addMenu", new Class[]{MenuSettingVo.class}).getAnnotation(Monitor.class);
                ajc$anno$0 = annotation;
            }
            return (MenuVo) aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Body of addMenu, run through MonitorAspect. Validates the request, copies it into a
     * MenuSettingParam and passes it through the check, server upload and local save handlers in
     * that order, with the local save last.
     */
    static final MenuVo addMenu_aroundBody0(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            MenuSettingVo menuSettingVo = setting;
            ValidatedResult.verify(menuSettingVo);
            MenuSettingParam dataParam = (MenuSettingParam) MappingUtils.mapping(menuSettingVo, MenuSettingParam.class);
            // The three lists are assigned by reference after mapping, so the handlers work on the
            // caller's own list objects.
            dataParam.menuUnitList = menuSettingVo.menuUnitList;
            dataParam.menuPropertyList = menuSettingVo.menuPropertyList;
            dataParam.menuTasteRelatedList = menuSettingVo.menuTasteRelatedList;
            HandlerChain<MenuSettingParam> chain = new HandlerChain();
            chain.addHandler(new AddMenuCheckHandler());
            chain.addHandler(new AddMenuUploadServerHandler());
            chain.addHandler(new AddMenuSaveLocalHandler());
            chain.doHandler(dataParam);
            // Returns whatever menuVo the handlers left in dataParam.
            return dataParam.menuVo;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo updateMenu(MenuSettingVo setting) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_2, this, this, setting);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, setting, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure3(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenu", new Class[]{MenuSettingVo.class}).getAnnotation(Monitor.class);
                ajc$anno$1 = annotation;
            }
            return (MenuVo) aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same flow as addMenu, with the update handlers in the same check, upload, save-local order.
     */
    static final MenuVo updateMenu_aroundBody2(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            MenuSettingVo menuSettingVo = setting;
            ValidatedResult.verify(menuSettingVo);
            MenuSettingParam dataParam = (MenuSettingParam) MappingUtils.mapping(menuSettingVo, MenuSettingParam.class);
            dataParam.menuUnitList = menuSettingVo.menuUnitList;
            dataParam.menuPropertyList = menuSettingVo.menuPropertyList;
            dataParam.menuTasteRelatedList = menuSettingVo.menuTasteRelatedList;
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

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void deleteMenu(MenuSettingDeleteVo setting) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_3, this, this, setting);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, setting, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure5(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("deleteMenu", new Class[]{MenuSettingDeleteVo.class}).getAnnotation(Monitor.class);
                ajc$anno$2 = annotation;
            }
            aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void deleteMenu_aroundBody4(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingDeleteVo setting, JoinPoint thisJoinPoint) {
        try {
            ValidatedResult.verify(setting);
            // The store id is read from StoreCache on each call.
            int storeId = StoreCache.getStoreId();
            try {
                Result netResult = Api.menuDeleteSync(storeId, setting.menuId);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // Local rows are deleted only after the server accepted the delete.
            menuSettingServiceImpl.deleteMenuByLocal(setting.menuId);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void addMenuSet(MenuSetSettingVo setting) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_4, this, this, setting);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, setting, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure7(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addMenuSet", new Class[]{MenuSetSettingVo.class}).getAnnotation(Monitor.class);
                ajc$anno$3 = annotation;
            }
            aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void addMenuSet_aroundBody6(MenuSettingServiceImpl menuSettingServiceImpl, MenuSetSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            MenuSetSettingVo menuSetSettingVo = setting;
            ValidatedResult.verify(menuSetSettingVo);
            int storeId = StoreCache.getStoreId();
            // The set rows, each with a new MenuSetID, are built before the server call, so the
            // server receives the same ids that are inserted locally below.
            List<StoreMenuSet> storeMenuSetList = menuSettingServiceImpl.parseToStoreMenuSetList(menuSetSettingVo.setList);
            try {
                Result netResult = Api.menuSetAddSync(storeId, menuSetSettingVo.menuTypeID, menuSetSettingVo.menuID, menuSetSettingVo.menuName, menuSetSettingVo.menuUnit, 1, menuSetSettingVo.menuPrice1, menuSetSettingVo.menuPrice3, menuSetSettingVo.menuPrice0, storeMenuSetList, menuSetSettingVo.commissionType, menuSetSettingVo.commissionValue, menuSetSettingVo.taxRate, menuSetSettingVo.articleNumber);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            StoreMenu storeMenu = new StoreMenu();
            storeMenu.MenuID = menuSetSettingVo.menuID;
            storeMenu.MenuName = menuSetSettingVo.menuName;
            storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(menuSetSettingVo.menuName);
            storeMenu.MenuTypeID = menuSetSettingVo.menuTypeID;
            storeMenu.MenuUnit = menuSetSettingVo.menuUnit;
            storeMenu.isCyberBarShow = 1;
            storeMenu.MenuPrice1 = menuSetSettingVo.menuPrice1;
            storeMenu.MenuPrice3 = menuSetSettingVo.menuPrice3;
            storeMenu.MenuPrice0 = menuSetSettingVo.menuPrice0;
            storeMenu.commissionType = menuSetSettingVo.commissionType;
            storeMenu.commissionValue = menuSetSettingVo.commissionValue;
            storeMenu.IsMenuSets = 1;
            storeMenu.IsCustomSets = 0;
            storeMenu.createTime = TimeUtils.nowDateTime();
            storeMenu.articleNumber = menuSetSettingVo.articleNumber;
            DbUtils.insert(storeMenu);
            DbUtils.insertBatch(storeMenuSetList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateMenuSet(MenuSetSettingVo setting) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_5, this, this, setting);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, setting, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure9(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenuSet", new Class[]{MenuSetSettingVo.class}).getAnnotation(Monitor.class);
                ajc$anno$4 = annotation;
            }
            aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void updateMenuSet_aroundBody8(MenuSettingServiceImpl menuSettingServiceImpl, MenuSetSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            MenuSetSettingVo menuSetSettingVo = setting;
            ValidatedResult.verify(menuSetSettingVo);
            int storeId = StoreCache.getStoreId();
            List<StoreMenuSet> storeMenuSetList = menuSettingServiceImpl.parseToStoreMenuSetList(menuSetSettingVo.setList);
            try {
                Result netResult = Api.menuSetUpdateSync(storeId, menuSetSettingVo.menuTypeID, menuSetSettingVo.menuID, menuSetSettingVo.menuName, menuSetSettingVo.menuUnit, 1, menuSetSettingVo.menuPrice1, menuSetSettingVo.menuPrice3, menuSetSettingVo.menuPrice0, storeMenuSetList, menuSetSettingVo.commissionType, menuSetSettingVo.commissionValue, menuSetSettingVo.taxRate, menuSetSettingVo.articleNumber);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            StoreMenu storeMenu = new StoreMenu();
            storeMenu.MenuID = menuSetSettingVo.menuID;
            storeMenu.MenuName = menuSetSettingVo.menuName;
            storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(menuSetSettingVo.menuName);
            storeMenu.MenuTypeID = menuSetSettingVo.menuTypeID;
            storeMenu.MenuUnit = menuSetSettingVo.menuUnit;
            storeMenu.isCyberBarShow = 1;
            storeMenu.MenuPrice1 = menuSetSettingVo.menuPrice1;
            storeMenu.MenuPrice3 = menuSetSettingVo.menuPrice3;
            storeMenu.MenuPrice0 = menuSetSettingVo.menuPrice0;
            storeMenu.commissionType = menuSetSettingVo.commissionType;
            storeMenu.commissionValue = menuSetSettingVo.commissionValue;
            storeMenu.IsMenuSets = 1;
            storeMenu.IsCustomSets = 0;
            storeMenu.articleNumber = menuSetSettingVo.articleNumber;
            DbUtils.update(storeMenu);
            // Both set tables are cleared for this menu because the flags above mark it as a fixed
            // set only, so a menu that used to be a custom set keeps no custom-set rows. The set
            // rows are then rebuilt from storeMenuSetList, with the fresh MenuSetIDs already sent
            // to the server.
            menuSettingServiceImpl.mStoreMenuSetDao.deleteStoreMenuSetByMenuID(menuSetSettingVo.menuID);
            menuSettingServiceImpl.mStoreMenuCustomSetDao.deleteStoreMenuCustomSetByMenuID(menuSetSettingVo.menuID);
            DbUtils.insertBatch(storeMenuSetList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void addMenuCustomSet(MenuCustomSetSettingVo setting) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_6, this, this, setting);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, setting, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure11(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addMenuCustomSet", new Class[]{MenuCustomSetSettingVo.class}).getAnnotation(Monitor.class);
                ajc$anno$5 = annotation;
            }
            aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void addMenuCustomSet_aroundBody10(MenuSettingServiceImpl menuSettingServiceImpl, MenuCustomSetSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            MenuCustomSetSettingVo menuCustomSetSettingVo = setting;
            ValidatedResult.verify(menuCustomSetSettingVo);
            int storeId = StoreCache.getStoreId();
            // Built before the server call, so the server and the local insert below share the
            // same new MenuCustomSetIDs.
            List<StoreMenuCustomSet> storeMenuCustomSetList = menuSettingServiceImpl.parseToStoreMenuCustomSetList(menuCustomSetSettingVo.setList);
            try {
                Result netResult = Api.menuCustomSetAddSync(storeId, menuCustomSetSettingVo.menuTypeID, menuCustomSetSettingVo.menuID, menuCustomSetSettingVo.menuName, menuCustomSetSettingVo.menuUnit, 1, menuCustomSetSettingVo.menuPrice1, menuCustomSetSettingVo.menuPrice3, menuCustomSetSettingVo.menuPrice0, storeMenuCustomSetList, menuCustomSetSettingVo.commissionType, menuCustomSetSettingVo.commissionValue, menuCustomSetSettingVo.taxRate, menuCustomSetSettingVo.articleNumber);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            StoreMenu storeMenu = new StoreMenu();
            storeMenu.MenuID = menuCustomSetSettingVo.menuID;
            storeMenu.MenuName = menuCustomSetSettingVo.menuName;
            storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(menuCustomSetSettingVo.menuName);
            storeMenu.MenuTypeID = menuCustomSetSettingVo.menuTypeID;
            storeMenu.MenuUnit = menuCustomSetSettingVo.menuUnit;
            storeMenu.isCyberBarShow = 1;
            storeMenu.MenuPrice1 = menuCustomSetSettingVo.menuPrice1;
            storeMenu.MenuPrice3 = menuCustomSetSettingVo.menuPrice3;
            storeMenu.MenuPrice0 = menuCustomSetSettingVo.menuPrice0;
            storeMenu.commissionType = menuCustomSetSettingVo.commissionType;
            storeMenu.commissionValue = menuCustomSetSettingVo.commissionValue;
            storeMenu.IsMenuSets = 0;
            storeMenu.IsCustomSets = 1;
            storeMenu.createTime = TimeUtils.nowDateTime();
            storeMenu.articleNumber = menuCustomSetSettingVo.articleNumber;
            DbUtils.insert(storeMenu);
            DbUtils.insertBatch(storeMenuCustomSetList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateMenuCustomSet(MenuCustomSetSettingVo setting) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_7, this, this, setting);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, setting, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure13(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenuCustomSet", new Class[]{MenuCustomSetSettingVo.class}).getAnnotation(Monitor.class);
                ajc$anno$6 = annotation;
            }
            aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void updateMenuCustomSet_aroundBody12(MenuSettingServiceImpl menuSettingServiceImpl, MenuCustomSetSettingVo setting, JoinPoint thisJoinPoint) {
        try {
            MenuCustomSetSettingVo menuCustomSetSettingVo = setting;
            ValidatedResult.verify(menuCustomSetSettingVo);
            int storeId = StoreCache.getStoreId();
            List<StoreMenuCustomSet> storeMenuCustomSetList = menuSettingServiceImpl.parseToStoreMenuCustomSetList(menuCustomSetSettingVo.setList);
            try {
                Result netResult = Api.menuCustomSetUpdateSync(storeId, menuCustomSetSettingVo.menuTypeID, menuCustomSetSettingVo.menuID, menuCustomSetSettingVo.menuName, menuCustomSetSettingVo.menuUnit, 1, menuCustomSetSettingVo.menuPrice1, menuCustomSetSettingVo.menuPrice3, menuCustomSetSettingVo.menuPrice0, storeMenuCustomSetList, menuCustomSetSettingVo.commissionType, menuCustomSetSettingVo.commissionValue, menuCustomSetSettingVo.taxRate, menuCustomSetSettingVo.articleNumber);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            StoreMenu storeMenu = new StoreMenu();
            storeMenu.MenuID = menuCustomSetSettingVo.menuID;
            storeMenu.MenuName = menuCustomSetSettingVo.menuName;
            storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(menuCustomSetSettingVo.menuName);
            storeMenu.MenuTypeID = menuCustomSetSettingVo.menuTypeID;
            storeMenu.MenuUnit = menuCustomSetSettingVo.menuUnit;
            storeMenu.isCyberBarShow = 1;
            storeMenu.MenuPrice1 = menuCustomSetSettingVo.menuPrice1;
            storeMenu.MenuPrice3 = menuCustomSetSettingVo.menuPrice3;
            storeMenu.MenuPrice0 = menuCustomSetSettingVo.menuPrice0;
            storeMenu.commissionType = menuCustomSetSettingVo.commissionType;
            storeMenu.commissionValue = menuCustomSetSettingVo.commissionValue;
            storeMenu.IsMenuSets = 0;
            storeMenu.IsCustomSets = 1;
            storeMenu.articleNumber = menuCustomSetSettingVo.articleNumber;
            DbUtils.update(storeMenu);
            // Both set tables are cleared because the flags above mark this menu as a custom set
            // only, so no fixed-set rows survive a switch of kind. The custom-set rows are rebuilt
            // from the list already sent to the server.
            menuSettingServiceImpl.mStoreMenuSetDao.deleteStoreMenuSetByMenuID(menuCustomSetSettingVo.menuID);
            menuSettingServiceImpl.mStoreMenuCustomSetDao.deleteStoreMenuCustomSetByMenuID(menuCustomSetSettingVo.menuID);
            DbUtils.insertBatch(storeMenuCustomSetList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateMenuSaleOut(MenuSettingStateVo setting) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_8, this, this, setting);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, setting, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure15(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenuSaleOut", new Class[]{MenuSettingStateVo.class}).getAnnotation(Monitor.class);
                ajc$anno$7 = annotation;
            }
            aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void updateMenuSaleOut_aroundBody14(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingStateVo setting, JoinPoint thisJoinPoint) {
        try {
            MenuSettingStateVo menuSettingStateVo = setting;
            ValidatedResult.verify(menuSettingStateVo);
            // The menu must already exist locally; a missing one fails with MENU_NULL before any
            // server call.
            StoreMenu dbMenu = menuSettingServiceImpl.mStoreMenuDao.getStoreMenuByPrimaryKey(menuSettingStateVo.menuId);
            if (dbMenu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            int storeId = StoreCache.getStoreId();
            try {
                Result netResult = Api.menuSaleOutUpdateSync(storeId, menuSettingStateVo.menuId, menuSettingStateVo.state);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // Stored in isSaleOut only after the server accepted the change.
            dbMenu.isSaleOut = menuSettingStateVo.state;
            DbUtils.update(dbMenu);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateMenuState(MenuSettingStateVo setting) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_9, this, this, setting);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, setting, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure17(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateMenuState", new Class[]{MenuSettingStateVo.class}).getAnnotation(Monitor.class);
                ajc$anno$8 = annotation;
            }
            aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void updateMenuState_aroundBody16(MenuSettingServiceImpl menuSettingServiceImpl, MenuSettingStateVo setting, JoinPoint thisJoinPoint) {
        try {
            MenuSettingStateVo menuSettingStateVo = setting;
            ValidatedResult.verify(menuSettingStateVo);
            StoreMenu dbMenu = menuSettingServiceImpl.mStoreMenuDao.getStoreMenuByPrimaryKey(menuSettingStateVo.menuId);
            if (dbMenu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            int storeId = StoreCache.getStoreId();
            try {
                Result netResult = Api.menuSaleOutStateSync(storeId, menuSettingStateVo.menuId, menuSettingStateVo.state);
                if (!ResultHelper.isSuccess(netResult)) {
                    throw MExceptionBuilder.buildException(netResult);
                }
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // The requested state is stored in isDeleted, and only after the server accepted it.
            dbMenu.isDeleted = menuSettingStateVo.state;
            DbUtils.update(dbMenu);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public List<MenuVo> addRetailGoodsList(RetailGoodsAddVo addVo) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_10, this, this, addVo);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, addVo, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure19(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addRetailGoodsList", new Class[]{RetailGoodsAddVo.class}).getAnnotation(Monitor.class);
                ajc$anno$9 = annotation;
            }
            return (List) aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final List addRetailGoodsList_aroundBody18(MenuSettingServiceImpl menuSettingServiceImpl, RetailGoodsAddVo addVo, JoinPoint thisJoinPoint) {
        try {
            MenuSettingServiceImpl menuSettingServiceImpl2 = menuSettingServiceImpl;
            RetailGoodsAddVo retailGoodsAddVo = addVo;
            ValidatedResult.verify(retailGoodsAddVo);
            // The user must exist because its UserName is sent with the batch; a missing user
            // fails before any barcode check or write.
            StoreUser user = menuSettingServiceImpl2.mStoreUserDao.getStoreUserByPrimaryKey(retailGoodsAddVo.userId);
            if (user == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
            }
            StoreMenuSecondCategory menuSecondCategory = menuSettingServiceImpl2.mStoreMenuSecondCategoryDao.getStoreMenuSecondCategoryByPrimaryKey(retailGoodsAddVo.MenuTypeID);
            StoreMenuFirstCategory menuFirstCategory = null;
            // An unknown MenuTypeID is not rejected: the menus keep the id but get null type name,
            // attribute config and department fields.
            if (menuSecondCategory != null) {
                menuFirstCategory = menuSettingServiceImpl2.mStoreMenuFirstCategoryDao.getStoreMenuFirstCategoryByPrimaryKey(menuSecondCategory.DepartTypeID);
            }
            List<StoreMenu> storeMenuList = Lists.newArrayList();
            List<StoreMenuUnit> storeMenuUnitList = Lists.newArrayList();
            List<StoreMenuBarCode> storeMenuBarCodeList = Lists.newArrayList();
            List<StoreMenuProperty> storeMenuPropertyList = Lists.newArrayList();
            List menuTasteRelatedList = Lists.newArrayList();
            for (MenuVo menuVo : retailGoodsAddVo.menuList) {
                menuVo.MenuTypeID = retailGoodsAddVo.MenuTypeID;
                menuVo.MenuTypeName = menuSecondCategory != null ? menuSecondCategory.MenuTypeName : null;
                menuVo.MenuTypeAttributeConfigJson = menuSecondCategory != null ? menuSecondCategory.attributeConfigJson : null;
                menuVo.DepartTypeID = menuFirstCategory != null ? menuFirstCategory.DepartTypeID : null;
                menuVo.DepartTypeName = menuFirstCategory != null ? menuFirstCategory.DepartTypeName : null;
                menuVo.ToSpell = PinyinUtils.getFirstLettersUp(menuVo.MenuName);
                menuVo.createTime = TimeUtils.nowDateTime();
                // For goods that have units and are not weight goods, the first unit's unit name,
                // prices, commission and stock number become the menu's own values. Weight goods
                // keep the values they came with.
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
                // Mapped only after the derived fields above are set, so the menu row holds the
                // type names, spell code, creation time and first-unit values.
                StoreMenu storeMenuDO = (StoreMenu) MappingUtils.mapping(menuVo, StoreMenu.class);
                storeMenuList.add(storeMenuDO);
                if (!CheckUtils.isEmpty(menuVo.barCodeList)) {
                    for (StoreMenuBarCode barCode : menuVo.barCodeList) {
                        if (CheckUtils.isEmpty(barCode.barCode)) {
                            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_NULL);
                        }
                        StoreMenuBarCode barCodeDO = menuSettingServiceImpl2.mStoreMenuBarCodeDao.getStoreMenuBarCodeForExist(barCode.barCode, menuVo.MenuID);
                        if (barCodeDO != null) {
                            StoreMenu menu = menuSettingServiceImpl2.mStoreMenuDao.getStoreMenuByPrimaryKey(barCodeDO.menuId);
                            if (menu == null || menu.isDeleted == 1) {
                                // A matching barcode whose owning menu is gone or has isDeleted 1
                                // is removed at once, before the server call, so it stays removed
                                // even if the upload later fails. A match on a live menu aborts
                                // the whole batch with the code and that menu's name, and no row
                                // from the batch has been inserted at that point.
                                DbUtils.deleteById(StoreMenuBarCode.class, String.valueOf(barCodeDO.id));
                            } else {
                                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_IS_REPEAT, barCode.barCode, menu.MenuName);
                            }
                        }
                        barCode.menuId = storeMenuDO.MenuID;
                        barCode.menuUnitPriceCode = null;
                    }
                    // This must run before the unit loop below, which appends unit barcodes to
                    // menuVo.barCodeList. Run after that loop, it would queue the unit barcodes
                    // for insert a second time, since they are already added from
                    // unitVo2.menuBarCodeList.
                    storeMenuBarCodeList.addAll(menuVo.barCodeList);
                }
                if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
                    if (menuVo.barCodeList == null) {
                        menuVo.barCodeList = new ArrayList<>();
                    }
                    for (MenuUnitVo unitVo2 : menuVo.menuUnitList) {
                        if (CheckUtils.isEmpty(unitVo2.menuUnitPriceCode)) {
                            // A unit without a price code gets a new id here. It must be set
                            // before the unit is mapped to its row and before its barcodes copy
                            // it, because the unit row, its barcodes and its stock row all share
                            // this code.
                            unitVo2.menuUnitPriceCode = IdUtils.newId();
                        }
                        unitVo2.MenuID = menuVo.MenuID;
                        storeMenuUnitList.add((StoreMenuUnit) MappingUtils.mapping(unitVo2, StoreMenuUnit.class));
                        if (!CheckUtils.isEmpty(unitVo2.menuBarCodeList)) {
                            for (StoreMenuBarCode barCode2 : unitVo2.menuBarCodeList) {
                                if (CheckUtils.isEmpty(barCode2.barCode)) {
                                    throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_NULL);
                                }
                                StoreMenuBarCode barCodeDO2 = menuSettingServiceImpl2.mStoreMenuBarCodeDao.getStoreMenuBarCodeForExist(barCode2.barCode, menuVo.MenuID);
                                if (barCodeDO2 != null) {
                                    StoreMenu menu2 = menuSettingServiceImpl2.mStoreMenuDao.getStoreMenuByPrimaryKey(barCodeDO2.menuId);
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
                            // Unit barcodes are also merged into menuVo.barCodeList, so the server
                            // payload built later carries menu-level and unit-level barcodes in
                            // one list. A null menuUnitPriceCode marks a barcode on the menu
                            // itself; a unit barcode carries its unit's code.
                            menuVo.barCodeList.addAll(unitVo2.menuBarCodeList);
                        }
                    }
                }
                if (!CheckUtils.isEmpty(menuVo.menuPropertyList)) {
                    for (StoreMenuProperty property : menuVo.menuPropertyList) {
                        // Each property loses its id and is tied to this menu with a fresh
                        // createTime before being queued for insert.
                        property.id = null;
                        property.menuId = menuVo.MenuID;
                        property.createTime = TimeUtils.nowDateTime();
                    }
                    storeMenuPropertyList.addAll(menuVo.menuPropertyList);
                }
                if (!CheckUtils.isEmpty(menuVo.menuTasteTypeList)) {
                    menuTasteRelatedList.addAll(CommUtils.parseToMenuTasteRelatedList(menuVo.MenuID, menuVo.menuTasteTypeList));
                }
                PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(menuVo);
            }
            List<RetailGoods> retailGoodsList = Lists.newArrayList();
            // Built in a second pass, after every menu in the batch has its derived fields,
            // barcodes and unit codes set, so the payload matches the rows inserted below.
            for (MenuVo menuVo2 : retailGoodsAddVo.menuList) {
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
                // Units are sent in the StoreMenuUnit shape, the same one stored locally.
                retailGoods.specListJsonString = MappingUtils.mappingList(menuVo2.menuUnitList, StoreMenuUnit.class);
                retailGoods.articleNumber = menuVo2.articleNumber;
                retailGoods.supplierId = menuVo2.supplierId;
                retailGoods.picSmallUrl = menuVo2.picSmallUrl;
                retailGoods.picLargeUrl = menuVo2.picLargeUrl;
                retailGoods.tasteRelatedListJsonString = ParseUtils.parseToStringList(menuVo2.menuTasteTypeList, "TasteTypeID");
            }
            List<StoreStockInventory> itemGoodsStockInventories;
            int storeId = StoreCache.getStoreId();
            try {
                MenuStockRsp menuStockRsp = Api.retailGoodsBatchAdd(storeId, retailGoodsList, user.UserName);
                if (!ResultHelper.isSuccess(menuStockRsp)) {
                    throw MExceptionBuilder.buildException(menuStockRsp);
                }
                // The stock rows come from the server's response and are inserted locally as
                // received.
                itemGoodsStockInventories = menuStockRsp.data;
            } catch (MException e) {
                e.printStackTrace();
                throw MExceptionBuilder.buildException(e);
            }
            // All local inserts wait until the server accepted the whole batch; a failure above
            // leaves no new rows, apart from stale barcodes already removed during the checks.
            DbUtils.insertBatch(storeMenuList);
            DbUtils.insertBatch(storeMenuBarCodeList);
            DbUtils.insertBatch(itemGoodsStockInventories);
            DbUtils.insertBatch(storeMenuPropertyList);
            DbUtils.insertBatch(storeMenuUnitList);
            DbUtils.insertBatch(menuTasteRelatedList);
            // Returns the caller's own menu list, now filled with the derived fields above.
            return retailGoodsAddVo.menuList;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void updateRetailGoods(RetailGoodsUpdateVo updateVo) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_11, this, this, updateVo);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, updateVo, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure21(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateRetailGoods", new Class[]{RetailGoodsUpdateVo.class}).getAnnotation(Monitor.class);
                ajc$anno$10 = annotation;
            }
            aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Overwrites the stored menu with the request, replaces its barcodes, units and properties,
     * and updates average prices only where they changed. Nothing is written locally until the
     * server accepts the update.
     */
    static final void updateRetailGoods_aroundBody20(MenuSettingServiceImpl menuSettingServiceImpl, RetailGoodsUpdateVo updateVo, JoinPoint thisJoinPoint) {
        try {
            MenuSettingServiceImpl menuSettingServiceImpl2 = menuSettingServiceImpl;
            RetailGoodsUpdateVo retailGoodsUpdateVo = updateVo;
            ValidatedResult.verify(retailGoodsUpdateVo);
            StoreMenu dbMenu = menuSettingServiceImpl2.mStoreMenuDao.getStoreMenuByPrimaryKey(retailGoodsUpdateVo.MenuID);
            if (dbMenu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            dbMenu.MenuName = retailGoodsUpdateVo.MenuName;
            dbMenu.MenuTypeID = retailGoodsUpdateVo.MenuTypeID;
            dbMenu.MenuPrice1 = retailGoodsUpdateVo.MenuPrice1;
            dbMenu.MenuPrice3 = retailGoodsUpdateVo.MenuPrice3;
            dbMenu.MenuPrice0 = retailGoodsUpdateVo.MenuPrice0;
            dbMenu.plu = retailGoodsUpdateVo.plu;
            dbMenu.goodsType = retailGoodsUpdateVo.goodsType;
            dbMenu.menuUnitType = retailGoodsUpdateVo.menuUnitType;
            dbMenu.MenuUnit = retailGoodsUpdateVo.MenuUnit;
            dbMenu.commissionType = retailGoodsUpdateVo.commissionType;
            dbMenu.commissionValue = retailGoodsUpdateVo.commissionValue;
            dbMenu.ToSpell = PinyinUtils.getFirstLettersUp(dbMenu.MenuName);
            dbMenu.articleNumber = retailGoodsUpdateVo.articleNumber;
            dbMenu.supplierId = retailGoodsUpdateVo.supplierId;
            dbMenu.avePrice = retailGoodsUpdateVo.avePrice;
            dbMenu.srcAvePrice = retailGoodsUpdateVo.srcAvePrice;
            List<StoreMenuBarCode> storeMenuBarCodeList = Lists.newArrayList();
            List<StoreMenuUnit> storeMenuUnitList = Lists.newArrayList();
            if (!CheckUtils.isEmpty(retailGoodsUpdateVo.barCodeList)) {
                for (StoreMenuBarCode barCode : retailGoodsUpdateVo.barCodeList) {
                    if (CheckUtils.isEmpty(barCode.barCode)) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_NULL);
                    }
                    StoreMenuBarCode barCodeDO = menuSettingServiceImpl2.mStoreMenuBarCodeDao.getStoreMenuBarCodeForExist(barCode.barCode, dbMenu.MenuID);
                    if (barCodeDO != null) {
                        StoreMenu menu = menuSettingServiceImpl2.mStoreMenuDao.getStoreMenuByPrimaryKey(barCodeDO.menuId);
                        if (menu == null || menu.isDeleted == 1) {
                            DbUtils.deleteById(StoreMenuBarCode.class, String.valueOf(barCodeDO.id));
                        } else {
                            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_IS_REPEAT, barCode.barCode, menu.MenuName);
                        }
                    }
                    // Menu-level barcodes lose their id and get a null price code, so they are
                    // stored as new rows tied to the menu itself.
                    barCode.id = null;
                    barCode.menuId = dbMenu.MenuID;
                    barCode.menuUnitPriceCode = null;
                }
                storeMenuBarCodeList.addAll(retailGoodsUpdateVo.barCodeList);
            }
            if (!CheckUtils.isEmpty(retailGoodsUpdateVo.menuUnitList)) {
                for (MenuUnitVo menuUnitVo : retailGoodsUpdateVo.menuUnitList) {
                    if (CheckUtils.isEmpty(menuUnitVo.menuUnitPriceCode)) {
                        menuUnitVo.menuUnitPriceCode = IdUtils.newId();
                    }
                    menuUnitVo.MenuID = retailGoodsUpdateVo.MenuID;
                    storeMenuUnitList.add((StoreMenuUnit) MappingUtils.mapping(menuUnitVo, StoreMenuUnit.class));
                    for (StoreMenuBarCode barCode2 : menuUnitVo.menuBarCodeList) {
                        if (CheckUtils.isEmpty(barCode2.barCode)) {
                            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_NULL);
                        }
                        StoreMenuBarCode barCodeDO2 = menuSettingServiceImpl2.mStoreMenuBarCodeDao.getStoreMenuBarCodeForExist(barCode2.barCode, dbMenu.MenuID);
                        if (barCodeDO2 != null) {
                            StoreMenu menu2 = menuSettingServiceImpl2.mStoreMenuDao.getStoreMenuByPrimaryKey(barCodeDO2.menuId);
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
            if (!CheckUtils.isEmpty(retailGoodsUpdateVo.menuPropertyList)) {
                for (StoreMenuProperty property : retailGoodsUpdateVo.menuPropertyList) {
                    property.id = null;
                    property.menuId = dbMenu.MenuID;
                    property.createTime = TimeUtils.nowDateTime();
                }
            }
            RetailGoods retailGoods = new RetailGoods();
            retailGoods.menuID = retailGoodsUpdateVo.MenuID;
            retailGoods.menuName = retailGoodsUpdateVo.MenuName;
            retailGoods.menuName = retailGoodsUpdateVo.MenuName;
            retailGoods.menuTypeID = retailGoodsUpdateVo.MenuTypeID;
            retailGoods.menuPrice1 = retailGoodsUpdateVo.MenuPrice1;
            retailGoods.menuPrice3 = retailGoodsUpdateVo.MenuPrice3;
            retailGoods.menuPrice0 = retailGoodsUpdateVo.MenuPrice0;
            retailGoods.avePrice = retailGoodsUpdateVo.avePrice;
            retailGoods.menuUnit = retailGoodsUpdateVo.MenuUnit;
            retailGoods.plu = retailGoodsUpdateVo.plu;
            retailGoods.goodsType = retailGoodsUpdateVo.goodsType;
            retailGoods.barCodeListJsonString = retailGoodsUpdateVo.barCodeList;
            retailGoods.propertyListJsonString = retailGoodsUpdateVo.menuPropertyList;
            retailGoods.commissionType = retailGoodsUpdateVo.commissionType;
            retailGoods.commissionValue = retailGoodsUpdateVo.commissionValue;
            retailGoods.menuUnitType = retailGoodsUpdateVo.menuUnitType;
            retailGoods.TaxRate = retailGoodsUpdateVo.TaxRate;
            retailGoods.specListJsonString = storeMenuUnitList;
            retailGoods.articleNumber = retailGoodsUpdateVo.articleNumber;
            retailGoods.supplierId = retailGoodsUpdateVo.supplierId;
            // Only items whose average price changed get their stock inventory price updated
            List<StoreStockInventory> stockInventoryList = new ArrayList<>();
            // Both prices go through ParseUtils.parseDouble before the comparison, so only a
            // numeric difference counts. When they are equal, avePrice is cleared on the server
            // request only; dbMenu.avePrice was already copied above and is still written locally.
            // When they differ, the menu's own stock row, keyed by the menu id, is queued for a
            // price update after the server call.
            if (ParseUtils.parseDouble(retailGoodsUpdateVo.avePrice) == ParseUtils.parseDouble(retailGoodsUpdateVo.srcAvePrice)) {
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
                    // locally further down. Clearing avePrice here for an unchanged unit therefore
                    // also leaves it null in the saved unit row. A unit whose price did change is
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
            // Replace-all: existing barcodes, properties and units for this menu are deleted and
            // rebuilt from the request, so anything left out of the request, or an empty list, is
            // removed locally.
            menuSettingServiceImpl2.mStoreMenuBarCodeDao.deleteStoreMenuBarCodeByMenuID(dbMenu.MenuID);
            menuSettingServiceImpl2.mStoreMenuPropertyDao.deleteStoreMenuPropertyByMenuId(dbMenu.MenuID);
            menuSettingServiceImpl2.mStoreMenuUnitDao.deleteStoreMenuUnitByByMenuID(dbMenu.MenuID);
            DbUtils.update(dbMenu);
            DbUtils.insertBatch(storeMenuBarCodeList);
            DbUtils.insertBatch(storeMenuUnitList);
            DbUtils.insertBatch(retailGoodsUpdateVo.menuPropertyList);
            // Each changed price updates the stock row whose itemID is the menu id or a unit price
            // code.
            if (!CheckUtils.isEmpty(stockInventoryList)) {
                for (StoreStockInventory inventory : stockInventoryList) {
                    menuSettingServiceImpl2.mStoreStockInventoryDao.updateStoreStockInventoryAvePrice(inventory.itemID, inventory.avePrice);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void deleteRetailGoods(RetailGoodsDeleteVo deleteVo) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_12, this, this, deleteVo);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, deleteVo, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure23(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("deleteRetailGoods", new Class[]{RetailGoodsDeleteVo.class}).getAnnotation(Monitor.class);
                ajc$anno$11 = annotation;
            }
            aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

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
            menuSettingServiceImpl.deleteMenuByLocal(deleteVo.MenuID);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo addClothingGoods(ClothingGoodsAddVo addVo) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_13, this, this, addVo);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, addVo, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure25(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("addClothingGoods", new Class[]{ClothingGoodsAddVo.class}).getAnnotation(Monitor.class);
                ajc$anno$12 = annotation;
            }
            return (MenuVo) aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same flow as addMenu for clothing goods; only the unit and property lists are carried over,
     * with no taste list.
     */
    static final MenuVo addClothingGoods_aroundBody24(MenuSettingServiceImpl menuSettingServiceImpl, ClothingGoodsAddVo addVo, JoinPoint thisJoinPoint) {
        try {
            ClothingGoodsAddVo clothingGoodsAddVo = addVo;
            ValidatedResult.verify(clothingGoodsAddVo);
            MenuSettingParam dataParam = (MenuSettingParam) MappingUtils.mapping(clothingGoodsAddVo, MenuSettingParam.class);
            dataParam.menuUnitList = clothingGoodsAddVo.menuUnitList;
            dataParam.menuPropertyList = clothingGoodsAddVo.menuPropertyList;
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

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo updateClothingGoods(ClothingGoodsUpdateVo updateVo) throws MException {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_14, this, this, updateVo);
            MonitorAspect aspectOf = MonitorAspect.aspectOf();
            Object[] objArr = new Object[]{this, updateVo, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new MenuSettingServiceImpl$AjcClosure27(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                annotation = MenuSettingServiceImpl.class.getDeclaredMethod("updateClothingGoods", new Class[]{ClothingGoodsUpdateVo.class}).getAnnotation(Monitor.class);
                ajc$anno$13 = annotation;
            }
            return (MenuVo) aspectOf.aroundCheckMonitor(linkClosureAndJoinPoint, (Monitor) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same flow as addClothingGoods, with the update handlers in check, upload, save-local order.
     */
    static final MenuVo updateClothingGoods_aroundBody26(MenuSettingServiceImpl menuSettingServiceImpl, ClothingGoodsUpdateVo updateVo, JoinPoint thisJoinPoint) {
        try {
            ClothingGoodsUpdateVo clothingGoodsUpdateVo = updateVo;
            ValidatedResult.verify(clothingGoodsUpdateVo);
            MenuSettingParam dataParam = (MenuSettingParam) MappingUtils.mapping(clothingGoodsUpdateVo, MenuSettingParam.class);
            dataParam.menuUnitList = clothingGoodsUpdateVo.menuUnitList;
            dataParam.menuPropertyList = clothingGoodsUpdateVo.menuPropertyList;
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

    @Override
    public void deleteClothingGoods(ClothingGoodsDeleteVo deleteVo) throws MException {
        // Not wrapped by @Monitor. The server delete comes first, then the same local cleanup as
        // the other deletes.
        ValidatedResult.verify(deleteVo);
        Result netResult = Api.deleteClothingGoods(StoreCache.getStoreId(), deleteVo.MenuID);
        if (ResultHelper.isFailed(netResult)) {
            throw MExceptionBuilder.buildException(netResult);
        }
        deleteMenuByLocal(deleteVo.MenuID);
    }

    @Override
    public void repairGoodsStockData() throws MException {
        // Resends every menu from getStoreMenuListNoSet to the server one at a time, then saves
        // the server's stock list locally. A null or empty list does nothing at all, including no
        // stock refresh.
        List<StoreMenu> list = this.mStoreMenuDao.getStoreMenuListNoSet();
        if (!CheckUtils.isEmpty(list)) {
            for (StoreMenu menu : list) {
                List<StoreMenuUnit> units = null;
                // Only menus whose menuUnitType is 2 load their units; for the rest, units stays
                // null and specListJsonString is left out of the map.
                if (menu.menuUnitType == 2) {
                    units = this.mStoreMenuUnitDao.getStoreMenuUnitByMenuID(menu.MenuID);
                }
                List<StoreMenuBarCode> barCodes = this.mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuID(menu.MenuID);
                Map<String, String> map = Maps.newHashMap();
                map.put("menuTypeID", menu.MenuTypeID);
                map.put("menuID", menu.MenuID);
                map.put("menuName", menu.MenuName);
                map.put("menuUnit", menu.MenuUnit);
                map.put("menuPrice1", String.valueOf(menu.MenuPrice1));
                if (!CheckUtils.isEmpty(units)) {
                    map.put("specListJsonString", JsonUtils.to(units));
                }
                if (!CheckUtils.isEmpty(barCodes)) {
                    map.put("barCodeListJsonString", JsonUtils.to(barCodes));
                }
                // The returned result is not read, so a failed upload neither throws nor stops the
                // loop or the inventory refresh below.
                Api.updateGoods(StoreCache.getStoreId(), map);
                // Pauses 100 ms after each upload; 300 menus spend at least 30 seconds in these
                // pauses alone.
                SystemUtils.sleep(100L);
            }
            // Runs once, after the loop, so the saved stock data is fetched after every upload
            // above.
            StockInventoryListRsp stockInventoryListRsp = Api.getStockInventoryListSync(StoreCache.getStoreId(), null);
            StockInventoryManager.getInstance().save(stockInventoryListRsp.data);
        }
    }

    @Override
    public void updateAllMenuTaxRate(double taxRate) throws MException {
        // Server first; the rate is then written to every menu row and every unit row.
        Result netResult = Api.menuTaxRateUpdateSync(StoreCache.getStoreId(), taxRate);
        if (ResultHelper.isFailed(netResult)) {
            throw MExceptionBuilder.buildException(netResult);
        }
        this.mStoreMenuDao.updateStoreMenuTaxRateToAll(taxRate);
        this.mStoreMenuUnitDao.updateStoreMenuUnitTaxRateToAll(taxRate);
    }

    @Override
    public void batchDropUp(List<String> list) throws MException {
        // A null or empty list does nothing, with no server call. After the server accepts, each
        // listed menu gets state 0.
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

    @Override
    public void batchDropDown(List<String> list) throws MException {
        // A null or empty list does nothing. After the server accepts, each listed menu gets state
        // 2.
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

    @Override
    public void batchDelete(List<String> list) throws MException {
        // A null or empty list does nothing. After the server accepts, each menu is removed
        // through deleteMenuByLocal.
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

    @Override
    public MenuAIPictureBindConfigVo bindAIPicture(BindAIPictureVo vo) throws MException {
        LongRsp idRsp = Api.bindAIPicture(StoreCache.getStoreId(), vo.labelIndex, vo.labelName, vo.menuId);
        if (ResultHelper.isFailed(idRsp)) {
            throw MExceptionBuilder.buildException(idRsp);
        }
        // Earlier bindings for this menu and for this label index are both removed first, so
        // locally a menu and a label each end up in at most one binding. The label index is
        // matched as a String.
        this.mMenuAIPictureBindConfigDao.deleteByMenuId(vo.menuId);
        this.mMenuAIPictureBindConfigDao.deleteByLabelIndex(String.valueOf(vo.labelIndex));
        StoreMenuAIPictureBindConfig bindConfig = (StoreMenuAIPictureBindConfig) MappingUtils.mapping(vo, StoreMenuAIPictureBindConfig.class);
        // The id comes from the server's response, so the local row and the server record share
        // it.
        bindConfig.id = idRsp.data.longValue();
        bindConfig.storeId = StoreCache.getStoreId();
        bindConfig.createTime = TimeUtils.nowDateTime();
        DbUtils.insert(bindConfig);
        MenuAIPictureBindConfigVo configVo = (MenuAIPictureBindConfigVo) MappingUtils.mapping(bindConfig, MenuAIPictureBindConfigVo.class);
        StoreMenu menu = this.mStoreMenuDao.getStoreMenuByPrimaryKey(bindConfig.menuId);
        // When the menu is not stored locally, menuName and imageUrl keep whatever the mapping
        // gave them.
        if (menu != null) {
            configVo.menuName = menu.MenuName;
            configVo.imageUrl = menu.imageUrl;
        }
        return configVo;
    }

    @Override
    public void unbindAIPicture(UnBindAIPictureVo vo) throws MException {
        // Server first; every local binding for this menu is then removed.
        Result netResult = Api.unbindAIPicture(StoreCache.getStoreId(), vo.menuId);
        if (ResultHelper.isFailed(netResult)) {
            throw MExceptionBuilder.buildException(netResult);
        }
        this.mMenuAIPictureBindConfigDao.deleteByMenuId(vo.menuId);
    }

    @Override
    public void sortMenu(List<SortItemVo> list) throws MException {
        // Unlike the batch methods, an empty list is rejected with PARAM_NULL before any server
        // call.
        if (CheckUtils.isEmpty(list)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        Result netResult = Api.menuSortSync(StoreCache.getStoreId(), list);
        if (ResultHelper.isFailed(netResult)) {
            throw MExceptionBuilder.buildException(netResult);
        }
        // Each item's sort value is stored under its key, only after the server accepted the whole
        // list.
        for (SortItemVo vo : list) {
            this.mStoreMenuDao.updateSort(vo.key, vo.sort);
        }
    }

    /**
     * Converts set items into rows under their ParentMenuID. Every call gives every row a fresh
     * MenuSetID, so an update replaces the ids instead of reusing them. A null or empty list
     * yields an empty list, never null, and the set is then saved with no items.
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
     * Same as parseToStoreMenuSetList, also carrying RowID and chooseCount. Each call generates
     * new MenuCustomSetIDs; a null or empty list yields an empty list.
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
     * Removes everything stored locally for one menu: unit stock rows, the menu row, barcodes,
     * units, set and custom-set rows, the menu's stock row and properties. Every caller in this
     * class reaches it only after the server accepted the delete.
     */
    private void deleteMenuByLocal(String menuId) throws MException {
        // Unit stock rows are keyed by each unit's menuUnitPriceCode, so they are deleted while
        // the unit rows still exist to read those codes from; once the units are deleted below,
        // those codes cannot be found. The menu's own stock row, keyed by menuId, is removed
        // further down.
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
        // Stock rows use either the menu id or a unit price code as itemID; this removes the
        // menu-level one.
        this.mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(menuId);
        this.mStoreMenuPropertyDao.deleteStoreMenuPropertyByMenuId(menuId);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable leaves unchanged, whether checked
        // or not. The declared RuntimeException return type lets callers write throw rethrow(...)
        // where a statement must end the block.
        throw (T) thrown;
    }
}
