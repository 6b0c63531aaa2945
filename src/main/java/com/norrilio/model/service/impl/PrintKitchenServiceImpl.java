/*
 * Prints the pending kitchen print bills kept by IStorePrintBillDao and removes each one from the
 * store once it has been handled. startPrintKitchen sends bills of the pass and part types to
 * their own templates. It drops bills older than 30 minutes and keeps going after a print fails.
 * The front-printer methods look up this device's SEND_BILL printer and send bills to it through
 * printKitchenPrintBill. That method stops at the first failure.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStorePrintBillDao;
import com.norrilio.model.service.IPrintKitchenService;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.eventBus.PrintErrorEvent;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class PrintKitchenServiceImpl implements IPrintKitchenService {

    @Autowired
    private IStorePrintBillDao mStorePrintBillDao;

    @Override
    public void startPrintKitchen() throws MException {
        List<PrintBillVo> printBillVoList = mStorePrintBillDao.getPrintBillVoList();

        LogUtils.d("printBillVoList:" + printBillVoList);

        if (CheckUtils.isEmpty(printBillVoList)) return;

        // Only the last failure is kept; earlier ones are just printed, so the caller sees one
        // exception even if several bills failed.
        MException exception = null;

        for (PrintBillVo printBillVo : printBillVoList) {
            long operateTime = TimeUtils.get(printBillVo.operateTime);
            // print bills older than 30 minutes are dropped without printing
            if (TimeUtils.nowLong() - operateTime > 1800000L) {
                mStorePrintBillDao.deleteStorePrintBillByPrimaryKey(printBillVo.printBillId);

                LogUtils.d("delete printBill, time out:" + printBillVo);
                continue;
            }

            printBillVo.saveToLocal = false;

            IPrintTemplate printTemplate = null;
            if (CheckUtils.isEquals(printBillVo.printType, PrintTypeEnum.PASS_BILL.getId())) {
                // The copy count comes from the shared config at print time and overwrites
                // whatever count the stored bill carried.
                printBillVo.printCount = CommonConfigCache.getPassPrintCount();
                printTemplate = PrintTemplateFactory.newPassBillTemplate(printBillVo);
            } else if (CheckUtils.isEquals(printBillVo.printType, PrintTypeEnum.PART_BILL.getId())) {
                printBillVo.printCount = CommonConfigCache.getPartPrintCount();
                printTemplate = PrintTemplateFactory.newPartBillTemplate(printBillVo);
            }
            // If print throws, the delete is skipped and the bill stays stored, so it is tried
            // again on the next run.
            try {
                if (printTemplate != null) {
                    printTemplate.print();
                }
                // 打印成功了之后则不需要打印单了
                mStorePrintBillDao.deleteStorePrintBillByPrimaryKey(printBillVo.printBillId);
            } catch (MException e) {
                e.printStackTrace();
                exception = e;
            }
        }

        // An empty list returns earlier, so no event is posted then. When any bill failed, the
        // last exception is thrown instead of posting PrintErrorEvent.
        if (exception != null) throw exception;
        EventBusUtils.post(new PrintErrorEvent());
    }

    @Override
    public void printPrintBillVoToFront(final PrintBillVo printBillVo) throws MException {
        // The printer is chosen by the SEND_BILL scenario and this device's id; if none is found,
        // nothing prints and FRONT_PRINTER_NULL is raised.
        PrinterVo frontPrinterVo = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.SEND_BILL.getId(), DeviceUtils.devId);

        if (frontPrinterVo == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.FRONT_PRINTER_NULL);
        }

        List<PrinterConfig> frontPrinterConfigList = PrintTemplateBuilder.parseToTicketPrinterConfigList(frontPrinterVo);

        printKitchenPrintBill(printBillVo, frontPrinterConfigList);
    }

    @Override
    public void printAllPrintBillVoListToFront() throws MException {
        List<PrintBillVo> printBillVoList = mStorePrintBillDao.getPrintBillVoList();

        LogUtils.d("printBillVoList:" + printBillVoList);

        if (CheckUtils.isEmpty(printBillVoList)) return;

        // The printer is resolved once, before the loop, and its config list is shared by every
        // bill.
        PrinterVo frontPrinterVo = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.SEND_BILL.getId(), DeviceUtils.devId);

        if (frontPrinterVo == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.FRONT_PRINTER_NULL);
        }

        List<PrinterConfig> frontPrinterConfigList = PrintTemplateBuilder.parseToTicketPrinterConfigList(frontPrinterVo);

        // There is no catch here, so the first failure ends the loop; bills that already printed
        // have been deleted, and the rest stay stored.
        for (PrintBillVo printBillVo : printBillVoList) {
            printKitchenPrintBill(printBillVo, frontPrinterConfigList);
        }
    }

    @Override
    public void deletePrintBillVo(String printBillId) throws MException {
        mStorePrintBillDao.deleteStorePrintBillByPrimaryKey(printBillId);
    }

    @Override
    public void deleteAllPrintBillVo() throws MException {
        mStorePrintBillDao.deleteAllStorePrintBill();
    }

    /**
     * The given printer configs replace the bill's own, so output goes to the front printer.
     * Unlike startPrintKitchen, no timeout check is made and printCount is not reset.
     */
    private void printKitchenPrintBill(PrintBillVo printBillVo, List<PrinterConfig> printerConfigList) throws MException {
        printBillVo.printerConfigList = printerConfigList;
        printBillVo.saveToLocal = false;

        IPrintTemplate printTemplate = null;
        if (CheckUtils.isEquals(printBillVo.printType, PrintTypeEnum.PASS_BILL.getId())) {
            printTemplate = PrintTemplateFactory.newPassBillTemplate(printBillVo);
        } else if (CheckUtils.isEquals(printBillVo.printType, PrintTypeEnum.PART_BILL.getId())) {
            printTemplate = PrintTemplateFactory.newPartBillTemplate(printBillVo);
        }

        if (printTemplate != null) {
            // An exception here skips the delete below, so the bill survives a failed print.
            printTemplate.print();
        }

        // 打印完成后删除打印单
        mStorePrintBillDao.deleteStorePrintBillByPrimaryKey(printBillVo.printBillId);
    }
}
