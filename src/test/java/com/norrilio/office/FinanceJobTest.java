package com.norrilio.office;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.IMemberController;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.model.dao.entity.StoreMember;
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

/** Job 22, finance: the reports of the main menu's finance tile are the sums of the bills made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinanceJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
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
        Sales.checkout(Sales.order(2, 1), null, Sales.pay(MSubjectEnum.CASH, 30));   // 27.50
        Sales.checkout(Sales.order(1, 2), null, Sales.pay(MSubjectEnum.CASH, 19));   // 19.00
        // a member recharged 50 in cash (the cash box opens) who takes 2 cups for 20 points
        StoreMember li = Members.register("Li", "13900000001", 30);
        Members.recharge(li, 50);
        PointsExchangeGoods cup = Members.pointsGoods("Cup", 10, 10);
        cup.selectNumber = 2;
        controller(IMemberController.class).exchange(IdUtils.newId(), li, Collections.singletonList(cup), TestShop.ADMIN);

        // the start uploads the bills (StartUpManager's upload thread)
        MainFinanceActivity finance = TestShop.openFromMainMenu(shop, "finance", MainFinanceActivity.class);
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "StoreBill").size() == 2
                && shop.cloud.rows(shop.storeId, "PosOpenCashBoxRecordV2Controller.").size() == 3, 25000);
        View root = finance.getWindow().getDecorView();

        // the bill collect of this month: today's row holds both bills
        TestShop.click(root, R.id.mBillCollectButton);
        TestShop.idleFor(500);
        ListView list = finance.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(list).size() == 1, 5000);
        String today = Ui.rowText(list, 0);
        assertTrue(today.contains("46.50") && today.contains("50.00"));

        // the cash box opened for the two cash bills and the cash recharge
        TestShop.click(root, R.id.mOpenCashBoxRecordButton);
        TestShop.idleFor(500);
        ListView boxes = finance.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(boxes).size() == 3, 10000);

        // points exchanged today
        TestShop.click(root, R.id.mPointsExchangeCollectButton);
        TestShop.idleFor(500);
        ListView points = finance.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(points).size() == 1, 5000);
        assertTrue(Ui.rowText(points, 0).contains("Cup"));

        // goods sales: the standard store's report; the trial store is sent to buy it
        TestShop.click(root, R.id.mMenuSalesCollectButton);
        assertEquals(finance.getString(R.string.trial_version_hint), TestShop.toast());
        Ui.next(finance, TrialVersionStoreBuyActivity.class);
        shop.standardStoreTrial();
        TestShop.click(root, R.id.mMenuSalesCollectButton);
        TestShop.idleFor(500);
        ListView sales = finance.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(sales).size() == 2, 5000);
        assertTrue(Ui.rowText(sales, 0).contains("36.00"));

        // the bill report lists both bills
        TestShop.click(root, R.id.mBillButton);
        TestShop.idleFor(500);
        ListView bills = finance.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(bills).size() == 2, 5000);
    }

    @Test
    public void theShiftReportSumsTheShiftsBills() throws Exception {
        // the main menu puts the admin on duty (ShiftOnManager); two bills of the shift
        shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD).finish();
        Sales.checkout(Sales.order(2, 1), null, Sales.pay(MSubjectEnum.CASH, 27.5));
        Sales.checkout(Sales.order(1, 2), null, Sales.pay(MSubjectEnum.CREDIT_CARD, 19));   // 19.00

        // the shift handed over on the setting page's shift tab, which logs out
        MainSettingActivity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        Ui.clickLast(root, R.id.mShiftButton);
        TestShop.idleUntil(() -> settings.findViewById(R.id.mReceiveSpareCashText) != null
                && Ui.text(root, R.id.mReceiveSpareCashText).length() > 0, 5000);
        Ui.clickLast(root, R.id.mShiftButton);
        TestShop.click(TestShop.top(settings), R.id.rightButton);
        View exit = Ui.last(root, R.id.mExitButton);
        TestShop.idleUntil(exit::isEnabled, 20000);
        exit.performClick();

        // logged in again: the finance tile's shift report (its first page), once the start's upload
        // thread has sent the handover
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "StoreShift").stream()
                .anyMatch(row -> row.get("IsArchived").getAsInt() == 1), 25000);
        TestShop.clickTile(main, "finance");
        MainFinanceActivity finance = Ui.next(main, MainFinanceActivity.class);
        TestShop.click(finance.getWindow().getDecorView(), R.id.mShiftButton);
        TestShop.idleFor(500);
        ListView shifts = finance.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(shifts).size() == 1, 5000);
        String shift = Ui.rowText(shifts, 0);
        assertTrue(shift, shift.contains("46.50") && shift.contains("27.50"));
    }
}
