/*
 * Checks that a bill checked out on the device is uploaded to the test cloud held by TestShop. It
 * first adds a table area, a table and two dishes through the setting controllers. It then starts
 * the app from the launcher so the upload thread runs. After that it opens the table, sends an
 * order and checks it out in cash through the same controllers the screens use. It polls the
 * cloud's StoreBill rows until the single row shows IsCheckOuting 2, then compares the bill, its
 * items and its payment with what was sent.
 */
package com.norrilio.start;

import com.google.gson.JsonObject;
import com.norrilio.constant.res.BusinessTypeEnum;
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
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.TableAreaSettingVo;
import com.norrilio.controller.entity.setting.TableSettingVo;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.testing.TestShop;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.norrilio.testing.TestShop.controller;
import static org.junit.Assert.assertEquals;

/** The cloud stand-in: a bill checked out on the device arrives at it by the upload task. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncTest {

    private TestShop mShop;

    @After
    public void tearDown() {
        mShop.close();
    }

    @Test
    public void checkedOutBillArrivesAtTheCloud() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.TABLE);
        String user = TestShop.ADMIN;
        // The table and dishes go into the local database before the app is started from the
        // launcher.
        String tableId = addTableAndGoods(user);
        // the start from the launcher and login start the upload thread (StartUpManager)
        mShop.startFromLauncher(user, TestShop.PASSWORD);

        // a table's order, checked out in cash as CheckoutActivity builds it
        String billId = controller(ITableController.class).openTable(tableId, 2, user, DeviceUtils.devId);
        List<BillItemVo> order = new ArrayList<>();
        IMenuQueryController menus = controller(IMenuQueryController.class);
        // Orders one portion of every dish in the first second category of each first category, up
        // to 20 per category, each using its first unit. Every first category must have at least
        // one second category, or get(0) throws. With the data added here that means the two
        // dishes.
        for (MenuFirstCategoryVo first : menus.queryMenuFirstAndSecondCategoryList()) {
            for (MenuVo menu : menus.queryMenuVoListByMenuTypeID(first.DepartTypeID,
                    first.secondCategoryList.get(0).MenuTypeID, 0, 20)) {
                order.add(BillBuilder.buildBillItemVo(menu, menu.menuUnitList.get(0), billId, 1.0));
            }
        }
        // The first item becomes two portions, which gives the 27.5 asserted below.
        order.get(0).AmountOrder = 2;
        controller(IBillController.class).sendBill(billId, order, user, false, false, DeviceUtils.devId, null);
        // The checkout bill is read back so that SumToPay comes from the app's own calculation
        // rather than being typed in here.
        CheckoutBillVo bill = controller(IBillQueryController.class).queryCheckoutBillVo(billId);
        BillPaymentVo cash = new BillPaymentVo();
        cash.SubjectID = MSubjectEnum.CASH.getId();
        cash.SubjectName = MSubjectEnum.CASH.getName();
        // 30 is tendered against 27.5 due, so SumOfCashBack below is 30 - 27.5 = 2.5.
        cash.PaySum = 30;
        cash.SumPaid = bill.SumToPay;
        CheckoutAddVo checkout = new CheckoutAddVo();
        checkout.BillID = billId;
        checkout.billItemVoList = bill.billItemList;
        checkout.userPay = 30;
        checkout.SumToPay = bill.SumToPay;
        checkout.SumOfCashBack = 30 - bill.SumToPay;
        checkout.billPaymentList = Collections.singletonList(cash);
        checkout.devId = DeviceUtils.devId;
        checkout.UserID = user;
        checkout.isReplacePromoteActive = true;
        controller(ICheckoutController.class).checkout(checkout);

        // the open table's bill went up before; the checked-out one replaces it (IsCheckOuting 2)
        TestShop.idleUntil(() -> checkedOut(mShop.cloud.rows(mShop.storeId, "StoreBill")), 30000);
        assertEquals(1, mShop.cloud.rows(mShop.storeId, "StoreBill").size());
        JsonObject uploaded = mShop.cloud.rows(mShop.storeId, "StoreBill").get(0);
        assertEquals(billId, uploaded.get("BillID").getAsString());
        assertEquals(27.5, uploaded.get("SumPaid").getAsDouble(), 0.001); // 2 x 12 + 3.5
        // There are two item rows, one per dish: the doubled noodles are one row with amount 2,
        // not two rows.
        assertEquals(2, mShop.cloud.rows(mShop.storeId, "StoreBillItem").size());
        List<JsonObject> payments = mShop.cloud.rows(mShop.storeId, "StoreBillPayment");
        assertEquals(1, payments.size());
        assertEquals(MSubjectEnum.CASH.getId(), payments.get(0).get("SubjectID").getAsString());
    }

    /**
     * Both conditions are needed, because a count check alone would also pass on the earlier
     * open-table row.
     */
    private static boolean checkedOut(List<JsonObject> bills) {
        return bills.size() == 1 && bills.get(0).get("IsCheckOuting").getAsInt() == 2;
    }

    /** An area with table "A1" and two dishes, as the setting screens add them; returns the table's id. */
    private static String addTableAndGoods(String user) throws Exception {
        // The area's id is generated here and then given to the table, which links the table to
        // this area.
        TableAreaSettingVo area = new TableAreaSettingVo();
        area.tableAreaID = IdUtils.newId();
        area.tableAreaName = "Hall";
        area.discountRate = 1;
        area.userId = user;
        controller(ITableAreaSettingController.class).addTableArea(area);
        TableSettingVo table = new TableSettingVo();
        table.tableAreaID = area.tableAreaID;
        // This fixed table id is both what the method returns and what openTable is later called
        // with.
        table.tableID = "101";
        table.tableName = "A1";
        table.seatsNum = 4;
        table.userId = user;
        controller(ITableSettingController.class).addTable(table);

        // The first category's generated DepartTypeID is copied into the second category, and the
        // second's menuTypeId into each dish. This builds the tree the order loop walks.
        MenuFirstCategoryVo first = controller(IMenuFirstCategorySettingController.class)
                .addMenuFirstCategory(IdUtils.newId(), "Food", user);
        MenuSecondCategorySettingVo second = new MenuSecondCategorySettingVo();
        second.departTypeId = first.DepartTypeID;
        second.menuTypeId = IdUtils.newId();
        second.menuTypeName = "Noodles";
        second.discountRate = 1;
        second.userId = user;
        controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(second);
        addMenu(second.menuTypeId, "Beef noodles", 12, user);
        addMenu(second.menuTypeId, "Tea", 3.5, user);
        return table.tableID;
    }

    /**
     * Each dish gets a single unit, "portion", priced by MenuPrice1; the order loop takes
     * menuUnitList.get(0), so this is the unit that gets ordered.
     */
    private static void addMenu(String menuTypeId, String name, double price, String user) throws Exception {
        MenuSettingVo menu = new MenuSettingVo();
        menu.MenuID = IdUtils.newId();
        menu.MenuTypeID = menuTypeId;
        menu.MenuName = name;
        menu.userId = user;
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuID = menu.MenuID;
        unit.MenuUnit = "portion";
        unit.MenuPrice1 = price;
        menu.menuUnitList = Collections.singletonList(unit);
        controller(IMenuSettingController.class).addMenu(menu);
    }
}
