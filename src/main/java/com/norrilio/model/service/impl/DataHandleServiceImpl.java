/*
 * Rebuilds table state from local data and adds a device-local default front printer. The two
 * table methods only act for table-type stores. One sets each table's book state from whether it
 * has bookings. The other clears every table's open state and then reopens those with
 * unchecked-out bills. Both post a TableChangeEvent when done. addDefaultFrontPrinter picks the
 * interface type of the cashier's own printer. It inserts a front printer under a fixed id only
 * when neither that id nor a front printer for this device already exists. Every method catches
 * MException and only prints it, so callers never see a failure.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.constant.res.PrinterScenariosEnum;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStorePrinterDao;
import com.norrilio.model.dao.IStoreTableBookDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePrinter;
import com.norrilio.model.service.IDataHandleService;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

import cn.renreria.service.PlatformUtils;

/**
 * 初始化数据完成后的本地数据整理：餐台的预订和开台状态按本地数据重算，补上默认前台打印机
 */
public class DataHandleServiceImpl implements IDataHandleService {

    /**
     * The default front printer is kept on this device only; PrinterSettingServiceImpl never sends
     * this id to the server.
     */
    private static final String DEFAULT_FRONT_PRINTER_ID = "0";

    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreTableBookDao mStoreTableBookDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStorePrinterDao mStorePrinterDao;

    /**
     * 有预订的餐台标为预订，其余清除
     */
    @Override
    public void handleStoreTableBookState() {
        if (!StoreCache.isTableBusinessType()) {
            return;
        }
        try {
            List<TableVo> tableList = mStoreTableDao.getTableVoList();
            if (CheckUtils.isEmpty(tableList)) {
                return;
            }
            for (TableVo table : tableList) {
                // Any booking for the table gives state 1 and none gives 0, so tables whose
                // bookings are gone are cleared as well as booked ones set. This costs one booking
                // query per table.
                boolean hasBook = !CheckUtils.isEmpty(mStoreTableBookDao.getTableBookVoListByTableID(table.TableID));
                mStoreTableDao.updateStoreTableBookState(table.TableID, hasBook ? 1 : 0);
            }
            // Posted only after every table is updated. A failure partway skips the event and
            // leaves the tables already processed updated.
            EventBusUtils.post(new TableChangeEvent());
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    /**
     * 先把所有餐台置为空闲，再把有未结账单的餐台置为开台
     */
    @Override
    public void handleStoreTableTableState() {
        if (!StoreCache.isTableBusinessType()) {
            return;
        }
        try {
            // Resetting first is what clears tables whose bills have all been checked out, since
            // the loop below only ever sets state 1.
            mStoreTableDao.resetAllStoreTableTableState();
            List<TableVo> tableList = mStoreTableDao.getTableVoList();
            if (CheckUtils.isEmpty(tableList)) {
                return;
            }
            for (TableVo table : tableList) {
                if (!CheckUtils.isEmpty(mStoreBillDao.getUnCheckoutStoreBillListByTableID(table.TableID))) {
                    mStoreTableDao.updateTableState(table.TableID, 1);
                }
            }
            EventBusUtils.post(new TableChangeEvent());
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收银机自带打印机时，本机没有前台打印机就添加一台
     */
    @Override
    public void addDefaultFrontPrinter() {
        PrinterInterfaceTypeEnum interfaceType = getOwnPrinterInterfaceType();
        if (interfaceType == null) {
            return;
        }
        try {
            // A row under this id means the default printer was added before, so repeated calls
            // add nothing.
            if (mStorePrinterDao.getStorePrinterByPrimaryKey(DEFAULT_FRONT_PRINTER_ID) != null) {
                return;
            }
            PrinterVo frontPrinter = PrinterCache.getDefaultFrontScenariosPrinter(DeviceUtils.devId);
            // A front-scenario printer configured for this same device also blocks the default, so
            // an existing front printer here is not duplicated. One whose devId is another
            // device's does not block it.
            if (frontPrinter != null && CheckUtils.isEquals(frontPrinter.printerConfig.devId, DeviceUtils.devId)) {
                return;
            }

            String scenarios = PrinterScenariosEnum.FRONT.getId();
            PrinterAttributeConfig config = new PrinterAttributeConfig();
            config.devId = DeviceUtils.devId;
            config.scenarios = scenarios;
            config.interfaceType = interfaceType.getId();
            // The built-in printers take 58mm paper.
            config.lineCharNumber = 32;
            // Every print type id is enabled, so the new printer receives all ticket kinds.
            config.ticketList = PrintTypeEnum.toIdList();

            StorePrinter storePrinter = new StorePrinter();
            storePrinter.DepartID = DEFAULT_FRONT_PRINTER_ID;
            storePrinter.DepartName = CommUtils.getPrinterDefaultName(interfaceType.getId(), scenarios);
            storePrinter.attributeConfigJson = JsonUtils.to(config);
            DbUtils.insert(storePrinter);
            // Cleared after the insert so printer data cached earlier, as read above, is not
            // reused without the new row.
            PrinterCache.clear();
            LogUtils.d("addDefaultFrontPrinter:" + storePrinter);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cashier's own printer, as the printer setting screen offers it; null on devices without
     * one.
     */
    private PrinterInterfaceTypeEnum getOwnPrinterInterfaceType() {
        // Checked in this order and the first match wins. Any other device gets null, and
        // addDefaultFrontPrinter then adds nothing.
        if (PlatformUtils.isRenreriaV1() || PlatformUtils.isRenreriaV2()) {
            return PrinterInterfaceTypeEnum.RENRERIA_TICKET;
        }
        if (SystemUtils.isPES1250()) {
            return PrinterInterfaceTypeEnum.PES_TICKET;
        }
        if (SystemUtils.isM11S()) {
            return PrinterInterfaceTypeEnum.M11_TICKET;
        }
        return null;
    }

}
