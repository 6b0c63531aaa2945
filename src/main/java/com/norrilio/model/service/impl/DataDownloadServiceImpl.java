/*
 * Writes data downloaded from a server into the local database, one save method per table or
 * record kind. Most list methods replace a whole table by deleting every row and then
 * batch-inserting the new list, so an empty list leaves that table empty. The menu, QR order,
 * takeout, table, printer and config methods instead merge with rows already stored, so that
 * locally kept values survive a download: sales counts, table and booking state, print flags,
 * forward-only takeout statuses and device-only settings. Per-row lookups and cascaded menu
 * deletes go through the injected DAO fields, while bulk writes call DbUtils directly. Four
 * methods carry a named lock annotation; the rest carry none.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.QrMealOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.SupplierStatusEnum;
import com.norrilio.constant.res.TakeoutOrderCancelCodeEnum;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.TakeoutExtras;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuCustomSetDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuPropertyDao;
import com.norrilio.model.dao.IStoreMenuSetDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStorePrinterDao;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreTakeoutOrderDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreChainPrivilege;
import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;
import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;
import com.norrilio.model.dao.entity.StoreDepositConfig;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.dao.entity.StoreGoodsColor;
import com.norrilio.model.dao.entity.StoreGoodsSize;
import com.norrilio.model.dao.entity.StoreGoodsSizeCategory;
import com.norrilio.model.dao.entity.StoreLabelPrintTemplate;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.dao.entity.StoreMemberRechargeRule;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuCustomSet;
import com.norrilio.model.dao.entity.StoreMenuFirstCategory;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuRFIDAppliance;
import com.norrilio.model.dao.entity.StoreMenuRFIDApplianceLabel;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuSet;
import com.norrilio.model.dao.entity.StoreMenuTasteRelated;
import com.norrilio.model.dao.entity.StoreMenuTasteType;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StorePosScreenAdvertImage;
import com.norrilio.model.dao.entity.StorePrinter;
import com.norrilio.model.dao.entity.StorePromoteActiveConfig;
import com.norrilio.model.dao.entity.StorePromoteActiveConfigGoods;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.model.dao.entity.StoreTaxCommonConfig;
import com.norrilio.model.dao.entity.StoreTaxRuleConfig;
import com.norrilio.model.dao.entity.StoreTaxRuleConfigGoods;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.dao.entity.StoreUserGroup;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.dao.entity.StoreUserPrivilege;
import com.norrilio.model.dao.entity.StoreValueAddedServiceConfig;
import com.norrilio.model.dao.entity.SystemLabelPrintTemplate;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.http.entity.BillData;
import com.norrilio.model.http.entity.PageMenuDetailData;
import com.norrilio.model.http.entity.PageQrOrderDetailData;
import com.norrilio.model.http.entity.QrMealOrderConfig;
import com.norrilio.model.http.entity.QrOrderDishConfig;
import com.norrilio.model.http.entity.TakeoutHistoricalOrderRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.support.eventBus.MenuImageUpdateEvent;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.ui.manager.DeviceStopCheckManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.PinyinUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class DataDownloadServiceImpl implements IDataDownloadService {

    /**
     * DAO handles filled in through the project's Autowired annotation. The menu DAOs serve both
     * the per-menu child cleanup in saveMenuDetailData and the cascade in deleteMenuByLocal; the
     * stock inventory and property DAOs are used only by that cascade.
     */
    @Autowired
    private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;
    @Autowired
    private IStoreMenuCustomSetDao mStoreMenuCustomSetDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuPropertyDao mStoreMenuPropertyDao;
    @Autowired
    private IStoreMenuSetDao mStoreMenuSetDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;
    @Autowired
    private IStorePrinterDao mStorePrinterDao;
    @Autowired
    private IStoreStockInventoryDao mStoreStockInventoryDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreTakeoutOrderDao mStoreTakeoutOrderDao;

    @Override
    @MReentrantLock("LOCK_MENU_UPDATE")
    public void saveMenuDetailData(PageMenuDetailData pageMenuDetailData) throws MException {
        // An empty menu list ends the method here, so the unit, bar code and set lists in the same
        // payload are not written either.
        if (pageMenuDetailData == null || CheckUtils.isEmpty(pageMenuDetailData.menuList)) return;
        if (!CheckUtils.isEmpty(pageMenuDetailData.menuUnitPriceList)) {
            for (StoreMenuUnit storeMenuUnit : pageMenuDetailData.menuUnitPriceList) {
                // A unit rate of 0 is stored as 1. For example, a unit arriving with unitRate 0 is
                // saved with unitRate 1.
                if (storeMenuUnit.unitRate == 0) {
                    storeMenuUnit.unitRate = 1;
                }
                // Units without a price code get a fresh id, since other rows (stock inventory in
                // deleteMenuByLocal) look units up by this code.
                if (CheckUtils.isEmpty(storeMenuUnit.menuUnitPriceCode)) {
                    storeMenuUnit.menuUnitPriceCode = IdUtils.newId();
                }
            }
        }
        List<StoreMenu> updateMenuList = Lists.newArrayList();
        List<String> deleteMenuIdList = new ArrayList<>();
        if (!CheckUtils.isEmpty(pageMenuDetailData.menuList)) {
            for (StoreMenu storeMenu : pageMenuDetailData.menuList) {
                // Menus flagged deleted are still upserted in the batch below; their ids are kept
                // so the rows can be removed by key once all writes are done.
                if (storeMenu.isDeleted == 1) {
                    deleteMenuIdList.add(storeMenu.MenuID);
                }
                // The stored row is read before anything is written, so the local sales count and
                // the old picture state can be compared with the incoming menu.
                StoreMenu oldMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(storeMenu.MenuID);
                if (oldMenu != null) {
                    storeMenu.sales = oldMenu.sales;
                }
                if (CheckUtils.isEmpty(storeMenu.ToSpell)) {
                    storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(storeMenu.MenuName);// 转拼音
                }
                // Each incoming menu loses all its bar codes, units, sets and custom sets here, so
                // the plain inserts after the loop replace them rather than adding duplicates.
                // Child rows of menus not in this payload are left untouched.
                mStoreMenuBarCodeDao.deleteStoreMenuBarCodeByMenuID(storeMenu.MenuID);
                mStoreMenuUnitDao.deleteStoreMenuUnitByByMenuID(storeMenu.MenuID);
                mStoreMenuSetDao.deleteStoreMenuSetByMenuID(storeMenu.MenuID);
                mStoreMenuCustomSetDao.deleteStoreMenuCustomSetByMenuID(storeMenu.MenuID);
                // A menu is queued for an image update only when it already existed, was not
                // deleted, had no small picture and now has one. For example, an old row with an
                // empty picSmallUrl and an incoming one with a URL is queued; a brand-new menu is
                // not.
                if (oldMenu != null && oldMenu.isDeleted != 1 && CheckUtils.isEmpty(oldMenu.picSmallUrl) && !CheckUtils.isEmpty(storeMenu.picSmallUrl)) {
                    updateMenuList.add(storeMenu);
                }
            }
        }
        // Menus are upserted while child lists are plain inserts; the child rows were cleared in
        // the loop above.
        DbUtils.insertOrUpdateBatch(pageMenuDetailData.menuList);
        DbUtils.insertBatch(pageMenuDetailData.menuUnitPriceList);
        DbUtils.insertBatch(pageMenuDetailData.menuBarCodeList);
        DbUtils.insertBatch(pageMenuDetailData.menuSetList);
        DbUtils.insertBatch(pageMenuDetailData.menuCustomSetList);

        if (!CheckUtils.isEmpty(updateMenuList)) {
            // The image update event is posted only after the new rows are written.
            EventBusUtils.post(new MenuImageUpdateEvent(updateMenuList));
        }
        if (!CheckUtils.isEmpty(deleteMenuIdList)) {
            // Deleted menus are removed last, so they do not stay behind from the upsert above.
            // Only the menu row is removed here; its children were already cleared in the loop.
            for (String menuID : deleteMenuIdList) {
                mStoreMenuDao.deleteStoreMenuByPrimaryKey(menuID);
            }
        }
    }

    @Override
    @MReentrantLock("LOCK_QR_ORDER_UPDATE")
    public void saveQrDishesOrderList(List<QrDishesOrderVo> list, boolean isLocalUpdate) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (QrDishesOrderVo orderVo : list) {
            // A local state above 1 wins over the incoming state. For example, local state 3 and
            // incoming state 1 leave the saved order at 3.
            StoreQrDishesOrder localOrder = DbUtils.queryObjectByPrimaryKey(StoreQrDishesOrder.class, orderVo.orderId);
            if (localOrder != null && localOrder.qrDishesState > 1) {
                orderVo.qrDishesState = localOrder.qrDishesState;
            }
            // The copy is taken after the state override above, so the mapped order carries the
            // kept state.
            StoreQrDishesOrder order = MappingUtils.mapping(orderVo, StoreQrDishesOrder.class);
            order.memberJson = JsonUtils.to(orderVo.member);
            // Every order written here gets posRecvState 1. receiveUpload is 0 for local updates
            // and 1 for server downloads.
            order.posRecvState = 1;
            order.receiveUpload = isLocalUpdate ? 0 : 1;
            StoreQrDishesOrder dbOrder = DbUtils.queryObjectByPrimaryKey(StoreQrDishesOrder.class, orderVo.orderId);
            // States 5, 4 and 2 of the stored row are also kept. This check reads the row again,
            // so it still sees the value that was stored before this call.
            if (dbOrder != null && CheckUtils.isOrEquals(dbOrder.qrDishesState, new long[]{5L, 4L, 2L})) {
                order.qrDishesState = dbOrder.qrDishesState;
            }
            DbUtils.insertOrUpdate(order);
            if (!CheckUtils.isEmpty(orderVo.items)) {
                // Order items are upserted only when the order carries any.
                DbUtils.insertOrUpdateBatch(orderVo.items);
            }
        }
    }

    @MReentrantLock("LOCK_STORE")
    @Override
    public void saveStore(Store item) throws MException {
        // A null store or one with storeId 0 is ignored.
        if (item == null || item.storeId == 0) {
            return;
        }
        try {
            // Business type 35 is stored as 100; every other value is kept as sent.
            if (item.businessType == 35) {
                item.businessType = 100;
            }
            item.storeName = ParseUtils.decodeAnd(item.storeName);
            item.ticketUrl = ParseUtils.decodeAnd(item.ticketUrl);
            DbUtils.insertOrUpdate(item);
            // The cache is cleared after the write so that later reads load the new row. The
            // device stop check and locale update then run against the updated store.
            StoreCache.clear();
            DeviceStopCheckManager.getInstance().checkDeviceStop();
            StoreLocaleManager.getInstance().checkAndUpdateLocale();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveBillDataList(List<BillData> item) throws MException {
        if (CheckUtils.isEmpty(item)) return;
        for (BillData billData : item) {
            // Every downloaded bill is flagged as uploaded before it is written.
            billData.IsUploaded = 1;
            DbUtils.insertOrUpdate(billData);
            if (!CheckUtils.isEmpty(billData.billItemArray)) {
                for (StoreBillItem billItem : billData.billItemArray) {
                    // Items without a BillItemID are skipped.
                    if (CheckUtils.isEmpty(billItem.BillItemID)) continue;
                    DbUtils.insertOrUpdate(billItem);
                }
            }
            if (!CheckUtils.isEmpty(billData.billPayMentArray)) {
                for (StoreBillPayment billPayment : billData.billPayMentArray) {
                    // Payments are skipped when the empty check on SubjectID and PayMentID reports
                    // empty.
                    if (CheckUtils.isOrEmpty(new String[]{billPayment.SubjectID, billPayment.PayMentID})) continue;
                    DbUtils.insertOrUpdate(billPayment);
                }
            }
        }
    }

    @Override
    public void saveMenuCustomSetList(List<StoreMenuCustomSet> item) throws MException {
        // The table is cleared even when the list is empty, so an empty download removes all
        // custom sets.
        DbUtils.delete(StoreMenuCustomSet.class);
        if (CheckUtils.isEmpty(item)) return;
        for (StoreMenuCustomSet customSet : item) {
            // Ids from the server are replaced by new local ids on every save.
            customSet.MenuCustomSetID = IdUtils.newId();
        }
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveMenuDepartList(List<StorePrinter> item) throws MException {
        if (item == null) {
            item = Lists.newArrayList();
        }
        // The printer with key "0" is read before the table is cleared and added back to the list,
        // so it survives the full replace. A null list becomes an empty one so that row is still
        // written.
        StorePrinter storePrinter = mStorePrinterDao.getStorePrinterByPrimaryKey("0");
        if (storePrinter != null) {
            item.add(storePrinter);
        }
        DbUtils.delete(StorePrinter.class);
        // Upsert rather than insert: the kept row goes through the same batch as the downloaded
        // printers.
        DbUtils.insertOrUpdateBatch(item);
    }

    @Override
    public void saveMenuDepartTypeList(List<StoreMenuFirstCategory> item) throws MException {
        DbUtils.delete(StoreMenuFirstCategory.class);
        if (CheckUtils.isEmpty(item)) return;
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveMenuList(List<StoreMenu> item) throws MException {
        // Unlike the full-replace methods, this one merges: an empty list changes nothing, and
        // menus not in the list stay as they are.
        if (CheckUtils.isEmpty(item)) return;
        long start = TimeUtils.nowLong();
        LogUtils.d("menu save enter...");
        List<String> deleteMenuIdList = new ArrayList<>();
        for (StoreMenu storeMenu : item) {
            if (storeMenu.isDeleted == 1) {
                deleteMenuIdList.add(storeMenu.MenuID);
            }
            if (!CheckUtils.isEmpty(storeMenu.imageUrl) && storeMenu.imageUrl.startsWith("https")) {
                storeMenu.imageUrl = storeMenu.imageUrl.replaceFirst("https", "http");
            }
            StoreMenu oldMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(storeMenu.MenuID);
            if (oldMenu != null) {
                // The local sales count is kept over the downloaded value.
                storeMenu.sales = oldMenu.sales;
            }
            if (CheckUtils.isEmpty(storeMenu.ToSpell)) {
                storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(storeMenu.MenuName);// 转拼音
            }
            // The cascade in deleteMenuByLocal runs only when a stored menu moves from not deleted
            // to deleted, so units, stock, bar codes, sets and properties go with it. A menu that
            // was already deleted locally is not cascaded again.
            if ((oldMenu != null) && (storeMenu.isDeleted == 1) && (oldMenu.isDeleted != 1)) {
                deleteMenuByLocal(storeMenu.MenuID);
            }
            // The choice between update and insert rests on the lookup made before the cascade
            // above.
            if (oldMenu != null) {
                DbUtils.update(storeMenu);
            } else {
                DbUtils.insert(storeMenu);
            }
        }
        if (!CheckUtils.isEmpty(deleteMenuIdList)) {
            // Rows flagged deleted are removed by key after the loop, so neither the update nor
            // the insert above leaves them in the table.
            for (String menuID : deleteMenuIdList) {
                mStoreMenuDao.deleteStoreMenuByPrimaryKey(menuID);
            }
        }
        LogUtils.d("menu save exit 2..." + (TimeUtils.nowLong() - start));
    }

    @Override
    public void saveMenuSetList(List<StoreMenuSet> item) throws MException {
        DbUtils.delete(StoreMenuSet.class);
        if (CheckUtils.isEmpty(item)) return;
        for (StoreMenuSet menuSet : item) {
            menuSet.MenuSetID = IdUtils.newId();
        }
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveMenuTasteTypeList(List<StoreMenuTasteType> item) throws MException {
        DbUtils.delete(StoreMenuTasteType.class);
        if (CheckUtils.isEmpty(item)) {
            return;
        }
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveMenuTypeList(List<StoreMenuSecondCategory> item) throws MException {
        DbUtils.delete(StoreMenuSecondCategory.class);
        if (CheckUtils.isEmpty(item)) return;
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveMenuUnitList(List<StoreMenuUnit> item) throws MException {
        // Units are inserted without clearing old ones first, so callers must clear the table or
        // the affected menus before a second save of the same units.
        if (CheckUtils.isEmpty(item)) return;
        long start = TimeUtils.nowLong();
        LogUtils.d("saveMenuUnitList enter...");
        for (StoreMenuUnit storeMenuUnit : item) {
            // Same defaults as in saveMenuDetailData: rate 0 becomes 1 and a missing price code
            // gets a new id.
            if (storeMenuUnit.unitRate == 0) {
                storeMenuUnit.unitRate = 1;
            }
            if (CheckUtils.isEmpty(storeMenuUnit.menuUnitPriceCode)) {
                storeMenuUnit.menuUnitPriceCode = IdUtils.newId();
            }
        }
        DbUtils.insertBatch(item);
        LogUtils.d("saveMenuUnitList enter4..." + (TimeUtils.nowLong() - start));
    }

    @Override
    public void saveMenuUnitPageList(List<StoreMenuUnit> item) throws MException {
        if (!CheckUtils.isEmpty(item)) {
            for (StoreMenuUnit storeMenuUnit : item) {
                if (storeMenuUnit.unitRate == 0) {
                    storeMenuUnit.unitRate = 1;
                }
                if (CheckUtils.isEmpty(storeMenuUnit.menuUnitPriceCode)) {
                    storeMenuUnit.menuUnitPriceCode = IdUtils.newId();
                }
            }
        }
        // Units are upserted, so a page can be saved again without duplicates; the list goes to
        // the batch call even when it is empty or null.
        DbUtils.insertOrUpdateBatch(item);
    }

    @Override
    public void saveTableAreaList(List<StoreTableArea> item) throws MException {
        DbUtils.delete(StoreTableArea.class);
        if (CheckUtils.isEmpty(item)) return;
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveTableDownloadList(List<StoreTable> item) throws MException {
        // Table and booking states are copied from stored rows before the table is cleared.
        // Reading them after the delete would find nothing and reset every table's state.
        if (!CheckUtils.isEmpty(item)) {
            for (StoreTable storeTable : item) {
                StoreTable oldStoreTable = mStoreTableDao.getStoreTableByPrimaryKey(storeTable.TableID);
                if (oldStoreTable != null) {
                    storeTable.TableState = oldStoreTable.TableState;
                    storeTable.BookState = oldStoreTable.BookState;
                }
            }
        }
        // The full replace drops tables that are missing from the download.
        DbUtils.delete(StoreTable.class);
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveTableBookList(List<StoreTableBook> item) throws MException {
        DbUtils.delete(StoreTableBook.class);
        if (CheckUtils.isEmpty(item)) return;
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveUserGroupList(List<StoreUserGroup> item) throws MException {
        DbUtils.delete(StoreUserGroup.class);
        if (CheckUtils.isEmpty(item)) return;
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveUserPrivilegeList(List<StoreUserPrivilege> item) throws MException {
        DbUtils.delete(StoreUserPrivilege.class);
        if (CheckUtils.isEmpty(item)) return;
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveStoreChainPrivilegeList(List<StoreChainPrivilege> item) throws MException {
        DbUtils.delete(StoreChainPrivilege.class);
        if (CheckUtils.isEmpty(item)) return;
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveSystemLabelTemplateList(List<SystemLabelPrintTemplate> item, boolean clear) throws MException {
        // With clear set, the table is emptied first and the list is plain-inserted. Without it,
        // rows are upserted and templates not in the list stay.
        if (clear) {
            DbUtils.delete(SystemLabelPrintTemplate.class);
        }
        if (CheckUtils.isEmpty(item)) return;
        for (SystemLabelPrintTemplate template : item) {
            // The parsed label is stored as JSON next to the raw template content, so later
            // readers do not need to parse it again.
            template.labelJson = JsonUtils.to(LabelTemplateManager.getInstance().parseToLabel(template.templateContent));
        }
        if (clear) {
            DbUtils.insertBatch(item);
        } else {
            DbUtils.insertOrUpdateBatch(item);
        }
    }

    @Override
    public void saveStoreLabelTemplateList(List<StoreLabelPrintTemplate> item, boolean clear) throws MException {
        // Same clear-or-merge rule as saveSystemLabelTemplateList, applied to store templates.
        if (clear) {
            DbUtils.delete(StoreLabelPrintTemplate.class);
        }
        if (CheckUtils.isEmpty(item)) return;
        for (StoreLabelPrintTemplate template : item) {
            template.labelJson = JsonUtils.to(LabelTemplateManager.getInstance().parseToLabel(template.templateContent));
        }
        if (clear) {
            DbUtils.insertBatch(item);
        } else {
            DbUtils.insertOrUpdateBatch(item);
        }
    }

    @Override
    public void saveSupplierList(List<StoreStockSupplier> item) throws MException {
        if (CheckUtils.isEmpty(item)) return;
        for (StoreStockSupplier storeStockSupplier : item) {
            // Suppliers with the deleted status are removed by their id as a string; all others
            // are upserted. Suppliers missing from the list are kept.
            if (storeStockSupplier.status == SupplierStatusEnum.DELETED.getId()) {
                DbUtils.deleteById(StoreStockSupplier.class, String.valueOf(storeStockSupplier.supplierId));
            } else {
                DbUtils.insertOrUpdate(storeStockSupplier);
            }
        }
    }

    @Override
    public void saveMenuTasteRelatedList(List<StoreMenuTasteRelated> item) throws MException {
        // No empty check: the table is cleared and the list goes to the batch insert whatever its
        // size. The same holds for the next several methods.
        DbUtils.delete(StoreMenuTasteRelated.class);
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveApplianceList(List<StoreMenuRFIDAppliance> item) throws MException {
        DbUtils.delete(StoreMenuRFIDAppliance.class);
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveApplianceLabelList(List<StoreMenuRFIDApplianceLabel> item) throws MException {
        DbUtils.delete(StoreMenuRFIDApplianceLabel.class);
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveAIPictureBindConfigList(List<StoreMenuAIPictureBindConfig> item) throws MException {
        DbUtils.delete(StoreMenuAIPictureBindConfig.class);
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveDepositConfig(StoreDepositConfig item) throws MException {
        // The table holds a single row: any stored config is removed before the new one is
        // inserted.
        DbUtils.delete(StoreDepositConfig.class);
        DbUtils.insert(item);
    }

    @Override
    public void saveUserPosition(List<StoreUserPosition> item) throws MException {
        DbUtils.delete(StoreUserPosition.class);
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveCommissionMenuConfig(List<StoreCommissionMenuConfig> item) throws MException {
        DbUtils.delete(StoreCommissionMenuConfig.class);
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveCommissionRechargeConfig(List<StoreCommissionMemberRechargeConfig> item) throws MException {
        DbUtils.delete(StoreCommissionMemberRechargeConfig.class);
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveUserList(List<StoreUser> item) throws MException {
        DbUtils.delete(StoreUser.class);
        if (CheckUtils.isEmpty(item)) return;
        DbUtils.insertBatch(item);
    }

    @Override
    public void saveSubjectList(List<StoreSubject> item) throws MException {
        DbUtils.delete(StoreSubject.class);
        if (CheckUtils.isEmpty(item)) return;
        DbUtils.insertBatch(item);

    }

    @Override
    public void saveQrDishesOrderDetailData(PageQrOrderDetailData data) throws MException {
        // Items are written only when the order list is not empty; both lists are upserted.
        if (data == null || CheckUtils.isEmpty(data.orderList)) return;
        DbUtils.insertOrUpdateBatch(data.orderList);
        DbUtils.insertOrUpdateBatch(data.orderItemList);
    }

    @Override
    public void saveQrMealOrderList(List<QrDishesOrderVo> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        // The auto-print setting is read once, so every order in this call is handled with the
        // same value.
        boolean autoPrint = QrMealOrderConfigCache.autoPrint();
        for (QrDishesOrderVo orderVo : list) {
            StoreQrDishesOrder localOrder = DbUtils.queryObjectByPrimaryKey(StoreQrDishesOrder.class, orderVo.orderId);
            // Print flags already stored locally are kept over the downloaded ones.
            if (localOrder != null) {
                orderVo.autoPrintState = localOrder.autoPrintState;
                orderVo.cancelAutoPrintState = localOrder.cancelAutoPrintState;
            }
            // With auto print off, both flags are set to true so that no order is left waiting to
            // be printed. This also overrides the flags just copied from the stored order.
            if (!autoPrint) { // 不自动打印 则都为已打印
                orderVo.autoPrintState = BooleanEnum.TRUE.getValue();
                orderVo.cancelAutoPrintState = BooleanEnum.TRUE.getValue();
            }
            StoreQrDishesOrder order = MappingUtils.mapping(orderVo, StoreQrDishesOrder.class);
            order.memberJson = JsonUtils.to(orderVo.member);
            DbUtils.insertOrUpdate(order);
            if (!CheckUtils.isEmpty(orderVo.items)) {
                DbUtils.insertOrUpdateBatch(orderVo.items);
            }
        }
    }

    @Override
    public void saveTakeoutConfig(StoreTakeoutConfig takeoutConfig) throws MException {
        if (takeoutConfig == null) return;
        // Only the binding and status fields are copied onto the stored row, so every other
        // locally held setting survives. With no stored row, the incoming object is saved as it
        // is.
        StoreTakeoutConfig dbConfig = DbUtils.queryObject(StoreTakeoutConfig.class);
        if (dbConfig != null) {
            dbConfig.bindMeituan = takeoutConfig.bindMeituan;
            dbConfig.bindEle = takeoutConfig.bindEle;
            dbConfig.bindElebai = takeoutConfig.bindElebai;
            dbConfig.eleStatus = takeoutConfig.eleStatus;
            dbConfig.meituanStatus = takeoutConfig.meituanStatus;
            takeoutConfig = dbConfig;
        }
        // The saved config is flagged with upload 1, then written as the only row.
        takeoutConfig.upload = 1;
        DbUtils.delete(StoreTakeoutConfig.class);
        DbUtils.insert(takeoutConfig);
    }

    @Override
    public void saveTakeoutConfig2(StoreTakeoutConfig config) throws MException {
        if (config == null) return;
        StoreTakeoutConfig dbConfig = DbUtils.queryObject(StoreTakeoutConfig.class);
        if (dbConfig != null) {
            dbConfig.bindMeituan = config.bindMeituan;
            dbConfig.bindEle = config.bindEle;
            dbConfig.bindElebai = config.bindElebai;
            dbConfig.eleStatus = config.eleStatus;
            dbConfig.meituanStatus = config.meituanStatus;
            config = dbConfig;
        }
        config.upload = 1;
        DbUtils.delete(StoreTakeoutConfig.class);
        DbUtils.insert(config);
    }

    @Override
    public void saveTakeoutOrderList(List<TakeoutOrderVo> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (TakeoutOrderVo takeoutOrderVo : list) {
            // The subtotal entry is added to the extras JSON before mapping, so the stored order
            // carries it.
            addTakeoutOrderTotalGoodsPrice(takeoutOrderVo);
            StoreTakeoutOrder storeTakeoutOrder = MappingUtils.mapping(takeoutOrderVo, StoreTakeoutOrder.class);
            // Downloaded takeout orders are stored with receiveUpload 0.
            storeTakeoutOrder.receiveUpload = 0;
            // An order whose cancel reason equals this fixed text is stored with the user-cancel
            // code. The value object is updated after mapping, so only the caller's copy sees the
            // change there.
            if (CheckUtils.isEquals("系统自动同意退款", takeoutOrderVo.cancelReason)) {
                storeTakeoutOrder.cancelCode = TakeoutOrderCancelCodeEnum.USER_CANCEL.getValue();
                takeoutOrderVo.cancelCode = TakeoutOrderCancelCodeEnum.USER_CANCEL.getValue();
            }
            DbUtils.insertOrUpdate(storeTakeoutOrder);
            DbUtils.insertOrUpdateBatch(takeoutOrderVo.itemList);
        }
    }

    @Override
    public void saveTakeoutOrderUpdateList(List<StoreTakeoutOrderUpdate> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreTakeoutOrderUpdate storeTakeoutOrderUpdate : list) {
            // The same fixed reason text maps to the user-cancel code here, before the comparison
            // with the stored order below.
            if (CheckUtils.isEquals("系统自动同意退款", storeTakeoutOrderUpdate.cancelReason)) {
                storeTakeoutOrderUpdate.cancelCode = TakeoutOrderCancelCodeEnum.USER_CANCEL.getValue();
            }
            StoreTakeoutOrder old = mStoreTakeoutOrderDao.getStoreTakeoutOrderByOrderId(storeTakeoutOrderUpdate.orderId);
            if (old != null) {
                // Statuses only move forward. For example, a stored orderStatus of 3 and an update
                // with 2 leave 3; an update with 4 sets 4.
                if (old.orderStatus < storeTakeoutOrderUpdate.orderStatus) {
                    old.orderStatus = storeTakeoutOrderUpdate.orderStatus;
                }
                // The refund time is taken only together with a higher refund status.
                if (old.refundStatus < storeTakeoutOrderUpdate.refundStatus) {
                    old.refundStatus = storeTakeoutOrderUpdate.refundStatus;
                    old.refundTime = storeTakeoutOrderUpdate.refundTime;
                }
                if (old.deliverStatus < storeTakeoutOrderUpdate.deliverStatus) {
                    old.deliverStatus = storeTakeoutOrderUpdate.deliverStatus;
                }

                // Any change of cancel code replaces the code and reason and resets the read and
                // print flags. For the user-cancel code, the check is true, its negation false, so
                // both flags get the false value; any other code gives the true value.
                if (old.cancelCode != storeTakeoutOrderUpdate.cancelCode) {
                    old.cancelCode = storeTakeoutOrderUpdate.cancelCode;
                    old.cancelReason = storeTakeoutOrderUpdate.cancelReason;
                    old.cancelRead = BooleanEnum.toInt(!CheckUtils.isOrEquals(storeTakeoutOrderUpdate.cancelCode,
                            new long[]{TakeoutOrderCancelCodeEnum.USER_CANCEL.getValue().intValue()}));
                    old.cancelPrint = old.cancelRead;
                }

                // The parent order is updated only when it exists locally. The update record below
                // is stored either way.
                DbUtils.update(old);
            }
            // Each update record is stored with receiveUpload 0.
            storeTakeoutOrderUpdate.receiveUpload = 0;
            DbUtils.insertOrUpdate(storeTakeoutOrderUpdate);
        }
    }

    @Override
    public void saveTakeoutHistoricalOrder(TakeoutHistoricalOrderRsp data) throws MException {
        // The orders, items and updates are upserted as received, with none of the subtotal or
        // cancel-code handling done for live orders.
        if (data == null || data.data == null) return;
        DbUtils.insertOrUpdateBatch(data.data.orderList);
        DbUtils.insertOrUpdateBatch(data.data.orderItemList);
        DbUtils.insertOrUpdateBatch(data.data.orderUpdateList);
    }

    @Override
    public void saveMemberLevelList(List<StoreMemberLevel> list) throws MException {
        DbUtils.delete(StoreMemberLevel.class);
        DbUtils.insertBatch(list);
    }

    @Override
    public void saveMemberRechargeRuleList(List<StoreMemberRechargeRule> list) throws MException {
        DbUtils.delete(StoreMemberRechargeRule.class);
        DbUtils.insertBatch(list);
    }

    @Override
    public void saveMemberConfig(StoreMemberConfig storeMemberConfig) throws MException {
        // A null config leaves the stored row in place; otherwise the new one replaces it.
        if (storeMemberConfig == null) return;
        DbUtils.delete(StoreMemberConfig.class);
        DbUtils.insert(storeMemberConfig);
    }

    @Override
    public void saveMenuBarCodeList(List<StoreMenuBarCode> list) throws MException {
        // Bar codes are inserted without clearing first; saveMenuBarCodePageList is the upsert
        // form.
        if (CheckUtils.isEmpty(list)) return;
        long start = TimeUtils.nowLong();
        DbUtils.insertBatch(list);
        LogUtils.d("saveMenuBarCodeList enter 2..." + (TimeUtils.nowLong() - start));
    }

    @Override
    public void saveMenuPropertyList(List<StoreMenuProperty> list) throws MException {
        DbUtils.delete(StoreMenuProperty.class);
        if (CheckUtils.isEmpty(list)) return;
        DbUtils.insertBatch(list);
    }

    @Override
    public void saveMenuBarCodePageList(List<StoreMenuBarCode> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        DbUtils.insertOrUpdateBatch(list);
    }

    @Override
    public void saveQrPayResultList(List<StoreQrPayResult> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        DbUtils.insertOrUpdateBatch(list);
    }

    @Override
    public void saveValueAddedServicePayResult(List<SystemValueAddedServiceRecord> model) throws MException {
        if (CheckUtils.isEmpty(model)) return;
        DbUtils.insertOrUpdateBatch(model);
    }

    @Override
    public void saveStoreValueAddedServiceConfigList(List<StoreValueAddedServiceConfig> list) throws MException {
        DbUtils.delete(StoreValueAddedServiceConfig.class);
        if (CheckUtils.isEmpty(list)) return;
        DbUtils.insertBatch(list);
    }

    @Override
    public void saveQrOrderDishConfig(QrOrderDishConfig model) throws MException {
        if (model == null) return;
        StoreQrDishesOrderConfig config = MappingUtils.mapping(model, StoreQrDishesOrderConfig.class);
        // Fields that differ in type are set by hand after mapping. onlinePay is true only for
        // payMode 1, so payMode 2 gives false.
        config.enableQrOrder = BooleanEnum.toBoolean(model.state);
        config.onlinePay = model.payMode == 1;
        config.autoConfirm = BooleanEnum.toBoolean(model.autoConfirm);
        // The config is flagged with upload 1 and stored as the only row.
        config.upload = 1;
        DbUtils.delete(StoreQrDishesOrderConfig.class);
        DbUtils.insert(config);
    }

    @Override
    public void saveQrMealOrderConfig(QrMealOrderConfig model) throws MException {
        if (model == null) return;
        StoreQrMealOrderConfig config = MappingUtils.mapping(model, StoreQrMealOrderConfig.class);
        StoreQrMealOrderConfig dbConfig = DbUtils.queryObject(StoreQrMealOrderConfig.class);
        if (dbConfig != null) {
            // localAutoPrint is a device setting: the stored value is kept and the downloaded one
            // dropped. With no stored row, the mapped value is used.
            config.localAutoPrint = dbConfig.localAutoPrint;
        }
        DbUtils.delete(StoreQrMealOrderConfig.class);
        DbUtils.insert(config);
    }

    @Override
    public void saveGoodsColorList(List<StoreGoodsColor> model) throws MException {
        DbUtils.delete(StoreGoodsColor.class);
        if (CheckUtils.isEmpty(model)) return;
        DbUtils.insertBatch(model);
    }

    @Override
    public void saveGoodsSizeCategoryList(List<StoreGoodsSizeCategory> model) throws MException {
        DbUtils.delete(StoreGoodsSizeCategory.class);
        if (CheckUtils.isEmpty(model)) return;
        DbUtils.insertBatch(model);
    }


    @Override
    public void saveGoodsSizeList(List<StoreGoodsSize> model) throws MException {
        DbUtils.delete(StoreGoodsSize.class);
        if (CheckUtils.isEmpty(model)) return;
        DbUtils.insertBatch(model);
    }

    @Override
    public void savePromoteActiveConfigList(List<StorePromoteActiveConfig> model) throws MException {
        DbUtils.delete(StorePromoteActiveConfig.class);
        if (CheckUtils.isEmpty(model)) return;
        DbUtils.insertBatch(model);
    }

    @Override
    public void savePromoteActiveConfigGoodsList(List<StorePromoteActiveConfigGoods> model) throws MException {
        DbUtils.delete(StorePromoteActiveConfigGoods.class);
        if (CheckUtils.isEmpty(model)) return;
        for (StorePromoteActiveConfigGoods activeConfigGoods : model) {
            // Each goods row gets a new local code, so codes change on every download.
            activeConfigGoods.configGoodsCode = IdUtils.newId();
        }
        DbUtils.insertBatch(model);
    }

    @Override
    public void saveShiftOnList(List<StoreShift> model) throws MException {
        // Only null is rejected; shifts are upserted, so shifts not in the list stay stored.
        if (model == null) return;
        DbUtils.insertOrUpdateBatch(model);
    }

    @Override
    public void saveStoreDeviceList(List<StoreDevice> model) throws MException {
        DbUtils.delete(StoreDevice.class);
        if (CheckUtils.isEmpty(model)) return;
        DbUtils.insertBatch(model);
    }

    @Override
    public void saveScreenAdventImageList(List<StorePosScreenAdvertImage> model) throws MException {
        DbUtils.delete(StorePosScreenAdvertImage.class);
        if (CheckUtils.isEmpty(model)) return;
        DbUtils.insertBatch(model);
    }

    @Override
    public void saveTaxCommonConfig(StoreTaxCommonConfig model) throws MException {
        // No null check: the table is cleared before the insert, whatever the model holds.
        DbUtils.delete(StoreTaxCommonConfig.class);
        DbUtils.insert(model);
    }

    @Override
    public void saveTaxRuleConfigList(List<StoreTaxRuleConfig> model) throws MException {
        DbUtils.delete(StoreTaxRuleConfig.class);
        if (CheckUtils.isEmpty(model)) return;
        DbUtils.insertBatch(model);
    }

    @Override
    public void saveTaxRuleConfigGoodsList(List<StoreTaxRuleConfigGoods> model) throws MException {
        DbUtils.delete(StoreTaxRuleConfigGoods.class);
        if (CheckUtils.isEmpty(model)) return;
        DbUtils.insertBatch(model);
    }

    private void addTakeoutOrderTotalGoodsPrice(TakeoutOrderVo takeoutOrderVo) {
        // The subtotal is computed from the order items before the extras are rewritten.
        double price = getTakeoutTotalGoodsPrice(takeoutOrderVo);
        // Extras are held as a JSON array string. A null parse result starts a new list, so an
        // order without extras ends up with just the subtotal entry.
        List<TakeoutExtras> extras = (List<TakeoutExtras>) JsonUtils.fromType(takeoutOrderVo.extras, new TypeToken<List<TakeoutExtras>>() {
        }.getType());
        if (extras == null) {
            extras = new ArrayList<>();
        }
        TakeoutExtras takeoutExtras = new TakeoutExtras();
        takeoutExtras.name = ResUtils.getString(R.string.subtotal_index);
        takeoutExtras.price = ParseUtils.decimal2(price);
        // The subtotal is placed first, ahead of any fees already in the extras.
        extras.add(0, takeoutExtras);
        takeoutOrderVo.extras = JsonUtils.to(extras);
    }

    private double getTakeoutTotalGoodsPrice(TakeoutOrderVo takeoutOrderVo) {
        double total = 0.0;
        // A null order or one without items yields 0.0.
        if (takeoutOrderVo == null || CheckUtils.isEmpty(takeoutOrderVo.itemList)) return 0.0;
        for (StoreTakeoutOrderItem item : takeoutOrderVo.itemList) {
            // Each line adds price times quantity times discount. For example, 12.5 × 2 × 0.8 =
            // 20.0 plus 8 × 1 × 1 = 8.0 gives 28.0, then rounded to two decimals.
            total += item.goodsPrice * item.goodsQuantity * item.foodDiscount;
        }
        return UnitUtils.decimal2(total);
    }

    /**
     * 删除本地菜品及其单位、条码、套餐、库存、属性等关联数据
     */
    private void deleteMenuByLocal(String itemID) throws MException {
        // Units are read first because stock inventory rows are keyed by the unit price code; once
        // the units are deleted below, those codes can no longer be found.
        List<StoreMenuUnit> unitList = mStoreMenuUnitDao.getStoreMenuUnitByMenuID(itemID);
        if (!CheckUtils.isEmpty(unitList)) {
            for (StoreMenuUnit unit : unitList) {
                mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(unit.menuUnitPriceCode);
            }
        }
        mStoreMenuDao.deleteStoreMenuByPrimaryKey(itemID);
        mStoreMenuBarCodeDao.deleteStoreMenuBarCodeByMenuID(itemID);
        mStoreMenuUnitDao.deleteStoreMenuUnitByByMenuID(itemID);
        mStoreMenuSetDao.deleteStoreMenuSetByMenuID(itemID);
        mStoreMenuCustomSetDao.deleteStoreMenuCustomSetByMenuID(itemID);
        // Stock held under the menu id itself is removed as well as stock held under each unit
        // code.
        mStoreStockInventoryDao.deleteStoreStockInventoryByItemID(itemID);
        mStoreMenuPropertyDao.deleteStoreMenuPropertyByMenuId(itemID);
    }
}
