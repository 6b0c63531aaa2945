/*
 * Stores the store's cloud printer list locally and, for food-business stores, registers any
 * printer not yet known locally as a new GPRS printer setting. save replaces the whole
 * StoreCloudPrinterConfig table. addPrinterByTable sorts the unknown devices into one pass printer
 * and kitchen printers. addPrinter then builds the attribute JSON, with a ticket list from
 * buildTicketList, and hands it to the printer setting service.
 */
package com.norrilio.controller.manager;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.PrinterTypeEnum;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCloudPrinterConfig;
import com.norrilio.model.service.IPrinterSettingService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;

import java.util.List;

public class CloudPrinterManager {

    @Autowired
    private IPrinterSettingService mPrinterSettingService;

    private static final CloudPrinterManager mInstance = new CloudPrinterManager();

    private CloudPrinterManager() {
    }

    public static CloudPrinterManager getInstance() {
        return mInstance;
    }

    /**
     * A null or empty list returns before the delete, so existing rows stay; otherwise every row
     * is replaced by the given list.
     */
    public void save(List<StoreCloudPrinterConfig> entityList) throws MException {
        if (CheckUtils.isEmpty(entityList)) {
            return;
        }

        // save printer to db
        DbUtils.delete(StoreCloudPrinterConfig.class);
        // Rows are replaced before any printer is added, so the table already holds the new list
        // even if a later addPrinter throws.
        DbUtils.insertBatch(entityList);

        if (StoreCache.isFoodBusinessType()) {
            addPrinterByTable(entityList);
        }
    }

    /**
     * A device counts as known when PrinterCache finds it by device number. Known devices are
     * never re-added, and any known one whose scenarios is "pass" sets hasPassPrinter.
     */
    private void addPrinterByTable(List<StoreCloudPrinterConfig> entityList) throws MException {
        List<StoreCloudPrinterConfig> currEntityList = Lists.newArrayList();

        StoreCloudPrinterConfig entity = null;
        PrinterVo printer = null;

        boolean hasPassPrinter = false;
        for (int i = 0; i < entityList.size(); i++) {
            entity = entityList.get(i);

            printer = PrinterCache.getPrinterByDeviceNo(entity.printerDevCode);
            if (printer != null
                    && printer.printerConfig != null
                    && CheckUtils.isEquals(printer.printerConfig.scenarios, "pass")) {

                hasPassPrinter = true;
            }

            if (printer == null) {
                currEntityList.add(entity);
            }
        }

        // without an existing pass printer, the second new cloud printer becomes the pass printer
        for (int i = 0; i < currEntityList.size(); i++) {
            // For example, if devices A, B and C are all unknown and no pass printer exists, A and
            // C become kitchen printers and B the pass printer. With only one unknown device, no
            // pass printer is created.
            if (i == 1 && !hasPassPrinter) {
                addPrinter(currEntityList.get(i), PrinterTypeEnum.GPRS_PASS);

            } else {
                addPrinter(currEntityList.get(i), PrinterTypeEnum.GPRS_KITCHEN);
            }
        }
    }

    /**
     * Interface type, scenarios and line width all come from the enum. Each call creates a new
     * setting with a fresh departID and a default name built from the interface type and
     * scenarios.
     */
    private void addPrinter(StoreCloudPrinterConfig entity, PrinterTypeEnum printerTypeEnum) throws MException {
        final int interfaceType = printerTypeEnum.getInterfaceType();
        final String scenarios = printerTypeEnum.getScenarios();
        final int lineCharNumber = printerTypeEnum.getLineCharNumber();

        PrinterAttributeConfig printerAttributeConfig = new PrinterAttributeConfig();
        printerAttributeConfig.devId = DeviceUtils.devId;
        printerAttributeConfig.scenarios = scenarios;
        printerAttributeConfig.interfaceType = interfaceType;
        printerAttributeConfig.lineCharNumber = lineCharNumber;

        printerAttributeConfig.ticketList = buildTicketList(scenarios);

        printerAttributeConfig.deviceNo = entity.printerDevCode;

        PrinterSettingVo setting = new PrinterSettingVo();

        setting.departID = IdUtils.newId();
        setting.departName = CommUtils.getPrinterDefaultName(interfaceType, scenarios);

        setting.userId = "10000";
        setting.attributeConfigJson = JsonUtils.to(printerAttributeConfig);

        mPrinterSettingService.addPrinter(setting);
    }

    /**
     * The scenarios string picks the tickets. "pass" gets PASS_BILL, CHANGE_TABLE_BILL and
     * PASS_TAKEOUT. "kitchen" gets PART_BILL and PART_TAKEOUT, with HURRY_BILL first for
     * food-business stores. Any other value yields null.
     */
    private List<String> buildTicketList(String scenarios) {
        if (CheckUtils.isEquals(scenarios, "pass")) {
            List<String> ticketList = Lists.newArrayList();

            ticketList.add(PrintTypeEnum.PASS_BILL.getId());
            ticketList.add(PrintTypeEnum.CHANGE_TABLE_BILL.getId());
            ticketList.add(PrintTypeEnum.PASS_TAKEOUT.getId());

            return ticketList;
        }

        if (CheckUtils.isEquals(scenarios, "kitchen")) {
            List<String> ticketList = Lists.newArrayList();

            // addPrinterByTable runs only when isFoodBusinessType is true, so on that path
            // HURRY_BILL is added whenever the flag still reads the same.
            if (StoreCache.isFoodBusinessType()) {
                ticketList.add(PrintTypeEnum.HURRY_BILL.getId());
            }

            ticketList.add(PrintTypeEnum.PART_BILL.getId());
            ticketList.add(PrintTypeEnum.PART_TAKEOUT.getId());

            return ticketList;
        }

        return null;
    }

}
