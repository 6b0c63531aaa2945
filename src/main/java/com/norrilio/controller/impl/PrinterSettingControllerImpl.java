/*
 * Exposes printer configuration (list, add, update, delete) by handing each call and its value
 * object unchanged to a printer setting service. It returns the service's result or lets its
 * MException propagate, with no validation or conversion here.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IPrinterSettingController;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.setting.PrinterSettingDeleteVo;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IPrinterSettingService;

import java.util.List;

public class PrinterSettingControllerImpl implements IPrinterSettingController {

    @Autowired
    private IPrinterSettingService mPrinterSettingService;

    @Override
    public List<PrinterVo> getPrinterList() throws MException {
        return mPrinterSettingService.getPrinterList();
    }

    @Override
    public void addPrinter(PrinterSettingVo vo) throws MException {
        mPrinterSettingService.addPrinter(vo);
    }

    @Override
    public void updatePrinter(PrinterSettingVo vo) throws MException {
        mPrinterSettingService.updatePrinter(vo);
    }

    @Override
    public void deletePrinter(PrinterSettingDeleteVo vo) throws MException {
        mPrinterSettingService.deletePrinter(vo);
    }

}
