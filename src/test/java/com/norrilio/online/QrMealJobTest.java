/*
 * Runs QR meal ordering for a canteen shop, with a loopback network printer standing in for the
 * front printer on every print type. Meal orders arrive paid (type 1, state 1, no table). When
 * auto print is switched on, the device prints them and marks the stored orders printed. The tests
 * then complete and cancel orders from their rows and check the stored qrDishesState. They also
 * check which status tab lists each order. The stored-order lookups return null when the order is
 * absent, so conditions can be polled before the download.
 */
package com.norrilio.online;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.setting.Screens;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainQrMealOrderActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** QR meal orders of a canteen: switched on in the settings, paid orders received and printed by themselves, completed, cancelled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrMealJobTest {

    private TestShop shop;
    private LoopbackPrinter front;
    private String rice;

    @Before
    public void setUp() throws Exception {
        // A canteen shop, so meal orders apply. The printer is registered for every print type id,
        // so any ticket reaches the loopback.
        shop = TestShop.open(BusinessTypeEnum.CANTEEN);
        Screens.speaker();
        front = new LoopbackPrinter();
        Screens.networkPrinter("front", front.port(), PrintTypeEnum.toIdList().toArray(new String[0]));
        rice = Online.goods("Rice", "Fried rice", 18);
    }

    @After
    public void tearDown() throws Exception {
        // The printer is closed before the shop.
        front.close();
        shop.close();
    }

    @Test
    public void mealOrdersArePrintedCompletedAndCancelled() throws Exception {
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        View settingRoot = settings.getWindow().getDecorView();
        // The meal order page of the settings must be opened before its switches are in the tree.
        // Ordering is switched on, and then auto print.
        TestShop.click(settingRoot, R.id.mQrMealOrderButton);
        TestShop.click(settingRoot, R.id.mOrderMealSwitch);
        TestShop.click(settingRoot, R.id.mAutoPrintSwitch);

        TestShop.clickTile(main, "qrOrderMeal");
        Activity orders = TestShop.next(main, MainQrMealOrderActivity.class);
        View root = orders.getWindow().getDecorView();
        ListView list = orders.findViewById(R.id.mListView);

        // two paid meal orders: the device prints them by itself
        Online.qrOrder(shop, "M1", "", rice, "Fried rice", 2, 18, 1, 1);
        Online.qrOrder(shop, "M2", "", rice, "Fried rice", 1, 18, 1, 1);
        shop.cloud.push(shop.storeId, "user_order_meal", "");
        // The test first waits for the stored orders to be marked printed (autoPrintState 1), then
        // for the ticket text to reach the loopback printer.
        TestShop.waitFor(() -> printed("M1") && printed("M2"), 30000);
        TestShop.waitFor(() -> front.text().contains("Fried rice"), 10000);

        // A refresh, then the second tab, which must list both orders.
        TestShop.click(root, R.id.mRefreshButton);
        TestShop.click(root, R.id.mTabItem2Layout);
        TestShop.waitFor(() -> Screens.items(list) == 2, 10000);

        row(list, "M1").findViewById(R.id.mCompleteButton).performClick();
        TestShop.click(TestShop.top(orders), R.id.leftButton); // complete only
        // 5 is the state the stored order reaches once completing is done.
        TestShop.waitFor(() -> state("M1") == 5, 10000);
        row(list, "M2").findViewById(R.id.mCancelButton).performClick();
        // Cancelling asks for a reason, and the first entry is picked. The order's state becomes
        // 4.
        Screens.pick(orders, ResUtils.getStringArray(R.array.qr_dishes_order_reason)[0]);
        TestShop.waitFor(() -> state("M2") == 4, 10000);

        TestShop.click(root, R.id.mTabItem3Layout);
        // The third tab lists only the completed M1, and the fourth tab lists only the cancelled
        // M2.
        TestShop.waitFor(() -> Screens.items(list) == 1 && id(list, 0).equals("M1"), 10000);
        TestShop.click(root, R.id.mTabItem4Layout);
        TestShop.waitFor(() -> Screens.items(list) == 1 && id(list, 0).equals("M2"), 10000);
    }

    @Test
    public void theRefreshButtonShowsOrdersItDownloaded() throws Exception {
        // Here there is no push and auto print stays off. Only the refresh button fetches the
        // order that was put on the cloud.
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        TestShop.click(settings.getWindow().getDecorView(), R.id.mQrMealOrderButton);
        TestShop.click(settings.getWindow().getDecorView(), R.id.mOrderMealSwitch);
        TestShop.clickTile(main, "qrOrderMeal");
        Activity orders = TestShop.next(main, MainQrMealOrderActivity.class);
        ListView list = orders.findViewById(R.id.mListView);

        Online.qrOrder(shop, "M1", "", rice, "Fried rice", 1, 18, 1, 1);
        TestShop.click(orders.getWindow().getDecorView(), R.id.mRefreshButton);
        TestShop.waitFor(() -> Screens.items(list) == 1 && id(list, 0).equals("M1"), 10000);
    }

    private static String id(ListView list, int position) {
        return ((QrDishesOrderVo) list.getAdapter().getItem(position)).orderId;
    }

    /**
     * Returns null when the order is not stored, so printed and state can be polled while the
     * download is pending. Checked exceptions become an AssertionError for use in lambdas.
     */
    private static StoreQrDishesOrder order(String orderId) {
        try {
            for (StoreQrDishesOrder order : DbUtils.queryList(StoreQrDishesOrder.class)) {
                if (order.orderId.equals(orderId)) {
                    return order;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean printed(String orderId) {
        StoreQrDishesOrder order = order(orderId);
        // An order counts as printed only once it is stored and its autoPrintState is 1.
        return order != null && order.autoPrintState == 1;
    }

    private static int state(String orderId) {
        StoreQrDishesOrder order = order(orderId);
        return order == null ? -1 : order.qrDishesState;
    }

    private static View row(ListView list, String orderId) {
        // The test waits until the list shows the order, then looks the position up again, since
        // rows move when orders change tabs.
        TestShop.waitFor(() -> position(list, orderId) >= 0, 5000);
        return Screens.row(list, position(list, orderId));
    }

    private static int position(ListView list, String orderId) {
        for (int i = 0; i < Screens.items(list); i++) {
            if (id(list, i).equals(orderId)) {
                return i;
            }
        }
        return -1;
    }
}
