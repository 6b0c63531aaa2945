/*
 * Runs QR dish ordering at a table end to end on a table-service shop. Setup makes table A1 and
 * two goods. Each test opens the service on the cloud, waits for the device's cache to see it, and
 * switches ordering on in the settings. It then puts orders on the cloud and pushes a notice, and
 * drives the order list by its rows' buttons. Results are checked in the device database: bills
 * and bill items for confirmed orders, and the stored order's qrDishesState for auto confirmation.
 * The settings screen stays open beneath, so a later switch can still be clicked through its decor
 * view.
 */
package com.norrilio.online;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norrilio.R;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.setting.Screens;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainQrDishesOrderActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** QR dish orders: the service opened, switched on in the settings, orders received at a table, confirmed, refused, auto-confirmed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrDishesJobTest {

    private TestShop shop;
    private String rice;
    private String soup;

    @Before
    public void setUp() throws Exception {
        // A table-service shop, so orders carry a table. The event bus is made fresh for each
        // test, and the goods ids are kept for the orders.
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        Screens.speaker();
        Screens.freshEventBus();
        Online.table("A1");
        rice = Online.goods("Rice", "Fried rice", 18);
        soup = Online.goods("Soup", "Egg soup", 9);
    }

    @After
    public void tearDown() {
        // The auto-confirm thread is stopped before the shop closes, because the first test
        // switches auto confirm on.
        com.norrilio.controller.manager.QrDishesOrderManager.getInstance().stopAutoConfirmThread();
        shop.close();
    }

    @Test
    public void ordersAtATableAreConfirmedRefusedAndAutoConfirmed() throws Exception {
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        // The service is opened on the cloud, and the test waits for the device's cache to report
        // it before the settings switch is used.
        shop.openService(ValueAddedServiceProductEnum.QR_DISHES);
        TestShop.waitFor(StoreValueAddedServiceCache::hasOpenQrDishes, 20000);

        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        View settingRoot = settings.getWindow().getDecorView();
        // The QR order page of the settings is opened first, so that its switch is in the tree to
        // click.
        TestShop.click(settingRoot, R.id.mQrOrderButton);
        TestShop.click(settingRoot, R.id.mQrOrderSwitch);

        TestShop.clickTile(main, "qrOrderGoods");
        Activity orders = TestShop.next(main, MainQrDishesOrderActivity.class);
        ListView list = orders.findViewById(R.id.mListView);

        Online.qrOrder(shop, "Q1", "A1", rice, "Fried rice", 2, 18);
        Online.qrOrder(shop, "Q2", "A1", soup, "Egg soup", 1, 9);
        // The push has an empty payload. It only tells the device to fetch what was put on the
        // cloud.
        shop.cloud.push(shop.storeId, "user_order_dishes", "");
        TestShop.waitFor(() -> Screens.items(list) == 2, 30000);

        // Confirming removes the order from this list, so one row is left.
        row(list, "Q1").findViewById(R.id.mConfirmButton).performClick();
        TestShop.waitFor(() -> Screens.items(list) == 1, 10000);
        row(list, "Q2").findViewById(R.id.mRefuseButton).performClick();
        // Refusing asks for a reason, and the first entry of the reason list is picked.
        Screens.pick(orders, ResUtils.getStringArray(R.array.qr_dishes_order_reason)[0]);
        TestShop.waitFor(() -> Screens.items(list) == 0, 10000);

        // the accepted order is now table A1's open bill
        List<StoreBill> bills = DbUtils.queryList(StoreBill.class);
        assertEquals(1, bills.size());
        assertEquals("A1", bills.get(0).TableID);
        StoreBillItem item = DbUtils.queryList(StoreBillItem.class).get(0);
        assertEquals("Fried rice", item.MenuName);
        // The bill item's amount is the order's count of 2.
        assertEquals(2, item.AmountOrder, 0.001);

        // auto confirm switched on: the next order lands on the table by itself
        TestShop.click(settingRoot, R.id.mAutoConfirmSwitch);
        Online.qrOrder(shop, "Q3", "A1", soup, "Egg soup", 3, 9);
        shop.cloud.push(shop.storeId, "user_order_dishes", "");
        // State 1 is the confirmed state named in qrOrder's doc. The test polls the stored order
        // because no button is clicked.
        TestShop.waitFor(() -> state("Q3") == 1, 30000);
        // Two bill items: Q1's from the manual confirm and Q3's from auto confirm. The refused Q2
        // added none.
        assertEquals(2, DbUtils.queryList(StoreBillItem.class).size());
    }

    @Test
    public void anOrderWithAnEmptyTasteListIsShownAndConfirmed() throws Exception {
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        shop.openService(ValueAddedServiceProductEnum.QR_DISHES);
        TestShop.waitFor(StoreValueAddedServiceCache::hasOpenQrDishes, 20000);
        TestShop.clickTile(main, "setting");
        View settingRoot = TestShop.next(main, MainSettingActivity.class).getWindow().getDecorView();
        TestShop.click(settingRoot, R.id.mQrOrderButton);
        TestShop.click(settingRoot, R.id.mQrOrderSwitch);
        TestShop.clickTile(main, "qrOrderGoods");
        ListView list = TestShop.next(main, MainQrDishesOrderActivity.class).findViewById(R.id.mListView);

        JsonObject order = Online.qrOrder(shop, "Q1", "A1", rice, "Fried rice", 1, 18);
        // The only item gets an empty JSON array as its taste list. The order is then put again so
        // the cloud holds this changed version.
        order.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("tasteInfoJson", "[]");
        shop.cloud.put(shop.storeId, "QrDishesOrderVo", order);
        shop.cloud.push(shop.storeId, "user_order_dishes", "");
        TestShop.waitFor(() -> Screens.items(list) == 1, 30000);
        row(list, "Q1").findViewById(R.id.mConfirmButton).performClick();
        TestShop.waitFor(() -> Screens.items(list) == 0, 10000);
        assertEquals("Fried rice", DbUtils.queryList(StoreBillItem.class).get(0).MenuName);
    }

    /**
     * Returns -1 while the order is not stored yet, so waits can poll before the download. Checked
     * exceptions become an AssertionError so the method can be used inside a lambda.
     */
    private static int state(String orderId) {
        try {
            for (StoreQrDishesOrder order : DbUtils.queryList(StoreQrDishesOrder.class)) {
                if (order.orderId.equals(orderId)) {
                    return order.qrDishesState;
                }
            }
            return -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static View row(ListView list, String orderId) {
        // The test waits because the list may not show the order yet. The position is looked up
        // again after the wait, since rows move as orders leave the list.
        TestShop.waitFor(() -> position(list, orderId) >= 0, 5000);
        return Screens.row(list, position(list, orderId));
    }

    private static int position(ListView list, String orderId) {
        // The scan is bounded by Screens.items, and each adapter item is cast to QrDishesOrderVo
        // to compare its orderId.
        for (int i = 0; i < Screens.items(list); i++) {
            if (((QrDishesOrderVo) list.getAdapter().getItem(i)).orderId.equals(orderId)) {
                return i;
            }
        }
        return -1;
    }
}
