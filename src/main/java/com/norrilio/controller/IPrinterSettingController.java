/*
 * Declares printer configuration calls bound to PrinterSettingControllerImpl. Add and update share
 * PrinterSettingVo, delete takes a separate PrinterSettingDeleteVo, and getPrinterList returns
 * PrinterVo entries rather than the setting objects.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.setting.PrinterSettingDeleteVo;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.controller.impl.PrinterSettingControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

@Controller(PrinterSettingControllerImpl.class)
public interface IPrinterSettingController {

    /**
     * 添加打印机
     */
    void addPrinter(PrinterSettingVo printerSettingVo) throws MException;

    /**
     * 更新打印机
     */
    void updatePrinter(PrinterSettingVo printerSettingVo) throws MException;

    /**
     * 删除打印机
     */
    void deletePrinter(PrinterSettingDeleteVo printerSettingDeleteVo) throws MException;

    /**
     * 获取打印机列表
     */
    List<PrinterVo> getPrinterList() throws MException;

}
