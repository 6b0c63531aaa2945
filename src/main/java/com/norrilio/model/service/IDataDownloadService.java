/*
 * Declares the calls that take data objects and store them: each method receives one entity, one
 * config object, one payload or one list, returns void and signals failure through MException.
 * Most parameters are dao entities such as StoreMenu or StoreTable. Some are http-layer payloads
 * such as PageMenuDetailData, BillData and TakeoutHistoricalOrderRsp, and two take controller Vos,
 * QrDishesOrderVo and TakeoutOrderVo. Three methods take a boolean beside their list.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.Store;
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
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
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
import com.norrilio.model.service.impl.DataDownloadServiceImpl;

import java.util.List;

@Service(DataDownloadServiceImpl.class)
public interface IDataDownloadService {

    /**
     * Takes QrDishesOrderVo elements, the same type saveQrDishesOrderList takes, but without its
     * isManual flag.
     */
    void saveQrMealOrderList(List<QrDishesOrderVo> qrMealOrderList) throws MException;

    /**
     * Takes the http-layer QrMealOrderConfig, whereas IConfigService.saveQrMealOrderConfig takes
     * the dao StoreQrMealOrderConfig.
     */
    void saveQrMealOrderConfig(QrMealOrderConfig qrMealOrderConfig) throws MException;

    /**
     * Tables are saved here and their areas separately through saveTableAreaList.
     */
    void saveTableDownloadList(List<StoreTable> tableList) throws MException;

    void saveTableAreaList(List<StoreTableArea> tableAreaList) throws MException;

    /**
     * saveTakeoutConfig and saveTakeoutConfig2 share the same StoreTakeoutConfig parameter, so the
     * signature alone does not tell them apart.
     */
    void saveTakeoutConfig(StoreTakeoutConfig takeoutConfig) throws MException;

    void saveTakeoutConfig2(StoreTakeoutConfig takeoutConfig) throws MException;

    /**
     * Receives a whole PageMenuDetailData payload rather than a single entity list.
     */
    void saveMenuDetailData(PageMenuDetailData menuDetailData) throws MException;

    void saveGoodsColorList(List<StoreGoodsColor> goodsColorList) throws MException;

    void saveGoodsSizeCategoryList(List<StoreGoodsSizeCategory> goodsSizeCategoryList) throws MException;

    void saveGoodsSizeList(List<StoreGoodsSize> goodsSizeList) throws MException;

    /**
     * Depart types arrive as first-level menu categories.
     */
    void saveMenuDepartTypeList(List<StoreMenuFirstCategory> menuDepartTypeList) throws MException;

    /**
     * The elements of the depart list are StorePrinter entities.
     */
    void saveMenuDepartList(List<StorePrinter> menuDepartList) throws MException;

    /**
     * Menu types arrive as second-level categories, alongside the first-level ones passed to
     * saveMenuDepartTypeList.
     */
    void saveMenuTypeList(List<StoreMenuSecondCategory> menuTypeList) throws MException;

    void saveMenuList(List<StoreMenu> menuList) throws MException;

    /**
     * saveMenuUnitPageList and saveMenuUnitList take the same StoreMenuUnit list, so the parameter
     * type does not decide which one applies.
     */
    void saveMenuUnitPageList(List<StoreMenuUnit> menuUnitList) throws MException;

    void saveMenuUnitList(List<StoreMenuUnit> menuUnitList) throws MException;

    void saveStoreValueAddedServiceConfigList(List<StoreValueAddedServiceConfig> valueAddedServiceConfigList) throws MException;

    /**
     * Takes SystemValueAddedServiceRecord entities, a System type, unlike the Store configs saved
     * by saveStoreValueAddedServiceConfigList.
     */
    void saveValueAddedServicePayResult(List<SystemValueAddedServiceRecord> valueAddedServicePayResultList) throws MException;

    void saveUserGroupList(List<StoreUserGroup> userGroupList) throws MException;

    /**
     * The name is singular, but it takes a list of StoreUserPosition.
     */
    void saveUserPosition(List<StoreUserPosition> userPositionList) throws MException;

    void saveUserList(List<StoreUser> userList) throws MException;

    /**
     * Appliances and their labels are saved by separate calls with distinct RFID entity types.
     */
    void saveApplianceList(List<StoreMenuRFIDAppliance> applianceList) throws MException;

    void saveApplianceLabelList(List<StoreMenuRFIDApplianceLabel> applianceLabelList) throws MException;

    /**
     * Table bookings are saved apart from the table list.
     */
    void saveTableBookList(List<StoreTableBook> tableBookList) throws MException;

    void saveStoreChainPrivilegeList(List<StoreChainPrivilege> storeChainPrivilegeList) throws MException;

    void saveTaxCommonConfig(StoreTaxCommonConfig taxCommonConfig) throws MException;

    /**
     * Takes a single response object, not a list.
     */
    void saveTakeoutHistoricalOrder(TakeoutHistoricalOrderRsp takeoutHistoricalOrder) throws MException;

    void saveScreenAdventImageList(List<StorePosScreenAdvertImage> screenAdvertImageList) throws MException;

    /**
     * Commission settings are split: menu configs go here and member recharge configs go to
     * saveCommissionRechargeConfig, and both take lists despite their singular names.
     */
    void saveCommissionMenuConfig(List<StoreCommissionMenuConfig> commissionMenuConfigList) throws MException;

    void saveCommissionRechargeConfig(List<StoreCommissionMemberRechargeConfig> commissionRechargeConfigList) throws MException;

    void saveStoreDeviceList(List<StoreDevice> storeDeviceList) throws MException;

    void saveMenuPropertyList(List<StoreMenuProperty> menuPropertyList) throws MException;

    void saveMenuSetList(List<StoreMenuSet> menuSetList) throws MException;

    void saveMenuCustomSetList(List<StoreMenuCustomSet> menuCustomSetList) throws MException;

    void saveMenuTasteTypeList(List<StoreMenuTasteType> menuTasteTypeList) throws MException;

    void saveMenuTasteRelatedList(List<StoreMenuTasteRelated> menuTasteRelatedList) throws MException;

    /**
     * Promote-active goods and the promote-active configs themselves are saved by separate calls.
     */
    void savePromoteActiveConfigGoodsList(List<StorePromoteActiveConfigGoods> promoteActiveConfigGoodsList) throws MException;

    void savePromoteActiveConfigList(List<StorePromoteActiveConfig> promoteActiveConfigList) throws MException;

    void saveMemberConfig(StoreMemberConfig memberConfig) throws MException;

    /**
     * Takes the same parameter type as saveMenuBarCodePageList below.
     */
    void saveMenuBarCodeList(List<StoreMenuBarCode> menuBarCodeList) throws MException;

    void saveMenuBarCodePageList(List<StoreMenuBarCode> menuBarCodeList) throws MException;

    void saveQrPayResultList(List<StoreQrPayResult> qrPayResultList) throws MException;

    /**
     * Tax rules and their goods entries are saved separately, and the common tax config goes
     * through saveTaxCommonConfig.
     */
    void saveTaxRuleConfigList(List<StoreTaxRuleConfig> taxRuleConfigList) throws MException;

    void saveTaxRuleConfigGoodsList(List<StoreTaxRuleConfigGoods> taxRuleConfigGoodsList) throws MException;

    void saveQrOrderDishConfig(QrOrderDishConfig qrOrderDishConfig) throws MException;

    /**
     * isManual is the only flag among the QR order savers; saveQrMealOrderList takes the same
     * element type without it.
     */
    void saveQrDishesOrderList(List<QrDishesOrderVo> qrDishesOrderList, boolean isManual) throws MException;

    /**
     * Takes the QR order detail payload as one object.
     */
    void saveQrDishesOrderDetailData(PageQrOrderDetailData qrDishesOrderDetailData) throws MException;

    void saveStore(Store store) throws MException;

    void saveUserPrivilegeList(List<StoreUserPrivilege> userPrivilegeList) throws MException;

    /**
     * Store and system label templates are saved by two calls with distinct entity types, each
     * taking a merge flag.
     */
    void saveStoreLabelTemplateList(List<StoreLabelPrintTemplate> storeLabelTemplateList, boolean merge) throws MException;

    void saveSystemLabelTemplateList(List<SystemLabelPrintTemplate> systemLabelTemplateList, boolean merge) throws MException;

    void saveShiftOnList(List<StoreShift> shiftOnList) throws MException;

    void saveTakeoutOrderUpdateList(List<StoreTakeoutOrderUpdate> takeoutOrderUpdateList) throws MException;

    void saveDepositConfig(StoreDepositConfig depositConfig) throws MException;

    /**
     * Bills come in as http-layer BillData, not as a dao entity.
     */
    void saveBillDataList(List<BillData> billDataList) throws MException;

    /**
     * Takeout orders arrive as controller-layer TakeoutOrderVo.
     */
    void saveTakeoutOrderList(List<TakeoutOrderVo> takeoutOrderList) throws MException;

    void saveMemberLevelList(List<StoreMemberLevel> memberLevelList) throws MException;

    void saveMemberRechargeRuleList(List<StoreMemberRechargeRule> memberRechargeRuleList) throws MException;

    void saveAIPictureBindConfigList(List<StoreMenuAIPictureBindConfig> aiPictureBindConfigList) throws MException;

    void saveSubjectList(List<StoreSubject> subjectList) throws MException;

    void saveSupplierList(List<StoreStockSupplier> supplierList) throws MException;
}
