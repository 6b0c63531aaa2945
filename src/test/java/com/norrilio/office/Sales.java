/*
 * Builds the test shop's goods and bills through the program's controllers, the way the setting,
 * order and checkout screens would. setUp must run before anything else: it resets the table
 * counter and adds a hall, a Food category with a Noodles second category, and two goods in it,
 * noodles at 12.00 and tea at 3.50. order then adds a new table in that hall for each bill, sends
 * the chosen goods and returns the bill. calculate applies discounts, promotions and a coupon to
 * that bill in place, and checkout sends a CheckoutAddVo built from the bill and the payments.
 * checkout copies the promotion, discount config and coupon amount that calculate set, so a bill
 * meant to carry them must be calculated first.
 */
package com.norrilio.office;

import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.ITableAreaSettingController;
import com.norrilio.controller.ITableController;
import com.norrilio.controller.ITableSettingController;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.TableAreaSettingVo;
import com.norrilio.controller.entity.setting.TableSettingVo;
import com.norrilio.controller.manager.strategy.StrategyContext;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.testing.TestShop;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.norrilio.testing.TestShop.controller;

/**
 * Bills made as the cashier makes them (the checkout screens are another part's): a table's order sent
 * and checked out through the program's controllers, with the CheckoutAddVo that CheckoutActivity builds.
 * Goods: noodles 12.00 and tea 3.50.
 */
final class Sales {

    static final String USER = TestShop.ADMIN;
    /**
     * Table area id set by setUp and used by every order; null until setUp runs.
     */
    private static String sArea;
    /**
     * Counts tables added since setUp, which makes each order's table id and name unique.
     */
    private static int sTables;

    private Sales() {
    }

    /** A hall and the two goods, as the setting screens add them. */
    static void setUp() throws Exception {
        // Reset so each test's tables start again at 101.
        sTables = 0;
        TableAreaSettingVo area = new TableAreaSettingVo();
        area.tableAreaID = IdUtils.newId();
        area.tableAreaName = "Hall";
        area.discountRate = 1;
        area.userId = USER;
        controller(ITableAreaSettingController.class).addTableArea(area);
        sArea = area.tableAreaID;

        // The first category's DepartTypeID links the Noodles second category to it.
        MenuFirstCategoryVo first = controller(IMenuFirstCategorySettingController.class)
                .addMenuFirstCategory(IdUtils.newId(), "Food", USER);
        MenuSecondCategorySettingVo second = new MenuSecondCategorySettingVo();
        second.departTypeId = first.DepartTypeID;
        second.menuTypeId = IdUtils.newId();
        second.menuTypeName = "Noodles";
        second.discountRate = 1;
        second.userId = USER;
        controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(second);
        // the goods setting's commission: 1.00 a portion of noodles to the employee who sells it
        addMenu(second.menuTypeId, "Noodles", 12, 1);
        // Tea goes into the Noodles second category too, with no commission.
        addMenu(second.menuTypeId, "Tea", 3.5, 0);
    }

    /**
     * Adds one goods with a single unit, "portion", priced by MenuPrice1, with commissionType 0
     * and the given commissionValue.
     */
    private static void addMenu(String menuTypeId, String name, double price, double commission) throws Exception {
        MenuSettingVo menu = new MenuSettingVo();
        menu.MenuID = IdUtils.newId();
        menu.MenuTypeID = menuTypeId;
        menu.MenuName = name;
        menu.userId = USER;
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuID = menu.MenuID;
        unit.MenuUnit = "portion";
        unit.MenuPrice1 = price;
        unit.commissionType = 0;
        unit.commissionValue = commission;
        menu.menuUnitList = Collections.singletonList(unit);
        controller(IMenuSettingController.class).addMenu(menu);
    }

    /** An order at a new table: so many noodles and so many teas, sent; the bill as checkout sees it. */
    static CheckoutBillVo order(int noodles, int tea) throws Exception {
        TableSettingVo table = new TableSettingVo();
        table.tableAreaID = sArea;
        // The id is taken before the counter goes up and the name after, so the first order gets
        // table 101 named A1 and the second 102 named A2.
        table.tableID = String.valueOf(101 + sTables++);
        table.tableName = "A" + sTables;
        table.seatsNum = 4;
        table.userId = USER;
        controller(ITableSettingController.class).addTable(table);
        // openTable returns the bill id that the items, the send and the query below use.
        String billId = controller(ITableController.class).openTable(table.tableID, 2, USER, DeviceUtils.devId);
        List<BillItemVo> items = new ArrayList<>();
        IMenuQueryController menus = controller(IMenuQueryController.class);
        // Only the first second category of each first category is read.
        for (MenuFirstCategoryVo first : menus.queryMenuFirstAndSecondCategoryList()) {
            for (MenuVo menu : menus.queryMenuVoListByMenuTypeID(first.DepartTypeID,
                    first.secondCategoryList.get(0).MenuTypeID, 0, 20)) {
                // Any menu not named Tea gets the noodles count.
                int amount = "Tea".equals(menu.MenuName) ? tea : noodles;
                // A zero count leaves that goods off the bill, so order(2, 0) has a single line.
                if (amount > 0) {
                    // The item is built for a quantity of 1.0, and its AmountOrder is then set to
                    // the count.
                    BillItemVo item = BillBuilder.buildBillItemVo(menu, menu.menuUnitList.get(0), billId, 1.0);
                    item.AmountOrder = amount;
                    items.add(item);
                }
            }
        }
        controller(IBillController.class).sendBill(billId, items, USER, false, false, DeviceUtils.devId, null);
        // The bill is queried back after the send, so it carries what the send stored.
        return controller(IBillQueryController.class).queryCheckoutBillVo(billId);
    }

    /**
     * What CheckoutActivity works out when it opens the bill (checkoutBillCalculate): the member's and
     * the store's discounts, the best promotion, and from them SumToPay.
     */
    static CheckoutBillVo calculate(CheckoutBillVo bill, StoreMember member) {
        return calculate(bill, member, null);
    }

    /** The same with the seller picked on the order screen (TableMenuFragment's seller), who earns the commission. */
    static CheckoutBillVo calculate(CheckoutBillVo bill, StoreMember member, UserVo seller) {
        return calculate(bill, member, seller, null);
    }

    /** The same with the coupon that the checkout's coupon dialog (PromoteCouponQueryDialog) hands over. */
    static CheckoutBillVo calculate(CheckoutBillVo bill, StoreMember member, UserVo seller, PromoteCouponVo coupon) {
        // Filled with the bill's items, DiscountRate, ReduceMantissa, ServiceRate, AtLeaseCost and
        // current promotion, plus the member, before the strategy runs.
        BillItemCalculateParam param = new BillItemCalculateParam();
        param.promoteCoupon = coupon;
        // The coupon replaces the bill's own only when one is given.
        param.isReplacePromoteCoupon = coupon != null;
        param.billItemList = bill.billItemList;
        // Without a seller the bill's own sellerUser is kept and not marked as replaced.
        param.sellerUser = seller != null ? seller : bill.sellerUser;
        param.isReplaceSeller = seller != null;
        param.billDiscountRate = bill.DiscountRate;
        param.billReduceMantissa = bill.ReduceMantissa;
        param.billServiceRate = bill.ServiceRate;
        param.promoteActive = bill.promoteActive;
        // Always true, so whatever promotion the strategy leaves in param is copied back below, a
        // null one included; checkout sets the same flag.
        param.isReplacePromoteActive = true;
        param.member = member;
        param.AtLeaseCost = bill.AtLeaseCost;
        StrategyContext.billItemCalculate(param);
        bill.billDiscountConfig = param.billDiscountConfig;
        bill.promoteActive = param.promoteActive;
        // 0 when no promotion is left.
        bill.promoteDiscount = param.promoteActive != null ? param.promoteActive.totalDiscount : 0;
        bill.couponAmount = param.couponAmount;
        bill.couponSumToPay = param.couponSumToPay;
        // The recount works SumToPay out from the fields set above; for example, order(2, 1) under
        // the 5 off from 20 rule ends at 22.50.
        BillRecountUtils.recountCheckoutBill(bill);
        return bill;
    }

    /**
     * PaySum and SumPaid are both the amount, so a single payment of exactly SumToPay gives 0 cash
     * back in checkout.
     */
    static BillPaymentVo pay(MSubjectEnum subject, double amount) {
        BillPaymentVo payment = new BillPaymentVo();
        payment.SubjectID = subject.getId();
        payment.SubjectName = subject.getName();
        payment.PaySum = amount;
        payment.SumPaid = amount;
        return payment;
    }

    /** Checks the bill out with these payments (their sum is what the customer hands over); member may be null. */
    static String checkout(CheckoutBillVo bill, StoreMember member, BillPaymentVo... payments) throws Exception {
        return checkout(bill, member, null, payments);
    }

    /** The same, on account: the account chosen in the checkout's on-account dialog. */
    static String checkout(CheckoutBillVo bill, StoreMember member, StoreAccount account, BillPaymentVo... payments)
            throws Exception {
        return checkout(bill, member, account, null, payments);
    }

    /** The same with the coupon the bill was calculated with. */
    static String checkout(CheckoutBillVo bill, StoreMember member, StoreAccount account, PromoteCouponVo coupon,
                           BillPaymentVo... payments) throws Exception {
        // The payments' PaySum add up to what the customer hands over; no payments at all give 0.
        double paid = 0;
        for (BillPaymentVo payment : payments) {
            paid += payment.PaySum;
        }
        CheckoutAddVo checkout = new CheckoutAddVo();
        checkout.BillID = bill.BillID;
        checkout.billItemVoList = bill.billItemList;
        checkout.userPay = paid;
        checkout.SumToPay = bill.SumToPay;
        // Cash back is what was paid less SumToPay: 30 paid on 27.50 gives 2.50, and an exact
        // payment gives 0.
        checkout.SumOfCashBack = paid - bill.SumToPay;
        // Arrays.asList wraps the varargs array as a fixed-size list.
        checkout.billPaymentList = Arrays.asList(payments);
        checkout.member = member;
        checkout.account = account;
        checkout.billDiscountConfig = bill.billDiscountConfig;
        checkout.promoteActive = bill.promoteActive;
        checkout.promoteCoupon = coupon;
        checkout.couponAmount = bill.couponAmount;
        checkout.devId = DeviceUtils.devId;
        checkout.UserID = USER;
        checkout.isReplacePromoteActive = true;
        controller(ICheckoutController.class).checkout(checkout);
        // The id returned is the bill's own, which callers keep, for example to reverse the bill.
        return bill.BillID;
    }
}
