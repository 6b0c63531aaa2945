/*
 * Static builders that turn bills, takeout orders, member, shift, label and deposit records into
 * the print view objects the ticket printers consume. Most builders look up printers in
 * PrinterCache for a print-type scenario and device, return null when none is configured, and
 * attach the printer settings through parseToTicketPrinterConfigList. Table and checkout tickets
 * funnel into buildPrintBill, which copies bill totals, member and account data and converts items
 * through parseToPrintBillItemVoList. Kitchen pass and part tickets first split a bill into
 * per-department copies through parseToPassGroupBillVo or parseToPartGroupBillVo, then build one
 * ticket per group or per item. Store header fields come from setPrintBase; the class holds no
 * state and reads the global caches at each call.
 */
package com.norrilio.model.service.template;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.cache.TaxCommonConfigCache;
import com.norrilio.constant.res.BookDishDeliveryTypeEnum;
import com.norrilio.constant.res.LabelWeightTagModelEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.PartPrintTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.QrOrderDishTypeEnum;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.constant.res.WeightTagModelUnitTypeEnum;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.TakeoutExtras;
import com.norrilio.controller.entity.bill.BillCollect;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.deposit.DepositOrderAddVo;
import com.norrilio.controller.entity.deposit.DepositPickupVo;
import com.norrilio.controller.entity.print.CommissionPrintVo;
import com.norrilio.controller.manager.BilingualTicketManager;
import com.norrilio.controller.manager.LabelSettingManager;
import com.norrilio.controller.manager.StoreImageManager;
import com.norrilio.controller.manager.TakeoutOrderManager;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreShiftMenu;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.model.dao.entity.StoreTaxCommonConfig;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.entity.BusinessDailyRsp;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.model.service.template.entity.PrintBarcodeVo;
import com.norrilio.model.service.template.entity.PrintBaseVo;
import com.norrilio.model.service.template.entity.PrintBillCollectVo;
import com.norrilio.model.service.template.entity.PrintBillItemVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.service.template.entity.PrintBusinessDailyItemVo;
import com.norrilio.model.service.template.entity.PrintBusinessDailyVo;
import com.norrilio.model.service.template.entity.PrintCountingCardSellVo;
import com.norrilio.model.service.template.entity.PrintCountingCardVo;
import com.norrilio.model.service.template.entity.PrintDepositOrderVo;
import com.norrilio.model.service.template.entity.PrintDepositPickupVo;
import com.norrilio.model.service.template.entity.PrintMemberVo;
import com.norrilio.model.service.template.entity.PrintMenuSalesCollectVo;
import com.norrilio.model.service.template.entity.PrintPriceTagVo;
import com.norrilio.model.service.template.entity.PrintRepaymentVo;
import com.norrilio.model.service.template.entity.PrintShiftVo;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.ui.entity.PaymentType2Item;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 打印模板构建器
public class PrintTemplateBuilder {

//    ------------------------ 结账单----------------------------

    // 构建打印账单
    public static PrintBillVo buildPrintBill(String title, String tableName,
                                             BillVo billVo, StoreUser storeUser,
                                             StoreMember storeMember, PrinterVo printerVo,
                                             String qrCodeUrl, boolean saveToLocal, StoreAccount storeAccount) {
        // Wraps the single printer into a one-element list so every single-printer caller ends in
        // the list overload and shares one field-mapping path.
        PrinterVo[] printers = {printerVo};
        return buildPrintBill(title, tableName, billVo, storeUser, storeMember,
                Lists.newArrayList(printers), qrCodeUrl, saveToLocal, storeAccount);
    }

    // 构建打印账单
    public static PrintBillVo buildPrintBill(String title, String tableName,
                                             BillVo billVo, StoreUser storeUser,
                                             StoreMember storeMember, List<PrinterVo> printerVoList,
                                             String qrCodeUrl, boolean saveToLocal, StoreAccount storeAccount) {
        // The list must hold at least one printer, because printerName is read from element 0; all
        // printers in the list end up in printerConfigList, so one ticket object can target
        // several printers.
        PrintBillVo printBillVo = new PrintBillVo();
        // Fills the store header (name, phone, address, logo) before the bill fields, so the
        // header always comes from the current StoreCache store.
        setPrintBase(printBillVo);
        printBillVo.title = title;
        printBillVo.secondTitle = tableName;
        printBillVo.billId = billVo.BillID;
        printBillVo.createTime = billVo.CreateTime;
        // operateTime is the moment this ticket is built, separate from the bill's own create and
        // checkout times copied around it.
        printBillVo.operateTime = TimeUtils.nowDateTime();
        printBillVo.checkoutTime = billVo.CheckOutTime;
        printBillVo.createUserName = billVo.CreatePerson;
        printBillVo.userName = storeUser.UserName;
        printBillVo.PeopleCount = billVo.PeopleCount;
        printBillVo.SumOfConsume = billVo.SumOfConsume;
        printBillVo.coverCharge = billVo.coverCharge;
        printBillVo.SumOfService = billVo.SumOfService;
        printBillVo.BalconyCost = billVo.BalconyCost;
        printBillVo.packageFee = billVo.packageFee;
        printBillVo.shippingFee = billVo.shippingFee;
        printBillVo.SumForDiscount = billVo.SumForDiscount;
        printBillVo.ReduceMantissa = billVo.ReduceMantissa;
        printBillVo.AtLeaseCost = billVo.AtLeaseCost;
        printBillVo.SumToPay = billVo.SumToPay;
        printBillVo.qrCodeUrl = qrCodeUrl;
        printBillVo.SumPaid = billVo.SumPaid;
        // userPay is what the customer handed over: SumPaid plus the change returned, rounded to
        // two decimals; for example SumPaid 88.00 and SumOfCashBack 12.00 give userPay 100.00.
        printBillVo.userPay = UnitUtils.decimal2(billVo.SumPaid + billVo.SumOfCashBack);
        printBillVo.SumOfCashBack = billVo.SumOfCashBack;
        // The payment subject text is derived by CommUtils from the whole payment list, so mixed
        // payments appear together on one line of the ticket.
        printBillVo.SubjectName = CommUtils.getBillSubjectNameText(billVo.billPaymentList);
        // Mixed payment is flagged only when there are two or more payment records; a null, empty
        // or single-record list gives false.
        printBillVo.isMixPayment = !CheckUtils.isEmpty(billVo.billPaymentList) && billVo.billPaymentList.size() > 1;
        printBillVo.saveToLocal = saveToLocal;
        // Only the first printer's DepartName is shown as the printer name, even when the ticket
        // goes to several printers.
        printBillVo.printerName = printerVoList.get(0).DepartName;
        printBillVo.remark = billVo.Remark;
        printBillVo.mobile = billVo.mobile;
        printBillVo.fullName = billVo.fullName;
        printBillVo.backReason = billVo.backReason;
        printBillVo.promoteActiveName = billVo.promoteActiveConfigName;
        printBillVo.promoteActiveDiscount = billVo.promoteActiveDiscount;
        printBillVo.couponAmount = billVo.couponAmount;
        printBillVo.address = billVo.address;
        printBillVo.billDiscountConfig = billVo.billDiscountConfig;
        printBillVo.yunPosResult = billVo.yunPosResult;
        printBillVo.ArriveTime = billVo.ArriveTime;
        printBillVo.fromDevId = billVo.fromDevId;
        printBillVo.countingCardList = billVo.countingCardList;
        // True only when there is exactly one payment record and it is the counting-card subject;
        // for example a counting card plus cash gives two records and so false.
        printBillVo.onlyCountingCardCheckout = !CheckUtils.isEmpty(billVo.billPaymentList) && billVo.billPaymentList.size() == 1
                && CommUtils.getBillPayment(MSubjectEnum.COUNTING_CARD, billVo.billPaymentList) != null;
        // The cash drawer opens whenever getBillPayment finds a CASH record among the payments,
        // whether or not other subjects were also used.
        printBillVo.isOpenCashBox = CommUtils.getBillPayment(MSubjectEnum.CASH, billVo.billPaymentList) != null;
        printBillVo.devName = CommUtils.getPrintDeviceName();
        printBillVo.SumOfTax = billVo.SumOfTax;
        printBillVo.taxName = billVo.taxName;
        printBillVo.taxNo = billVo.taxNo;
        printBillVo.taxRateItemJson = billVo.taxRateItem;
        printBillVo.area = billVo.area;
        printBillVo.expressCompany = billVo.expressCompany;
        printBillVo.expressCode = billVo.expressCode;
        printBillVo.expressContact = billVo.expressContact;
        printBillVo.expressRemark = billVo.expressRemark;
        printBillVo.completeTime = billVo.completeTime;
        printBillVo.consumeCode = billVo.consumeCode;
        // Without a member every member field keeps its default value, so non-member tickets print
        // no member block data.
        if (storeMember != null) {
            printBillVo.memberName = storeMember.memberName;
            printBillVo.memberPhone = storeMember.mobile;
            printBillVo.memberCard = storeMember.cardId;
            printBillVo.memberBalance = storeMember.getRealBalance();
            printBillVo.memberSubsidy = storeMember.getRealSubsidy();
            // Points are shown as 0 unless at least one of consume-to-points or recharge-to-points
            // is enabled; growth value below follows the same either-switch rule with the growth
            // settings.
            printBillVo.memberPoints = !MemberConfigCache.consumeGetToIntegral()
                    && !MemberConfigCache.rechargeGetToIntegral() ? 0 : storeMember.myCredits;
            printBillVo.memberGrowthValue = MemberConfigCache.consumeGetToGrowthValue()
                    || MemberConfigCache.rechargeGetToGrowthValue() ? storeMember.myGrowthValue : 0;
        }
        // On-account (credit) details are copied only when an account is passed; checkout is the
        // only builder here that forwards one.
        if (storeAccount != null) {
            printBillVo.onAccountName = storeAccount.AccountName;
            printBillVo.onAccountMobile = storeAccount.AccountID;
            printBillVo.onAccountAvailableLimit = storeAccount.getAvailableLimit();
        }
        // Items are converted only when present; counting cards are rebuilt from the items solely
        // when the bill carries no counting-card list of its own.
        if (!CheckUtils.isEmpty(billVo.billItemList)) {
            printBillVo.billItemList = parseToPrintBillItemVoList(billVo.billItemList);
            if (CheckUtils.isEmpty(billVo.countingCardList))
                printBillVo.countingCardList = parseToCountingCardList(billVo.billItemList);
        }
        // The remark JSON is parsed as a list of strings via a Gson TypeToken; an empty remarkJson
        // leaves remarkList unset.
        if (!CheckUtils.isEmpty(billVo.remarkJson)) {
            printBillVo.remarkList = JsonUtils.fromType(billVo.remarkJson,
                    new TypeToken<List<String>>() {
                    }.getType());
        }
        // Printer settings are attached last, after all content fields, from the same list whose
        // first entry named the printer.
        printBillVo.printerConfigList = parseToTicketPrinterConfigList(printerVoList);
        return printBillVo;
    }

    /**
     * Builds card entries only from items whose goodsType is exactly "countingCard"; a null or
     * empty input gives null, while a list with no such items gives an empty list.
     */
    private static List<CountingCard> parseToCountingCardList(List<BillItemVo> list) {
        if (CheckUtils.isEmpty(list)) return null;
        List<CountingCard> countingCardList = new ArrayList<>();
        for (BillItemVo vo : list) {
            if (!"countingCard".equals(vo.goodsType))
                continue;
            CountingCard card = new CountingCard();
            countingCardList.add(card);
            // MenuID feeds both cardId and cardNo, and the set-name and set-prefix fields carry
            // the member name and mobile for these card items.
            card.cardId = vo.MenuID;
            card.cardNo = vo.MenuID;
            card.memberName = vo.MenuSetName;
            card.memberMobile = vo.MenuSetPrefix;
            card.cardName = vo.MenuName;
        }
        return countingCardList;
    }

//    ------------------------ 结账单----------------------------


//    ------------------------ 部分打印/退菜----------------------------

    // 构建打印后厨
    public static PrintBillVo buildPrintBillItem(String title, String tableName,
                                                 BillVo billVo, BillItemVo billItemVo,
                                                 PrinterVo printerVo, StoreUser storeUser,
                                                 boolean isPartPrint) {
        // Same single-printer wrapping as the bill overload, so kitchen single-item tickets share
        // the list path.
        PrinterVo[] printers = {printerVo};
        return buildPrintBillItem(title, tableName, billVo, billItemVo, Lists.newArrayList(printers), storeUser, isPartPrint);
    }

    // 构建打印后厨
    public static PrintBillVo buildPrintBillItem(String title, String tableName,
                                                 BillVo billVo, BillItemVo billItemVo,
                                                 List<PrinterVo> printerVoList, StoreUser storeUser,
                                                 boolean isPartPrint) {
        // Builds a one-item kitchen ticket; setPrintBase is not called here, so store header
        // fields stay unset, and the caller's isPartPrint flag is stored as saveToLocal.
        PrintBillVo printBillVo = new PrintBillVo();
        printBillVo.title = title;
        printBillVo.secondTitle = tableName;
        printBillVo.billId = billVo.BillID;
        printBillVo.createTime = billVo.CreateTime;
        printBillVo.operateTime = TimeUtils.nowDateTime();
        printBillVo.createUserName = billVo.CreatePerson;
        printBillVo.userName = storeUser.UserName;
        printBillVo.saveToLocal = isPartPrint;
        printBillVo.printerName = printerVoList.get(0).DepartName;
        printBillVo.remark = billVo.Remark;
        printBillVo.TableFullName = billVo.TableFullName;
        printBillVo.brandCode = billVo.brandCode;
        printBillVo.fromDevId = billVo.fromDevId;
        printBillVo.PeopleCount = billVo.PeopleCount;
        // Copy count always comes from the part-print setting, even when a hurry ticket reuses
        // this builder.
        printBillVo.printCount = CommonConfigCache.getPartPrintCount();
        printBillVo.address = billVo.address;
        // If the single item has AmountOrder 0, parseToPrintBillItemVoList skips it and the ticket
        // carries an empty item list.
        printBillVo.billItemList = parseToPrintBillItemVoList(Lists.newArrayList(billItemVo));
        printBillVo.printerConfigList = parseToTicketPrinterConfigList(printerVoList);
        return printBillVo;
    }

//    ------------------------ 部分打印/退菜----------------------------

//    ------------------------ 账单操作----------------------------

    // 构建总单
    public static PrintBillVo buildTotalBill(BillVo billVo, StoreUser storeUser, String devId) {
        // The total bill prefers printers set up for TOTAL_BILL on the device and falls back to
        // the SEND_BILL printers; with neither, null is returned and nothing prints.
        String title = ResUtils.getString(R.string.print_title_total_bill);
        String tableName = billVo.TableFullName;
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.TOTAL_BILL.getId(), devId);
        if (CheckUtils.isEmpty(printerVoList))
            printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.SEND_BILL.getId(), devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        return buildPrintBill(title, tableName, billVo, storeUser, null, printerVoList, null, false, null);
    }

    // 构建送帐单
    public static PrintBillVo buildSendBill(BillVo billVo, StoreUser storeUser, boolean isAdd, String devId) {
        // isAdd switches the title between the add-menu text and the regular send-bill text;
        // everything else is identical.
        String title = ResUtils.getString(isAdd ? R.string.print_title_add_menu
                : R.string.print_title_send_bill);
        String tableName = billVo.TableFullName;
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.SEND_BILL.getId(), devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        return buildPrintBill(title, tableName, billVo, storeUser, null, printerVoList, null, false, null);
    }

    // 构建合台小票
    public static PrintBillVo buildJoinBill(BillVo src, BillVo dest, StoreUser storeUser, String devId) {
        // The second title reads "source合到destination", for example "A1合到A2", and the ticket lists
        // the source bill's items, which are the ones being moved.
        String tableName = String.format("%s合到%s", src.TableFullName, dest.TableFullName);
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.SEND_BILL.getId(), devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        return buildPrintBill("合台小票", tableName, src, storeUser, null, printerVoList, null, false, null);
    }

    // 构建转台小票
    public static PrintBillVo buildChangeBill(StoreBill src, BillVo dest, StoreUser storeUser, String devId) {
        // The table line names both tables, but the content and totals come from the destination
        // bill after the move.
        String tableName = String.format("%s转到%s", src.TableFullName, dest.TableFullName);
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.SEND_BILL.getId(), devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        return buildPrintBill("转台小票", tableName, dest, storeUser, null, printerVoList, null, false, null);
    }


//    ------------------------ 账单操作----------------------------

//    ------------------------ 买单----------------------------

    // 构建买单
    public static PrintBillVo buildPayBill(BillVo billVo, StoreUser storeUser,
                                           String qrCodeUrl, String devId) {
        // Pay-bill tickets pass the QR code URL through, unlike the send and total bills, which
        // pass null.
        String title = ResUtils.getString(R.string.print_pay_bill);
        String tableName = billVo.TableFullName;
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.PAY_BILL.getId(), devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        return buildPrintBill(title, tableName, billVo, storeUser, null, printerVoList, qrCodeUrl, false, null);
    }

    // 构建多单合并买单
    public static List<PrintBillVo> buildMergePayBill(List<BillVo> billVoList, StoreUser storeUser,
                                                      String qrCodeUrl, String devId) {
        // Bills with no configured printer are skipped, so the result is never null but may be
        // empty.
        List<PrintBillVo> printBillVoList = Lists.newArrayList();
        for (BillVo billVo : billVoList) {
            PrintBillVo printBillVo = buildPayBill(billVo, storeUser, qrCodeUrl, devId);
            if (printBillVo == null) continue;
            printBillVoList.add(printBillVo);
        }
        return printBillVoList;
    }

//    ------------------------ 买单----------------------------

//    ------------------------ 结账单----------------------------

    // 构建结账单
    public static PrintBillVo buildCheckout(BillVo billVo, StoreUser storeUser,
                                            StoreMember member, StoreAccount storeAccount, String devId) {
        // The checkout title goes through BilingualTicketManager, while most other titles use
        // ResUtils directly.
        String title = BilingualTicketManager.getString(R.string.print_checkout);
        String tableName = billVo.TableFullName;
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.CHECKOUT.getId(), devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        PrintBillVo printBillVo = buildPrintBill(title, tableName, billVo, storeUser, member, printerVoList, null, false, storeAccount);
        // Copy count and print type are set after the shared builder, overriding its defaults for
        // checkout tickets only.
        printBillVo.printCount = CommonConfigCache.getCheckoutPrintCount();
        printBillVo.printType = PrintTypeEnum.CHECKOUT.getId();
        return printBillVo;
    }

    // 构建现场退货结账单
    public static PrintBillVo buildBackGoodsCheckout(BillVo billVo, StoreUser storeUser,
                                                     StoreMember member, String devId) {
        String title = ResUtils.getString(R.string.back_goods_ticket);
        String tableName = billVo.TableFullName;
        // Looks up a single printer rather than a list, so the return and exchange tickets go to
        // one checkout printer at most.
        PrinterVo printerVo = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.CHECKOUT.getId(), devId);
        if (printerVo == null) return null;
        return buildPrintBill(title, tableName, billVo, storeUser, member, printerVo, null, false, null);
    }

    // 构建现场换货结账单
    public static PrintBillVo buildChangeGoodsCheckout(BillVo billVo, StoreUser storeUser,
                                                       StoreMember member, String devId) {
        String title = ResUtils.getString(R.string.change_goods_ticket);
        PrinterVo printerVo = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.CHECKOUT.getId(), devId);
        if (printerVo == null) return null;
        // No table name is passed, so secondTitle stays null on change-goods tickets.
        return buildPrintBill(title, null, billVo, storeUser, member, printerVo, null, false, null);
    }

    // 构建扫码点餐结账小票
    public static PrintBillVo buildPrintQrOrder(BillVo billVo, StoreUser storeUser, StoreQrDishesOrder qrDishesOrder, StoreMember storeMember) {
        // QR orders always use the current device (DeviceUtils.devId), and the second line shows
        // meal, table or delivery time as chosen by getQrOrderDeliveryTimeText.
        String title = CommUtils.getQrOrderPrintTitle(qrDishesOrder);
        String tableName = getQrOrderDeliveryTimeText(qrDishesOrder, billVo);
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.CHECKOUT.getId(), DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        return buildPrintBill(title, tableName, billVo, storeUser, storeMember, printerVoList, null, false, null);
    }

    // 构建预定点餐结账小票
    public static PrintBillVo buildPrintBookDishCheckout(BillVo billVo, StoreUser storeUser, BookDishOrderVo bookDishOrderVo, StoreMember storeMember) {
        // Booking orders reuse the same CommUtils title here as in the pass and part builders, and
        // the second line holds book time plus delivery type.
        String title = CommUtils.getBookDishPrintTitle(bookDishOrderVo);
        String tableName = getBookDishDeliveryTimeText(bookDishOrderVo);
        PrinterVo printerVo = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.CHECKOUT.getId(), DeviceUtils.devId);
        if (printerVo == null) return null;
        return buildPrintBill(title, tableName, billVo, storeUser, storeMember, printerVo, null, false, null);
    }

    // 构建反结账单
    public static PrintBillVo buildReverseCheckout(BillVo billVo, StoreUser storeUser, StoreMember member) {
        // Reverse checkout uses the CHECKOUT scenario printer but with no account data and the
        // default copy count.
        String title = ResUtils.getString(R.string.print_reverse_checkout);
        String tableName = billVo.TableFullName;
        PrinterVo printerVo = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.CHECKOUT.getId(), DeviceUtils.devId);
        if (printerVo == null) return null;
        return buildPrintBill(title, tableName, billVo, storeUser, member, printerVo, null, false, null);
    }

    // 构建多单合并结账单
    public static List<PrintBillVo> buildMergeCheckout(List<BillVo> billVoList, StoreUser storeUser,
                                                       StoreMember member, StoreAccount storeAccount, String devId) {
        // Each bill goes through buildCheckout, so each keeps the checkout copy count; bills
        // without a printer are dropped from the result.
        List<PrintBillVo> printBillVoList = Lists.newArrayList();
        for (BillVo billVo : billVoList) {
            PrintBillVo printBillVo = buildCheckout(billVo, storeUser, member, storeAccount, devId);
            if (printBillVo == null) continue;
            printBillVo.printType = PrintTypeEnum.CHECKOUT.getId();
            printBillVoList.add(printBillVo);
        }
        return printBillVoList;
    }

    // 构建多单合并反结账单
    public static List<PrintBillVo> buildReverseMergeCheckout(List<BillVo> billVoList, StoreUser storeUser, StoreMember member) {
        // Same merge pattern as checkout, built from reverse-checkout tickets; an empty input
        // gives an empty list.
        List<PrintBillVo> printBillVoList = Lists.newArrayList();
        for (BillVo billVo : billVoList) {
            PrintBillVo printBillVo = buildReverseCheckout(billVo, storeUser, member);
            if (printBillVo == null) continue;
            printBillVoList.add(printBillVo);
        }
        return printBillVoList;
    }

//    ------------------------ 结账单----------------------------

//    ------------------------ 传菜----------------------------

    // 构建传菜单
    public static List<PrintBillVo> buildPassBill(BillVo billVo, StoreUser storeUser, int addBill) {
        // Passing null title and table name makes the main builder choose the title from addBill
        // and fall back to the bill's table name.
        return buildPassBill(billVo, storeUser, addBill, null, null);
    }

    // 构建扫码点餐传菜单
    public static List<PrintBillVo> buildQrOrderPassBill(BillVo billVo, StoreUser storeUser, StoreQrDishesOrder qrDishesOrder) {
        // QR orders get a title from CommUtils, which suppresses the addBill title choice, and
        // addBill is fixed at 0.
        String title = CommUtils.getQrOrderPrintPassTitle(qrDishesOrder);
        String tableName = getQrOrderDeliveryTimeText(qrDishesOrder, billVo);
        return buildPassBill(billVo, storeUser, 0, title, tableName);
    }

    // 构建预定传菜单
    public static List<PrintBillVo> buildBookDishPassBill(BillVo billVo, StoreUser storeUser, BookDishOrderVo bookDishOrderVo) {
        // Same as the QR variant but for bookings; the table line comes from book time and
        // delivery type.
        String title = CommUtils.getBookDishPrintTitle(bookDishOrderVo);
        String tableName = getBookDishDeliveryTimeText(bookDishOrderVo);
        return buildPassBill(billVo, storeUser, 0, title, tableName);
    }

    // 构建传菜单
    public static List<PrintBillVo> buildPassBill(BillVo billVo, StoreUser storeUser, int addBill,
                                                  String title, String tableName) {
        // Returns null, not an empty list, when there is no bill or no items; callers must tell
        // this apart from an empty result with no printers.
        if (billVo == null || CheckUtils.isEmpty(billVo.billItemList)) return null;
        if (CheckUtils.isEmpty(title)) {// 为空说明非扫码点餐、预定
            // Codes 1 to 5 each pick their own title resource; any other addBill value, including
            // 0, gets the plain pass-bill title.
            if (addBill == 1)
                title = ResUtils.getString(R.string.print_pass_bill_add);
            else if (addBill == 2)
                title = ResUtils.getString(R.string.print_pass_bill_back);
            else if (addBill == 3)
                title = ResUtils.getString(R.string.table_book_prepare);
            else if (addBill == 4)
                title = ResUtils.getString(R.string.table_book_dining_out);
            else if (addBill == 5)
                title = ResUtils.getString(R.string.clean_table_ticket);
            else
                title = ResUtils.getString(R.string.print_pass_bill);
        }
        // A caller-supplied table line wins; otherwise the bill's full table name is used.
        if (CheckUtils.isEmpty(tableName)) {
            tableName = billVo.TableFullName;
        }
        List<PrintBillVo> printBillVoList = Lists.newArrayList();
        // One bill copy per pass department; the group's first item's passDepartID picks the
        // printers, and groups with no PASS_BILL printer are skipped without notice.
        List<BillVo> billVoList = parseToPassGroupBillVo(billVo);
        for (BillVo vo : billVoList) {
            String passDepartId = CheckUtils.isEmpty(vo.billItemList) ? null : vo.billItemList.get(0).passDepartID;
            List<PrinterVo> printerVoList = PrinterCache.getPrinterList(passDepartId, PrintTypeEnum.PASS_BILL.getId());
            if (CheckUtils.isEmpty(printerVoList)) continue;
            // saveToLocal is true for kitchen pass tickets, unlike front tickets built with false.
            PrintBillVo printBillVo = buildPrintBill(title, tableName, vo, storeUser, null, printerVoList, null, true, null);
            printBillVo.printCount = CommonConfigCache.getPassPrintCount();
            // printPassType keeps the addBill code so later print steps can tell add, return and
            // other pass tickets apart.
            printBillVo.printPassType = addBill;
            printBillVoList.add(printBillVo);
        }
        return printBillVoList;
    }

//    ------------------------ 传菜----------------------------

//    ------------------------ 换台 转菜单----------------------------

    // 构建转台单
    public static List<PrintBillVo> buildChangeTableBill(StoreBill src, BillVo dest, StoreUser storeUser) {
        // The table line is built from a format resource with the source and destination table
        // names.
        String title = ResUtils.getString(R.string.print_change_table);
        String tableName = ResUtils.getString(R.string.print_change_table_format,
                src.TableFullName, dest.TableFullName);
        List<PrintBillVo> printBillVoList = Lists.newArrayList();
        // Items are grouped from the destination bill by pass department, each group going to its
        // CHANGE_TABLE_BILL printers.
        List<BillVo> billVoList = parseToPassGroupBillVo(dest);
        for (BillVo vo : billVoList) {
            String passDepartId = CheckUtils.isEmpty(vo.billItemList) ? null : vo.billItemList.get(0).passDepartID;
            List<PrinterVo> printerVoList = PrinterCache.getPrinterList(passDepartId, PrintTypeEnum.CHANGE_TABLE_BILL.getId());
            if (CheckUtils.isEmpty(printerVoList)) continue;
            PrintBillVo printBillVo = buildPrintBill(title, tableName, vo, storeUser, null, printerVoList, null, true, null);
            printBillVoList.add(printBillVo);
        }
        return printBillVoList;
    }

    // 构建合台单
    public static List<PrintBillVo> buildJoinTableBill(BillVo vo1, BillVo vo2, StoreUser storeUser) {
        // Uses a fixed title and groups the source bill's items, reusing the CHANGE_TABLE_BILL
        // printers for each pass department.
        String title = "合台单-请勿重复做菜";
        String tableName = String.format("%s合到%s", vo1.TableFullName, vo2.TableFullName);
        List<PrintBillVo> printBillVoList = Lists.newArrayList();
        List<BillVo> billVoList = parseToPassGroupBillVo(vo1);
        for (BillVo vo : billVoList) {
            String passDepartId = CheckUtils.isEmpty(vo.billItemList) ? null : vo.billItemList.get(0).passDepartID;
            List<PrinterVo> printerVoList = PrinterCache.getPrinterList(passDepartId, PrintTypeEnum.CHANGE_TABLE_BILL.getId());
            if (CheckUtils.isEmpty(printerVoList)) continue;
            PrintBillVo printBillVo = buildPrintBill(title, tableName, vo, storeUser, null, printerVoList, null, true, null);
            printBillVoList.add(printBillVo);
        }
        return printBillVoList;
    }

//    ------------------------ 换台 转菜单----------------------------

//    ------------------------ 部分打印/退菜----------------------------

    // 构建部分打印/退菜单
    public static List<PrintBillVo> buildPartBillItem(BillVo billVo, StoreUser storeUser) {
        // Defaults addBill to 0, which selects the plain part-print title.
        return buildPartBillItem(billVo, storeUser, 0);
    }

    // 构建部分打印/退菜单
    public static List<PrintBillVo> buildPartBillItem(BillVo billVo, StoreUser storeUser, int addBill) {
        // Null title and table name let the main builder pick both from addBill and the bill.
        return buildPartBillItem(billVo, storeUser, addBill, null, null);
    }

    // 构建扫码点餐部分打印单
    public static List<PrintBillVo> buildQrOrderPartBillItem(BillVo billVo, StoreUser storeUser, StoreQrDishesOrder qrDishesOrder) {
        String title = CommUtils.getQrOrderPrintPartTitle(qrDishesOrder);
        String tableName = getQrOrderDeliveryTimeText(qrDishesOrder, billVo);
        return buildPartBillItem(billVo, storeUser, 0, title, tableName);
    }

    // 构建预定部分打印单
    public static List<PrintBillVo> buildBookDishPartBillItem(BillVo billVo, StoreUser storeUser, BookDishOrderVo bookDishOrderVo) {
        String title = CommUtils.getBookDishPrintTitle(bookDishOrderVo);
        String tableName = getBookDishDeliveryTimeText(bookDishOrderVo);
        return buildPartBillItem(billVo, storeUser, 0, title, tableName);
    }

    // 构建部分打印单
    public static List<PrintBillVo> buildPartBillItem(BillVo billVo, StoreUser storeUser, int addBill, String title, String tableName) {
        // Returns null when there is no bill or no items; otherwise a list that may be empty if no
        // department has a PART_BILL printer.
        if (billVo == null || CheckUtils.isEmpty(billVo.billItemList)) return null;
        if (CheckUtils.isEmpty(title)) {// 为空说明非扫码点餐、预定
            // Same code-to-title scheme as pass bills, but with the part-print resources for codes
            // 1, 2 and 0.
            if (addBill == 1)
                title = ResUtils.getString(R.string.print_part_add_menu);
            else if (addBill == 2)
                title = ResUtils.getString(R.string.print_part_back_menu);
            else if (addBill == 3)
                title = ResUtils.getString(R.string.table_book_prepare);
            else if (addBill == 4)
                title = ResUtils.getString(R.string.table_book_dining_out);
            else if (addBill == 5)
                title = ResUtils.getString(R.string.clean_table_ticket);
            else
                title = ResUtils.getString(R.string.print_part_bill);
        }
        if (CheckUtils.isEmpty(tableName)) {
            tableName = billVo.TableFullName;
        }
        List<PrintBillVo> printBillVoList = Lists.newArrayList();
        // Part tickets are grouped by the item's DepartID (production department), not by
        // passDepartID as pass tickets are.
        List<BillVo> billVoList = parseToPartGroupBillVo(billVo);
        for (BillVo vo : billVoList) {
            String departId = CheckUtils.isEmpty(vo.billItemList) ? null : vo.billItemList.get(0).DepartID;
            List<PrinterVo> printerVoList = PrinterCache.getPrinterList(departId, PrintTypeEnum.PART_BILL.getId());
            if (CheckUtils.isEmpty(printerVoList)) continue;
            // Each printer of a department is handled by its own partPrintType, so one department
            // can yield a merged ticket on one printer and per-item tickets on another.
            for (PrinterVo printerVo : printerVoList) {
                if (printerVo.printerConfig.partPrintType == PartPrintTypeEnum.MERGE.getId()) {
                    // Merge mode builds one ticket with the whole department group for this single
                    // printer.
                    PrintBillVo printBillVo = buildPrintBill(title, tableName, vo, storeUser, null, printerVo, null, true, null);
                    printBillVo.isMergePartPrint = true;
                    printBillVoList.add(printBillVo);
                } else {
                    // 菜品总量
                    double totalPartMenuCount = 0;
                    // vo2List collects only this printer's per-item tickets so the index and total
                    // below are counted per printer.
                    List<PrintBillVo> vo2List = new ArrayList<>();
                    for (BillItemVo itemVo : vo.billItemList) {
                        // Items whose MenuSetType is 1 are left out of the total here; their set
                        // sub-items are added one by one in the inner loop instead.
                        if (itemVo.MenuSetType != 1) {
                            totalPartMenuCount += itemVo.AmountOrder;
                        }
                        // 移除没有配置出品打印机的套餐明细
                        if (!CheckUtils.isEmpty(itemVo.setItemList)) {
                            // Set sub-items with no PART_BILL printer are removed in place from
                            // itemVo.setItemList, so the change stays on that item object and
                            // later printers in the loop see the trimmed list.
                            List<BillItemVo> noPrinterList = Lists.newArrayList();
                            for (BillItemVo item : itemVo.setItemList) {
                                List<PrinterVo> printerList = PrinterCache.getPrinterList(item.DepartID, PrintTypeEnum.PART_BILL.getId());
                                if (CheckUtils.isEmpty(printerList)) noPrinterList.add(item);
                            }
                            itemVo.setItemList.removeAll(noPrinterList);
                        }
                        // The parent item prints on the current printer with the full bill
                        // (billVo, not the group copy) as header source.
                        PrintBillVo printBillVo = buildPrintBillItem(title, tableName, billVo, itemVo, printerVo, storeUser, true);
                        printBillVoList.add(printBillVo);
                        vo2List.add(printBillVo);
                        if (!CheckUtils.isEmpty(itemVo.setItemList)) {
                            for (BillItemVo setItemVo : itemVo.setItemList) {
                                // Every remaining sub-item's quantity counts toward the total,
                                // since those without printers were removed above.
                                totalPartMenuCount += setItemVo.AmountOrder;
                                // Sub-items print on their own department's printers, which may
                                // differ from the printer handling the parent item.
                                List<PrinterVo> setPrinterVoList = PrinterCache.getPrinterList(setItemVo.DepartID, PrintTypeEnum.PART_BILL.getId());
                                if (CheckUtils.isEmpty(setPrinterVoList)) continue;
                                printBillVo = buildPrintBillItem(title, tableName, billVo, setItemVo, setPrinterVoList, storeUser, true);
                                printBillVoList.add(printBillVo);
                                vo2List.add(printBillVo);
                            }
                        }
                    }
                    // Rounds the sum to two decimals so quantities such as 0.1 + 0.2 show as 0.30
                    // instead of a long binary fraction.
                    totalPartMenuCount = UnitUtils.decimal2(totalPartMenuCount);// 消除精度
                    // 计算序号
                    int partMenuIndex = 0;
                    for (PrintBillVo printBillVo : vo2List) {
                        printBillVo.totalPartMenuCount = totalPartMenuCount;
                        // A ticket whose item had AmountOrder 0 has no converted items, so it gets
                        // the total but no index.
                        if (!CheckUtils.isEmpty(printBillVo.billItemList)) {
                            PrintBillItemVo printBillItemVo = printBillVo.billItemList.get(0);
                            // Tickets whose first item has MenuSetType 1 get no index and do not
                            // advance the running sum.
                            if (printBillItemVo.MenuSetType != 1) {
                                partMenuIndex += printBillItemVo.quantity;
                                printBillItemVo.partMenuIndex = partMenuIndex;
                            }
                        }
                    }
                }
            }
        }
        // 公共配置
        for (PrintBillVo printBillVo : printBillVoList) {
            // Applied to every ticket in the result, merged and per-item alike, so part type and
            // copy count are uniform.
            printBillVo.printPartType = addBill;
            printBillVo.printCount = CommonConfigCache.getPartPrintCount();
        }
        return printBillVoList;
    }

//    ------------------------ 部分打印/退菜----------------------------

//    ------------------------ 催菜----------------------------

    // 构建催菜单
    public static List<PrintBillVo> buildHurryBillItem(BillVo billVo, BillItemVo itemVo, StoreUser storeUser) {
        // Builds hurry tickets for one item and separately for each of its set sub-items, each on
        // that item's own HURRY_BILL printers.
        String title = ResUtils.getString(R.string.print_hurry_menu);
        String tableName = billVo.TableFullName;
        List<PrintBillVo> printBillVoList = Lists.newArrayList();
        // The parent item's printers come from its DepartID; when none exist only the set
        // sub-items can still print.
        List<PrinterVo> printerVoList = PrinterCache.getPrinterList(itemVo.DepartID, PrintTypeEnum.HURRY_BILL.getId());
        if (!CheckUtils.isEmpty(printerVoList)) {
            // The parent ticket passes isPartPrint false and is tagged HURRY_BILL, while sub-item
            // tickets pass true and get no print type.
            PrintBillVo printBillVo = buildPrintBillItem(title, tableName, billVo, itemVo, printerVoList, storeUser, false);
            printBillVo.printType = PrintTypeEnum.HURRY_BILL.getId();
            printBillVoList.add(printBillVo);
        }
        // 套餐明细打印
        if (!CheckUtils.isEmpty(itemVo.setItemList)) {
            // Sub-items without a hurry printer are skipped; the list may end up empty but is
            // never null.
            for (BillItemVo vo : itemVo.setItemList) {
                List<PrinterVo> vo2List = PrinterCache.getPrinterList(vo.DepartID, PrintTypeEnum.HURRY_BILL.getId());
                if (CheckUtils.isEmpty(vo2List)) continue;
                PrintBillVo printBillVo = buildPrintBillItem(title, tableName, billVo, vo, vo2List, storeUser, true);
                printBillVoList.add(printBillVo);
            }
        }
        return printBillVoList;
    }

//    ------------------------ 催菜----------------------------


//    ------------------------ 会员充值----------------------------

    // 构建充值打印
    public static PrintMemberVo buildMemberRecharge(String billId, String cardId, double amount,
                                                    double subsidyAmount, double totalAmount,
                                                    StoreUser storeUser,
                                                    List<BillPaymentVo> billPaymentVoList,
                                                    StoreMember storeMember) {
        // All fields are filled before the printer lookup, and the whole ticket is dropped (null)
        // when no RECHARGE printer exists; storeMember must be non-null since its fields are read.
        PrintMemberVo printMemberVo = new PrintMemberVo();
        setPrintBase(printMemberVo);
        printMemberVo.title = ResUtils.getString(R.string.print_member_recharge);
        printMemberVo.createTime = TimeUtils.nowDateTime();
        printMemberVo.billId = billId;
        printMemberVo.cardId = cardId;
        printMemberVo.amount = amount;
        printMemberVo.gift = subsidyAmount;
        // balance is the caller's totalAmount as given; nothing here adds amount and gift
        // together.
        printMemberVo.balance = totalAmount;
        printMemberVo.userName = storeUser.UserName;
        printMemberVo.SubjectName = CommUtils.getBillSubjectNameText(billPaymentVoList);
        printMemberVo.mobile = storeMember.mobile;
        printMemberVo.memberName = storeMember.memberName;
        // The drawer opens only when a CASH record is among the recharge payments.
        printMemberVo.isOpenCashBox = CommUtils.getBillPayment(MSubjectEnum.CASH, billPaymentVoList) != null;
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.RECHARGE.getId(),
                DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        printMemberVo.printerConfigList = parseToTicketPrinterConfigList(printerVoList);
        return printMemberVo;
    }

//    ------------------------ 会员充值----------------------------

//    ------------------------ 挂账单----------------------------

    // 构建挂账单
    public static PrintRepaymentVo buildRepayment(double amount, double availableLimit,
                                                  String remark, StoreUser storeUser,
                                                  StoreSubject storeSubject,
                                                  StoreAccount storeAccount, String devId) {
        // Repayment tickets need non-null user, subject and account, since their fields are read
        // before the printer lookup.
        PrintRepaymentVo printRepaymentVo = new PrintRepaymentVo();
        setPrintBase(printRepaymentVo);
        printRepaymentVo.title = ResUtils.getString(R.string.on_account_repayment);
        printRepaymentVo.createTime = TimeUtils.nowDateTime();
        printRepaymentVo.amount = amount;
        printRepaymentVo.userName = storeUser.UserName;
        printRepaymentVo.subjectName = storeSubject.SubjectName;
        printRepaymentVo.accountId = storeAccount.AccountID;
        printRepaymentVo.accountName = storeAccount.AccountName;
        printRepaymentVo.remark = remark;
        printRepaymentVo.availableLimit = availableLimit;
        // The cash drawer opens only when the repayment subject ID equals the CASH subject ID.
        printRepaymentVo.isOpenCashBox = CheckUtils.isEquals(storeSubject.SubjectID, MSubjectEnum.CASH.getId());
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.REPAYMENT.getId(), devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        printRepaymentVo.printerConfigList = parseToTicketPrinterConfigList(printerVoList);
        return printRepaymentVo;
    }

//    ------------------------ 挂账单----------------------------

//    ------------------------ 交接班----------------------------

    public static PrintShiftVo buildPrintShift(StoreShift storeShift, List<StoreShiftPayment> storeShiftPaymentList,
                                               List<StoreBill> storeBillList,
                                               List<StoreShiftMenu> storeShiftMenuList,
                                               List<StoreShiftMenu> storeShiftMenuList2,
                                               List<PaymentType2Item> paymentType2ItemList) {
        // Shift totals come from a field mapping of the StoreShift record; the payment, bill, menu
        // and return lists are attached as given.
        PrintShiftVo printShiftVo = MappingUtils.mapping(storeShift, PrintShiftVo.class);
        printShiftVo.title = ResUtils.getString(R.string.print_title_shift);
        printShiftVo.titleBottomText = StoreCache.getStoreName();
        printShiftVo.shiftPaymentList = storeShiftPaymentList;
        printShiftVo.billList = storeBillList;
        printShiftVo.shiftMenuList = storeShiftMenuList;
        printShiftVo.backGoodsList = storeShiftMenuList2;
        printShiftVo.paymentType2ItemList = paymentType2ItemList;
        // The device name is printed only when the store runs several main devices.
        if (StoreCache.isMultiMainDevice()) {
            printShiftVo.deviceName = StoreDeviceCache.getNameById(DeviceUtils.devId);
        }
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.SHIFT.getId(),
                DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        printShiftVo.printerConfigList = parseToTicketPrinterConfigList(printerVoList);
        return printShiftVo;
    }

    /**
     * Decorates a prebuilt shift object in place with title, store name and a single SHIFT
     * printer, returning the same object or null.
     */
    public static PrintShiftVo buildPrintShift(PrintShiftVo vo) {
        vo.title = ResUtils.getString(R.string.print_title_shift);
        vo.titleBottomText = StoreCache.getStoreName();
        PrinterVo printerVo = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.SHIFT.getId(),
                DeviceUtils.devId);
        if (printerVo == null) return null;
        vo.printerConfigList = parseToTicketPrinterConfigList(printerVo);
        return vo;
    }

//    ------------------------ 交接班----------------------------

//    ------------------------ 营业日报----------------------------

    // 构建营业日报
    @Deprecated
    public static PrintBusinessDailyVo buildPrintBusinessDaily(BusinessDailyRsp businessDailyRsp, Store store) {
        // Builds the daily report without setPrintBase and without printer settings, so the caller
        // must attach printers before printing.
        PrintBusinessDailyVo printVo = new PrintBusinessDailyVo();
        printVo.title = ResUtils.getString(R.string.print_title_business_daily);
        printVo.sumBackPaid = businessDailyRsp.SumBackPaid;
        printVo.sumPaid = businessDailyRsp.SumPaid;
        printVo.cardCount = businessDailyRsp.cardCount;
        printVo.printTime = TimeUtils.nowDateTime();
        // Only the first mainCount entry is read; extra entries are ignored.
        if (!CheckUtils.isEmpty(businessDailyRsp.mainCount)) {
            BusinessDailyRsp.MainCountData mainCountData = businessDailyRsp.mainCount.get(0);
            printVo.billIDs = mainCountData.billIDs;
            printVo.menuIds = mainCountData.menuIds;
            // Averages divide by the bill count: 120 items over 40 bills give 3.00 items per bill,
            // and a sum of 2000 over 40 bills gives 50.00 per bill.
            printVo.averageSales = UnitUtils.decimal2(mainCountData.menuIds / (double) mainCountData.billIDs);
            printVo.averagePrice = UnitUtils.decimal2(mainCountData.sum / (double) mainCountData.billIDs);
            printVo.sumForDiscount = mainCountData.SumForDiscount;
            printVo.givePrice = mainCountData.givePrice;
            // Rounding is what is left after sales and discount: SumToPay 1000, sum 990 and
            // SumForDiscount 8 give 2.00.
            printVo.reduceMantissa = UnitUtils.decimal2(mainCountData.SumToPay - mainCountData.sum - mainCountData.SumForDiscount);
            printVo.peopleCount = mainCountData.PeopleCount;
            // Total concessions are gifts plus discounts, for example 15 + 8 = 23.00.
            printVo.discountedPrice = UnitUtils.decimal2(mainCountData.givePrice + mainCountData.SumForDiscount);
        }
        // Each payment method becomes one row of name, bill count and paid amount.
        if (!CheckUtils.isEmpty(businessDailyRsp.payMethods)) {
            printVo.paymentList = Lists.newArrayList();
            for (BusinessDailyRsp.PayMethodsData payMethodsData : businessDailyRsp.payMethods) {
                PrintBusinessDailyItemVo itemVo = new PrintBusinessDailyItemVo();
                printVo.paymentList.add(itemVo);
                itemVo.name = payMethodsData.SubjectName;
                itemVo.quantity = payMethodsData.billIdCount;
                itemVo.amount = payMethodsData.SumPaid;
            }
        }
        // Each menu type becomes one row of name, item count and sales sum.
        if (!CheckUtils.isEmpty(businessDailyRsp.memuCount)) {
            printVo.menuTypeList = Lists.newArrayList();
            for (BusinessDailyRsp.MenuCountData menuCountData : businessDailyRsp.memuCount) {
                PrintBusinessDailyItemVo itemVo = new PrintBusinessDailyItemVo();
                printVo.menuTypeList.add(itemVo);
                itemVo.name = menuCountData.MenuTypeName;
                itemVo.quantity = menuCountData.menuIds;
                itemVo.amount = menuCountData.sum;
            }
        }
        // Each returned dish becomes one row of name, cancelled count and sum.
        if (!CheckUtils.isEmpty(businessDailyRsp.menuBackCount)) {
            printVo.menuBackList = Lists.newArrayList();
            for (BusinessDailyRsp.MenuBackCountData menuBackCountData : businessDailyRsp.menuBackCount) {
                PrintBusinessDailyItemVo itemVo = new PrintBusinessDailyItemVo();
                printVo.menuBackList.add(itemVo);
                itemVo.name = menuBackCountData.MenuName;
                itemVo.quantity = menuBackCountData.CancelNum;
                itemVo.amount = menuBackCountData.sum;
            }
        }
        return printVo;
    }

//    ------------------------ 营业日报----------------------------

//    ------------------------ 外卖前台单----------------------------

    public static PrintBillVo buildPrintTakeoutOrder(StoreTakeoutOrder takeoutOrder, List<StoreTakeoutOrderItem> orderItemList) {
        // Defaults to the normal front ticket, not the cancel variant.
        return buildPrintTakeoutOrder(takeoutOrder, orderItemList, false);
    }

    public static PrintBillVo buildPrintTakeoutOrder(StoreTakeoutOrder takeoutOrder, List<StoreTakeoutOrderItem> orderItemList, boolean isCancel) {
        PrintBillVo printBillVo = new PrintBillVo();
        setPrintBase(printBillVo);
        // A cancelled order gets the cancel title and moves the platform-and-sequence text down to
        // the second line; a normal order shows that text as title and the delivery time below it.
        if (isCancel) {
            printBillVo.title = ResUtils.getString(R.string.takeout_cancel_title);
            printBillVo.secondTitle = getTakeoutTitleText(takeoutOrder);
        } else {
            printBillVo.title = getTakeoutTitleText(takeoutOrder);
            printBillVo.secondTitle = getTakeoutDeliveryTimeText(takeoutOrder.deliveryTime);
        }
        // The displayed order ID (orderIdView) is used as the bill ID, converted to text.
        printBillVo.billId = String.valueOf(takeoutOrder.orderIdView);
        printBillVo.takeoutPayType = takeoutOrder.payType;
        printBillVo.createTime = TimeUtils.getDateTime(takeoutOrder.orderCreateTime);
        printBillVo.remark = takeoutOrder.orderRemark;
        printBillVo.invoiceTitle = takeoutOrder.invoiceTitle;
        printBillVo.taxpayerId = takeoutOrder.taxpayerId;
        printBillVo.recipientAddress = takeoutOrder.recipientAddress;
        printBillVo.recipientName = takeoutOrder.recipientName;
        printBillVo.recipientPhone = takeoutOrder.recipientPhone;
        printBillVo.SumOfConsume = takeoutOrder.totalPrice;
        printBillVo.orderFrom = takeoutOrder.orderFrom;
        // A platform barcode is fetched only for "meituan" orders when the barcode switch is on.
        if ("meituan".equals(takeoutOrder.orderFrom) && TakeoutConfigCache.meituanPrintBarcodeSwitch())
            printBillVo.takeoutBarcode = TakeoutOrderManager.getInstance().getMeituanOrderBarcode(takeoutOrder.orderIdView);
        // Items are converted with the source platform so ele orders get their name and taste
        // parsing.
        printBillVo.billItemList = parseToPrintTakeoutOrderItemList(takeoutOrder.orderFrom, orderItemList);
        // Copy count comes from the takeout settings, not the table-service settings.
        printBillVo.printCount = TakeoutConfigCache.getFrontPrintCount();
        // The extras JSON is parsed into a list of TakeoutExtras via a Gson TypeToken.
        printBillVo.extrasList = JsonUtils.fromType(takeoutOrder.extras, new TypeToken<List<TakeoutExtras>>() {
        }.getType());
        // Printers are looked up last, so a store without a FRONT_TAKEOUT printer gets null after
        // all fields are filled.
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.FRONT_TAKEOUT.getId(),
                DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        printBillVo.printerConfigList = parseToTicketPrinterConfigList(printerVoList);
        return printBillVo;
    }

//    ------------------------ 外卖前台单----------------------------

//    ------------------------ 外卖传菜----------------------------

    public static PrintBillVo buildPrintPassTakeoutOrder(StoreTakeoutOrder takeoutOrder, List<StoreTakeoutOrderItem> orderItemList) {
        // The takeout pass ticket has no store header and takes its printers by print type on the
        // current device.
        PrintBillVo printBillVo = new PrintBillVo();
        printBillVo.title = ResUtils.getString(R.string.print_title_takeout_pass);
        printBillVo.secondTitle = getTakeoutTitleText(takeoutOrder);
        printBillVo.billId = String.valueOf(takeoutOrder.orderIdView);
        printBillVo.createTime = TimeUtils.getDateTime(takeoutOrder.orderCreateTime);
        printBillVo.remark = takeoutOrder.orderRemark;
        printBillVo.SumOfConsume = takeoutOrder.totalPrice;
        printBillVo.deliveryTime = getTakeoutDeliveryTimeText(takeoutOrder.deliveryTime);
        printBillVo.billItemList = parseToPrintTakeoutOrderItemList(takeoutOrder.orderFrom, orderItemList);
        // Uses getPrinterListByPrintType rather than the front-scenario lookup used by the front
        // ticket.
        List<PrinterVo> printerList = PrinterCache.getPrinterListByPrintType(PrintTypeEnum.PASS_TAKEOUT.getId(), DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerList)) return null;
        printBillVo.printerConfigList = parseToTicketPrinterConfigList(printerList);
        return printBillVo;
    }

    /**
     * Builds one merged ticket or one ticket per item for takeout part printing; returns null when
     * no PART_TAKEOUT printer exists.
     */
    public static List<PrintBillVo> buildPrintPartTakeoutOrder(StoreTakeoutOrder takeoutOrder, List<StoreTakeoutOrderItem> orderItemList, boolean isBackGoods) {
        PrintBillVo billVo = new PrintBillVo();
        billVo.title = ResUtils.getString(isBackGoods ? R.string.print_title_takeout_back : R.string.print_title_takeout_part);
        billVo.secondTitle = getTakeoutTitleText(takeoutOrder);
        billVo.billId = String.valueOf(takeoutOrder.orderIdView);
        billVo.createTime = TimeUtils.getDateTime(takeoutOrder.orderCreateTime);
        billVo.remark = takeoutOrder.orderRemark;
        billVo.SumOfConsume = takeoutOrder.totalPrice;
        billVo.deliveryTime = getTakeoutDeliveryTimeText(takeoutOrder.deliveryTime);
        billVo.billItemList = parseToPrintTakeoutOrderItemList(takeoutOrder.orderFrom, orderItemList);
        // Printers are resolved before splitting, and every split ticket shares this one
        // printerConfigList.
        List<PrinterVo> printerList = PrinterCache.getPrinterListByPrintType(PrintTypeEnum.PART_TAKEOUT.getId(), DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerList)) return null;
        billVo.printerConfigList = parseToTicketPrinterConfigList(printerList);
        double totalPartMenuCount = 0;
        List<PrintBillVo> printBillList = Lists.newArrayList();
        // Only the first printer's partPrintType decides for all printers; an order with no items
        // also yields a single ticket.
        if (CheckUtils.isEmpty(billVo.billItemList)
                || printerList.get(0).printerConfig.partPrintType == PartPrintTypeEnum.MERGE.getId()) {
            printBillList.add(billVo);
        } else {
            // Each item gets a mapped copy of the base ticket holding just that item.
            for (PrintBillItemVo itemVo : billVo.billItemList) {
                // Unlike the table part tickets, every item's quantity counts toward the total
                // here, whatever its MenuSetType.
                totalPartMenuCount += itemVo.quantity;
                PrintBillVo vo = MappingUtils.mapping(billVo, PrintBillVo.class);
                printBillList.add(vo);
                vo.billItemList = Lists.newArrayList(itemVo);
                // The printer list is assigned by reference after mapping, so all split tickets
                // point to the same list.
                vo.printerConfigList = billVo.printerConfigList;
            }
            // Rounding to two decimals keeps quantities like 0.5 + 0.25 printing as 0.75.
            totalPartMenuCount = UnitUtils.decimal2(totalPartMenuCount);
            int partMenuIndex = 0;
            // Indexing runs the same running-sum rule as table part tickets: quantities 1 and 2
            // give indexes 1 and 3 of 3.
            for (PrintBillVo printBillVo : printBillList) {
                printBillVo.totalPartMenuCount = totalPartMenuCount;
                if (!CheckUtils.isEmpty(printBillVo.billItemList)) {
                    PrintBillItemVo printBillItemVo = printBillVo.billItemList.get(0);
                    if (printBillItemVo.MenuSetType != 1) {
                        partMenuIndex += printBillItemVo.quantity;
                        printBillItemVo.partMenuIndex = partMenuIndex;
                    }
                }
            }
        }
        return printBillList;
    }

//    ------------------------ 外卖传菜----------------------------

//    ------------------------ 会员积分兑换----------------------------

    public static PrintBillVo buildPrintMemberPointExchange(String billId,
                                                            StoreMember storeMember,
                                                            List<PointsExchangeGoods> exchangeGoods,
                                                            StoreUser storeUser) {
        // Builds a points-exchange ticket; returns null before any points math when no EXCHANGE
        // printer exists.
        PrintBillVo printBillVo = new PrintBillVo();
        setPrintBase(printBillVo);
        printBillVo.title = ResUtils.getString(R.string.print_title_points_exchange);
        printBillVo.operateTime = TimeUtils.nowDateTime();
        printBillVo.userName = storeUser.UserName;
        printBillVo.billId = billId;
        printBillVo.billItemList = Lists.newArrayList();
        List<PrinterVo> printerList = PrinterCache.getPrinterListByPrintType(PrintTypeEnum.EXCHANGE.getId(), DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerList)) return null;
        printBillVo.printerConfigList = parseToTicketPrinterConfigList(printerList);
        // The points total is the sum of selectNumber times exchangePointsConfig, for example 2 ×
        // 150 + 1 × 300 = 600.
        int sumOfConsume = 0;
        for (PointsExchangeGoods item : exchangeGoods) {
            sumOfConsume += item.selectNumber * item.exchangePointsConfig;
            printBillVo.billItemList.add(parseToBillItemVo(item));
        }
        printBillVo.SumOfConsume = sumOfConsume;
        printBillVo.memberName = storeMember.memberName;
        printBillVo.memberPhone = storeMember.mobile;
        printBillVo.memberCard = storeMember.cardId;
        // The printed points balance is computed here as current credits minus this exchange, for
        // example 1000 − 600 = 400.
        printBillVo.memberPoints = storeMember.myCredits - sumOfConsume;
        // Growth value shows only if consume or recharge earns growth; otherwise 0.
        printBillVo.memberGrowthValue = MemberConfigCache.consumeGetToGrowthValue()
                || MemberConfigCache.rechargeGetToGrowthValue() ? storeMember.myGrowthValue : 0;
        return printBillVo;
    }

//    ------------------------ 会员积分兑换----------------------------

//    ------------------------ 标签----------------------------

    public static List<PrintBarcodeVo> buildPrintBarcode(List<PrintBarcodeVo> vo, String devId) {
        // Picks a label printer from the whole printer list; returns null when there is none.
        List<PrinterVo> printerList = PrinterCache.getPrinterList();
        if (CheckUtils.isEmpty(printerList))
            return null;
        PrinterVo printerVo = null;
        for (PrinterVo item : printerList) {
            if (item.printerConfig == null)
                continue;
            // Only printers whose interfaceType is one of 4, 9 or 2 qualify; printers without a
            // config are skipped.
            if (CheckUtils.isOrEquals(item.printerConfig.interfaceType, new long[]{4L, 9L, 2L})) {
                printerVo = item;
                // A qualifying printer on the requested device stops the search; otherwise the
                // last qualifying printer in list order is kept.
                if (CheckUtils.isEquals(item.printerConfig.devId, devId)) {
                    break;
                }
            }
        }
        if (printerVo == null)
            return null;
        // The same PrinterConfig list instance is assigned to every barcode item, so all labels
        // share one printer.
        List<PrinterConfig> printerConfigList = Lists.newArrayList(printerVo.printerConfig);
        for (PrintBarcodeVo barcodeVo : vo) {
            barcodeVo.printerConfigList = printerConfigList;
        }
        return vo;
    }

    // 构建称重标签打印
    public static PrintWeightBarcodeVo buildPrintWeightBarcode(PrintWeightBarcodeVo printBarcodeVo) {
        // The label template comes from the configured weight tag model type; with no template
        // nothing prints.
        PriceModelConfigVo modelConfigVo = LabelSettingManager.getInstance().parseToWeightLabelTemplateConfig(
                CommonConfigCache.weightTagModelType());
        if (modelConfigVo == null) return null;
        // The template's own printer is preferred, falling back to the default tag printer.
        PrinterVo printerVo = PrinterCache.getPrinter(modelConfigVo.weightConfig.printerId);
        if (printerVo == null) printerVo = PrinterCache.getDefaultTagPrinter();
        if (printerVo == null) return null;
        printBarcodeVo.modelConfig = modelConfigVo;
        printBarcodeVo.printNumber = modelConfigVo.weightConfig.printNumber;
        // Paper size is written onto the PrinterConfig object that the PrinterCache lookup
        // returned, since no copy is made here.
        printBarcodeVo.printerConfig = printerVo.printerConfig;
        // Template width and height are rounded to whole numbers, for example 59.6 becomes 60.
        printBarcodeVo.printerConfig.pagerWidth = Math.round(modelConfigVo.w);
        printBarcodeVo.printerConfig.pagerHeight = Math.round(modelConfigVo.h);
        // Only the 6040 and 7050 weight models get a date stamp, without seconds.
        if (CheckUtils.isOrEquals(modelConfigVo.modelType, LabelWeightTagModelEnum.WEIGHT_6040.getType(),
                LabelWeightTagModelEnum.WEIGHT_7050.getType())) {
            printBarcodeVo.date = TimeUtils.nowDateTimeNoSec();
        }
        // Weight items convert by template unit: KG copies weight unchanged, JIN doubles it (1.25
        // becomes 2.50); any other unit leaves transformWeight unset.
        if (CheckUtils.isEquals(printBarcodeVo.goodsType, "weight")) {
            if (modelConfigVo.weightConfig.unitType == WeightTagModelUnitTypeEnum.KG.getId()) {
                printBarcodeVo.transformWeight = printBarcodeVo.weight;
                printBarcodeVo.transformUnitName = WeightTagModelUnitTypeEnum.get(modelConfigVo.weightConfig.unitType).getName();
            } else if (modelConfigVo.weightConfig.unitType == WeightTagModelUnitTypeEnum.JIN.getId()) {
                printBarcodeVo.transformWeight = UnitUtils.decimal2(printBarcodeVo.weight * 2);
                printBarcodeVo.transformUnitName = WeightTagModelUnitTypeEnum.get(modelConfigVo.weightConfig.unitType).getName();
            }
        }
        return printBarcodeVo;
    }

//    ------------------------ 标签----------------------------

//    ------------------------ 价格标签----------------------------

    public static PrintPriceTagVo buildPrintPriceTag(PrintPriceTagVo priceTagVo) {
        // Price tags take the first printer with interface type 4; a list holding that one config
        // is attached.
        PrinterVo printerVo = PrinterCache.getPrinterByInterfaceType(4);
        if (printerVo == null) return null;
        priceTagVo.printerConfigList = Lists.newArrayList(printerVo.printerConfig);
        return priceTagVo;
    }

//    ------------------------ 价格标签----------------------------

//    ------------------------ 次卡销售/充值----------------------------

    public static PrintCountingCardSellVo buildPrintCountingCardAdd(String billId, StoreUser storeUser, double userPay, double amount,
                                                                    BillPaymentVo billPaymentVo, CountingCardConfig config,
                                                                    List<CountingCard> cardList, List<MenuVo> menuList,
                                                                    StoreMember member) {
        // Printers are checked first, so no fields are filled when no COUNTING_CARD_SELL printer
        // exists.
        PrintCountingCardSellVo printCardSellVo = new PrintCountingCardSellVo();
        setPrintBase(printCardSellVo);
        List<PrinterVo> printerList = PrinterCache.getPrinterListByPrintType(PrintTypeEnum.COUNTING_CARD_SELL.getId(), DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerList)) return null;
        printCardSellVo.printerConfigList = parseToTicketPrinterConfigList(printerList);
        printCardSellVo.orderId = billId;
        printCardSellVo.title = ResUtils.getString(R.string.counting_card_sell);
        printCardSellVo.titleBottomText = StoreCache.getStoreName();
        printCardSellVo.operateTime = TimeUtils.nowDateTime();
        printCardSellVo.userName = storeUser.UserName;
        // Underpayment is shown as discount and overpayment as change: for amount 300, paying 280
        // gives discount 20 and change 0, while paying 320 gives discount 0 and change 20.
        printCardSellVo.SumForDiscount = userPay >= amount ? 0 : UnitUtils.decimal2(amount - userPay);
        printCardSellVo.SumToPay = amount;
        // Both the due and paid totals equal the card amount; the tendered sum is kept separately
        // in userPay.
        printCardSellVo.SumPaid = amount;
        printCardSellVo.userPay = userPay;
        printCardSellVo.SumOfCashBack = userPay <= amount ? 0 : UnitUtils.decimal2(userPay - amount);
        printCardSellVo.SubjectName = billPaymentVo.SubjectName;
        printCardSellVo.cardName = config.cardName;
        // Validity text is built from the card config's period and unit by CommUtils.
        printCardSellVo.validityPeriod = CommUtils.getValidityPeriodText(config.validityPeriod, config.periodUnit);
        printCardSellVo.totalTimes = config.totalTimes;
        printCardSellVo.menuList = menuList;
        printCardSellVo.itemList = cardList;
        printCardSellVo.member = member;
        printCardSellVo.itemList = cardList;
        return printCardSellVo;
    }

    /**
     * Counting-card recharge uses the same sell printer type and the same discount and change
     * rules as a card sale.
     */
    public static PrintCountingCardVo buildPrintCountingCardRecharge(String billId, StoreUser storeUser, double userPay, double amount,
                                                                     BillPaymentVo billPaymentVo, CountingCard countingCard,
                                                                     List<MenuVo> menuList, StoreMember member) {
        PrintCountingCardVo printCardVo = new PrintCountingCardVo();
        setPrintBase(printCardVo);
        List<PrinterVo> printerList = PrinterCache.getPrinterListByPrintType(PrintTypeEnum.COUNTING_CARD_SELL.getId(), DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerList)) return null;
        printCardVo.printerConfigList = parseToTicketPrinterConfigList(printerList);
        printCardVo.orderId = billId;
        printCardVo.title = ResUtils.getString(R.string.counting_card_recharge);
        printCardVo.titleBottomText = StoreCache.getStoreName();
        printCardVo.operateTime = TimeUtils.nowDateTime();
        printCardVo.userName = storeUser.UserName;
        printCardVo.SumForDiscount = userPay >= amount ? 0 : UnitUtils.decimal2(amount - userPay);
        printCardVo.SumToPay = amount;
        printCardVo.SumPaid = amount;
        printCardVo.userPay = userPay;
        printCardVo.SumOfCashBack = userPay <= amount ? 0 : UnitUtils.decimal2(userPay - amount);
        printCardVo.SubjectName = billPaymentVo.SubjectName;
        printCardVo.member = member;
        printCardVo.countingCard = countingCard;
        printCardVo.menuList = menuList;
        return printCardVo;
    }

//    ------------------------ 次卡销售/充值----------------------------


//    ------------------------ 菜品汇总----------------------------

    public static PrintMenuSalesCollectVo buildPrintMenuSalesCollect(PrintMenuSalesCollectVo vo) {
        // Uses the device's default front printer, and puts its own config object in the list
        // rather than a mapped copy.
        PrinterVo printerVo = PrinterCache.getDefaultFrontScenariosPrinter(DeviceUtils.devId);
        if (printerVo == null) return null;
        vo.title = ResUtils.getString(R.string.menu_sale_collect);
        vo.secondTitle = StoreCache.getStoreName();
        // The print time is the current time formatted without seconds.
        vo.printTime = TimeUtils.getDateTimeNoSec(TimeUtils.nowLong());
        vo.printerConfigList = Lists.newArrayList(printerVo.printerConfig);
        return vo;
    }

//    ------------------------ 菜品汇总----------------------------

//    ------------------------ 存酒----------------------------

    public static PrintDepositOrderVo buildPrintDepositOrder(DepositOrderAddVo vo) {
        // The deposit ticket uses the store name as title and the ticket name as second line, and
        // takes its items from the request.
        List<PrinterVo> printerList = PrinterCache.getPrinterListByPrintType(PrintTypeEnum.DEPOSIT.getId(), DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerList)) return null;
        PrintDepositOrderVo depositOrderVo = new PrintDepositOrderVo();
        depositOrderVo.printerConfigList = parseToTicketPrinterConfigList(printerList);
        depositOrderVo.title = StoreCache.getStoreName();
        depositOrderVo.secondTitle = ResUtils.getString(R.string.deposit_ticket);
        depositOrderVo.memberName = vo.memberName;
        depositOrderVo.memberMobile = vo.memberMobile;
        depositOrderVo.orderCode = vo.orderCode;
        depositOrderVo.createTime = TimeUtils.nowDateTime();
        depositOrderVo.userName = vo.userName;
        depositOrderVo.itemList = vo.itemList;
        return depositOrderVo;
    }

//    ------------------------ 存酒----------------------------

//    ------------------------ 提货----------------------------

    public static PrintDepositPickupVo buildPrintDepositPickup(DepositPickupVo vo) {
        // Pickup tickets read member and order data from the nested depositOrder, which must be
        // present.
        List<PrinterVo> printerList = PrinterCache.getPrinterListByPrintType(PrintTypeEnum.PICKUP.getId(), DeviceUtils.devId);
        if (CheckUtils.isEmpty(printerList)) return null;
        PrintDepositPickupVo pickupVo = new PrintDepositPickupVo();
        pickupVo.printerConfigList = parseToTicketPrinterConfigList(printerList);
        pickupVo.title = StoreCache.getStoreName();
        pickupVo.secondTitle = ResUtils.getString(R.string.pickup_ticket);
        pickupVo.memberName = vo.depositOrder.memberName;
        pickupVo.memberMobile = vo.depositOrder.memberMobile;
        pickupVo.orderCode = vo.depositOrder.orderCode;
        pickupVo.createTime = TimeUtils.nowDateTime();
        pickupVo.userName = vo.userName;
        pickupVo.menuName = CommUtils.getMenuName(vo.depositOrder);
        pickupVo.pickupNumber = vo.pickupNumber;
        // The remainder printed is what was left before minus this pickup, for example 5 − 2 =
        // 3.00.
        pickupVo.remainNumber = UnitUtils.decimal2(vo.depositOrder.remainNumber - vo.pickupNumber);
        return pickupVo;
    }

//    ------------------------ 提货----------------------------


//    ------------------------ 营业数据统计----------------------------

    public static PrintBillCollectVo buildPrintBillCollect(BillCollect vo, boolean isDay, String devId) {
        // Collect totals come from a field mapping of BillCollect; tax name and number are added
        // only when a tax config exists.
        PrintBillCollectVo collectVo = MappingUtils.mapping(vo, PrintBillCollectVo.class);
        setPrintBase(collectVo);
        collectVo.title = ResUtils.getString(isDay ? R.string.print_bill_day_collect : R.string.print_bill_month_collect);
        collectVo.isDay = isDay;
        StoreTaxCommonConfig commonConfig = TaxCommonConfigCache.getConfig();
        if (commonConfig != null) {
            collectVo.taxName = commonConfig.taxName;
            collectVo.taxNo = commonConfig.taxNo;
        }
        // Unlike most builders, this one returns the object even when no checkout printer is
        // found; printerConfigList is then null.
        collectVo.printerConfigList = parseToTicketPrinterConfigList(PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.CHECKOUT.getId(), devId));
        return collectVo;
    }

    public static CommissionPrintVo buildCommissionPrint(CommissionPrintVo vo, String devId) {
        // Attaches the device's single checkout printer to a prebuilt commission ticket; with
        // none, printerConfigList is null.
        vo.printerConfigList = parseToTicketPrinterConfigList(PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.CHECKOUT.getId(), devId));
        return vo;
    }
//    ------------------------ 营业数据统计----------------------------

    // 构建取单码单
    public static PrintBillVo buildObtainCodeBill(BillVo billVo, StoreUser storeUser,
                                                  String qrCodeUrl, String devId) {
        // The title is the table ID as an integer padded to three digits plus a hint, so a TableID
        // of "7" gives "007" followed by the hint text.
        String title = String.format("%03d%s",
                ParseUtils.parseInt(billVo.TableID),
                ResUtils.getString(R.string.bill_code_hint));
        List<PrinterVo> printerVoList = PrinterCache.getFrontScenariosPrinterList(PrintTypeEnum.CHECKOUT.getId(), devId);
        if (CheckUtils.isEmpty(printerVoList)) return null;
        // An empty table name is passed so the code ticket shows no table line.
        return buildPrintBill(title, "", billVo, storeUser, null, printerVoList, qrCodeUrl, false, null);
    }


//    ------------------------------------------------------------------------

    private static List<PrintBillItemVo> parseToPrintTakeoutOrderItemList(String orderFrom, List<StoreTakeoutOrderItem> orderItemList) {
        // Converts takeout items into print lines; a null or empty input gives null.
        if (CheckUtils.isEmpty(orderItemList)) return null;
        List<PrintBillItemVo> printBillItemVoList = Lists.newArrayList();
        for (StoreTakeoutOrderItem item : orderItemList) {
            PrintBillItemVo vo = new PrintBillItemVo();
            printBillItemVoList.add(vo);
            vo.groupNumber = item.groupNumber;
            vo.groupName = item.groupName;
            String goodsName = item.goodsName;
            // For foodType "7", a non-empty originalName replaces the display name, and foodType
            // and mealPreparation are carried to the print item.
            if ("7".equals(item.foodType)) {
                if (!CheckUtils.isEmpty(item.originalName)) {
                    goodsName = item.originalName;
                }
                vo.foodType = item.foodType;
                vo.mealPreparation = item.mealPreparation;
            }
            // The display name is name plus unit plus taste: "Noodles", skuName "Large" and
            // property "Spicy" give "Noodles(Large)(Spicy)", and with no sku the unit is used.
            vo.name = goodsName;
            // 拼接单位
            vo.name += String.format("(%s)", CheckUtils.isEmpty(item.skuName) ? item.unit : item.skuName);
            // 拼接做法口味
            vo.name += CheckUtils.isEmpty(item.foodProperty) ? ""
                    : String.format("(%s)", item.foodProperty);
            vo.quantity = item.goodsQuantity;
            // Line amount is unit price times quantity rounded to two decimals, for example 12.5 ×
            // 3 = 37.50.
            vo.amount = UnitUtils.decimal2(item.goodsPrice * item.goodsQuantity);
            vo.goodsAmount = vo.amount;
            vo.goodsName = item.goodsName;
            vo.goodsTaste = CheckUtils.isEmpty(item.foodProperty) ? "" : item.foodProperty;
            vo.unitName = CheckUtils.isEmpty(item.skuName) ? item.unit : item.skuName;
            vo.goodsPrice = item.goodsPrice;
            // Takeout lines carry no item discount, so the discounted price equals the list price.
            vo.goodsDiscountPrice = item.goodsPrice;
            // 兼容饿了么
            if ("ele".equals(orderFrom)
                    && CheckUtils.isEmpty(vo.goodsTaste)) {
                int lastIndexLeft = item.goodsName.lastIndexOf("[");
                int lastIndexRight = item.goodsName.lastIndexOf("]");
                int lastIndexLine = item.goodsName.lastIndexOf("-");
                // A trailing "[...]" whose "[" is not the first character becomes the taste,
                // brackets kept: "Rice[Spicy]" gives taste "[Spicy]" and name "Rice".
                if (item.goodsName.endsWith("]")
                        && lastIndexLeft > 0 && lastIndexRight > 0
                        && lastIndexLeft < lastIndexRight) {
                    vo.goodsTaste = vo.goodsName.substring(lastIndexLeft, lastIndexRight + 1);
                    vo.goodsName = vo.goodsName.replace(vo.goodsTaste, "");
                }
                // After the bracket is stripped, a "-" suffix of at most six characters counting
                // the dash becomes the unit: "Tea-Large" (dash at 3, length 9) gives unit "Large"
                // and name "Tea".
                int length = vo.goodsName.length();
                if (lastIndexLine > 0 && lastIndexLine < length) {
                    if (length - lastIndexLine <= 6) {// 只取较短的规格后缀
                        vo.unitName = vo.goodsName.substring(lastIndexLine);
                        vo.goodsName = vo.goodsName.replace(vo.unitName, "");
                        vo.unitName = vo.unitName.replaceFirst("-", "");
                    }
                }
            }
        }
        return printBillItemVoList;
    }

    /**
     * Converts bill items into print lines; a null or empty input gives null.
     */
    private static List<PrintBillItemVo> parseToPrintBillItemVoList(List<BillItemVo> billItemVoList) {
        if (CheckUtils.isEmpty(billItemVoList)) return null;
        List<PrintBillItemVo> printBillItemVoList = Lists.newArrayList();
        for (BillItemVo itemVo : billItemVoList) {
            // Items with a zero ordered amount are skipped entirely, so they never reach the
            // ticket.
            if (itemVo.AmountOrder == 0) continue;
            PrintBillItemVo vo = new PrintBillItemVo();
            printBillItemVoList.add(vo);
            // The display name is CommUtils' print name plus unit text and taste in brackets.
            vo.name = CommUtils.getPrintMenuName(itemVo);
            // 拼接单位
            vo.name += getMenuUnitNameText(itemVo);
            // 拼接做法口味
            String taste = CommUtils.getMenuTasteText(itemVo);
            vo.name += CheckUtils.isEmpty(taste) ? "" : String.format("(%s)", taste);
            vo.quantity = itemVo.AmountOrder;
            // Line amount and goodsAmount both hold CommUtils' discounted line price.
            vo.amount = CommUtils.getDiscountPrice(itemVo);
            vo.goodsAmount = vo.amount;
            vo.remark = itemVo.Remark;
            vo.countingCardId = itemVo.countingCardId;
            vo.commissionUserName = itemVo.commissionUserName;
            vo.goodsName = itemVo.MenuName;
            vo.unitName = itemVo.MenuUnitName;
            vo.goodsTaste = taste;// 菜品做法
            // Order price is menu price plus cooking-way surcharge, for example 18 + 2 = 20.00.
            vo.goodsPrice = UnitUtils.decimal2(itemVo.MenuPrice + itemVo.CookWayPrice);// 点餐价
            vo.goodsDiscountPrice = CommUtils.getBillItemDiscountPrice(itemVo);// 实收单价
            // The item's consume total is shown without its service charge, for example 50 − 5 =
            // 45.00.
            vo.totalGoodsConsume = UnitUtils.decimal2(itemVo.totalGoodsConsume - itemVo.SumOfService);
            vo.MenuSetType = itemVo.MenuSetType;
            vo.memberPrice = itemVo.MenuPrice2;
            vo.articleNumber = itemVo.articleNumber;
            vo.barcode = itemVo.BarCode;
            vo.menuSeq = itemVo.menuSeq;
            vo.groupName = itemVo.MenuTypeName;
            // Items without set contents end here; only set items get a nested list.
            if (CheckUtils.isEmpty(itemVo.setItemList)) continue;
            vo.setBillItemList = Lists.newArrayList();
            // Set sub-items become nested lines indented by two spaces, with price 0 and no
            // zero-quantity filter.
            for (BillItemVo itemVo2 : itemVo.setItemList) {
                PrintBillItemVo vo2 = new PrintBillItemVo();
                vo.setBillItemList.add(vo2);
                vo2.name = "  " + CommUtils.getPrintMenuName(itemVo2);
                // 拼接单位
                vo2.name += getMenuUnitNameText(itemVo2);
                // 拼接做法口味
                String taste2 = CommUtils.getMenuTasteText(itemVo2);
                vo2.name += CheckUtils.isEmpty(taste2) ? "" : String.format("(%s)", taste2);
                vo2.quantity = itemVo2.AmountOrder;
                vo2.MenuSetAmount = itemVo2.MenuSetAmount;
                vo2.goodsName = itemVo2.MenuName;
                vo2.unitName = itemVo2.MenuUnitName;
                vo2.goodsTaste = taste2;
                vo2.goodsPrice = 0;
                vo2.articleNumber = itemVo2.articleNumber;
                vo2.menuSeq = itemVo2.menuSeq;
            }
        }
        return printBillItemVoList;
    }

    /**
     * Single-printer form: returns a list holding the printer's own config object, or null when
     * the printer or its config is missing.
     */
    public static List<PrinterConfig> parseToTicketPrinterConfigList(PrinterVo vo) {
        if (vo == null || vo.printerConfig == null) return null;
        return Lists.newArrayList(vo.printerConfig);
    }

    /**
     * List form: maps each printer's config into a PrinterConfig through MappingUtils, then sets
     * customContentList from the source and printerName from the printer's DepartName; an empty
     * list gives null.
     */
    public static List<PrinterConfig> parseToTicketPrinterConfigList(List<PrinterVo> printerVoList) {
        if (CheckUtils.isEmpty(printerVoList)) return null;
        List<PrinterConfig> printerConfigList = new ArrayList<>();
        for (PrinterVo printerVo : printerVoList) {
            PrinterConfig printerConfig = MappingUtils.mapping(printerVo.printerConfig, PrinterConfig.class);
            printerConfig.customContentList = printerVo.printerConfig.customContentList;
            printerConfig.printerName = printerVo.DepartName;
            printerConfigList.add(printerConfig);
        }
        return printerConfigList;
    }

    /**
     * Splits a bill into copies by passDepartID, each copy holding one department's items; a bill
     * with no items comes back alone, and copy order follows the map's key order.
     */
    private static List<BillVo> parseToPassGroupBillVo(BillVo billVo) {
        List<BillVo> billVoList = Lists.newArrayList();
        if (CheckUtils.isEmpty(billVo.billItemList)) {
            billVoList.add(billVo);
            return billVoList;
        }
        Map<String, List<BillItemVo>>
                map = ParseUtils.parseToStringListMap(billVo.billItemList, "passDepartID");
        for (String departId : map.keySet()) {
            BillVo vo = MappingUtils.mapping(billVo, BillVo.class);
            vo.billItemList = map.get(departId);
            billVoList.add(vo);
        }
        return billVoList;
    }

    /**
     * Same split as the pass version but keyed by DepartID, so part tickets follow production
     * departments.
     */
    private static List<BillVo> parseToPartGroupBillVo(BillVo billVo) {
        List<BillVo> billVoList = Lists.newArrayList();
        if (CheckUtils.isEmpty(billVo.billItemList)) {
            billVoList.add(billVo);
            return billVoList;
        }
        Map<String, List<BillItemVo>> map = ParseUtils.parseToStringListMap(billVo.billItemList, "DepartID");
        for (String departId : map.keySet()) {
            BillVo vo = MappingUtils.mapping(billVo, BillVo.class);
            vo.billItemList = map.get(departId);
            billVoList.add(vo);
        }
        return billVoList;
    }


    /**
     * An exchange line's amount is points per item times count, for example 150 × 2 = 300.
     */
    private static PrintBillItemVo parseToBillItemVo(PointsExchangeGoods exchangeGoods) {
        PrintBillItemVo vo = new PrintBillItemVo();
        vo.name = CommUtils.getPointsExchangeName(exchangeGoods);
        vo.quantity = exchangeGoods.selectNumber;
        vo.amount = exchangeGoods.exchangePointsConfig * exchangeGoods.selectNumber;
        vo.goodsAmount = vo.amount;
        return vo;
    }

    /**
     * Title format by source platform with the day sequence; any other source gives an empty
     * string.
     */
    private static String getTakeoutTitleText(StoreTakeoutOrder takeoutOrder) {
        if (CheckUtils.isEquals(takeoutOrder.orderFrom, "meituan"))
            return ResUtils.getString(R.string.meituan_takeout_format, takeoutOrder.daySeq);
        else if (CheckUtils.isEquals(takeoutOrder.orderFrom, "ele"))
            return ResUtils.getString(R.string.ele_takeout_format, takeoutOrder.daySeq);
        else if (CheckUtils.isEquals(takeoutOrder.orderFrom, "elebai"))
            return ResUtils.getString(R.string.ele_bai_takeout_format, takeoutOrder.daySeq);
        return "";
    }

    /**
     * Zero or negative time means immediate delivery; a time on today's date gives the today text
     * with hour and minute, tomorrow's date (today plus 86,400,000 ms) gives the tomorrow text,
     * anything else the date without year.
     */
    private static String getTakeoutDeliveryTimeText(long deliveryTime) {
        if (deliveryTime <= 0) return ResUtils.getString(R.string.immediate_delivery);
        else {
            if (TimeUtils.getDateLong(deliveryTime) == TimeUtils.nowDateLong()) {
                return ResUtils.getString(R.string.delivered_today_format,
                        TimeUtils.getHourMinute(deliveryTime));
            } else if (TimeUtils.getDateLong(deliveryTime) == TimeUtils.nowDateLong() + 24 * 60 * 60 * 1000L) {
                return ResUtils.getString(R.string.delivered_tomorrow_format,
                        TimeUtils.getHourMinute(deliveryTime));
            } else
                return ResUtils.getString(R.string.delivered_format,
                        TimeUtils.getNoYearSec(deliveryTime));
        }
    }

    /**
     * Booking line is the book time without year followed by the delivery type's name.
     */
    private static String getBookDishDeliveryTimeText(BookDishOrderVo bookDishOrderVo) {
        return TimeUtils.getNoYearSec(TimeUtils.get(bookDishOrderVo.bookTime))
                + " " + BookDishDeliveryTypeEnum.getNameById(bookDishOrderVo.deliveryType);
    }

    /**
     * ORDER-type QR orders show the order date and meal name in brackets; dine-in shows a table;
     * all other types show delivery or pickup timing.
     */
    private static String getQrOrderDeliveryTimeText(StoreQrDishesOrder qrDishesOrder, BillVo billVo) {
        if (qrDishesOrder.type == QrOrderTypeEnum.ORDER.getId()) {
            return String.format("【%s %s】", TimeUtils.get(TimeUtils.get(
                            qrDishesOrder.orderTime, TimeUtils.SimpleDateFormatEnum.DATE),
                    TimeUtils.SimpleDateFormatEnum.MONTH_DAY_ZH), qrDishesOrder.mealName);
        } else if (qrDishesOrder.dishType == QrOrderDishTypeEnum.DINE.getId()) {// 堂食
            // Table-service stores show the bill's table name; food-service stores show the QR
            // order's table ID through a format resource.
            if (StoreCache.isTableBusinessType() && !CheckUtils.isEmpty(billVo.TableName))
                return billVo.TableFullName;
            else if (StoreCache.isFoodBusinessType() && !CheckUtils.isEmpty(qrDishesOrder.tableId))
                return ResUtils.getString(R.string.table_format, qrDishesOrder.tableId);
            // A null here reaches the callers: the pass and part builders then substitute the
            // bill's table name.
            return null;
        } else {
            // Timing mirrors the takeout rule, but TAKEOUT dishes get delivery wording and other
            // types get pickup wording.
            long deliveryTime = TimeUtils.get(qrDishesOrder.deliveryTime);
            if (deliveryTime <= 0) {
                return ResUtils.getString(qrDishesOrder.dishType == QrOrderDishTypeEnum.TAKEOUT.getId()
                        ? R.string.immediate_delivery : R.string.immediate_pick);
            } else {
                if (TimeUtils.getDateLong(deliveryTime) == TimeUtils.nowDateLong()) {
                    return ResUtils.getString(qrDishesOrder.dishType == QrOrderDishTypeEnum.TAKEOUT.getId()
                                    ? R.string.delivered_today_format : R.string.pick_today_format,
                            TimeUtils.getHourMinute(deliveryTime));
                } else if (TimeUtils.getDateLong(deliveryTime) == TimeUtils.nowDateLong() + 24 * 60 * 60 * 1000L) {
                    return ResUtils.getString(qrDishesOrder.dishType == QrOrderDishTypeEnum.TAKEOUT.getId()
                                    ? R.string.delivered_tomorrow_format : R.string.pick_tomorrow_format,
                            TimeUtils.getHourMinute(deliveryTime));
                } else
                    return ResUtils.getString(qrDishesOrder.dishType == QrOrderDishTypeEnum.TAKEOUT.getId()
                                    ? R.string.delivered_format : R.string.pick_format,
                            TimeUtils.getNoYearSec(deliveryTime));
            }
        }
    }

    /**
     * Weight items map their unit ID to a display name; an empty unit, the "copies" resource text
     * or "份" gives "", and any other unit such as "bottle" gives "(bottle)".
     */
    private static String getMenuUnitNameText(BillItemVo billItemVo) {
        String unitName = billItemVo.MenuUnitName;
        if (CheckUtils.isEquals(billItemVo.goodsType, "weight")) {// 称重
            unitName = WeightUnitEnum.getDisplayNameById(billItemVo.MenuUnitName);
        }
        return CheckUtils.isEmpty(unitName)
                || CheckUtils.isEquals(unitName, ResUtils.getString(R.string.copies))
                || CheckUtils.isEquals(unitName, "份") ? "" : String.format("(%s)", unitName);
    }

    /**
     * Copies the store header from StoreCache, which must hold a store because its fields are read
     * directly; the logo is the locally stored image URL.
     */
    private static void setPrintBase(PrintBaseVo baseVo) {
        Store store = StoreCache.getStore();
        baseVo.storeName = store.storeName;
        baseVo.storePhone = store.storePhone;
        baseVo.storeAddr = store.storeAddr;
        baseVo.storeDesc = store.storeDesc;
        baseVo.storeUrl = store.ticketUrl;
        baseVo.storeUrlDesc = store.ticketDesc;
        baseVo.storeLogoUrl = StoreImageManager.getInstance().getLocalImageUrl();
    }
}
