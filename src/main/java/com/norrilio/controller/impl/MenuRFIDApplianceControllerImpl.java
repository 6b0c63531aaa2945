/*
 * Keeps RFID appliances and their label UIDs in step between the store's server and the local
 * database. Each write method first calls the matching Api method with the store id from
 * StoreCache, and throws the MException built from the response when it failed. Local rows
 * therefore change only after the server has accepted the change. Local writes go through DbUtils
 * using partly filled entities keyed by id. Reads go through applianceDao and are filled in by
 * updateMenuInfo with name, unit and image from the menu and menu unit tables.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IMenuRFIDApplianceController;
import com.norrilio.controller.entity.common.IdVo;
import com.norrilio.controller.entity.common.PageVo;
import com.norrilio.controller.entity.menuRFID.ApplianceAddVo;
import com.norrilio.controller.entity.menuRFID.ApplianceLabelBatchAddVo;
import com.norrilio.controller.entity.menuRFID.ApplianceMenuUpdateVo;
import com.norrilio.controller.entity.menuRFID.MenuRFIDApplianceVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuRFIDApplianceDao;
import com.norrilio.model.dao.IStoreMenuRFIDApplianceLabelDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuRFIDAppliance;
import com.norrilio.model.dao.entity.StoreMenuRFIDApplianceLabel;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ApplianceRsp;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuRFIDApplianceControllerImpl implements IMenuRFIDApplianceController {
    @Autowired
    private IStoreMenuRFIDApplianceDao applianceDao;
    @Autowired
    private IStoreMenuRFIDApplianceLabelDao applianceLabelDao;
    @Autowired
    private IStoreMenuDao menuDao;
    @Autowired
    private IStoreMenuUnitDao menuUnitDao;

    @Override
    public List<MenuRFIDApplianceVo> getMenuRFIDApplianceVoList(PageVo data) throws MException {
        // Rows come back already paged by pageNo and pageSize.
        List<MenuRFIDApplianceVo> voList = applianceDao.getList(data.pageNo, data.pageSize);
        // Returns null, not an empty list, when the page has no rows, so callers must check for
        // null before iterating.
        if (CheckUtils.isEmpty(voList)) {
            return null;
        }
        // Each row is enriched in place and may cost up to two further lookups: one in the menu
        // table and one in the menu unit table.
        for (MenuRFIDApplianceVo vo : voList) {
            updateMenuInfo(vo);
        }
        return voList;
    }

    @Override
    public MenuRFIDApplianceVo addAppliance(ApplianceAddVo data) throws MException {
        // The server assigns the id. rsp.data becomes the local primary key, so the local row can
        // only be created after a successful remote add.
        LongRsp rsp = Api.addAppliance(StoreCache.getStoreId(), data.name);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }

        StoreMenuRFIDAppliance appliance = new StoreMenuRFIDAppliance();
        appliance.id = rsp.data;
        appliance.name = data.name;
        appliance.createTime = TimeUtils.nowDateTime();
        DbUtils.insert(appliance);

        // The returned view is mapped from the entity just built, not read back from the database.
        return MappingUtils.mapping(appliance, MenuRFIDApplianceVo.class);
    }

    @Override
    public void updateAppliance(ApplianceAddVo data) throws MException {
        Result rsp = Api.updateAppliance(StoreCache.getStoreId(), data.id, data.name);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }

        // The fresh entity carries only id and name. Whether the other stored columns survive
        // depends on how DbUtils.update treats fields that are left unset.
        StoreMenuRFIDAppliance appliance = new StoreMenuRFIDAppliance();
        appliance.id = data.id;
        appliance.name = data.name;
        DbUtils.update(appliance);
    }

    @Override
    public void deleteAppliance(ApplianceAddVo data) throws MException {
        Result rsp = Api.deleteAppliance(StoreCache.getStoreId(), data.id);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }

        // Removes the appliance row and then every label row whose applianceId matches, with the
        // numeric id passed as a string.
        DbUtils.deleteById(StoreMenuRFIDAppliance.class, String.valueOf(data.id));
        DbUtils.deleteByKey(StoreMenuRFIDApplianceLabel.class, "applianceId", String.valueOf(data.id));
    }

    @Override
    public void batchAddApplianceLabel(ApplianceLabelBatchAddVo data) throws MException {
        Result rsp = Api.batchAddApplianceLabel(StoreCache.getStoreId(), data.id, data.uidList);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }

        // Appliance ids are gathered before the delete. Once the old label rows are gone, there is
        // no way to tell which appliances lost labels and need their counts redone.
        List<Long> appIdList = applianceLabelDao.groupApplianceIdInUidList(data.uidList);
        // Deleting by UID first moves each label to this appliance instead of leaving a second row
        // for the same UID under its old appliance.
        applianceLabelDao.deleteByUidList(data.uidList);
        for (String uid : data.uidList) {
            StoreMenuRFIDApplianceLabel label = new StoreMenuRFIDApplianceLabel();
            label.applianceId = data.id;
            label.uid = uid;
            label.createTime = TimeUtils.nowDateTime();
            DbUtils.insert(label);
        }

        // Example: UIDs A and B sat on appliance 5 and are now sent for appliance 7. appIdList
        // starts as [5] and 7 is appended. Both counts are then recomputed, so 5 drops by two and
        // 7 rises by two.
        if (appIdList == null) appIdList = new ArrayList<>();
        if (!appIdList.contains(data.id)) appIdList.add(data.id);
        for (Long applianceId : appIdList) {
            StoreMenuRFIDAppliance appliance = new StoreMenuRFIDAppliance();
            appliance.id = applianceId;
            // rfidNumber is recounted from the label table rather than adjusted, so it matches
            // whatever label rows now exist.
            appliance.rfidNumber = applianceLabelDao.countByApplianceId(applianceId);
            DbUtils.update(appliance);
        }
    }

    @Override
    public MenuRFIDApplianceVo updateApplianceMenu(ApplianceMenuUpdateVo data) throws MException {
        ApplianceRsp rsp = Api.updateApplianceMenu(StoreCache.getStoreId(),
                data.id, data.menuId, data.menuUnitPriceCode);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }

        StoreMenuRFIDAppliance appliance = new StoreMenuRFIDAppliance();
        appliance.id = data.id;
        appliance.menuId = data.menuId;
        appliance.menuUnitPriceCode = data.menuUnitPriceCode;
        appliance.modifyTime = TimeUtils.nowDateTime();
        // modifyRemark is taken from the server response, so rsp.data must be present whenever the
        // call succeeds.
        appliance.modifyRemark = rsp.data.modifyRemark;
        DbUtils.update(appliance);

        // The result is read back through applianceDao. Unlike the list method, updateMenuInfo is
        // not applied here.
        MenuRFIDApplianceVo vo = applianceDao.getById(data.id);
        return vo;
    }

    @Override
    public void deleteApplianceMenu(IdVo data) throws MException {
         Result rsp = Api.deleteApplianceMenu(StoreCache.getStoreId(), data.id);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }

        StoreMenuRFIDAppliance appliance = new StoreMenuRFIDAppliance();
        appliance.id = data.id;
        // Empty strings unlink the menu and its price code. updateMenuInfo tests both fields with
        // CheckUtils.isEmpty before doing any lookup.
        appliance.menuId = "";
        appliance.menuUnitPriceCode = "";
        DbUtils.update(appliance);
    }

    /**
     * Fills the display fields of vo in place. A menu or unit record that cannot be found leaves
     * those fields as they were.
     */
    private void updateMenuInfo(MenuRFIDApplianceVo vo) throws MException {
        if (!CheckUtils.isEmpty(vo.menuId)) {
            StoreMenu storeMenu = menuDao.getStoreMenuByPrimaryKey(vo.menuId);
            if (storeMenu != null) {
                vo.menuName = storeMenu.MenuName;
                vo.menuUnitName = storeMenu.MenuUnit;
                vo.menuImage = storeMenu.imageUrl;
            }
        }
        // Runs after the menu lookup, so a unit name resolved from the menu unit table replaces
        // the one copied from storeMenu.MenuUnit.
        if (!CheckUtils.isEmpty(vo.menuUnitPriceCode)) {
            StoreMenuUnit menuUnit = menuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(vo.menuUnitPriceCode);
            if (menuUnit != null) {
                vo.menuUnitName = CommUtils.getMenuUnitName(menuUnit);
            }
        }
    }
}
