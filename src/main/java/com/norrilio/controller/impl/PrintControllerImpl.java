/*
 * Routes print requests to the print services and the template factory. Most methods either pass a
 * prepared value object to IPrintService, load a PrintBillVo through IPrintQueryService first, or
 * build one with PrintTemplateBuilder. Label printing builds a PrinterConfig from a cached
 * printer, renders one bitmap per menu unit from either a local tag model or a label template, and
 * sends it with a copy count. Takeout orders print as a main ticket followed by pass and part
 * tickets. Pay and obtain-code bills load the user, the bill and its items from the DAOs and add a
 * QR target URL before printing.
 */
package com.norrilio.controller.impl;

import android.graphics.Bitmap;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.OpenCashBoxRecordTypeEnum;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.print.CommissionPrintVo;
import com.norrilio.controller.manager.GoodsTagModelManager;
import com.norrilio.controller.manager.StoreImageManager;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.BusinessDailyRsp;
import com.norrilio.model.http.entity.GoodsAllocateBill;
import com.norrilio.model.http.entity.PayQrTicketTempOrder;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.service.IPrintKitchenService;
import com.norrilio.model.service.IPrintQueryService;
import com.norrilio.model.service.IPrintService;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBarcodeVo;
import com.norrilio.model.service.template.entity.PrintBillCollectVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.service.template.entity.PrintBusinessDailyVo;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;
import com.norrilio.model.service.template.entity.PrintMenuSalesCollectVo;
import com.norrilio.model.service.template.entity.PrintPriceTagModelVo;
import com.norrilio.model.service.template.entity.PrintPriceTagVo;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.model.service.template.entity.PrintStockBillVo;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;
import com.norrilio.support.labelTemplate.LabelData;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.support.manager.HBHManager;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.support.thirdpart.HCDPosManager;
import com.norrilio.support.thirdpart.NeostraManager;
import com.norrilio.support.thirdpart.SunMiManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.PayQrTicketOrderManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.ViewUtils;

import java.util.List;
import java.util.Map;

public class PrintControllerImpl implements IPrintController {

    @Autowired
    private IPrintService mPrintService;
    @Autowired
    private IPrintQueryService mPrintQueryService;
    @Autowired
    private IPrintKitchenService mPrintKitchenService;
    /**
     * The DAOs are used only by printPayBill and printObtainCodeBill; mStoreMenuDao is handed to
     * PayQrTicketOrderManager on the QR order path.
     */
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    /**
     * The constructor stays empty because all dependencies arrive through field injection.
     */
    public PrintControllerImpl() {
    }

    @Override
    public void printCheckout(String billID, String costUserId, String billReMark) throws MException {
        // Loads the checkout ticket for a stored bill. A found ticket is flagged isRepeat, and a
        // null result is still passed on to printCheckout.
        PrintBillVo checkoutBill = mPrintQueryService.queryCheckoutPrintBillVo(billID, costUserId, billReMark);
        if (null != checkoutBill) {
            checkoutBill.isRepeat = true;
        }
        mPrintService.printCheckout(checkoutBill);
    }

    @Override
    public void printCheckout(PrintBillVo checkoutPrintBillVo) throws MException {
        // Passes the caller's value through unchanged and does not set isRepeat, unlike the two
        // lookup overloads.
        mPrintService.printCheckout(checkoutPrintBillVo);
    }

    @Override
    public void printCheckout(BillVo billVo, String costUserId, String billReMark) throws MException {
        // Does the same as the bill-ID overload, but builds the ticket from a BillVo the caller
        // already holds instead of looking the bill up by ID.
        PrintBillVo checkoutBill = mPrintQueryService.queryCheckoutPrintBillVo(billVo, costUserId, billReMark);
        if (null != checkoutBill) {
            checkoutBill.isRepeat = true;
        }
        mPrintService.printCheckout(checkoutBill);
    }

    @Override
    public void printMergeCheckout(String mainBillID, String costUserId, String billReMark) throws MException {
        // Loads one ticket per bill in the merged group that is keyed by the main bill ID.
        List<PrintBillVo> printList = mPrintQueryService.queryCheckoutPrintBillVoListByMainBillID(mainBillID, costUserId, billReMark);
        // Flags each ticket isRepeat. A null or empty list skips the loop and is still handed to
        // printMergeCheckout.
        if (!CheckUtils.isEmpty(printList)) {
            for (PrintBillVo printBill : printList) {
                printBill.isRepeat = true;
            }
        }
        mPrintService.printMergeCheckout(printList);
    }

    @Override
    public void printBackGoodsCheckout(String billID, String costUserId, String billReMark) throws MException {
        // Return-goods tickets are printed without the isRepeat flag that the checkout reprints
        // set.
        PrintBillVo checkoutBill = mPrintQueryService.queryBackGoodsCheckoutPrintBillVo(billID, costUserId, billReMark);
        mPrintService.printBackGoodsCheckout(checkoutBill);
    }

    @Override
    public void printChangeGoodsCheckout(String billID, String costUserId, String billReMark) throws MException {
        PrintBillVo checkoutBill = mPrintQueryService.queryChangeGoodsCheckoutPrintBillVo(billID, costUserId, billReMark);
        mPrintService.printChangeGoodsCheckout(checkoutBill);
    }

    @Override
    public void printTotalBill(String billID, String costUserId, String billReMark) throws MException {
        PrintBillVo totalPrintBillVo = mPrintQueryService.queryTotalPrintBillVo(billID, costUserId, billReMark);
        mPrintService.printTotalBill(totalPrintBillVo);
    }

    @Override
    public void printAddMenuBill(String billID, String costUserId, String billReMark) throws MException {
        // The add-menu ticket goes through printSendBill rather than a dedicated add-menu print
        // call.
        PrintBillVo printBill = mPrintQueryService.queryAddMenuPrintBillVo(billID, costUserId, billReMark);
        mPrintService.printSendBill(printBill);
    }

    @Override
    public void printAddMenuBill(PrintBillVo printBillVo) throws MException {
        mPrintService.printSendBill(printBillVo);
    }

    @Override
    public void printShift(PrintShiftVo printShiftVo) throws MException {
        mPrintService.printShift(printShiftVo);
    }

    @Override
    public void printTakeoutOrder(TakeoutOrderVo vo) throws MException {
        // A null order is rejected with PARAM_NULL before any mapping happens.
        if (null == vo) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // The order and its item list are mapped into the entity types that PrintTemplateBuilder's
        // takeout builders accept.
        StoreTakeoutOrder order = MappingUtils.mapping(vo, StoreTakeoutOrder.class);
        List<StoreTakeoutOrderItem> itemList = MappingUtils.mappingList(vo.itemList, StoreTakeoutOrderItem.class);
        PrintBillVo printTakeoutBillVo = PrintTemplateBuilder.buildPrintTakeoutOrder(order, itemList);
        if (null != printTakeoutBillVo) {
            // The main takeout ticket is forced to exactly one copy.
            printTakeoutBillVo.printCount = 1;
        }
        PrintBillVo printPassTakeoutBillVo = PrintTemplateBuilder.buildPrintPassTakeoutOrder(order, itemList);
        List<PrintBillVo> printPartTakeoutVoList = PrintTemplateBuilder.buildPrintPartTakeoutOrder(order, itemList, false);

        // The main ticket prints first, and its MException propagates. If it throws, the pass and
        // part tickets are never printed. The two helpers catch their own exceptions instead.
        mPrintService.printTakeoutOrder(printTakeoutBillVo);
        startPrintPassOrder(printPassTakeoutBillVo);
        startPrintPartOrder(printPartTakeoutVoList);
    }

    @Override
    public void printBarcodeList(List<PrintBarcodeVo> printBarcodeVoList) throws MException {
        mPrintService.printBarcodeList(printBarcodeVoList);
    }

    @Override
    public void printWeightBarcode(PrintWeightBarcodeVo printWeightBarcodeVo) throws MException {
        mPrintService.printWeightBarcode(printWeightBarcodeVo);
    }

    @Override
    public void printPriceTag(PrintPriceTagVo priceTagVo) throws MException {
        mPrintService.printPriceTag(priceTagVo);
    }

    @Override
    public void printCountingCardSell(PrintCountingCardSellVo printCountingCardSellVo) throws MException {
        // Counting-card tickets print directly through a template's print(), without going through
        // mPrintService.
        PrintTemplateFactory.newPrintCountingCardSellTemplate(printCountingCardSellVo).print();
    }

    @Override
    public void printCountingCardRecharge(PrintCountingCardVo printCountingCardRechargeVo) throws MException {
        PrintTemplateFactory.newPrintCountingCardRechargeTemplate(printCountingCardRechargeVo).print();
    }

    @Override
    public void openMoneyBox() throws MException {
        // The drawer is opened before the record is created. If opening throws, no record is
        // inserted and no upload is triggered.
        openMoneyBox2();
        StoreOpenCashBoxRecord record = new StoreOpenCashBoxRecord();
        record.recordCode = IdUtils.newId();
        record.employeeId = LoginManager.getInstance().getUserID();
        record.employeeName = LoginManager.getInstance().getUserName();
        record.openTime = TimeUtils.nowDateTime();
        // Drawer openings from this method are recorded with the MANUAL type.
        record.type = OpenCashBoxRecordTypeEnum.MANUAL.getId();
        DbUtils.insert(record);

        // After the local insert, upload observers are notified under this key so the new record
        // can be synced.
        UploadObservable.getInstance().notifyUpload("KEY_OPEN_CASH_BOX_RECORD");
    }

    @Override
    public void openMoneyBox2() throws MException {
        // At most one device-specific branch runs, chosen by the first check that matches in this
        // order. Whichever branch matches, or none, mPrintService.openCashBox() still runs
        // afterwards.
        if (SystemUtils.isLQK()) {
            HBHManager.getInstance().openCashBox();
        } else if (SystemUtils.isNeo()) {
            NeostraManager.getInstance().openCashBox();
        } else if (SystemUtils.isSunmiD1sd()) {
            SunMiManager.getInstance().openCashBox();
        } else if (HCDPosManager.getInstance().isHCDDevice()) {
            HCDPosManager.getInstance().openCashBox();
        }
        mPrintService.openCashBox();
    }

    @Override
    public void printBusinessDaily(BusinessDailyRsp businessDailyRsp) throws MException {
        if (null == businessDailyRsp) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // The daily report is combined with the cached store before printing. A null response is
        // rejected earlier with PARAM_NULL.
        PrintBusinessDailyVo printBusinessDailyVo = PrintTemplateBuilder.buildPrintBusinessDaily(businessDailyRsp, StoreCache.getStore());
        mPrintService.printBusinessDaily(printBusinessDailyVo);
    }

    @Override
    public void printPrintBillVoToFront(PrintBillVo printBillVo, String devId) throws MException {
        mPrintKitchenService.printPrintBillVoToFront(printBillVo);
    }

    @Override
    public void printAllPrintBillVoListToFront(String devId) throws MException {
        mPrintKitchenService.printAllPrintBillVoListToFront();
    }

    @Override
    public void deletePrintBillVo(String billId, String devId) throws MException {
        mPrintKitchenService.deletePrintBillVo(billId);
    }

    @Override
    public void deleteAllPrintBillVo(String devId) throws MException {
        mPrintKitchenService.deleteAllPrintBillVo();
    }

    @Override
    public List<PrintBillVo> queryPrintBillVoList() throws MException {
        return mPrintQueryService.queryPrintBillVoList();
    }

    @Override
    public List<PrintBillVo> queryAddMenuPrintBillVoList(String billId, String costUserId) throws MException {
        return mPrintQueryService.queryAddMenuPrintBillVoList(billId, costUserId);
    }

    @Override
    public boolean hasPrintBill(String billId) throws MException {
        return mPrintQueryService.hasPrintBill(billId);
    }

    @Override
    public void printMenuSalesCollect(PrintMenuSalesCollectVo printMenuSalesCollectVo) throws MException {
        // A null input returns silently without printing, while a null result from the builder is
        // reported as FRONT_PRINTER_NULL.
        if (null == printMenuSalesCollectVo) {
            return;
        }
        PrintMenuSalesCollectVo printBill = PrintTemplateBuilder.buildPrintMenuSalesCollect(printMenuSalesCollectVo);
        if (null == printBill) {
            throw MExceptionBuilder.buildException(MExceptionEnum.FRONT_PRINTER_NULL);
        }
        mPrintService.printMenuSalesCollect(printBill);
    }

    @Override
    public void printGoodsAllocate(GoodsAllocateBill billVo) throws MException {
        // The default front-scenario printer for this device's ID is required; without it
        // FRONT_PRINTER_NULL is thrown and nothing is rendered.
        PrinterVo printerVo = PrinterCache.getDefaultFrontScenariosPrinter(DeviceUtils.devId);
        if (null == printerVo) {
            throw MExceptionBuilder.buildException(MExceptionEnum.FRONT_PRINTER_NULL);
        }
        PrintTemplateFactory.newGoodsAllocateTemplate(
                billVo,
                PrintTemplateBuilder.parseToTicketPrinterConfigList(printerVo)
        ).print();
    }

    @Override
    public void printMenuBarcode(MenuVo menuVo, PriceModelConfigVo priceModelConfigVo) throws MException {

        // The tag printer is looked up by the ID stored in the template config, so
        // priceModelConfigVo and its config must be non-null here. A missing printer raises
        // TAG_PRINTER_NULL.
        PrinterVo printerVo = PrinterCache.getPrinter(priceModelConfigVo.config.printerId);
        if (null == printerVo) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAG_PRINTER_NULL);
        }
        // Page width, height and gap come from the label template, not from the stored printer
        // settings. Width and height are rounded to the nearest integer, for example 40.5 becomes
        // 41 and 29.4 becomes 29.
        PrinterConfig printerConfig = MappingUtils.mapping(printerVo.printerConfig, PrinterConfig.class);
        printerConfig.pagerWidth = Math.round(priceModelConfigVo.w);
        printerConfig.pagerHeight = Math.round(priceModelConfigVo.h);
        printerConfig.gap = priceModelConfigVo.gap;
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        // Any exception inside the loop is only logged, so the method returns normally and skips
        // the remaining units. The finally block disconnects the printer in every case.
        try {
            // Returns the menu's unit list, or one unit synthesised from the menu itself when it
            // has none.
            List<MenuUnitVo> menuUnitVoList = getMenuUnitList(menuVo);
            Map<String, String> menuPropertyMap = menuVo.getMenuPropertyMap();
            for (MenuUnitVo u : menuUnitVoList) {
                // The unit quantity is the copy count. For example, a quantity of 3 prints three
                // copies of one bitmap through setNumber, and 0 or a negative value prints nothing
                // for that unit.
                Integer printNumber = UnitUtils.toInt(u.number);
                if (printNumber <= 0) {
                    continue;
                }

                Bitmap labelBitmap = null;
                // Local templates are drawn by GoodsTagModelManager from a tag model. Otherwise,
                // the configured label template is filled with the data, inflated to a View and
                // snapshotted into a Bitmap.
                if (CommUtils.isLocalLabelTempalte(priceModelConfigVo.modelType)) {
                    // 本地模板
                    PrintPriceTagModelVo printPriceTagModelVo = new PrintPriceTagModelVo();
                    printPriceTagModelVo.name = menuVo.MenuName;
                    printPriceTagModelVo.unitName = CommUtils.getMenuUnitName(u);
                    // Only the first barcode of the unit is put on the label.
                    printPriceTagModelVo.barcode = CommUtils.getFirstBarcode(u.menuBarCodeList);
                    // MenuPrice1 is printed as the regular price and MenuPrice3 as the member
                    // price, in both rendering branches.
                    printPriceTagModelVo.price = u.MenuPrice1;
                    printPriceTagModelVo.memberPrice = u.MenuPrice3;
                    printPriceTagModelVo.articleNumber = menuVo.articleNumber;
                    printPriceTagModelVo.storeLogoPath = StoreImageManager.getInstance().getLocalImageUrl();
                    printPriceTagModelVo.storeName = StoreCache.getStoreName();
                    // The copy count also goes into the tag model, alongside the printer-level
                    // setNumber call made later.
                    printPriceTagModelVo.printNumber = printNumber;

                    printPriceTagModelVo.modelConfig = priceModelConfigVo.config;
                    printPriceTagModelVo.printerConfig = printerVo != null ? printerVo.printerConfig : null;

                    // 生成bitmap
                    labelBitmap = GoodsTagModelManager.getInstance().parseToBitmap(printPriceTagModelVo, true);
                } else {
                    // The template branch carries the menu property map in addition to the shared
                    // fields, and fillingLabel writes this data into priceModelConfigVo before its
                    // label is turned into a View.
                    LabelData labelData = new LabelData();
                    labelData.menuName = menuVo.MenuName;
                    labelData.barcode = CommUtils.getFirstBarcode(u.menuBarCodeList);
                    labelData.unit = CommUtils.getMenuUnitName(u);
                    labelData.articleNumber = menuVo.articleNumber;
                    labelData.price = u.MenuPrice1;
                    labelData.memberPrice = u.MenuPrice3;
                    labelData.storeName = StoreCache.getStoreName();
                    labelData.menuPropertyMap = menuPropertyMap;

                    // 填充
                    LabelTemplateManager.getInstance().fillingLabel(labelData, priceModelConfigVo);

                    // label view
                    View labelView = LabelTemplateManager.getInstance().parseToView(priceModelConfigVo.label);
                    // bitmap
                    labelBitmap = ViewUtils.viewToBitmap(labelView);
                }

                // Each unit connects, sets the copy count and sends its bitmap. The single
                // disconnect happens in the finally block after the loop.
                printer.connect();
                printer.setNumber(printNumber);
                printer.printBitmap(labelBitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            printer.disconnect();
        }

    }

    @Override
    public void printMenuBarcode(List<MenuVo> menuVoList, PriceModelConfigVo priceModelConfigVo) throws MException {
        // Works like the single-menu overload but walks every menu with one printer instance. An
        // exception on any unit stops all menus still remaining in the list.
        PrinterVo printerVo = PrinterCache.getPrinter(priceModelConfigVo.config.printerId);
        if (null == printerVo) {
            throw MExceptionBuilder.buildException(MExceptionEnum.TAG_PRINTER_NULL);
        }
        PrinterConfig printerConfig = MappingUtils.mapping(printerVo.printerConfig, PrinterConfig.class);
        printerConfig.pagerWidth = Math.round(priceModelConfigVo.w);
        printerConfig.pagerHeight = Math.round(priceModelConfigVo.h);
        printerConfig.gap = priceModelConfigVo.gap;
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        try {
            // Units are resolved per menu, so a menu without units still yields one label set from
            // its own Amount and barcodes.
            for (MenuVo menuVo : menuVoList) {
                List<MenuUnitVo> menuUnitVoList = getMenuUnitList(menuVo);
                Map<String, String> menuPropertyMap = menuVo.getMenuPropertyMap();
                for (MenuUnitVo u : menuUnitVoList) {
                    Integer printNumber = UnitUtils.toInt(u.number);
                    if (printNumber <= 0) {
                        continue;
                    }
                    Bitmap labelBitmap = null;
                    if (CommUtils.isLocalLabelTempalte(priceModelConfigVo.modelType)) {
                        // 本地模板
                        PrintPriceTagModelVo printPriceTagModelVo = new PrintPriceTagModelVo();
                        printPriceTagModelVo.name = menuVo.MenuName;
                        printPriceTagModelVo.unitName = CommUtils.getMenuUnitName(u);
                        printPriceTagModelVo.barcode = CommUtils.getFirstBarcode(u.menuBarCodeList);
                        printPriceTagModelVo.price = u.MenuPrice1;
                        printPriceTagModelVo.memberPrice = u.MenuPrice3;
                        printPriceTagModelVo.articleNumber = menuVo.articleNumber;
                        printPriceTagModelVo.storeLogoPath = StoreImageManager.getInstance().getLocalImageUrl();
                        printPriceTagModelVo.storeName = StoreCache.getStoreName();
                        printPriceTagModelVo.printNumber = printNumber;

                        // 模板配置
                        printPriceTagModelVo.modelConfig = priceModelConfigVo.config;
                        printPriceTagModelVo.printerConfig = printerVo != null ? printerVo.printerConfig : null;

                        // 生成bitmap
                        labelBitmap = GoodsTagModelManager.getInstance().parseToBitmap(printPriceTagModelVo, true);
                    } else {
                        LabelData labelData = new LabelData();
                        labelData.menuName = menuVo.MenuName;
                        labelData.barcode = CommUtils.getFirstBarcode(u.menuBarCodeList);
                        labelData.unit = CommUtils.getMenuUnitName(u);
                        labelData.articleNumber = menuVo.articleNumber;
                        labelData.price = u.MenuPrice1;
                        labelData.memberPrice = u.MenuPrice3;
                        labelData.storeName = StoreCache.getStoreName();
                        labelData.menuPropertyMap = menuPropertyMap;

                        // 填充
                        LabelTemplateManager.getInstance().fillingLabel(labelData, priceModelConfigVo);

                        // label view
                        View labelView = LabelTemplateManager.getInstance().parseToView(priceModelConfigVo.label);
                        // bitmap
                        labelBitmap = ViewUtils.viewToBitmap(labelView);
                    }

                    // Connect, setNumber and printBitmap run once per unit with a positive count,
                    // in that order.
                    printer.connect();
                    printer.setNumber(printNumber);
                    printer.printBitmap(labelBitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            printer.disconnect();
        }
    }

    @Override
    public void printStockOutInBillVo(PrintStockBillVo printStockBillVo) throws MException {
        // Stock tickets, like goods-allocate tickets, print only on this device's default front
        // printer.
        PrinterVo printerVo = PrinterCache.getDefaultFrontScenariosPrinter(DeviceUtils.devId);
        if (null == printerVo) {
            throw MExceptionBuilder.buildException(MExceptionEnum.FRONT_PRINTER_NULL);
        }
        // The ticket printer config list is attached to the value object before the template is
        // created, because the stock template takes only that object.
        printStockBillVo.printerConfigList = PrintTemplateBuilder.parseToTicketPrinterConfigList(printerVo);
        PrintTemplateFactory.newPrintStockTemplate(printStockBillVo).print();
    }

    @Override
    public void printBillCollect(PrintBillCollectVo vo) throws MException {
        // No printer lookup happens here; the bill-collect template receives the value object as
        // given.
        PrintTemplateFactory.newPrintBillCollectTemplate(vo).print();
    }

    @Override
    public void printPayBill(String billID, String costUserId, String billReMark) throws MException {
        // The user is checked before the bill: a missing user raises USER_NULL and a missing bill
        // raises BILL_NULL.
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(costUserId);
        if (null == storeUser) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        BillVo billVo = mStoreBillDao.getBillVoByPrimaryKey(billID);
        if (null == billVo) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // Bill items are loaded separately by bill ID and converted before being attached, because
        // the bill lookup is done on its own.
        billVo.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(billID));

        String barCodePayUrl = null;
        // A QR pay URL is requested only when QR pay is enabled or the store source check passes,
        // the network is connected, and the locale check returns false. Otherwise the URL stays
        // null and the ticket is built without it.
        if ((SubjectCache.isEnableQrPay() || StoreCache.isYunZhuoFrom())
                && NetworkStateCache.isConnect()
                && !StoreLocaleManager.getInstance().isOverseasLocale2()) {

            // Order-style stores convert the whole bill into a temporary order, which needs the
            // menu DAO. Other stores send the store ID, bill ID, amount to pay and device number.
            if (StoreCache.isPayQrTicketOrderBusinessType()) {
                PayQrTicketOrderManager payQrTicketOrderManager = PayQrTicketOrderManager.getInstance();
                payQrTicketOrderManager.setStoreMenuDao(mStoreMenuDao);
                PayQrTicketTempOrder qrTicketTempOrder = payQrTicketOrderManager.parseToOrder(billVo);
                // A failed request is only logged, so the ticket still prints with a null URL.
                try {
                    StringRsp stringRsp = Api.getQrCodePayOrderUrl(qrTicketTempOrder);
                    if (null != stringRsp) {
                        barCodePayUrl = stringRsp.data;
                    }
                } catch (MException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    StringRsp stringRsp = Api.getQrCodePayUrl(
                            StoreCache.getStoreId(),
                            billVo.BillID,
                            billVo.SumToPay,
                            StoreDeviceCache.currentDevNum()
                    );
                    if (null != stringRsp) {
                        barCodePayUrl = stringRsp.data;
                    }
                } catch (MException e) {
                    e.printStackTrace();
                }
            }
        }

        // If the builder returns null, the method ends without printing and without an error.
        PrintBillVo printBillVo = PrintTemplateBuilder.buildPayBill(billVo, storeUser, barCodePayUrl, billReMark);
        if (null == printBillVo) return;
        mPrintService.printPayBill(printBillVo);
    }

    @Override
    public void printObtainCodeBill(String billID, String costUserId, String billReMark) throws MException {
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(costUserId);
        if (null == storeUser) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        BillVo billVo = mStoreBillDao.getBillVoByPrimaryKey(billID);
        if (null == billVo) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        billVo.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(billID));

        // The QR target is built by filling in the store ID, bill ID and table code. TableID is
        // parsed to an int and padded to three digits, for example "7" becomes "007" and "12"
        // becomes "012". Wider numbers are kept whole, so 1234 stays "1234".
        String codePayUrl = "https://api.v2.shop.example/mimall?p={storeId}&billId={billId}&tableCode={tableCode}&target=obtainCode"
                .replace("{storeId}", String.valueOf(StoreCache.getStoreId()))
                .replace("{billId}", billVo.BillID)
                .replace("{tableCode}", String.format("%03d", ParseUtils.parseInt(billVo.TableID)));

        // Unlike printPayBill, this path makes no network request and does not depend on the QR
        // pay settings; the URL is always built locally.
        PrintBillVo printBillVo = PrintTemplateBuilder.buildObtainCodeBill(billVo, storeUser, codePayUrl, billReMark);
        if (null == printBillVo) return;
        mPrintService.printObtainCodeBill(printBillVo);
    }

    @Override
    public void printCommission(CommissionPrintVo commissionPrintVo) throws MException {
        // Commission tickets print directly through their template, without going through
        // mPrintService.
        PrintTemplateFactory.newCommissionPrintTemplate(commissionPrintVo).print();
    }

    /**
     * Refreshes the menu's barcodes first, then returns its existing unit list. If there is none,
     * it builds a one-element list from the menu's own fields and stores it on menuVo, so later
     * calls reuse it. For example, a menu with no units and Amount 2 yields one unit that prints
     * two copies.
     */
    private List<MenuUnitVo> getMenuUnitList(MenuVo menuVo) {
        // 菜品条码更新
        CommUtils.menuUpdateBarcode(menuVo);

        if (!CheckUtils.isEmpty(menuVo.menuUnitList)) {
            return menuVo.menuUnitList;
        }
        // The new list is written back into the caller's MenuVo, which changes that object for
        // anyone else holding it.
        menuVo.menuUnitList = Lists.newArrayList();
        MenuUnitVo u = MappingUtils.mapping(menuVo, MenuUnitVo.class);
        // The menu ID stands in as the unit price code, and the menu's unit, amount and barcode
        // list fill the unit fields that label printing reads.
        u.menuUnitPriceCode = menuVo.MenuID;
        u.MenuUnit = menuVo.MenuUnit;
        u.number = menuVo.Amount;
        u.menuBarCodeList = menuVo.barCodeList;
        menuVo.menuUnitList.add(u);

        return menuVo.menuUnitList;
    }

    /**
     * Prints the pass ticket, skipping it when the builder returned null. Exceptions are logged so
     * that the part tickets still print.
     */
    private void startPrintPassOrder(PrintBillVo printBillVo) {
        if (null == printBillVo) return;
        try {
            PrintTemplateFactory.newPassTakeoutTemplate(printBillVo).print();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints each part ticket on its own. A failure in one is logged and the loop moves on to the
     * next, and a null or empty list prints nothing.
     */
    private void startPrintPartOrder(List<PrintBillVo> printPartBillVoList) {
        if (CheckUtils.isEmpty(printPartBillVoList)) return;
        for (PrintBillVo printBillVo : printPartBillVoList) {
            try {
                PrintTemplateFactory.newPartTakeoutTemplate(printBillVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
