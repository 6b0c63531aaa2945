/*
 * Drives the takeout screens of a table-service store under Robolectric. Orders and status updates
 * are written to the fake cloud and announced with a push; the test then checks the list rows, the
 * stored StoreTakeoutOrder rows and the text a loopback network printer receives. setUp registers
 * that printer for front takeout tickets. It also writes a three-byte file that is no image at the
 * path held in StoreImageManager's private mLocalImagePath, so tickets print against a broken
 * logo. The first test takes one order from new to finished while a second is rejected; the second
 * test switches to English and checks that the takeout tile is gone.
 */
package com.norrilio.online;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrilio.R;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.manager.StoreImageManager;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.util.ResUtils;
import com.norrilio.setting.Screens;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.MainTakeoutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Takeout orders: the service opened on the cloud, switched on in the settings, orders received, confirmed, made, delivered, printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeoutJobTest {

    private TestShop shop;
    /**
     * Collects everything printed to the "front" network printer; text() returns all of it so far,
     * which is why the reprint check counts occurrences rather than reading the latest ticket.
     */
    private LoopbackPrinter front;
    /**
     * Kept so tearDown can delete the fake logo written in setUp.
     */
    private java.io.File logoFile;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        Screens.speaker();
        Screens.freshEventBus();
        front = new LoopbackPrinter();
        // Registers the loopback port as a network printer named "front" for the FRONT_TAKEOUT
        // print type, so takeout tickets reach front.
        Screens.networkPrinter("front", front.port(), PrintTypeEnum.FRONT_TAKEOUT.getId());
        // the store logo on file is no picture, as a broken download leaves it: tickets go out without it
        java.lang.reflect.Field logo = StoreImageManager.class.getDeclaredField("mLocalImagePath");
        logo.setAccessible(true);
        logoFile = new java.io.File((String) logo.get(StoreImageManager.getInstance()));
        // The parent folders are created first, so Files.write does not fail on a missing
        // directory.
        logoFile.getParentFile().mkdirs();
        java.nio.file.Files.write(logoFile.toPath(), new byte[]{1, 2, 3});
    }

    @After
    public void tearDown() throws Exception {
        logoFile.delete();
        front.close();
        shop.close();
    }

    @Test
    public void ordersAreReceivedConfirmedMadeDeliveredAndPrinted() throws Exception {
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        shop.openService(ValueAddedServiceProductEnum.TAKEOUT);
        // The service is opened on the cloud, and the test waits up to 20 s for
        // StoreValueAddedServiceCache to report it before it touches the takeout settings.
        TestShop.waitFor(StoreValueAddedServiceCache::hasOpenTakeout, 20000);

        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        TestShop.click(settings.getWindow().getDecorView(), R.id.mTakeoutButton);
        // Takeout is switched on in the settings before the takeout tile is clicked.
        TestShop.click(settings.getWindow().getDecorView(), R.id.mTakeoutSwitch);
        settings.finish();
        TestShop.idleFor(300);

        TestShop.clickTile(main, "takeout");
        Activity takeout = TestShop.next(main, MainTakeoutActivity.class);
        ListView list = takeout.findViewById(R.id.mListView);
        for (int tab : new int[]{R.id.mTabItem1Text, R.id.mTabItem2Text, R.id.mTabItem3Text, R.id.mTabItem4Text,
                R.id.mTabItem5Text, R.id.mTabItem6Text}) {
            // Each of the six tab labels must have text.
            assertTrue(((android.widget.TextView) takeout.findViewById(tab)).getText().length() > 0);
        }

        shop.cloud.put(shop.storeId, "TakeoutOrderVo", newOrder(1001, "Li Lei", 2, "Fried rice", 18));
        shop.cloud.put(shop.storeId, "TakeoutOrderVo", newOrder(1002, "Han Meimei", 1, "Noodles", 15));
        // Both orders are placed before the single push, so one fetch should bring both; the list
        // is waited on until it holds 2.
        shop.cloud.push(shop.storeId, "takeout_order_new", "");
        TestShop.waitFor(() -> Screens.items(list) == 2, 30000);

        // new orders: accept the first (its ticket goes to the front printer), reject the second
        row(list, 1001).findViewById(R.id.mConfirmButton).performClick();
        TestShop.waitFor(() -> front.text().contains("Fried rice"), 15000);
        TestShop.waitFor(() -> Screens.items(list) == 1, 5000);
        row(list, 1002).findViewById(R.id.mRefuseButton).performClick();
        // Refusing needs a reason; the first entry of mall_order_reason is picked, and the list
        // then empties.
        Screens.pick(takeout, ResUtils.getStringArray(R.array.mall_order_reason)[0]);
        TestShop.waitFor(() -> Screens.items(list) == 0, 5000);

        // going: the meal made, the ticket printed again, the order handed to the platform's rider
        TestShop.click(takeout.getWindow().getDecorView(), R.id.mTabItem3Layout);
        TestShop.waitFor(() -> Screens.items(list) == 1, 5000);
        row(list, 1001).findViewById(R.id.mMakeMealButton).performClick();
        TestShop.waitFor(() -> order(1001).makeMealState == 1, 5000);
        row(list, 1001).findViewById(R.id.mPrintButton).performClick();
        // indexOf differs from lastIndexOf only when "Fried rice" appears at least twice, that is
        // once from the confirm ticket and once from this reprint.
        TestShop.waitFor(() -> front.text().indexOf("Fried rice") != front.text().lastIndexOf("Fried rice"), 15000);
        row(list, 1001).findViewById(R.id.mConfirmButton).performClick();
        // Confirming on this tab hands the order over: orderStatus becomes 6 and deliverStatus 1,
        // while the refused 1002 reads orderStatus 9.
        TestShop.waitFor(() -> order(1001).orderStatus == 6, 5000);
        assertEquals(1, order(1001).deliverStatus);
        assertEquals(9, order(1002).orderStatus);

        // the platform reports the order delivered: it shows under the finished orders
        JsonObject delivered = new JsonObject();
        delivered.addProperty("id", 5001);
        delivered.addProperty("orderFrom", "meituan");
        delivered.addProperty("takeoutOrderId", "MT1001");
        delivered.addProperty("orderId", 1001);
        delivered.addProperty("orderAction", "delivered");
        delivered.addProperty("orderStatus", 8);
        delivered.addProperty("deliverStatus", 5);
        delivered.addProperty("createTime", System.currentTimeMillis());
        shop.cloud.put(shop.storeId, "StoreTakeoutOrderUpdate", delivered);
        shop.cloud.push(shop.storeId, "takeout_order_status_update", "");
        TestShop.waitFor(() -> order(1001).orderStatus == 8, 20000);
        // The fifth tab lists the finished order.
        TestShop.click(takeout.getWindow().getDecorView(), R.id.mTabItem5Layout);
        TestShop.waitFor(() -> Screens.items(list) == 1, 5000);

        // search: an empty word is not searched, an order number is
        TestShop.click(takeout.getWindow().getDecorView(), R.id.mSearchButton);
        // Searching with an empty word leaves the list as it was: still one row, order 1001.
        TestShop.click(TestShop.top(takeout), R.id.rightButton);
        assertEquals(1, Screens.items(list));
        assertEquals(1001, ((TakeoutOrderVo) list.getAdapter().getItem(0)).orderId);
        TestShop.click(takeout.getWindow().getDecorView(), R.id.mSearchButton);
        TestShop.type(TestShop.top(takeout), R.id.mEditText, "1002");
        TestShop.click(TestShop.top(takeout), R.id.rightButton);
        // Searching "1002" lists the refused order, even though it was never on the finished tab.
        TestShop.waitFor(() -> Screens.items(list) == 1 && ((TakeoutOrderVo) list.getAdapter().getItem(0)).orderId == 1002, 5000);
    }

    /** Language: the cashier switched to English is an overseas one, and its main menu has no takeout. */
    @Test
    public void inEnglishTheMainMenuHasNoTakeout() throws Exception {
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        shop.openService(ValueAddedServiceProductEnum.TAKEOUT);
        shop.openService(ValueAddedServiceProductEnum.MULTI_LANGUAGE);
        // Both services must be seen in the cache, takeout open and multi-language not timed out,
        // before the settings are used.
        TestShop.waitFor(() -> StoreValueAddedServiceCache.hasOpenTakeout() && !StoreValueAddedServiceCache.hasMultiLanguageTimeout(), 20000);
        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        TestShop.click(root, R.id.mTakeoutButton);
        TestShop.click(root, R.id.mTakeoutSwitch);
        // The takeout tile is present before the switch, so its absence afterwards is due to the
        // language alone.
        assertTrue(tiles(main).contains("takeout"));

        TestShop.click(root, R.id.mCommSettingButton);
        TestShop.click(root, R.id.mMultiLanguageLayout);
        Screens.pick(settings, LanguageTypeEnum.ENGLISH.getName());
        assertEquals(LanguageTypeEnum.ENGLISH.getId(), CommonConfigCache.getLanguageType());
        // Choosing English stores its id in CommonConfigCache and sets the JVM default locale to
        // "en".
        assertEquals("en", java.util.Locale.getDefault().getLanguage());
        // The language change brings up a new MainActivity from the settings; its tiles still
        // include setting, but not takeout.
        MainActivity english = TestShop.next(settings, MainActivity.class);
        assertTrue(tiles(english).contains("setting"));
        assertTrue(!tiles(english).contains("takeout"));
    }

    /**
     * Collects the tag of each Menu item in the grid's adapter, in adapter order.
     */
    private static java.util.List<String> tiles(MainActivity main) {
        android.widget.GridView grid = main.findViewById(R.id.mGridView);
        java.util.List<String> tags = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tags.add(((com.norrilio.ui.entity.Menu) grid.getAdapter().getItem(i)).tag);
        }
        return tags;
    }

    /** The row of the order list that shows this order. */
    private static View row(ListView list, long orderId) {
        // Waits up to 5 s for the order to appear in the list, then looks its position up a second
        // time to fetch the row view.
        TestShop.waitFor(() -> position(list, orderId) >= 0, 5000);
        return Screens.row(list, position(list, orderId));
    }

    /**
     * Scans the adapter by orderId and returns -1 when the order is not listed, which the wait in
     * row keeps polling on.
     */
    private static int position(ListView list, long orderId) {
        for (int i = 0; i < Screens.items(list); i++) {
            if (((TakeoutOrderVo) list.getAdapter().getItem(i)).orderId == orderId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads every StoreTakeoutOrder row afresh on each call, so the waits that call it see
     * database changes. An MException, or no row with the id, becomes an AssertionError.
     */
    private static StoreTakeoutOrder order(long orderId) {
        try {
            for (StoreTakeoutOrder order : DbUtils.queryList(StoreTakeoutOrder.class)) {
                if (order.orderId == orderId) {
                    return order;
                }
            }
        } catch (MException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no order " + orderId);
    }

    /**
     * Builds a cloud order with status 2 and one item line. For newOrder(1001, "Li Lei", 2, "Fried
     * rice", 18): totalPrice = 2 × 18 = 36, daySeq = 1001 % 100 = "1", takeoutOrderId = "MT1001",
     * and the item id = 1001 × 10 = 10010.
     */
    private static JsonObject newOrder(long orderId, String name, int quantity, String goods, double price) {
        JsonObject order = new JsonObject();
        order.addProperty("id", orderId);
        order.addProperty("orderFrom", "meituan");
        order.addProperty("takeoutOrderId", "MT" + orderId);
        order.addProperty("orderId", orderId);
        order.addProperty("orderIdView", orderId);
        order.addProperty("recipientName", name);
        order.addProperty("recipientPhone", "13900000000");
        order.addProperty("recipientAddress", "1 Long Road");
        order.addProperty("totalPrice", quantity * price);
        order.addProperty("orderCreateTime", System.currentTimeMillis());
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("daySeq", String.valueOf(orderId % 100));
        order.addProperty("orderStatus", 2);
        JsonObject item = new JsonObject();
        item.addProperty("id", orderId * 10);
        item.addProperty("takeoutOrderId", "MT" + orderId);
        item.addProperty("goodsName", goods);
        item.addProperty("goodsPrice", price);
        item.addProperty("goodsQuantity", quantity);
        item.addProperty("unit", "bowl");
        JsonArray items = new JsonArray();
        items.add(item);
        order.add("itemList", items);
        return order;
    }
}
