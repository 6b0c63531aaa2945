/*
 * Drives the finance tile end to end under Robolectric. Sales, stock-ins, a member recharge and a
 * points exchange are made through the test helpers. Each report page of MainFinanceActivity is
 * then opened and checked against the sums of those records. The shop's cloud must already hold
 * the uploaded rows before the pages are read, so the test first waits on the cloud's row counts.
 * A second test hands a shift over on the setting page and reads the shift report after logging in
 * again.
 */
package com.norrilio.office;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.IMemberController;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.goods.GoodsScreens;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.util.IdUtils;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainFinanceActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.TrialVersionStoreBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import static com.norrilio.testing.TestShop.controller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Finance: the reports of the main menu's finance tile are the sums of the bills made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinanceJobTest {

    /**
     * Opened fresh for every test in setUp and closed in tearDown.
     */
    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        // The subject cache is cleared after the member card subject is switched on, so later
        // reads see the change rather than a cached value.
        controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.MEMBER_CARD.getId(), true, TestShop.ADMIN);
        SubjectCache.clear();
        Sales.setUp();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void reportsSumTheBills() throws Exception {
        // 30 is paid against the 27.50 total. Together with the next bill, the day's takings are
        // 27.50 + 19.00 = 46.50.
        Sales.checkout(Sales.order(2, 1), null, Sales.pay(MSubjectEnum.CASH, 30));   // 27.50
        Sales.checkout(Sales.order(1, 2), null, Sales.pay(MSubjectEnum.CASH, 19));   // 19.00
        // stock on, then 20 noodles and 15 teas stocked in at 4.00
        Ui.commonSetting(config -> config.stockSwitch = true);
        for (StoreMenu menu : DbUtils.queryList(StoreMenu.class)) {
            // Tea gets 15 units and every other menu item 20, each at a cost of 4.00. The stock
            // report later reads 20 + 15 = 35 units worth 35 × 4.00 = 140.
            GoodsScreens.stockIn(menu.MenuID, "Tea".equals(menu.MenuName) ? 15 : 20, 4);
        }
        // a member recharged 50 in cash (the cash box opens) who takes 2 cups for 20 points
        StoreMember li = Members.register("Li", "13900000001", 30);
        Members.recharge(li, 50);
        PointsExchangeGoods cup = Members.pointsGoods("Cup", 10, 10);
        cup.selectNumber = 2;
        controller(IMemberController.class).exchange(IdUtils.newId(), li, Collections.singletonList(cup), TestShop.ADMIN);

        // the start uploads the bills (StartUpManager's upload thread)
        MainFinanceActivity finance = TestShop.openFromMainMenu(shop, "finance", MainFinanceActivity.class);
        // Waits up to 25 seconds for the uploads: two StoreBill rows and three cash-box rows, the
        // same three the cash box page is later expected to list.
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "StoreBill").size() == 2
                && shop.cloud.rows(shop.storeId, "PosOpenCashBoxRecordV2Controller.").size() == 3, 25000);
        View root = finance.getWindow().getDecorView();

        // the bill collect of this month: today's row holds both bills
        String today = Ui.rowText(page(finance, R.id.mBillCollectButton, 1), 0);
        // 46.50 is the two bills' total, and 50.00 matches the member's cash recharge.
        assertTrue(today.contains("46.50") && today.contains("50.00"));

        // the cash box opened for the two cash bills and the cash recharge
        page(finance, R.id.mOpenCashBoxRecordButton, 3);

        // points exchanged today
        assertTrue(Ui.rowText(page(finance, R.id.mPointsExchangeCollectButton, 1), 0).contains("Cup"));

        // goods sales: the standard store's report; the trial store is sent to buy it
        TestShop.click(root, R.id.mMenuSalesCollectButton);
        assertEquals(finance.getString(R.string.trial_version_hint), TestShop.toast());
        Ui.next(finance, TrialVersionStoreBuyActivity.class);
        shop.standardStoreTrial();
        // From 2n + t = 27.50 and n + 2t = 19.00, a noodle costs 12.00 and a tea 3.50. Three
        // noodles were sold in all, so the first row holds 36.00.
        assertTrue(Ui.rowText(page(finance, R.id.mMenuSalesCollectButton, 2), 0).contains("36.00"));

        // the bill report lists both bills
        page(finance, R.id.mBillButton, 2);

        // the stock report of today: the stock-ins by goods, and what is in stock after them at its cost
        assertTrue(Ui.rowText(page(finance, R.id.mStockCollectButton, 2), 0).contains("+20"));
        // The summary text fills in after the list does, so it is polled rather than read at once.
        TestShop.idleUntil(() -> Ui.text(root, R.id.mStockCollectText).startsWith("In 35 "), 5000);
        assertEquals("Stock 35  Amount ￥140", Ui.text(root, R.id.mTotalCollectText));
        // the stock detail of this month lists both records
        assertTrue(Ui.rowText(page(finance, R.id.mStockChangeDetailButton, 2), 0).contains("Tea"));
    }

    /** The list of the finance page of this menu button, once it shows so many rows. */
    private static ListView page(MainFinanceActivity finance, int button, int rows) {
        // Every page reuses the same mListView, so the half-second idle lets the click swap its
        // contents before the rows are counted. The wait is then for exactly `rows` items, up to
        // ten seconds.
        TestShop.click(finance.getWindow().getDecorView(), button);
        TestShop.idleFor(500);
        ListView list = finance.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(list).size() == rows, 10000);
        return list;
    }

    @Test
    public void theShiftReportSumsTheShiftsBills() throws Exception {
        // the main menu puts the admin on duty (ShiftOnManager); two bills of the shift
        shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD).finish();
        // The cash and card amounts differ, so the shift row's 27.50 can be checked beside the
        // 46.50 total.
        Sales.checkout(Sales.order(2, 1), null, Sales.pay(MSubjectEnum.CASH, 27.5));
        Sales.checkout(Sales.order(1, 2), null, Sales.pay(MSubjectEnum.CREDIT_CARD, 19));   // 19.00

        // the shift handed over on the setting page's shift tab, which logs out
        MainSettingActivity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        Ui.clickLast(root, R.id.mShiftButton);
        // The spare cash text on the shift tab fills in later, so the second click on the shift
        // button waits until it shows.
        TestShop.idleUntil(() -> settings.findViewById(R.id.mReceiveSpareCashText) != null
                && Ui.text(root, R.id.mReceiveSpareCashText).length() > 0, 5000);
        Ui.clickLast(root, R.id.mShiftButton);
        TestShop.click(TestShop.top(settings), R.id.rightButton);
        View exit = Ui.last(root, R.id.mExitButton);
        // The exit button is clicked only once it turns enabled, waiting up to 20 seconds.
        TestShop.idleUntil(exit::isEnabled, 20000);
        exit.performClick();

        // logged in again: the finance tile's shift report (its first page), once the start's upload
        // thread has sent the handover
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        // A StoreShift row with IsArchived 1 in the cloud marks the handed-over shift, and the
        // report is read only after it arrives.
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "StoreShift").stream()
                .anyMatch(row -> row.get("IsArchived").getAsInt() == 1), 25000);
        TestShop.clickTile(main, "finance");
        MainFinanceActivity finance = Ui.next(main, MainFinanceActivity.class);
        String shift = Ui.rowText(page(finance, R.id.mShiftButton, 1), 0);
        // The shift text doubles as the failure message, so a wrong row is visible in the test
        // report.
        assertTrue(shift, shift.contains("46.50") && shift.contains("27.50"));
    }
}
