/*
 * Declares printer configuration: listing returns PrinterVo entries, add and update both take a
 * PrinterSettingVo, and delete takes a separate PrinterSettingDeleteVo.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.setting.PrinterSettingDeleteVo;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.PrinterSettingServiceImpl;
import com.norrilio.model.service.impl.PrinterSettingServiceImplProxy;

import java.util.List;

/**
 * Names PrinterSettingServiceImpl as value and PrinterSettingServiceImplProxy as proxy.
 */
@Service(value = PrinterSettingServiceImpl.class, proxy = PrinterSettingServiceImplProxy.class)
public interface IPrinterSettingService {

    List<PrinterVo> getPrinterList() throws MException;

    void addPrinter(PrinterSettingVo printerVo) throws MException;

    void updatePrinter(PrinterSettingVo printerVo) throws MException;

    void deletePrinter(PrinterSettingDeleteVo printerVo) throws MException;
}
