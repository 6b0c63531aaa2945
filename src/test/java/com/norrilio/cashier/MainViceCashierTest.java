package com.norrilio.cashier;

import android.app.Activity;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.ITableAreaSettingController;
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
import com.norrilio.controller.impl.BillControllerImpl;
import com.norrilio.controller.impl.MenuQueryControllerImpl;
import com.norrilio.controller.impl.TableControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.model.servlet.ServerRunner;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainTableActivity;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ResUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.norrilio.testing.TestShop.controller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * One program as the main cashier (its local server on 127.0.0.1:9191) and, in the same test, a
 * vice cashier whose controllers got the *ServiceImplProxy services and call that server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainViceCashierTest {

    private TestShop shop;
    private String tableId;

    // the vice cashier's controllers, injected while the store said "vice"
    private TableControllerImpl viceTables;
    private BillControllerImpl viceBills;
    private MenuQueryControllerImpl viceMenus;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        String user = LoginManager.getInstance().getUserID();

        // the main cashier's set-up, as the setting dialogs make it
        TableAreaSettingVo area = new TableAreaSettingVo();
        area.tableAreaID = IdUtils.newId();
        area.tableAreaName = "Hall";
        area.discountRate = 1;
        area.userId = user;
        controller(ITableAreaSettingController.class).addTableArea(area);
        TableSettingVo table = new TableSettingVo();
        table.tableAreaID = area.tableAreaID;
        table.tableID = tableId = "101";
        table.tableName = "A1";
        table.seatsNum = 4;
        table.userId = user;
        controller(ITableSettingController.class).addTable(table);

        MenuFirstCategoryVo first = controller(IMenuFirstCategorySettingController.class).addMenuFirstCategory(IdUtils.newId(), "Food", user);
        MenuSecondCategorySettingVo second = new MenuSecondCategorySettingVo();
        second.departTypeId = first.DepartTypeID;
        second.menuTypeId = IdUtils.newId();
        second.menuTypeName = "Noodles";
        second.discountRate = 1;
        second.userId = user;
        controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(second);
        addMenu(second.menuTypeId, "Beef noodles", 12);
        addMenu(second.menuTypeId, "Tea", 3.5);

        // a vice cashier's injection, then the same store back as the main cashier at 127.0.0.1
        StoreCache.getStore().isMain = 0;
        viceTables = new TableControllerImpl();
        viceBills = new BillControllerImpl();
        viceMenus = new MenuQueryControllerImpl();
        StoreCache.getStore().isMain = 1;
        StoreCache.getStore().mainDevIp = "127.0.0.1";
        ServerRunner.start();
    }

    @After
    public void tearDown() {
        ServerRunner.stop();
        shop.close();
    }

    @Test
    public void tableOrderedOnTheViceIsSeenAndCheckedOutOnTheMain() throws Exception {
        String user = LoginManager.getInstance().getUserID();

        // vice: opens the table and orders two dishes from the menus the main cashier serves
        String billId = viceTables.openTable(tableId, 2, user, "vice-1");
        assertNotNull(billId);
        List<BillItemVo> order = new ArrayList<>();
        for (MenuFirstCategoryVo first : viceMenus.queryMenuFirstAndSecondCategoryList()) {
            for (MenuVo menu : viceMenus.queryMenuVoListByMenuTypeID(first.DepartTypeID, first.secondCategoryList.get(0).MenuTypeID, 0, 20)) {
                BillItemVo item = BillBuilder.buildBillItemVo(menu, menu.menuUnitList.get(0), billId, 1.0);
                order.add(item);
            }
        }
        assertEquals(2, order.size());
        order.get(0).AmountOrder = 2; // as the quantity keys set it
        viceMenus.checkMenuStockEnough(order);
        // as TableMenuFragment.startSendBill: bill, items, employee, adding dishes, pre-send, device, remark
        viceBills.sendBill(billId, order, user, false, false, "vice-1", null);

        // main: its tables screen shows the table in use by 2 of 4 people
        Activity tables = Robolectric.buildActivity(MainTableActivity.class).setup().get();
        TestShop.idleFor(300);
        String screen = TestShop.screenText(tables);
        assertTrue(screen, screen.contains("A1\n") && screen.contains("2/4"));

        // main: checked out in cash, as CheckoutActivity.checkoutSync builds it
        CheckoutBillVo bill = controller(IBillQueryController.class).queryCheckoutBillVo(billId);
        assertEquals(27.5, bill.SumToPay, 0.001); // 2 x 12 + 3.5
        BillPaymentVo cash = new BillPaymentVo();
        cash.SubjectID = MSubjectEnum.CASH.getId();
        cash.SubjectName = MSubjectEnum.CASH.getName();
        cash.PaySum = 30;
        cash.SumPaid = bill.SumToPay;
        CheckoutAddVo checkout = new CheckoutAddVo();
        checkout.BillID = billId;
        checkout.billItemVoList = bill.billItemList;
        checkout.userPay = 30;
        checkout.SumToPay = bill.SumToPay;
        checkout.SumOfCashBack = 2.5;
        checkout.billPaymentList = Collections.singletonList(cash);
        checkout.devId = DeviceUtils.devId;
        checkout.UserID = user;
        checkout.isReplacePromoteActive = true;
        controller(ICheckoutController.class).checkout(checkout);

        StoreBill stored = DbUtils.queryObjectByPrimaryKey(StoreBill.class, billId);
        assertEquals(2, stored.IsCheckOuting);
        assertEquals(27.5, stored.SumPaid, 0.001);
        assertEquals(2.5, stored.SumOfCashBack, 0.001);
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreTable.class, tableId).TableState);
    }

    @Test
    public void refusedCallsComeBackAsErrors() throws Exception {
        String user = LoginManager.getInstance().getUserID();
        viceTables.openTable(tableId, 2, user, "vice-1");
        try {
            viceTables.openTable(tableId, 3, user, "vice-2");
            fail("a table in use must not open again");
        } catch (MException e) {
            assertEquals(ResUtils.getString(R.string.exception_table_using), e.getMessage());
        }

        // with the main cashier's server gone the vice reads nothing, though this process's database has the menus
        ServerRunner.stop();
        try {
            viceMenus.queryMenuFirstAndSecondCategoryList();
            fail("the vice must ask the main cashier");
        } catch (MException expected) {
            // the request found no server
        }

        Map<String, String> call = new HashMap<>();
        call.put("action", "HeartbeatServer");
        call.put("cmd", "heartbeat");
        call.put("versionCode", String.valueOf(DeviceUtils.appVersionCode));
        call.put("storeId", String.valueOf(StoreCache.getStoreId()));
        assertTrue(ProxyUtils.accessRequest(new HashMap<>(call)).contains("\"code\":1"));
        call.put("storeId", String.valueOf(StoreCache.getStoreId() + 1));
        assertTrue(ProxyUtils.accessRequest(new HashMap<>(call)).contains("\"code\":-1"));
        call.put("storeId", String.valueOf(StoreCache.getStoreId()));
        call.put("cmd", "noSuchCmd");
        assertTrue(ProxyUtils.accessRequest(new HashMap<>(call)).contains("\"code\":-1"));
    }

    private static void addMenu(String menuTypeId, String name, double price) throws MException {
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuUnit = "portion";
        unit.MenuPrice1 = price;
        MenuSettingVo menu = new MenuSettingVo();
        menu.MenuID = IdUtils.newId();
        unit.MenuID = menu.MenuID;
        menu.MenuTypeID = menuTypeId;
        menu.MenuName = name;
        menu.menuUnitList = Collections.singletonList(unit);
        menu.userId = LoginManager.getInstance().getUserID();
        controller(IMenuSettingController.class).addMenu(menu);
    }
}
