/*
 * Declares the operations for RFID appliances, bound to MenuRFIDApplianceControllerImpl: a paged
 * list, add, update and delete, updating or removing an appliance's goods association, and batch
 * label addition. Add, update and delete all take the same ApplianceAddVo, while removing an
 * association needs only an IdVo.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.common.IdVo;
import com.norrilio.controller.entity.common.PageVo;
import com.norrilio.controller.entity.menuRFID.ApplianceAddVo;
import com.norrilio.controller.entity.menuRFID.ApplianceLabelBatchAddVo;
import com.norrilio.controller.entity.menuRFID.ApplianceMenuUpdateVo;
import com.norrilio.controller.entity.menuRFID.MenuRFIDApplianceVo;
import com.norrilio.controller.impl.MenuRFIDApplianceControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

/**
 * Only addAppliance and updateApplianceMenu return a value; the other calls report failure solely
 * through MException.
 */
@Controller(MenuRFIDApplianceControllerImpl.class)
public interface IMenuRFIDApplianceController {

    /**
     * 设备列表
     */
    List<MenuRFIDApplianceVo> getMenuRFIDApplianceVoList(PageVo pageVo) throws MException;

    /**
     * 添加设备
     */
    MenuRFIDApplianceVo addAppliance(ApplianceAddVo applianceAddVo) throws MException;

    /**
     * 更新设备
     */
    void updateAppliance(ApplianceAddVo applianceAddVo) throws MException;

    /**
     * 删除设备
     */
    void deleteAppliance(ApplianceAddVo applianceAddVo) throws MException;

    /**
     * 更新设备与商品的关联
     */
    MenuRFIDApplianceVo updateApplianceMenu(ApplianceMenuUpdateVo applianceMenuUpdateVo) throws MException;

    /**
     * 删除设备与商品的关联
     */
    void deleteApplianceMenu(IdVo idVo) throws MException;

    /**
     * 批量添加设备标签
     */
    void batchAddApplianceLabel(ApplianceLabelBatchAddVo applianceLabelBatchAddVo) throws MException;
}
