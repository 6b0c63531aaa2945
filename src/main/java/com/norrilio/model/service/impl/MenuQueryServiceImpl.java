/*
 * Answers menu queries for the point-of-sale screens: it builds first- and second-level category
 * trees, pages goods lists by category, resolves goods from bar codes, RFID labels, AI picture
 * labels and stock-bill lines, and checks bill items against stock and sales-limit plans. Most
 * goods lists take one route. A DAO query is picked from the DepartTypeID/MenuTypeID pair, where
 * "-100" in an id selects the broader query. Non-empty results are then enriched by
 * setMenuVoListInfo (batched) or setMenuVoInfo (one menu at a time), which attach units, bar
 * codes, properties, set contents, tastes, promotion flags and sales-limit plans. The only state
 * is the injected DAOs plus flags read from StoreCache, CommonConfigCache and
 * QrMealOrderConfigCache on each call.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.QrMealOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MenuSortTypeEnum;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.BarCodeParse;
import com.norrilio.controller.entity.GoodsStockTotal;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSalesLimitPlanVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuStockCount;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.controller.entity.MenuTotalCount;
import com.norrilio.controller.entity.MenuTotalStock;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.menu.MenuAIPictureBindConfigVo;
import com.norrilio.controller.entity.menuRFID.MenuRFIDApplianceVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IMenuAIPictureBindConfigDao;
import com.norrilio.model.dao.IMenuSalesLimitPlanDao;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuCustomSetDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuFirstCategoryDao;
import com.norrilio.model.dao.IStoreMenuPropertyDao;
import com.norrilio.model.dao.IStoreMenuRFIDApplianceDao;
import com.norrilio.model.dao.IStoreMenuRFIDApplianceLabelDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuSetDao;
import com.norrilio.model.dao.IStoreMenuTasteTypeDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStorePrinterDao;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.LocalMenuFirstCategorySort;
import com.norrilio.model.dao.entity.LocalMenuSecondCategorySort;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuRFIDApplianceLabel;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StorePrinter;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCardGoods;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.model.http.entity.StoreMpOrderMealsConfig;
import com.norrilio.model.http.entity.StoreMpOrderMealsConfigRsp;
import com.norrilio.model.http.entity.StoreMpOrderPlanMealsConfig;
import com.norrilio.model.http.entity.StoreMpOrderPlanMealsConfigRsp;
import com.norrilio.model.http.entity.StoreMpOrderPlanMealsMenu;
import com.norrilio.model.service.IMenuQueryService;
import com.norrilio.support.thirdpart.paddle.PaddleManager;
import com.norrilio.ui.manager.RetailBarCodeScaleManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps no state besides the injected DAO fields, so every answer reflects the DAO contents and
 * the cache flags read during that call.
 */
public class MenuQueryServiceImpl implements IMenuQueryService {
    
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    
    @Autowired
    private IStoreMenuSetDao mMenuSetDao;
    
    @Autowired
    private IStoreMenuCustomSetDao mMenuCustomSetDao;
    
    /**
     * Source of first-level categories: the tree builders read its full list, and the fresh-goods
     * tree looks up one first category per group through it.
     */
    @Autowired
    private IStoreMenuFirstCategoryDao mMenuDepartTypeDao;
    
    /**
     * Source of second-level categories, including the retail and weight-goods subsets and the
     * single-row lookup used for category-type counting-card goods.
     */
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuTypeDao;
    
    @Autowired
    private IStorePrinterDao mStoreMenuDepartDao;
    
    /**
     * Unit rows serve several purposes: enrichment reads them per menu or per id batch, bar-code
     * price matching scans them, unit price codes are resolved by name, and the stock checks
     * compare their stockNumber.
     */
    @Autowired
    private IStoreMenuUnitDao mMenuUnitDao;
    
    @Autowired
    private IMenuSalesLimitPlanDao mMenuSalesLimitPlanDao;
    
    /**
     * Per-menu taste lookups made while enriching a MenuVo go through this field, while the plain
     * taste-list queries use mMenuTasteTypeDao; both fields have the same DAO type.
     */
    @Autowired
    private IStoreMenuTasteTypeDao mStoreMenuTasteTypeDao;
    
    @Autowired
    private IStoreMenuTasteTypeDao mMenuTasteTypeDao;
    
    @Autowired
    private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;
    
    @Autowired
    private IStoreStockInventoryDao mStoreStockInventoryDao;
    
    @Autowired
    private IStoreMenuPropertyDao mStoreMenuPropertyDao;
    
    @Autowired
    private IStoreBillDao mStoreBillDao;
    
    @Autowired
    private IMenuAIPictureBindConfigDao mMenuAIPictureBindConfigDao;
    
    @Autowired
    private IStoreMenuRFIDApplianceDao mMenuRFIDApplianceDao;
    
    @Autowired
    private IStoreMenuRFIDApplianceLabelDao mMenuRFIDApplianceLabelDao;
    
    /**
     * Sorts the list in place and does nothing for a null or empty list. The comparator reads the
     * owning menu, so every pair in one call is ordered by the same rule: unitRate through
     * CheckUtils.compare when the menu's menuUnitType is 3, otherwise MenuPrice1 ascending. For
     * example, units priced 12.0, 8.5 and 10.0 come out as 8.5, 10.0, 12.0.
     */
    private void sortMenuUnit(final MenuVo menuVo, List<MenuUnitVo> menuUnitVoList) {
        if (CheckUtils.isEmpty(menuUnitVoList)) {
            return;
        }
        
        Collections.sort(menuUnitVoList, new Comparator<MenuUnitVo>() {
            
            @Override
            public int compare(MenuUnitVo o1, MenuUnitVo o2) {
                // The decision depends on menuVo, not on o1 or o2, so mixing the two rules within
                // one sort cannot happen.
                if (menuVo.menuUnitType == 3) {
                    return CheckUtils.compare(o1.unitRate, o2.unitRate);
                }
                
                return Double.compare(o1.MenuPrice1, o2.MenuPrice1);
            }
            
        });
    }
    
    /**
     * Returns null, not an empty list, when no counting-card goods are given. Each entry becomes
     * at most one MenuVo, and entries whose category or menu is not found are dropped, so the
     * result can be shorter than the input.
     */
    @Override
    public List<MenuVo> queryCountingRelatedGoods(int goodsType, List<CountingCardGoods> countingCardGoodsList) throws MException {
        if (CheckUtils.isEmpty(countingCardGoodsList)) {
            return null;
        }
        
        List<MenuVo> menuVoList = Lists.newArrayList();
        for (CountingCardGoods countingCardGoods : countingCardGoodsList) {
            // For category-type cards, MenuID on the card holds a second-category key, and the
            // resulting MenuVo carries the category's MenuTypeID and MenuTypeName in its MenuID
            // and MenuName fields rather than a real goods row.
            if (goodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()) {
                StoreMenuSecondCategory storeMenuSecondCategory = mStoreMenuTypeDao.getStoreMenuSecondCategoryByPrimaryKey(countingCardGoods.MenuID);
                if (storeMenuSecondCategory != null) {
                    MenuVo menuVo = new MenuVo();
                    menuVo.MenuID = storeMenuSecondCategory.MenuTypeID;
                    menuVo.MenuName = storeMenuSecondCategory.MenuTypeName;
                    menuVoList.add(menuVo);
                }
            } else {
                MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(countingCardGoods.MenuID);
                if (menuVo != null) {
                    // When the menu row names a specific unit price code, the unit's name and
                    // prices overwrite the menu's own, and menuUnitList is narrowed to that one
                    // mapped unit so later code sees only that unit. An unknown code leaves the
                    // menu values untouched.
                    if (!CheckUtils.isEmpty(menuVo.menuUnitPriceCode)) {
                        StoreMenuUnit storeMenuUnit = mMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(menuVo.menuUnitPriceCode);
                        if (storeMenuUnit != null) {
                            menuVo.MenuUnit = CommUtils.getMenuUnitName(storeMenuUnit);
                            menuVo.MenuPrice1 = storeMenuUnit.MenuPrice1;
                            menuVo.MenuPrice3 = storeMenuUnit.MenuPrice3;
                            menuVo.menuUnitPriceCode = storeMenuUnit.menuUnitPriceCode;
                            menuVo.MenuPrice0 = storeMenuUnit.getMenuPrice0();
                            menuVo.menuUnitList = Lists.newArrayList();
                            menuVo.menuUnitList.add(MappingUtils.mapping(storeMenuUnit, MenuUnitVo.class));
                        }
                    }
                    // The card's menuNumber becomes the MenuVo quantity whether or not a unit was
                    // applied.
                    menuVo.Amount = countingCardGoods.menuNumber;
                    menuVoList.add(menuVo);
                }
            }
        }
        return menuVoList;
    }
    
    @Override
    public List<MenuTasteTypeVo> queryMenuTasteTypeList() throws MException {
        return mMenuTasteTypeDao.getMenuTasteTypeVoList();
    }
    
    /**
     * Uses the menu's own taste list only when StoreCache.isShowTasteSetting() is on and that list
     * is non-empty. In every other case it returns the full store taste list, so callers always
     * get the store-wide options as a fallback.
     */
    @Override
    public List<MenuTasteTypeVo> queryMenuTasteTypeListByMenuIdWithDefault(String menuId) throws MException {
        if (StoreCache.isShowTasteSetting()) {
            List<MenuTasteTypeVo> menuTasteTypeVoList = mMenuTasteTypeDao.getMenuTasteTypeVoListByMenuId(menuId);
            return CheckUtils.isEmpty(menuTasteTypeVoList) ? mMenuTasteTypeDao.getMenuTasteTypeVoList() : menuTasteTypeVoList;
        } else {
            return mMenuTasteTypeDao.getMenuTasteTypeVoList();
        }
    }
    
    @Override
    public List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList() throws MException {
        return queryMenuFirstAndSecondCategoryList(false);
    }
    
    /**
     * Chooses the one-level or two-level builder by CommUtils.onlyOneCategory(), both in non-chain
     * mode, and replaces a null result with an empty list so the real-time meal entry can be
     * inserted. The result is therefore never null.
     */
    @Override
    public List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryList(boolean isAddRealTimeMeal) throws MException {
        List<MenuFirstCategoryVo> menuFirstCategoryVoList = null;
        if (CommUtils.onlyOneCategory()) {
            menuFirstCategoryVoList = queryMenuFirstAndSecondCategoryListByOneCategory(false);
        } else {
            menuFirstCategoryVoList = queryMenuFirstAndSecondCategoryListByTwoCategory(false);
        }
        
        if (menuFirstCategoryVoList == null) {
            menuFirstCategoryVoList = new ArrayList<MenuFirstCategoryVo>();
        }
        
        if (isAddRealTimeMeal) {
            // The real-time meal category is added only for business type 999 with
            // QrMealOrderConfigCache.realTimeMealSwitch() on. It needs a remote call, so any
            // exception there is printed and swallowed, and the local category tree is still
            // returned.
            if (StoreCache.getBusinessType() == 999 && QrMealOrderConfigCache.realTimeMealSwitch()) {
                try {
                    StoreMpOrderMealsConfigRsp storeMpOrderMealsConfigRsp = Api.getStoreMpOrderMealsConfigList(StoreCache.getStoreId());
                    if (storeMpOrderMealsConfigRsp != null && !CheckUtils.isEmpty(storeMpOrderMealsConfigRsp.data)) {
                        MenuFirstCategoryVo realTimeMealMenuFirstCategoryVo = new MenuFirstCategoryVo();
                        // Inserted at index 0 before its fields are filled. The list holds the
                        // same object reference, so the assignments below still reach the inserted
                        // entry.
                        menuFirstCategoryVoList.add(0, realTimeMealMenuFirstCategoryVo);
                        // "-200" is the DepartTypeID that queryMenuVoListByMenuTypeID routes to
                        // the remote meal-plan branch, so the two methods must use the same value.
                        realTimeMealMenuFirstCategoryVo.DepartTypeID = "-200";
                        realTimeMealMenuFirstCategoryVo.DepartTypeName = ResUtils.getString(R.string.real_time_meal);
                        List<MenuSecondCategoryVo> realTimeMealMenuSecondCategoryVoList = realTimeMealMenuFirstCategoryVo.secondCategoryList = new ArrayList<MenuSecondCategoryVo>();
                        for (StoreMpOrderMealsConfig storeMpOrderMealsConfig : storeMpOrderMealsConfigRsp.data) {
                            // Closed meal configs are skipped. If every config is closed, the
                            // synthetic first category stays in the list with an empty
                            // second-category list.
                            if (!BooleanEnum.toBoolean(storeMpOrderMealsConfig.isOpen)) {
                                continue;
                            }
                            MenuSecondCategoryVo realTimeMealMenuSecondCategoryVo = new MenuSecondCategoryVo();
                            realTimeMealMenuSecondCategoryVoList.add(realTimeMealMenuSecondCategoryVo);
                            // Each meal entry copies the parent's "-200" id and name, so a tap on
                            // it carries DepartTypeID "-200" and the meal config id as MenuTypeID
                            // into the goods query.
                            realTimeMealMenuSecondCategoryVo.DepartTypeID = realTimeMealMenuFirstCategoryVo.DepartTypeID;
                            realTimeMealMenuSecondCategoryVo.DepartTypeName = realTimeMealMenuFirstCategoryVo.DepartTypeName;
                            realTimeMealMenuSecondCategoryVo.MenuTypeID = String.valueOf(storeMpOrderMealsConfig.id);
                            realTimeMealMenuSecondCategoryVo.MenuTypeName = storeMpOrderMealsConfig.mealName;
                            realTimeMealMenuSecondCategoryVo.isRealTimeMeal = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return menuFirstCategoryVoList;
    }
    
    /**
     * Same builders as the plain query but in chain mode, which on a branch store drops categories
     * whose syncState is not "SYNC". No real-time meal entry is added here.
     */
    @Override
    public List<MenuFirstCategoryVo> queryChainMenuFirstAndSecondCategoryList() throws MException {
        if (CommUtils.onlyOneCategory()) {
            return queryMenuFirstAndSecondCategoryListByOneCategory(true);
        } else {
            return queryMenuFirstAndSecondCategoryListByTwoCategory(true);
        }
    }
    
    /**
     * Builds a tree from the weight-goods second categories alone and applies the order saved in
     * the local sort tables. Unknown or missing first categories are gathered into one leading
     * bucket with id "-1". When there are no weight-goods categories, it returns an empty list,
     * never null.
     */
    @Override
    public List<MenuFirstCategoryVo> queryFreshMenuFirstAndSecondCategoryList() throws MException {
        List<MenuFirstCategoryVo> resultList = Lists.newArrayList();
        
        List<MenuSecondCategoryVo> retailWeightGoodsSecondCategoryVoList = mStoreMenuTypeDao.getRetailWeightGoodsSecondCategoryList();
        if (CheckUtils.isEmpty(retailWeightGoodsSecondCategoryVoList)) {
            return resultList;
        }
        
        // Locally stored sort orders, keyed below by DepartTypeID and MenuTypeID. An id with no
        // stored row keeps whatever sort value the DAO supplied.
        List<LocalMenuFirstCategorySort> localMenuFirstCategorySortList = DbUtils.queryList(LocalMenuFirstCategorySort.class);
        List<LocalMenuSecondCategorySort> localMenuSecondCategorySortList = DbUtils.queryList(LocalMenuSecondCategorySort.class);
        
        Map<String, Integer> firstCategorySortMap = new HashMap<String, Integer>();
        Map<String, Integer> secondCategorySortMap = new HashMap<String, Integer>();
        if (!CheckUtils.isEmpty(localMenuFirstCategorySortList)) {
            for (LocalMenuFirstCategorySort localMenuFirstCategorySort : localMenuFirstCategorySortList) {
                firstCategorySortMap.put(localMenuFirstCategorySort.DepartTypeID, localMenuFirstCategorySort.sort);
            }
        }
        
        if (!CheckUtils.isEmpty(localMenuSecondCategorySortList)) {
            for (LocalMenuSecondCategorySort localMenuSecondCategorySort : localMenuSecondCategorySortList) {
                secondCategorySortMap.put(localMenuSecondCategorySort.MenuTypeID, localMenuSecondCategorySort.sort);
            }
        }
        
        {
            // The flag skips sorting entirely when no stored order matched, so the DAO's order is
            // kept unchanged in that case.
            boolean isSortSecondCateogry = false;
            for (MenuSecondCategoryVo secondCategoryVo : retailWeightGoodsSecondCategoryVoList) {
                // Both "0" and "-1" are folded into "-1" so that second categories without a real
                // parent group under a single key below.
                if (CheckUtils.isOrEquals(secondCategoryVo.DepartTypeID, new String[] {
                    "-1", "0"
                })) {
                    secondCategoryVo.DepartTypeID = "-1";
                }
                
                Integer sort = secondCategorySortMap.get(secondCategoryVo.MenuTypeID);
                if (sort != null) {
                    isSortSecondCateogry = true;
                    secondCategoryVo.sort = sort;
                }
            }
            if (isSortSecondCateogry) {
                Collections.sort(retailWeightGoodsSecondCategoryVoList, new Comparator<MenuSecondCategoryVo>() {
                    
                    @Override
                    public int compare(MenuSecondCategoryVo v1, MenuSecondCategoryVo v2) {
                        return CheckUtils.compare(v1.sort, v2.sort);
                    }
                });
            }
        }
        
        MenuFirstCategoryVo unDefinedMenuFirstCategoryVo = new MenuFirstCategoryVo();
        unDefinedMenuFirstCategoryVo.DepartTypeID = "-1";
        unDefinedMenuFirstCategoryVo.DepartTypeName = ResUtils.getString(R.string.clothing_menu_first_category);
        unDefinedMenuFirstCategoryVo.secondCategoryList = Lists.newArrayList();
        
        // Groups the second categories by their (possibly rewritten) DepartTypeID. Each key then
        // becomes one first category, or joins the undefined bucket when the first-category DAO
        // has no row for it.
        Map<String, List<MenuSecondCategoryVo>> secondCategoryMap = ParseUtils.parseToStringListMap(retailWeightGoodsSecondCategoryVoList, "DepartTypeID");
        
        boolean isSortFirstCategory = false;
        for (String depart_type_id : secondCategoryMap.keySet()) {
            MenuFirstCategoryVo menuFirstCategoryVo = mMenuDepartTypeDao.getMenuFirstCategoryVoByPrimaryKey(depart_type_id);
            // A key that resolves to no first category, such as the folded "-1", has its second
            // categories moved into the undefined bucket instead of being dropped.
            if (menuFirstCategoryVo == null) {
                unDefinedMenuFirstCategoryVo.secondCategoryList.addAll(secondCategoryMap.get(depart_type_id));
            } else {
                menuFirstCategoryVo.secondCategoryList = Lists.newArrayList();
                menuFirstCategoryVo.secondCategoryList.addAll(secondCategoryMap.get(depart_type_id));
                resultList.add(menuFirstCategoryVo);
                
                Integer sort = firstCategorySortMap.get(menuFirstCategoryVo.DepartTypeID);
                if (sort != null) {
                    isSortFirstCategory = true;
                    menuFirstCategoryVo.sort = sort;
                }
            }
        }
        
        // The known first categories are sorted only when at least one has a stored order;
        // otherwise they keep the key order of the map from ParseUtils.
        if (isSortFirstCategory) {
            Collections.sort(resultList, new Comparator<MenuFirstCategoryVo>() {
                
                @Override
                public int compare(MenuFirstCategoryVo v1, MenuFirstCategoryVo v2) {
                    return CheckUtils.compare(v1.sort, v2.sort);
                }
            });
        }
        
        // The undefined bucket is inserted after sorting, so it always leads the list whatever the
        // stored orders are. It is left out when empty.
        if (!CheckUtils.isEmpty(unDefinedMenuFirstCategoryVo.secondCategoryList)) {
            resultList.add(0, unDefinedMenuFirstCategoryVo);
        }
        
        return resultList;
    }
    
    /**
     * Puts every retail second category under one synthetic first category with id "-1" and a
     * resource name. The result always holds exactly that one first category, even when there are
     * no second categories and its list is null or empty.
     */
    private List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryListByOneCategory(boolean isChainQuery) throws MException {
        List<MenuSecondCategoryVo> secondCategoryList = mStoreMenuTypeDao.getRetailMenuSecondCategoryVoList();
        
        //连锁二级分类过滤
        if (isChainQuery && !CheckUtils.isEmpty(secondCategoryList)) {
            List<MenuSecondCategoryVo> notSyncSecondCategoryList = Lists.newArrayList();
            for (MenuSecondCategoryVo s : secondCategoryList) {
                // On a chain main store this check skips every element, so nothing is removed. On
                // a branch store, only categories whose syncState equals "SYNC" survive.
                if (StoreCache.isChainMainStore()) {
                    continue;
                }
                
                if (CheckUtils.isEquals(s.syncState, "SYNC")) {
                    continue;
                }
                
                notSyncSecondCategoryList.add(s);
            }
            secondCategoryList.removeAll(notSyncSecondCategoryList);
        }
        
        MenuFirstCategoryVo menuFirstCategoryVo = new MenuFirstCategoryVo();
        menuFirstCategoryVo.DepartTypeID = "-1";
        menuFirstCategoryVo.DepartTypeName = ResUtils.getString(R.string.clothing_menu_first_category);
        menuFirstCategoryVo.secondCategoryList = secondCategoryList;
        
        List<MenuFirstCategoryVo> resultList = Lists.newArrayList(menuFirstCategoryVo);
        if (CheckUtils.isEmpty(secondCategoryList)) {
            return resultList;
        }
        
        // Each second category is re-parented to the synthetic first category so its DepartTypeID
        // and name match the single visible parent.
        for (MenuSecondCategoryVo secondCategoryVo : secondCategoryList) {
            secondCategoryVo.DepartTypeID = menuFirstCategoryVo.DepartTypeID;
            secondCategoryVo.DepartTypeName = menuFirstCategoryVo.DepartTypeName;
            
            double discountRate = PromoteActiveManager.getInstance().getCategoryDiscountRate(secondCategoryVo.MenuTypeID);//设置是否显示二级分类打折工具
            // The discount marker shows only for a rate strictly between 0 and 1. For example, 0.8
            // sets it, while 1.0 (or 0 when no discount applies) leaves it false.
            secondCategoryVo.isShowPromoteDiscount = (discountRate > 0 && discountRate < 1) ? true : false;
        }
        
        return resultList;
    }
    
    /**
     * Builds the two-level tree: first categories from the DAO, second categories attached by
     * DepartTypeID, and orphans moved under a "-1" default parent. In chain mode, both levels are
     * filtered to "SYNC" rows on branch stores. A null DAO list becomes an empty list, so the
     * method never returns null.
     */
    private List<MenuFirstCategoryVo> queryMenuFirstAndSecondCategoryListByTwoCategory(boolean isChainQuery) throws MException {
        List<MenuFirstCategoryVo> menuFirstCategoryVoList = mMenuDepartTypeDao.getMenuFirstCategoryVoList();
        
        if (menuFirstCategoryVoList == null) {
            menuFirstCategoryVoList = Lists.newArrayList();
        }
        
        if (isChainQuery && !CheckUtils.isEmpty(menuFirstCategoryVoList)) {
            List<MenuFirstCategoryVo> notSyncFirstCategoryList = Lists.newArrayList();
            
            for (MenuFirstCategoryVo s : menuFirstCategoryVoList) {
                if (StoreCache.isChainMainStore()) {
                    continue;
                }
                
                if (CheckUtils.isEquals(s.syncState, "SYNC")) {
                    continue;
                }
                
                notSyncFirstCategoryList.add(s);
            }
            
            menuFirstCategoryVoList.removeAll(notSyncFirstCategoryList);
        }
        
        List<MenuSecondCategoryVo> secondCategoryList = mStoreMenuTypeDao.getMenuSecondCategoryVoList();
        // With no second categories, the first categories are returned as they are, and their
        // secondCategoryList fields are not assigned.
        if (CheckUtils.isEmpty(secondCategoryList)) {
            return menuFirstCategoryVoList;
        }
        
        if (isChainQuery && !CheckUtils.isEmpty(secondCategoryList)) {
            List<MenuSecondCategoryVo> notSyncSecondCategoryList = Lists.newArrayList();
            for (MenuSecondCategoryVo s : secondCategoryList) {
                if (StoreCache.isChainMainStore()) {
                    continue;
                }
                
                if (CheckUtils.isEquals(s.syncState, "SYNC")) {
                    continue;
                }
                
                notSyncSecondCategoryList.add(s);
            }
            
            secondCategoryList.removeAll(notSyncSecondCategoryList);
        }
        
        MenuFirstCategoryVo defaultMenuFirstCategoryVo = null;
        if (!CheckUtils.isEmpty(menuFirstCategoryVoList)) {
            // An existing first category with id "-1" becomes the parent for orphaned second
            // categories. If there is none, orphans are still set to "-1" with the resource name.
            defaultMenuFirstCategoryVo = CommUtils.getItem(menuFirstCategoryVoList, "DepartTypeID", "-1");
        }
        
        boolean isHasEmptyFirstCategory = false;
        for (MenuSecondCategoryVo secondCategoryVo : secondCategoryList) {
            // A second category counts as orphaned when its DepartTypeID is empty, "0" or "-1".
            // For example, one with "0" and no "-1" first category becomes "-1", and a synthetic
            // parent is appended afterwards.
            if (CheckUtils.isEmpty(secondCategoryVo.DepartTypeID) || CheckUtils.isOrEquals(secondCategoryVo.DepartTypeID, new String[] {
                "0", "-1"
            })) {
                isHasEmptyFirstCategory = true;
                secondCategoryVo.DepartTypeID = defaultMenuFirstCategoryVo != null ? defaultMenuFirstCategoryVo.DepartTypeID
                    : "-1";
                secondCategoryVo.DepartTypeName =
                    defaultMenuFirstCategoryVo != null ? defaultMenuFirstCategoryVo.DepartTypeName : ResUtils.getString(R.string.clothing_menu_first_category);
            }
        }
        // The synthetic default parent is appended at the end only when an orphan was actually
        // found, so a tree without orphans gains no extra entry.
        if (isHasEmptyFirstCategory && defaultMenuFirstCategoryVo == null) {
            defaultMenuFirstCategoryVo = new MenuFirstCategoryVo();
            defaultMenuFirstCategoryVo.DepartTypeID = "-1";
            defaultMenuFirstCategoryVo.DepartTypeName = ResUtils.getString(R.string.clothing_menu_first_category);
            menuFirstCategoryVoList.add(defaultMenuFirstCategoryVo);
        }
        
        Map<String, List<MenuSecondCategoryVo>> secondCategoryMap = ParseUtils.parseToStringListMap(secondCategoryList, "DepartTypeID");
        
        // Map.get yields null for a first category with no children, so secondCategoryList can be
        // null. Second categories whose DepartTypeID matches no listed first category are left out
        // of the tree.
        for (MenuFirstCategoryVo menuFirstCategoryVo : menuFirstCategoryVoList) {
            menuFirstCategoryVo.secondCategoryList = secondCategoryMap.get(menuFirstCategoryVo.DepartTypeID);
        }
        
        // Same discount marker rule as the one-level builder: set only when the rate lies strictly
        // between 0 and 1.
        for (MenuSecondCategoryVo secondCategoryVo : secondCategoryList) {
            double discountRate = PromoteActiveManager.getInstance().getCategoryDiscountRate(secondCategoryVo.MenuTypeID);//设置是否显示二级分类打折工具
            secondCategoryVo.isShowPromoteDiscount = (discountRate > 0 && discountRate < 1) ? true : false;
        }
        
        return menuFirstCategoryVoList;
    }
    
    @Override
    public List<MenuFirstCategoryVo> queryMenuFirstCategoryList() throws MException {
        return mMenuDepartTypeDao.getMenuFirstCategoryVoList();
    }
    
    @Override
    public List<MenuSecondCategoryVo> queryMenuSecondCategoryList() throws MException {
        return mStoreMenuTypeDao.getMenuSecondCategoryVoList();
    }
    
    @Override
    public List<MenuSecondCategoryVo> queryRetailWeightGoodsSecondCategoryList() throws MException {
        return mStoreMenuTypeDao.getRetailWeightGoodsSecondCategoryList();
    }
    
    @Override
    public List<MenuSecondCategoryVo> queryMenuSecondCategoryListByDepartTypeID(String DepartTypeID) throws MException {
        return mStoreMenuTypeDao.getMenuSecondCategoryVoListByDepartTypeID(DepartTypeID);
    }
    
    /**
     * Keeps only second categories with enableStock set and returns an empty list, never null,
     * when none exist or none match.
     */
    @Override
    public List<MenuSecondCategoryVo> queryStockGoodsSecondCategoryList() throws MException {
        List<MenuSecondCategoryVo> stockGoodsSecondCategoryList = Lists.newArrayList();
        List<MenuSecondCategoryVo> secondCategoryList = mStoreMenuTypeDao.getMenuSecondCategoryVoList();
        if (CheckUtils.isEmpty(secondCategoryList)) {
            return stockGoodsSecondCategoryList;
        }
        
        for (MenuSecondCategoryVo menuSecondCategoryVo : secondCategoryList) {
            if (menuSecondCategoryVo.enableStock) {
                stockGoodsSecondCategoryList.add(menuSecondCategoryVo);
            }
        }
        
        return stockGoodsSecondCategoryList;
    }
    
    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeID(String DepartTypeID, String MenuTypeID, int offset, int size) throws MException {
        return queryMenuVoListByMenuTypeID(DepartTypeID, MenuTypeID, offset, size, false);
    }
    
    /**
     * Main goods-list query. In one-category mode DepartTypeID is forced to "-100", so only
     * MenuTypeID decides the branch, and the "-200" real-time meal branch cannot be reached.
     * Otherwise: both ids "-100" selects all goods, "-200" reads today's meal plan remotely, a
     * DepartTypeID with MenuTypeID "-100" selects by first category, and anything else selects by
     * second category. Non-empty results are enriched in one batch.
     */
    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeID(String DepartTypeID, String MenuTypeID, int offset, int size, boolean isIgnorePrintAble) throws MException {
        LogUtils.d("-----DepartTypeID:" + DepartTypeID + " MenuTypeID:" + MenuTypeID);
        List<MenuVo> menuVoList = null;
        if (CommUtils.onlyOneCategory()) {
            DepartTypeID = "-100";
        }
        
        if (CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getMenuVoListByAll(offset, size, isIgnorePrintAble);
        } else if (CheckUtils.isEquals(DepartTypeID, "-200")) {
            // The remote meal plan is not paged: it is delivered whole on the first page, and any
            // later offset returns null so a paging caller stops.
            if (offset > 0) {
                return null;
            }
            // Asks the remote plan for today only, with the day-start string used as both range
            // ends. A failed response becomes an MException instead of an empty list.
            String today = TimeUtils.getDateStart(new Date().getTime());
            StoreMpOrderPlanMealsConfigRsp storeMpOrderPlanMealsConfigRsp = Api.getStoreMpOrderPlanMealsConfigList(StoreCache.getStoreId(), today, today);
            if (ResultHelper.isFailed(storeMpOrderPlanMealsConfigRsp)) {
                throw MExceptionBuilder.buildException(storeMpOrderPlanMealsConfigRsp);
            }
            if (!CheckUtils.isEmpty(storeMpOrderPlanMealsConfigRsp.data)) {
                // Only the first plan returned is used.
                StoreMpOrderPlanMealsConfig storeMpOrderPlanMealsConfig = storeMpOrderPlanMealsConfigRsp.data.get(0);
                long mealId = ParseUtils.parseLong(MenuTypeID);
                // MenuTypeID "-100" merges the morning, noon, night and other menu lists. The
                // LinkedHashSet drops repeated menu ids but keeps their first-seen order, so a
                // dish served at two meals is listed once.
                if (CheckUtils.isEquals(MenuTypeID, "-100")) {
                    Set<String> menuIdSet = new LinkedHashSet<String>();
                    if (!CheckUtils.isEmpty(storeMpOrderPlanMealsConfig.morningMenuList)) {
                        for (StoreMpOrderPlanMealsMenu storeMpOrderPlanMealsMenu : storeMpOrderPlanMealsConfig.morningMenuList) {
                            menuIdSet.add(storeMpOrderPlanMealsMenu.menuId);
                        }
                    }
                    
                    if (!CheckUtils.isEmpty(storeMpOrderPlanMealsConfig.noonMenuList)) {
                        for (StoreMpOrderPlanMealsMenu storeMpOrderPlanMealsMenu : storeMpOrderPlanMealsConfig.noonMenuList) {
                            menuIdSet.add(storeMpOrderPlanMealsMenu.menuId);
                        }
                    }
                    
                    if (!CheckUtils.isEmpty(storeMpOrderPlanMealsConfig.nightMenuList)) {
                        for (StoreMpOrderPlanMealsMenu storeMpOrderPlanMealsMenu : storeMpOrderPlanMealsConfig.nightMenuList) {
                            menuIdSet.add(storeMpOrderPlanMealsMenu.menuId);
                        }
                    }
                    
                    if (!CheckUtils.isEmpty(storeMpOrderPlanMealsConfig.otherMenuList)) {
                        for (StoreMpOrderPlanMealsMenu storeMpOrderPlanMealsMenu : storeMpOrderPlanMealsConfig.otherMenuList) {
                            menuIdSet.add(storeMpOrderPlanMealsMenu.menuId);
                        }
                    }
                    
                    menuVoList = mStoreMenuDao.getMenuVoByPrimaryKeyList(Lists.newArrayList(menuIdSet));
                } else if (storeMpOrderPlanMealsConfig.morningMealId == mealId) {
                    List<String> menuIdList = ParseUtils.parseToStringList(storeMpOrderPlanMealsConfig.morningMenuList, "menuId");
                    menuVoList = mStoreMenuDao.getMenuVoByPrimaryKeyList(menuIdList);
                } else if (storeMpOrderPlanMealsConfig.noonMealId == mealId) {
                    List<String> menuIdList = ParseUtils.parseToStringList(storeMpOrderPlanMealsConfig.noonMenuList, "menuId");
                    menuVoList = mStoreMenuDao.getMenuVoByPrimaryKeyList(menuIdList);
                } else if (storeMpOrderPlanMealsConfig.nightMealId == mealId) {
                    List<String> menuIdList = ParseUtils.parseToStringList(storeMpOrderPlanMealsConfig.nightMenuList, "menuId");
                    menuVoList = mStoreMenuDao.getMenuVoByPrimaryKeyList(menuIdList);
                } else if (storeMpOrderPlanMealsConfig.otherMealId == mealId) {
                    List<String> menuIdList = ParseUtils.parseToStringList(storeMpOrderPlanMealsConfig.otherMenuList, "menuId");
                    menuVoList = mStoreMenuDao.getMenuVoByPrimaryKeyList(menuIdList);
                }
                
                if (!CheckUtils.isEmpty(menuVoList)) {
                    // Only the remote-plan branch is sorted here; DAO branches keep the DAO's
                    // order. The sort type is read from CommonConfigCache on every comparison.
                    // Sales, price and add-time can run descending, price and name ascending, and
                    // HAND uses wmdSorting ascending. Any other setting falls back to ascending
                    // createTime. For example, with PRICE_DESC, dishes priced 12 and 9 are listed
                    // 12 then 9.
                    Collections.sort(menuVoList, new Comparator<MenuVo>() {
                        
                        @Override
                        public int compare(MenuVo menu1, MenuVo menu2) {
                            if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.SALES_DESC.getId()) {
                                int ret = Double.compare(menu2.sales, menu1.sales);
                                return ret;
                            } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_DESC.getId()) {
                                int ret = Double.compare(menu2.MenuPrice1, menu1.MenuPrice1);
                                return ret;
                            } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.PRICE_ASC.getId()) {
                                int ret = Double.compare(menu1.MenuPrice1, menu2.MenuPrice1);
                                return ret;
                            } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.ADD_DESC.getId()) {
                                int ret = menu2.createTime.compareTo(menu1.createTime);
                                return ret;
                            } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.NAME_ASC.getId()) {
                                int ret = menu1.MenuName.compareTo(menu2.MenuName);
                                return ret;
                            } else if (CommonConfigCache.getMenuSortType() == MenuSortTypeEnum.HAND.getId()) {
                                int ret = Integer.compare(menu1.wmdSorting, menu2.wmdSorting);
                                return ret;
                            }
                            
                            int ret = menu1.createTime.compareTo(menu2.createTime);
                            return ret;
                        }
                    });
                }
            }
        } else if (!CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getMenuVoListByDepartTypeID(DepartTypeID, offset, size, isIgnorePrintAble);
        } else {
            menuVoList = mStoreMenuDao.getMenuVoListByMenuTypeID(MenuTypeID, offset, size, isIgnorePrintAble);
        }
        
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        // Enrichment runs only on a non-empty list. Null or empty DAO results are returned as they
        // came.
        setMenuVoListInfo(menuVoList);
        return menuVoList;
    }
    
    @Override
    public List<MenuVo> queryPrintMenuVoListByMenuTypeID(String DepartTypeID, String MenuTypeID, int offset, int size) throws MException {
        List<MenuVo> menuVoList = null;
        if (CommUtils.onlyOneCategory()) {
            DepartTypeID = "-100";
        }
        
        if (CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getPrintMenuVoListByAll(offset, size);
        } else if (!CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getPrintMenuVoListByDepartTypeID(DepartTypeID, offset, size);
        } else {
            menuVoList = mStoreMenuDao.getPrintMenuVoListByMenuTypeID(MenuTypeID, offset, size);
        }
        
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        setMenuVoListInfo(menuVoList);
        return menuVoList;
    }
    
    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeID(String DepartTypeID, String MenuTypeID, int offset, int size, int state) throws MException {
        List<MenuVo> menuVoList = null;
        if (CommUtils.onlyOneCategory()) {
            DepartTypeID = "-100";
        }
        
        if (CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getMenuVoListByAllAndState(offset, size, state);
        } else if (!CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getMenuVoListByDepartTypeIDAndState(DepartTypeID, offset, size, state);
        } else {
            menuVoList = mStoreMenuDao.getMenuVoListByMenuTypeIDAndState(MenuTypeID, offset, size, state);
        }
        
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        setMenuVoListInfo(menuVoList);
        return menuVoList;
    }
    
    @Override
    public List<MenuVo> queryWeightMenuVoListByMenuTypeID(String DepartTypeID, String MenuTypeID, int offset, int size) throws MException {
        List<MenuVo> menuVoList = null;
        if (CommUtils.onlyOneCategory()) {
            DepartTypeID = "-100";
        }
        
        if (CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getWeightMenuVoListByAll(offset, size);
        } else if (!CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getWeightMenuVoListByDepartTypeID(DepartTypeID, offset, size);
        } else {
            menuVoList = mStoreMenuDao.getWeightMenuVoListByMenuTypeID(MenuTypeID, offset, size);
        }
        
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        setMenuVoListInfo(menuVoList);
        return menuVoList;
    }
    
    @Override
    public List<MenuVo> queryWeightMenuVoListByMenuTypeID(String MenuTypeID, int offset, int size) throws MException {
        List<MenuVo> menuVoList = mStoreMenuDao.getWeightMenuVoListByMenuTypeID(MenuTypeID, offset, size);
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        setMenuVoListInfo(menuVoList);
        return menuVoList;
    }
    
    @Override
    public List<MenuVo> queryStockMenuVoListByMenuTypeID(String DepartTypeID, String MenuTypeID, int offset, int size) throws MException {
        List<MenuVo> menuVoList = null;
        if (CommUtils.onlyOneCategory()) {
            DepartTypeID = "-100";
        }
        
        if (CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getStockMenuVoListByAll(offset, size);
        } else if (!CheckUtils.isEquals(DepartTypeID, "-100") && CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getStockMenuVoListByDepartTypeID(DepartTypeID, offset, size);
        } else {
            menuVoList = mStoreMenuDao.getStockMenuVoListByMenuTypeID(MenuTypeID, offset, size);
        }
        
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        setMenuVoListInfo(menuVoList);
        return menuVoList;
    }
    
    @Override
    public List<MenuVo> queryChainStockMenuVoListByMenuTypeID(String MenuTypeID, int offset, int size) throws MException {
        List<MenuVo> menuVoList = null;
        
        if (CheckUtils.isEquals(MenuTypeID, "-100")) {
            menuVoList = mStoreMenuDao.getStockMenuVoListByAll(offset, size);
        } else {
            menuVoList = mStoreMenuDao.getStockMenuVoListByMenuTypeID(MenuTypeID, offset, size);
        }
        
        //连锁商品过滤
        if (!CheckUtils.isEmpty(menuVoList)) {
            List<MenuVo> notSyncSecondCategoryList = Lists.newArrayList();
            for (MenuVo menuVo : menuVoList) {
                if (StoreCache.isChainMainStore()) {
                    continue;
                }
                if (CheckUtils.isEquals(menuVo.syncState, "SYNC")) {
                    continue;
                }
                notSyncSecondCategoryList.add(menuVo);
            }
            menuVoList.removeAll(notSyncSecondCategoryList);
        }
        
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        setMenuVoListInfo(menuVoList);
        return menuVoList;
    }
    
    @Override
    public List<MenuVo> queryMenuVoListBySearchText(String searchText, boolean isIncludeSets, int offset, int size) throws MException {
        List<MenuVo> menuVoList = null;
        if (StoreCache.isClothingBusinessType()) {
            menuVoList = mStoreMenuDao.getMenuVoListLikeKeyForClothing(searchText, offset, size);
        } else {
            menuVoList = mStoreMenuDao.getMenuVoListLikeKey(searchText, offset, size);
        }
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        setMenuVoListInfo(menuVoList);
        
        //不包含套餐时过滤掉套餐商品
        List<MenuVo> newMenuVoList = Lists.newArrayList();
        for (MenuVo menuVo : menuVoList) {
            // A good counts as a set when either IsMenuSets or IsCustomSets is true; both kinds
            // are dropped when isIncludeSets is false.
            if (!isIncludeSets) {
                if (BooleanEnum.toBoolean(menuVo.IsMenuSets) || BooleanEnum.toBoolean(menuVo.IsCustomSets)) {
                    continue;
                }
            }
            newMenuVoList.add(menuVo);
        }
        
        return newMenuVoList;
    }
    
    @Override
    public List<MenuVo> queryWeightMenuVoListBySearchText(String searchText, int offset, int size) throws MException {
        List<MenuVo> menuVoList = mStoreMenuDao.getWeightMenuVoListLikeKey(searchText, offset, size);
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        setMenuVoListInfo(menuVoList);
        return menuVoList;
    }
    
    @Override
    public RetailWeightGoodsConfig queryRetailWeightGoodsConfig() throws MException {
        RetailWeightGoodsConfig retailWeightGoodsConfig = new RetailWeightGoodsConfig();
        retailWeightGoodsConfig.lastPlu = mStoreMenuDao.getWeightGoodsLastPlu();
        retailWeightGoodsConfig.lastBarCode = mStoreMenuDao.getWeightGoodsLastBarCode();
        return retailWeightGoodsConfig;
    }
    
    @Override
    public MenuVo queryRetailGoodsByBarCode(String code) throws MException {
        BarCodeParse retailBarCodeParse = RetailBarCodeScaleManager.getInstance().parse(code);
        if (retailBarCodeParse != null) {
            code = retailBarCodeParse.barCode;
        }
        
        MenuVo menuVo = mStoreMenuDao.getRetailGoodsByBarCode(code);
        if (menuVo == null) {
            return null;
        }
        
        menuVo.BarCode = code;
        
        if (retailBarCodeParse != null) {
            // A label without weight carries only an amount of money, so the quantity is money
            // divided by unit price, rounded to three decimals. For example, 25.50 at 8.50 gives
            // 3.000.
            if (retailBarCodeParse.notWeight) {
                menuVo.Amount = UnitUtils.decimal3(retailBarCodeParse.consume / menuVo.MenuPrice1);
            } else {
                if (retailBarCodeParse.notConsume) {
                    // For "weight" goods the label weight is divided by 1000 before use. For
                    // example, 1250 becomes 1.250.
                    if (CheckUtils.isEquals(menuVo.goodsType, "weight")) {
                        retailBarCodeParse.weight = UnitUtils.decimal3(retailBarCodeParse.weight / 1000);
                    }
                    menuVo.Amount = retailBarCodeParse.weight;
                } else {
                    if (CheckUtils.isEquals(menuVo.goodsType, "weight")) {
                        retailBarCodeParse.weight = UnitUtils.decimal3(retailBarCodeParse.weight / 1000);
                    }
                    // With both money and weight on the label, the unit price is derived and
                    // rounded to two decimals, then snapped to a listed price within 0.02. For
                    // example, 10.00 over 1.205 gives 8.30; a listed 8.29 differs by 0.01, so 8.29
                    // is used.
                    double marketPrice = UnitUtils.decimal2(retailBarCodeParse.consume / retailBarCodeParse.weight);
                    // For unit type 4, every unit of the good is tried, and the first unit price
                    // within 0.02 wins and appends that unit's name to MenuName in parentheses.
                    // Otherwise only the good's own MenuPrice1 is compared.
                    if (4 == menuVo.menuUnitType) {
                        List<MenuUnitVo> menuUnitVoList = mMenuUnitDao.getMenuUnitVoListByMenuID(menuVo.MenuID);
                        if (!CheckUtils.isEmpty(menuUnitVoList)) {
                            for (MenuUnitVo menuUnitVo : menuUnitVoList) {
                                if (Math.abs(UnitUtils.decimal2(marketPrice - menuUnitVo.MenuPrice1)) <= 0.02) {
                                    marketPrice = menuUnitVo.MenuPrice1;
                                    menuVo.MenuName = String.format("%s(%s)", menuVo.MenuName, menuUnitVo.MenuUnit);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (Math.abs(UnitUtils.decimal2(marketPrice - menuVo.MenuPrice1)) <= 0.02) {
                            marketPrice = menuVo.MenuPrice1;
                        }
                    }
                    menuVo.MenuPrice1 = marketPrice;
                    menuVo.Amount = retailBarCodeParse.weight;
                }
            }
        }
        
        return menuVo;
    }
    
    @Override
    public MenuVo queryClothingGoodsByBarCode(String code) throws MException {
        BarCodeParse retailBarCodeParse = RetailBarCodeScaleManager.getInstance().parse(code);
        if (retailBarCodeParse != null) {
            code = retailBarCodeParse.barCode;
        }
        
        List<StoreMenuBarCode> storeMenuBarCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByBarCode(code);
        if (CheckUtils.isEmpty(storeMenuBarCodeList)) {
            return null;
        }
        
        Map<String, List<StoreMenuBarCode>> storeMenuBarCodeMap = ParseUtils.parseToStringListMap(storeMenuBarCodeList, "menuId");
        MenuVo menuVo = null;
        
        for (String menu_id : storeMenuBarCodeMap.keySet()) {
            menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(menu_id);
            if (menuVo == null) {
                continue;
            }
            if (menuVo.isDeleted == 1) {
                // Reset so that a deleted menu at the end of the loop is not returned as the
                // result.
                menuVo = null;
                continue;
            }
            // Only the bar-code rows that matched the scan are attached, and the unit list is
            // built from their unit price codes. Rows without a code or with an unknown unit add
            // nothing, so the list can stay empty.
            List<StoreMenuBarCode> menuBarCodeList = menuVo.barCodeList = storeMenuBarCodeMap.get(menu_id);
            menuVo.menuUnitList = Lists.newArrayList();
            for (StoreMenuBarCode menuBarCode : menuBarCodeList) {
                if (!CheckUtils.isEmpty(menuBarCode.menuUnitPriceCode)) {
                    StoreMenuUnit storeMenuUnit = mMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(menuBarCode.menuUnitPriceCode);
                    if (storeMenuUnit == null) {
                        continue;
                    }
                    menuVo.menuUnitList.add(MappingUtils.mapping(storeMenuUnit, MenuUnitVo.class));
                }
            }
            break;
        }
        
        if (menuVo == null) {
            return null;
        }
        
        menuVo.BarCode = code;//商品条码信息
        
        if (retailBarCodeParse != null) {
            if (retailBarCodeParse.notWeight) {
                menuVo.Amount = UnitUtils.decimal3(retailBarCodeParse.consume / menuVo.MenuPrice1);
            } else {
                if (retailBarCodeParse.notConsume) {
                    if (CheckUtils.isEquals(menuVo.goodsType, "weight")) {
                        retailBarCodeParse.weight = UnitUtils.decimal3(retailBarCodeParse.weight / 1000);
                    }
                    menuVo.Amount = retailBarCodeParse.weight;
                } else {
                    if (CheckUtils.isEquals(menuVo.goodsType, "weight")) {
                        retailBarCodeParse.weight = UnitUtils.decimal3(retailBarCodeParse.weight / 1000);
                    }
                    double marketPrice = UnitUtils.decimal2(retailBarCodeParse.consume / retailBarCodeParse.weight);
                    if (4 == menuVo.menuUnitType) {
                        List<MenuUnitVo> menuUnitVoList = mMenuUnitDao.getMenuUnitVoListByMenuID(menuVo.MenuID);
                        if (!CheckUtils.isEmpty(menuUnitVoList)) {
                            for (MenuUnitVo menuUnitVo : menuUnitVoList) {
                                if (Math.abs(UnitUtils.decimal2(marketPrice - menuUnitVo.MenuPrice1)) <= 0.02) {
                                    marketPrice = menuUnitVo.MenuPrice1;
                                    menuVo.MenuName = String.format("%s(%s)", menuVo.MenuName, menuUnitVo.MenuUnit);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (Math.abs(UnitUtils.decimal2(marketPrice - menuVo.MenuPrice1)) <= 0.02) {
                            marketPrice = menuVo.MenuPrice1;
                        }
                    }
                    menuVo.MenuPrice1 = marketPrice;
                    menuVo.Amount = retailBarCodeParse.weight;
                }
            }
        }
        
        return menuVo;
    }
    
    @Override
    public MenuVo queryStockGoodsByBarCode(String searchText) throws MException {
        List<StoreMenuBarCode> menuBarCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByBarCode(searchText);
        if (CheckUtils.isEmpty(menuBarCodeList)) {
            return null;
        }
        
        Map<String, List<StoreMenuBarCode>> barCodeMap = ParseUtils.parseToStringListMap(menuBarCodeList, "menuId");
        
        for (String menu_id : barCodeMap.keySet()) {
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(menu_id);
            if (menuVo == null) {
                continue;
            }
            if (menuVo.isDeleted == 1) {
                continue;
            }
            
            setMenuVoInfo(menuVo);
            return menuVo;
        }
        
        return null;
    }
    
    @Override
    public MenuVo queryMenuByMenuID(String menuId) throws MException {
        if (CheckUtils.isEmpty(menuId)) {
            return null;
        }
        
        MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(menuId);
        if (menuVo == null) {
            return null;
        }
        
        setMenuVoInfo(menuVo);
        return menuVo;
    }
    
    /**
     * Batched enrichment for list results. Units, bar codes and properties for all listed menus
     * are fetched with one query each and grouped by menu id. Set contents, tastes, promotion
     * flags and sales-limit plans are still loaded per menu by setMenuVoInfo2. A menu with no rows
     * of a kind gets null for that list.
     */
    private void setMenuVoListInfo(List<MenuVo> menuVoList) throws MException {
        List<String> menuIdList = new ArrayList<String>();
        for (MenuVo menuVo : menuVoList) {
            menuIdList.add(menuVo.MenuID);
        }
        
        Map<String, List<MenuUnitVo>> menuUnitMap = new HashMap<String, List<MenuUnitVo>>();
        {
            List<MenuUnitVo> menuUnitVoList = mMenuUnitDao.getMenuUnitVoListByMenuIDList(menuIdList);
            if (!CheckUtils.isEmpty(menuUnitVoList)) {
                for (MenuUnitVo menuUnitVo : menuUnitVoList) {
                    List<MenuUnitVo> list = menuUnitMap.get(menuUnitVo.MenuID);
                    if (list == null) {
                        list = new ArrayList<MenuUnitVo>();
                        menuUnitMap.put(menuUnitVo.MenuID, list);
                    }
                    list.add(menuUnitVo);
                }
            }
        }
        
        Map<String, List<StoreMenuBarCode>> barCodeMap = new HashMap<String, List<StoreMenuBarCode>>();
        {
            List<StoreMenuBarCode> storeMenuBarCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuIDList(menuIdList);
            if (!CheckUtils.isEmpty(storeMenuBarCodeList)) {
                for (StoreMenuBarCode storeMenuBarCode : storeMenuBarCodeList) {
                    List<StoreMenuBarCode> list = barCodeMap.get(storeMenuBarCode.menuId);
                    if (list == null) {
                        list = new ArrayList<StoreMenuBarCode>();
                        barCodeMap.put(storeMenuBarCode.menuId, list);
                    }
                    list.add(storeMenuBarCode);
                }
            }
        }
        
        Map<String, List<StoreMenuProperty>> menuPropertyMap = new HashMap<String, List<StoreMenuProperty>>();
        {
            List<StoreMenuProperty> storeMenuPropertyList = mStoreMenuPropertyDao.getStoreMenuPropertyListByMenuIdList(menuIdList);
            if (!CheckUtils.isEmpty(storeMenuPropertyList)) {
                for (StoreMenuProperty storeMenuProperty : storeMenuPropertyList) {
                    List<StoreMenuProperty> list = menuPropertyMap.get(storeMenuProperty.menuId);
                    if (list == null) {
                        list = new ArrayList<StoreMenuProperty>();
                        menuPropertyMap.put(storeMenuProperty.menuId, list);
                    }
                    list.add(storeMenuProperty);
                }
            }
        }
        
        for (MenuVo menuVo : menuVoList) {
            menuVo.menuUnitList = menuUnitMap.get(menuVo.MenuID);
            menuVo.barCodeList = barCodeMap.get(menuVo.MenuID);
            menuVo.menuPropertyList = menuPropertyMap.get(menuVo.MenuID);
            // setMenuVoInfo2 relies on the unit, bar-code and property lists assigned just above
            // and does not reload them.
            setMenuVoInfo2(menuVo);
        }
    }
    
    /**
     * Per-menu enrichment. It loads units only when none are attached, skipping set goods and unit
     * type 1. It adds the menu itself as a unit when needed, sorts the units, then loads set
     * contents, bar codes, properties and tastes. Finally it updates the promotion flag and, for
     * table business, the sales-limit plans.
     */
    private void setMenuVoInfo(MenuVo menuVo) throws MException {
        if (CheckUtils.isEmpty(menuVo.menuUnitList)) {
            if (!CommUtils.isSetGoods(menuVo) && menuVo.menuUnitType != 1) {
                menuVo.menuUnitList = mMenuUnitDao.getMenuUnitVoListByMenuID(menuVo.MenuID);
            }
        }
        
        // Ordinary non-set, non-weight goods of unit type 0 get their own prices as an extra unit.
        // The menu's saleLimitNumber serves as that unit's stock, so the stock figure is visible
        // at unit level.
        if (!CommUtils.isSetGoods(menuVo) && !CommUtils.isWeightGoods(menuVo) && menuVo.menuUnitType == 0) {
            if (CheckUtils.isEmpty(menuVo.menuUnitList)) {
                menuVo.menuUnitList = Lists.newArrayList();
            }
            MenuUnitVo menuUnitVo = MappingUtils.mapping(menuVo, MenuUnitVo.class);
            menuUnitVo.stockNumber = menuVo.saleLimitNumber;
            // The unit is inserted at index 0, but sortMenuUnit may move it. For example, a menu
            // priced 10 with units at 8 and 12 ends up ordered 8, 10, 12.
            menuVo.menuUnitList.add(0, menuUnitVo);//第一个menuUnitVo.menuUnitPriceCode可能为空
        }
        
        if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
            if (menuVo.menuUnitList.size() > 1) {
                sortMenuUnit(menuVo, menuVo.menuUnitList);
            }
        }
        
        // Set contents are loaded only when the flag equals exactly 1, and each item's unit price
        // code is then resolved from its unit name.
        if (menuVo.IsMenuSets == 1) {
            menuVo.menuSetList = mMenuSetDao.getMenuSetVoListByMenuID(menuVo.MenuID);
            setMenuSetUnitPriceCode(menuVo.menuSetList);
        }
        
        if (menuVo.IsCustomSets == 1) {//自定义套餐接口
            menuVo.menuCustomSetList = mMenuCustomSetDao.getMenuCustomSetVoListByMenuID(menuVo.MenuID);
            setMenuCustomSetUnitPriceCode(menuVo.menuCustomSetList);
        }
        
        menuVo.barCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuID(menuVo.MenuID);
        menuVo.menuPropertyList = mStoreMenuPropertyDao.getStoreMenuPropertyListByMenuId(menuVo.MenuID);
        menuVo.menuTasteTypeList = mStoreMenuTasteTypeDao.getMenuTasteTypeVoListByMenuId(menuVo.MenuID);//菜品关联的口味列表
        
        // Runs after the unit list is final, so the promotion flag is computed from the complete
        // menu.
        PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(menuVo);
        
        // For table business, a plan is attached to the menu (with a null unit code) and one to
        // each unit, including the unit built from the menu itself.
        if (StoreCache.isTableBusinessType()) {//台签业务
            menuVo.menuSalesLimitPlan = mMenuSalesLimitPlanDao.getByMenuId(menuVo.MenuID, null);
            
            if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
                for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
                    menuUnitVo.menuSalesLimitPlan = mMenuSalesLimitPlanDao.getByMenuId(menuVo.MenuID, menuUnitVo.menuUnitPriceCode);
                }
            }
        }
    }
    
    /**
     * Same steps as setMenuVoInfo without loading units, bar codes or properties. The batched
     * caller assigns those first; calling this alone leaves those lists as they are.
     */
    private void setMenuVoInfo2(MenuVo menuVo) throws MException {
        if (!CommUtils.isSetGoods(menuVo) && !CommUtils.isWeightGoods(menuVo) && menuVo.menuUnitType == 0) {
            if (CheckUtils.isEmpty(menuVo.menuUnitList)) {
                menuVo.menuUnitList = Lists.newArrayList();
            }
            MenuUnitVo menuUnitVo = MappingUtils.mapping(menuVo, MenuUnitVo.class);
            menuUnitVo.stockNumber = menuVo.saleLimitNumber;
            menuVo.menuUnitList.add(0, menuUnitVo);//第一个menuUnitVo.menuUnitPriceCode可能为空
        }
        
        if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
            if (menuVo.menuUnitList.size() > 1) {
                sortMenuUnit(menuVo, menuVo.menuUnitList);
            }
        }
        
        if (menuVo.IsMenuSets == 1) {
            menuVo.menuSetList = mMenuSetDao.getMenuSetVoListByMenuID(menuVo.MenuID);
            setMenuSetUnitPriceCode(menuVo.menuSetList);
        }
        
        if (menuVo.IsCustomSets == 1) {
            menuVo.menuCustomSetList = mMenuCustomSetDao.getMenuCustomSetVoListByMenuID(menuVo.MenuID);
            setMenuCustomSetUnitPriceCode(menuVo.menuCustomSetList);
        }
        
        menuVo.menuTasteTypeList = mStoreMenuTasteTypeDao.getMenuTasteTypeVoListByMenuId(menuVo.MenuID);//菜品关联的口味列表
        
        PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(menuVo);
        
        if (StoreCache.isTableBusinessType()) {//台签业务
            menuVo.menuSalesLimitPlan = mMenuSalesLimitPlanDao.getByMenuId(menuVo.MenuID, null);
            
            if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
                for (MenuUnitVo menuUnitVo : menuVo.menuUnitList) {
                    menuUnitVo.menuSalesLimitPlan = mMenuSalesLimitPlanDao.getByMenuId(menuVo.MenuID, menuUnitVo.menuUnitPriceCode);
                }
            }
        }
    }
    
    /**
     * Set items with a menuUnitType above 1 get their unit price code looked up by menu id and
     * unit name. Others keep their code as loaded.
     */
    private void setMenuSetUnitPriceCode(List<MenuSetVo> menuSetList) throws MException {
        if (CheckUtils.isEmpty(menuSetList)) {
            return;
        }
        for (MenuSetVo menuSetVo : menuSetList) {
            if (menuSetVo.menuUnitType > 1) {
                menuSetVo.menuUnitPriceCode = mMenuUnitDao.getStoreMenuUnitCodeByMenuIDAndMenuUnit(menuSetVo.MenuID, menuSetVo.MenuUnit);
            }
        }
    }
    
    private void setMenuCustomSetUnitPriceCode(List<MenuCustomSetVo> menuCustomSetList) throws MException {
        if (CheckUtils.isEmpty(menuCustomSetList)) {
            return;
        }
        for (MenuCustomSetVo menuCustomSetVo : menuCustomSetList) {
            if (menuCustomSetVo.menuUnitType > 1) {
                menuCustomSetVo.menuUnitPriceCode = mMenuUnitDao.getStoreMenuUnitCodeByMenuIDAndMenuUnit(menuCustomSetVo.MenuID, menuCustomSetVo.MenuUnit);
            }
        }
    }
    
    @Override
    public MenuTotalStock queryMenuTotalStock() throws MException {
        return mStoreStockInventoryDao.getStoreStockInventoryTotalStock();
    }
    
    /**
     * 校验库存
     * @param billItemList
     * @throws MException
     */
    @Override
    public void checkMenuStockEnough(List<BillItemVo> billItemList) throws MException {
        if (CheckUtils.isEmpty(billItemList)) {
            return;
        }
        
        Map<String, BillItemVo> stockBillItemMap = Maps.newHashMap();
        for (BillItemVo billItem : billItemList) {
            if (CheckUtils.isEmpty(billItem.MenuID)) {
                continue;
            }
            StoreMenu storeMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(billItem.MenuID);
            if (storeMenu == null) {
                continue;
            }
            billItem.menuUnitType = storeMenu.menuUnitType;
            // Multi-unit goods without a unit code get one resolved from MenuUnitName, so the
            // stock key below can point at the right unit.
            if (storeMenu.menuUnitType > 1 && CheckUtils.isEmpty(billItem.menuUnitPriceCode)) {
                billItem.menuUnitPriceCode = getMenuUnitPriceCode(billItem.MenuID, billItem.MenuUnitName);
            }
            
            // Only items with AutoSaleOut equal to 1 count toward stock, and a top-level item with
            // MenuSetType 1 is excluded; its sub-items can still count.
            if (billItem.AutoSaleOut == 1 && billItem.MenuSetType != 1) {
                BillItemVo stockBillItem = getStockBillItem(stockBillItemMap, billItem);
                // Rounded to three decimals after each addition, so 0.1 plus 0.2 totals 0.3
                // exactly.
                stockBillItem.AmountOrder = UnitUtils.decimal3(stockBillItem.AmountOrder + billItem.AmountOrder);
                stockBillItem.menuUnitType = storeMenu.menuUnitType;
            }
            
            // Runs for every found menu regardless of AutoSaleOut or the stock switches, so a
            // dropped or sold-out menu fails the check even when stock checking is off.
            checkMenuState(storeMenu);
            
            if (!CheckUtils.isEmpty(billItem.setItemList)) {
                for (BillItemVo item : billItem.setItemList) {
                    StoreMenu setItemStoreMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(item.MenuID);
                    if (setItemStoreMenu == null) {
                        continue;
                    }
                    item.menuUnitType = setItemStoreMenu.menuUnitType;
                    if (setItemStoreMenu.menuUnitType > 1 && CheckUtils.isEmpty(item.menuUnitPriceCode)) {
                        item.menuUnitPriceCode = getMenuUnitPriceCode(item.MenuID, item.MenuUnitName);
                    }
                    if (item.AutoSaleOut == 1) {
                        BillItemVo stockItem = getStockBillItem(stockBillItemMap, item);
                        stockItem.AmountOrder = UnitUtils.decimal3(stockItem.AmountOrder + item.AmountOrder);
                        stockItem.menuUnitType = setItemStoreMenu.menuUnitType;
                    }
                    checkMenuState(setItemStoreMenu);
                }
            }
        }
        
        if (CommonConfigCache.stockSwitch() && !CommonConfigCache.stockLowSellSwitch()) {
            for (String key : stockBillItemMap.keySet()) {
                BillItemVo stockBillItem = stockBillItemMap.get(key);
                if (!CheckUtils.isEmpty(stockBillItem.menuUnitPriceCode)) {
                    StoreMenuUnit storeMenuUnit = mMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(stockBillItem.menuUnitPriceCode);
                    // Unit type 3 ordered in a unit whose unitRate is 1 is compared with the
                    // combined stock across all the good's units from
                    // CommUtils.getUnitTotalStockNumber. Any other unit compares its own
                    // stockNumber, and an unknown code is not checked.
                    if (stockBillItem.menuUnitType == 3 && storeMenuUnit != null && storeMenuUnit.unitRate == 1) {
                        if (CommUtils.getUnitTotalStockNumber(mMenuUnitDao.getStoreMenuUnitByMenuID(stockBillItem.MenuID)) < stockBillItem.AmountOrder) {
                            throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, stockBillItem.MenuName);
                        }
                    } else {
                        if (storeMenuUnit != null && (storeMenuUnit.stockNumber < stockBillItem.AmountOrder)) {
                            throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, stockBillItem.MenuName);
                        }
                    }
                } else {
                    // Without a unit code the total is compared with the menu's saleLimitNumber.
                    // For example, two lines of 1.5 and 2 make 3.5, which exceeds 3 and throws.
                    StoreMenu storeMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(stockBillItem.MenuID);
                    if (storeMenu != null && (storeMenu.saleLimitNumber < stockBillItem.AmountOrder)) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, stockBillItem.getSrcMenuName());
                    }
                }
            }
        }
    }
    
    /**
     * Totals ordered quantities per menu and unit, rounded to two decimals, and throws
     * GOODS_SALES_LIMIT_NO_ENOUGH_FORMAT when a plan is sold out or has fewer remaining than
     * ordered. Goods with no plan or a planNumber of 0 are not limited. Unit codes are used as
     * given, with no lookup by name.
     */
    @Override
    public void checkMenuSalesLimitEnough(List<BillItemVo> billItemList) throws MException {
        if (CheckUtils.isEmpty(billItemList)) {
            return;
        }
        
        Map<String, BillItemVo> salesLimitBillItemMap = Maps.newHashMap();
        for (BillItemVo billItem : billItemList) {
            if (CheckUtils.isEmpty(billItem.MenuID)) {
                continue;
            }
            // String concatenation turns a null unit code into "null". For example, menu M1
            // without a unit keys as "M1null", so all such lines of M1 share one total.
            String key = billItem.MenuID + billItem.menuUnitPriceCode;
            BillItemVo stockBillItem = salesLimitBillItemMap.get(key);
            if (stockBillItem == null) {
                stockBillItem = new BillItemVo();
                stockBillItem.MenuID = billItem.MenuID;
                stockBillItem.MenuName = billItem.MenuName;
                stockBillItem.menuUnitPriceCode = billItem.menuUnitPriceCode;
                salesLimitBillItemMap.put(key, stockBillItem);
            }
            
            stockBillItem.AmountOrder = UnitUtils.decimal2(stockBillItem.AmountOrder + billItem.AmountOrder);
        }
        
        for (String key : salesLimitBillItemMap.keySet()) {
            BillItemVo salesLimitBillItem = salesLimitBillItemMap.get(key);
            StoreMenuSalesLimitPlan storeMenuSalesLimitPlan = mMenuSalesLimitPlanDao.getByMenuId(salesLimitBillItem.MenuID, salesLimitBillItem.menuUnitPriceCode);
            if (storeMenuSalesLimitPlan == null || storeMenuSalesLimitPlan.planNumber == 0) {
                continue;
            }
            if (BooleanEnum.toBoolean(storeMenuSalesLimitPlan.salesOutState) || storeMenuSalesLimitPlan.remainNumber < salesLimitBillItem.AmountOrder) {
                throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_SALES_LIMIT_NO_ENOUGH_FORMAT, salesLimitBillItem.MenuName);
            }
        }
    }
    
    /**
     * Finds or creates the running total for an item: keyed by unit price code when present,
     * otherwise by MenuID. Unit type 4 is always keyed by MenuID with the code cleared, so all its
     * units pool into one total that is checked against the menu's saleLimitNumber.
     */
    private BillItemVo getStockBillItem(Map<String, BillItemVo> stockBillItemMap, BillItemVo billItem) {
        String key = null;
        String menuUnitPriceCode = null;
        if (CheckUtils.isEmpty(billItem.menuUnitPriceCode)) {//默认规格
            key = billItem.MenuID;
            menuUnitPriceCode = billItem.menuUnitPriceCode;
        } else {
            key = billItem.menuUnitPriceCode;
            menuUnitPriceCode = billItem.menuUnitPriceCode;
        }
        if (4 == billItem.menuUnitType) {
            key = billItem.MenuID;
            menuUnitPriceCode = null;
        }
        
        BillItemVo stockBillItem = stockBillItemMap.get(key);
        if (stockBillItem == null) {
            stockBillItem = new BillItemVo();
            stockBillItem.MenuID = billItem.MenuID;
            stockBillItem.menuUnitPriceCode = menuUnitPriceCode;
            stockBillItem.MenuName = billItem.MenuName;
            stockBillItemMap.put(key, stockBillItem);
        }
        
        return stockBillItem;
    }
    
    /**
     * Returns the first printer whose DepartID equals departID, or null for empty input or no
     * match.
     */
    private StorePrinter getStoreMenuDepart(List<StorePrinter> storePrinterList, String departID) {
        if (CheckUtils.isEmpty(storePrinterList) || CheckUtils.isEmpty(departID)) {
            return null;
        }
        
        for (StorePrinter storeMenuDepart : storePrinterList) {
            if (CheckUtils.isEquals(storeMenuDepart.DepartID, departID)) {
                return storeMenuDepart;
            }
        }
        
        return null;
    }
    
    /**
     * Matches the trimmed unit name against CommUtils.getMenuUnitName of each unit row and returns
     * the first match's price code. It returns null when either argument is empty, the menu has no
     * units, or no name matches.
     */
    private String getMenuUnitPriceCode(String MenuID, String MenuUnitName) throws MException {
        if (CheckUtils.isOrEmpty(new String[] {
            MenuID, MenuUnitName
        })) {
            return null;
        }
        
        List<StoreMenuUnit> storeMenuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(MenuID);
        if (CheckUtils.isEmpty(storeMenuUnitList)) {
            return null;
        }
        
        for (StoreMenuUnit menuUnit : storeMenuUnitList) {
            if (CheckUtils.isEquals(CommUtils.getMenuUnitName(menuUnit), MenuUnitName.trim())) {
                return menuUnit.menuUnitPriceCode;
            }
        }
        
        return null;
    }
    
    /**
     * Drop-off (isDeleted 2) is checked before sell-out (isSaleOut 1), so a menu that is both
     * reports drop-off. A null menu passes.
     */
    private void checkMenuState(StoreMenu storeMenu) throws MException {
        if (storeMenu == null) {
            return;
        }
        
        if (storeMenu.isDeleted == 2) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_DROP_OFF, storeMenu.MenuName);
        }
        
        if (storeMenu.isSaleOut == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_SALE_OUT, storeMenu.MenuName);
        }
    }
    
    @Override
    public MenuTotalCount queryMenuTotalPrintCountByCategoryIdList(List<String> firstCategoryIdList, List<String> secondCategoryIdList) throws MException {
        MenuTotalCount menuTotalCount = new MenuTotalCount();
        List<StoreMenu> menuList = mStoreMenuDao.getPrintStoreMenuTypeList(firstCategoryIdList, secondCategoryIdList);
        if (CheckUtils.isEmpty(menuList)) {
            return menuTotalCount;
        }
        
        for (StoreMenu menu : menuList) {
            if (menu.menuUnitType == 1) {
                menuTotalCount.menuCount += 1;
            } else {
                List<StoreMenuUnit> menuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(menu.MenuID);
                menuTotalCount.menuCount += (menuUnitList == null ? 0 : menuUnitList.size());
            }
        }
        
        return menuTotalCount;
    }
    
    @Override
    public MenuTotalCount queryMenuTotalPrintCountByMenuIdList(List<String> menuIdList) throws MException {
        MenuTotalCount menuTotalCount = new MenuTotalCount();
        List<StoreMenu> menuList = mStoreMenuDao.getPrintStoreMenuTypeListInMenuID(menuIdList);
        if (CheckUtils.isEmpty(menuList)) {
            return menuTotalCount;
        }
        
        for (StoreMenu menu : menuList) {
            if (menu.menuUnitType == 1) {
                menuTotalCount.menuCount += 1;
            } else {
                List<StoreMenuUnit> menuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(menu.MenuID);
                menuTotalCount.menuCount += (menuUnitList == null ? 1 : menuUnitList.size());
            }
        }
        
        return menuTotalCount;
    }
    
    @Override
    public MenuTotalCount queryMenuTotalPrintCountByStockNumber(List<String> firstCategoryIdList, List<String> secondCategoryIdList, List<String> menuIdList,
        Map<String, Integer> menuStockNumberMap) throws MException {
        MenuTotalCount menuTotalCount = new MenuTotalCount();
        List<StoreMenu> menuList = new ArrayList<StoreMenu>();
        
        List<StoreMenu> storeMenuByCategoryIdList = mStoreMenuDao.getPrintStoreMenuTypeList(firstCategoryIdList, secondCategoryIdList);
        List<StoreMenu> storeMenuByMenuIDList = mStoreMenuDao.getPrintStoreMenuTypeListInMenuID(menuIdList);
        if (!CheckUtils.isEmpty(storeMenuByCategoryIdList)) {
            menuList.addAll(storeMenuByCategoryIdList);
        }
        if (!CheckUtils.isEmpty(storeMenuByMenuIDList)) {
            menuList.addAll(storeMenuByMenuIDList);
        }
        
        if (CheckUtils.isEmpty(menuList)) {
            return menuTotalCount;
        }
        
        for (StoreMenu menu : menuList) {
            if (menu.menuUnitType <= 1) {
                Integer stockNumber = menuStockNumberMap.get(menu.MenuID);
                if (stockNumber != null) {
                    menuTotalCount.printCount += stockNumber;
                } else {
                    StoreStockInventory inventory = mStoreStockInventoryDao.getStoreStockInventoryByItemID(menu.MenuID);
                    menuTotalCount.printCount += (inventory == null ? 0 : Math.max(0, inventory.remainAmount));
                }
            } else {
                List<StoreMenuUnit> menuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(menu.MenuID);
                if (CheckUtils.isEmpty(menuUnitList)) {
                    continue;
                }
                
                for (StoreMenuUnit menuUnit : menuUnitList) {
                    Integer stockNumber = menuStockNumberMap.get(menuUnit.menuUnitPriceCode);
                    if (stockNumber != null) {
                        menuTotalCount.printCount += stockNumber;
                    } else {
                        StoreStockInventory inventory = mStoreStockInventoryDao.getStoreStockInventoryByItemID(menuUnit.menuUnitPriceCode);
                        menuTotalCount.printCount += (inventory == null ? 0 : Math.max(0, inventory.remainAmount));
                    }
                }
            }
        }
        
        return menuTotalCount;
    }
    
    @Override
    public MenuTotalCount queryMenuCountByCategoryIdList(List<String> firstCategoryIdList, List<String> secondCategoryIdList, int state) throws MException {
        MenuTotalCount menuTotalCount = new MenuTotalCount();
        List<StoreMenu> menuList = null;
        // A state of -1 counts menus in every state; any other value is passed to the
        // state-filtered query. The count is the number of rows returned.
        if (state == -1) {
            menuList = mStoreMenuDao.getStoreMenuCountList(firstCategoryIdList, secondCategoryIdList);
        } else {
            menuList = mStoreMenuDao.getStoreMenuCountListByState(firstCategoryIdList, secondCategoryIdList, state);
        }
        
        if (CheckUtils.isEmpty(menuList)) {
            return menuTotalCount;
        }
        
        menuTotalCount.menuCount = menuList.size();
        
        return menuTotalCount;
    }
    
    @Override
    public MenuTotalCount queryMenuCountByMenuIdList(List<String> menuIdList) throws MException {
        MenuTotalCount menuTotalCount = new MenuTotalCount();
        List<StoreMenu> menuList = mStoreMenuDao.getPrintStoreMenuTypeListInMenuID(menuIdList);
        if (CheckUtils.isEmpty(menuList)) {
            return menuTotalCount;
        }
        
        menuTotalCount.menuCount = menuIdList.size();
        
        return menuTotalCount;
    }
    
    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String MenuTypeID, List<String> menuIdList) throws MException {
        // Unlike the paged listings, these id-based lists are enriched one menu at a time through
        // setMenuVoInfo, so each menu costs several queries.
        List<MenuVo> menuVoList = mStoreMenuDao.getMenuVoListByMenuTypeIDAndIgnoreMenuID(MenuTypeID, menuIdList);
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        for (MenuVo menuVo : menuVoList) {
            setMenuVoInfo(menuVo);
        }
        
        return menuVoList;
    }
    
    @Override
    public List<MenuVo> queryMenuVoListByMenuTypeIDAndIgnoreMenuID(String MenuTypeID, List<String> menuIdList, int state) throws MException {
        List<MenuVo> menuVoList = mStoreMenuDao.getMenuVoListByMenuTypeIDAndIgnoreMenuIDAndState(MenuTypeID, menuIdList, state);
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        for (MenuVo menuVo : menuVoList) {
            setMenuVoInfo(menuVo);
        }
        
        return menuVoList;
    }
    
    @Override
    public List<MenuVo> queryMenuVoListByByMenuIdList(List<String> menuIdList) throws MException {
        List<MenuVo> menuVoList = mStoreMenuDao.getMenuVoListByByMenuIdList(menuIdList);
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        
        for (MenuVo menuVo : menuVoList) {
            setMenuVoInfo(menuVo);
        }
        
        return menuVoList;
    }
    
    @Override
    public GoodsStockTotal queryGoodsStockTotal(String departTypeID, String menuTypeID) throws MException {
        if (CommUtils.onlyOneCategory()) {
            departTypeID = "-100";
        }
        if (CheckUtils.isEquals(departTypeID, "-100") && CheckUtils.isEquals(menuTypeID, "-100")) {
            return mStoreMenuDao.getStoreMenuCountByAll();
        } else if (!CheckUtils.isEquals(departTypeID, "-100") && CheckUtils.isEquals(menuTypeID, "-100")) {
            return mStoreMenuDao.getStoreMenuCountByDepartTypeID(departTypeID);
        } else {
            return mStoreMenuDao.getStoreMenuCountByMenuTypeId(menuTypeID);
        }
    }
    
    @Override
    public MenuStockCount queryMenuStockCount() throws MException {
        return mStoreMenuDao.getMenuStockCount();
    }
    
    @Override
    public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListByMenuTypeID(String menuTypeId, int offset, int size) throws MException {
        return mStoreMenuDao.querySalesLimitPlanMenuVoListByMenuTypeID(menuTypeId, offset, size);
    }
    
    @Override
    public List<MenuSalesLimitPlanVo> querySalesLimitPlanMenuVoListBySearchText(String searchText, int offset, int size) throws MException {
        return mStoreMenuDao.querySalesLimitPlanMenuVoListBySearchText(searchText, offset, size);
    }
    
    @Override
    public List<MenuVo> queryMenuVoByUidList(List<String> uidList) throws MException {
        List<MenuVo> menuVoList = new ArrayList<MenuVo>();
        for (String uid : uidList) {
            StoreMenuRFIDApplianceLabel applianceLabel = mMenuRFIDApplianceLabelDao.getByUid(uid);
            if (applianceLabel == null) {
                continue;
            }
            MenuRFIDApplianceVo applianceVo = mMenuRFIDApplianceDao.getById(applianceLabel.applianceId);
            if (applianceVo == null || CheckUtils.isEmpty(applianceVo.menuId)) {
                continue;
            }
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(applianceVo.menuId);
            if (menuVo == null) {
                continue;
            }
            menuVoList.add(menuVo);
            if (CheckUtils.isEmpty(applianceVo.menuUnitPriceCode)) {
                continue;
            }
            MenuUnitVo menuUnitVo = mMenuUnitDao.getMenuUnitVo(applianceVo.menuId, applianceVo.menuUnitPriceCode);
            if (menuUnitVo == null) {
                continue;
            }
            menuVo.menuUnitList = new ArrayList<MenuUnitVo>();
            menuVo.menuUnitList.add(menuUnitVo);
        }
        
        return menuVoList;
    }
    
    @Override
    public List<MenuAIPictureBindConfigVo> getMenuAIPictureBindConfigList() throws MException {
        List<StoreMenuAIPictureBindConfig> bindConfigList = PaddleManager.getInstance().getBindConfigList();
        if (CheckUtils.isEmpty(bindConfigList)) {
            return null;
        }
        
        List<StoreMenuAIPictureBindConfig> selectConfigList = DbUtils.queryList(StoreMenuAIPictureBindConfig.class);
        if (CheckUtils.isEmpty(selectConfigList)) {
            return MappingUtils.mappingList(bindConfigList, MenuAIPictureBindConfigVo.class);
        }
        
        Map<Integer, StoreMenuAIPictureBindConfig> bindConfigMap = new HashMap<Integer, StoreMenuAIPictureBindConfig>();
        List<String> menuIdList = new ArrayList<String>();
        for (StoreMenuAIPictureBindConfig bindConfig : selectConfigList) {
            bindConfigMap.put(bindConfig.labelIndex, bindConfig);
            menuIdList.add(bindConfig.menuId);
        }
        List<StoreMenu> storeMenuList = mStoreMenuDao.getStoreMenuList(menuIdList);
        Map<String, StoreMenu> menuMap = new HashMap<String, StoreMenu>();
        if (!CheckUtils.isEmpty(storeMenuList)) {
            for (StoreMenu storeMenu : storeMenuList) {
                menuMap.put(storeMenu.MenuID, storeMenu);
            }
        }
        
        List<MenuAIPictureBindConfigVo> bindConfigVoList = new ArrayList<MenuAIPictureBindConfigVo>();
        // Output follows the label list: bindings whose labelIndex has no label are ignored. A
        // label keeps only index and name when unbound, and gains menu name and image only when
        // its bound menu still exists.
        for (StoreMenuAIPictureBindConfig bindConfig : bindConfigList) {
            MenuAIPictureBindConfigVo bindConfigVo = new MenuAIPictureBindConfigVo();
            bindConfigVoList.add(bindConfigVo);
            bindConfigVo.labelIndex = bindConfig.labelIndex;
            bindConfigVo.labelName = bindConfig.labelName;
            
            StoreMenuAIPictureBindConfig selectConfig = bindConfigMap.get(bindConfig.labelIndex);
            if (selectConfig == null) {
                continue;
            }
            bindConfigVo.id = selectConfig.id;
            bindConfigVo.menuId = selectConfig.menuId;
            bindConfigVo.storeId = selectConfig.storeId;
            
            StoreMenu menu = menuMap.get(selectConfig.menuId);
            if (menu == null) {
                continue;
            }
            bindConfigVo.menuName = menu.MenuName;
            bindConfigVo.imageUrl = menu.imageUrl;
        }
        
        return bindConfigVoList;
    }
    
    @Override
    public List<MenuVo> queryMenuVoByLabelIndexList(List<String> labelIndexList) throws MException {
        if (CheckUtils.isEmpty(labelIndexList)) {
            return null;
        }
        
        List<MenuVo> menuVoList = new ArrayList<MenuVo>();
        for (String labelIndex : labelIndexList) {
            StoreMenuAIPictureBindConfig bindConfig = mMenuAIPictureBindConfigDao.getByLabelIndex(labelIndex);
            LogUtils.d("bindConfig:" + bindConfig);
            if (bindConfig == null || CheckUtils.isEmpty(bindConfig.menuId)) {
                continue;
            }
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(bindConfig.menuId);
            if (menuVo == null) {
                continue;
            }
            setMenuVoInfo(menuVo);
            menuVoList.add(menuVo);
        }
        
        return menuVoList;
    }
    
    @Override
    public StoreMenuAIPictureBindConfig queryStoreMenuAIPictureBindConfigByMenuId(String menuId) throws MException {
        return mMenuAIPictureBindConfigDao.getByMenuId(menuId);
    }
    
    @Override
    public List<MenuVo> queryMenuVoListByGoodsStockBillDetailList(List<GoodsStockBillDetail> goodsStockBillDetailList) throws MException {
        if (CheckUtils.isEmpty(goodsStockBillDetailList)) {
            return null;
        }
        
        Map<String, List<GoodsStockBillDetail>> menuMap = new LinkedHashMap<String, List<GoodsStockBillDetail>>();
        for (GoodsStockBillDetail billDetail : goodsStockBillDetailList) {
            List<GoodsStockBillDetail> billDetailList = menuMap.get(billDetail.menuID);
            if (billDetailList == null) {
                billDetailList = new ArrayList<GoodsStockBillDetail>();
                menuMap.put(billDetail.menuID, billDetailList);
            }
            billDetailList.add(billDetail);
        }
        
        List<MenuVo> menuVoList = new ArrayList<MenuVo>();
        for (String menuID : menuMap.keySet()) {
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(menuID);
            List<GoodsStockBillDetail> billDetailList = menuMap.get(menuID);
            if (menuVo == null) {
                GoodsStockBillDetail billDetail = billDetailList.get(0);
                menuVo = new MenuVo();
                menuVo.MenuID = menuID;
                menuVo.MenuName = billDetail.itemName;
            }
            menuVo.barCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuID(menuID);
            menuVoList.add(menuVo);
            menuVo.menuUnitList = new ArrayList<MenuUnitVo>();
            for (GoodsStockBillDetail billDetail : billDetailList) {
                // A line whose itemID equals its menuID stands for the default unit, which has no
                // unit row, so it is synthesised from the menu's prices with the menu id as its
                // price code.
                if (CheckUtils.isEquals(billDetail.menuID, billDetail.itemID)) {//默认规格
                    MenuUnitVo menuUnitVo = new MenuUnitVo();
                    menuVo.menuUnitList.add(menuUnitVo);
                    menuUnitVo.MenuID = menuID;
                    menuUnitVo.menuUnitPriceCode = menuID;
                    menuUnitVo.MenuPrice0 = menuVo.MenuPrice0;
                    menuUnitVo.MenuPrice1 = menuVo.MenuPrice1;
                    menuUnitVo.MenuPrice3 = menuVo.MenuPrice3;
                    menuUnitVo.MenuUnit = billDetail.unit;
                    menuUnitVo.stockNumber = billDetail.amount;
                    menuUnitVo.number = billDetail.amount;
                } else {
                    // Other lines use the stored unit when found, or a placeholder carrying the
                    // line's item id and unit name. In both cases the line amount becomes both
                    // stockNumber and number.
                    MenuUnitVo menuUnitVo = mMenuUnitDao.getMenuUnitVo(menuID, billDetail.itemID);
                    if (menuUnitVo == null) {
                        menuUnitVo = new MenuUnitVo();
                        menuUnitVo.MenuID = menuID;
                        menuUnitVo.menuUnitPriceCode = billDetail.itemID;
                        menuUnitVo.MenuUnit = billDetail.unit;
                    }
                    menuVo.menuUnitList.add(menuUnitVo);
                    menuUnitVo.stockNumber = billDetail.amount;
                    menuUnitVo.number = billDetail.amount;
                }
            }
        }
        
        return menuVoList;
    }
    
    @Override
    public boolean isExistArticleNumber(String articleNumber) throws MException {
        return mStoreMenuDao.isExistArticleNumber(articleNumber);
    }
    
}
