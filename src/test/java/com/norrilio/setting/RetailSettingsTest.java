/*
 * Drives the settings screens of a retail shop under Robolectric. One test sets the barcode scale
 * shop code through the keypad, checks how scale barcodes are parsed with it, and syncs to a
 * loopback scale socket whose received lines are checked. The other test stores a label printer,
 * long-presses a goods row to print a price tag on a loopback printer, and checks that the used
 * model is saved as the store's price tag model. setUp opens a new retail shop and a loopback
 * label printer before each test, and tearDown closes them after it.
 */
package com.norrilio.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.entity.BarCodeParse;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.goods.GoodsScreens;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.online.Online;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.manager.RetailBarCodeScaleManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings and printers in a retail store: the barcode scale page's shop code, price tags printed from the goods page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RetailSettingsTest {

    /**
     * A new retail shop for each test, closed again in tearDown.
     */
    private TestShop shop;
    private LoopbackPrinter labels;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.RETAIL);
        labels = new LoopbackPrinter();
    }

    @After
    public void tearDown() throws Exception {
        labels.close();
        shop.close();
    }

    @Test
    public void theShopCodeSetOnTheScalePageIsThePrefixOfScaleLabels() throws Exception {
        Activity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        // Screens.last takes the page's own button, because the menu uses the same id.
        Screens.last(root, R.id.mCommSettingButton).performClick();
        // Gives the common settings page time to show before its switch is clicked.
        TestShop.idleFor(200);
        TestShop.click(root, R.id.mBarcodeScaleSwitch);
        assertTrue(CommonConfigCache.barcodeScaleSwitch());
        // The scale settings button appears only once the switch is on.
        assertEquals(View.VISIBLE, root.findViewById(R.id.mBarcodeScaleButton).getVisibility());
        TestShop.click(root, R.id.mBarcodeScaleButton);

        // the shop code: empty and three digits are refused, two digits kept
        TestShop.click(root, R.id.mStoreCodeText);
        // An empty code is refused with the input_shop_code toast and three digits with
        // shop_code_length_error; only the two-digit code is stored.
        TestShop.keypad(settings, "");
        assertEquals(settings.getString(R.string.input_shop_code), TestShop.toast());
        TestShop.click(root, R.id.mStoreCodeText);
        TestShop.keypad(settings, "123");
        assertEquals(settings.getString(R.string.shop_code_length_error), TestShop.toast());
        TestShop.click(root, R.id.mStoreCodeText);
        TestShop.keypad(settings, "21");
        assertEquals(21, CommonConfigCache.getBarcodeScaleShopCode());

        // a label of the scale with this shop code: goods 00007 at 6.40; another shop's label is no scale label
        BarCodeParse label = RetailBarCodeScaleManager.getInstance().parse("2100007006400");
        assertEquals("00007", label.barCode);
        assertEquals(6.4, label.consume, 0.001);
        assertNull(RetailBarCodeScaleManager.getInstance().parse("2200007006400"));

        // synced to a scale on the network: the label's shop name "Shop RETAIL" keeps its space as a blank
        try (ServerSocket scale = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The scale thread is started before the sync so the program's connection is accepted.
            StringBuffer received = scale(scale);
            TestShop.click(root, R.id.mConnectRouteTypeButton);
            TestShop.type(root, R.id.mIpEdit, "127.0.0.1");
            TestShop.type(root, R.id.mPortEdit, String.valueOf(scale.getLocalPort()));
            TestShop.click(root, R.id.mSyncButton);
            TestShop.waitFor(() -> settings.getString(R.string.sync_success).equals(TestShop.toast()), 10000);
            // The received lines are put into the failure message so a mismatch shows what
            // arrived.
            assertTrue(received.toString(), received.toString().contains("!0Z01A" + "0351037203790380" + "0101" + "035003370352033303410344"));

            // a TM-A scale takes the weighed goods' name as its UTF-8 bytes, three digits a byte: è is 195 168
            GoodsScreens.weighed(GoodsScreens.category("Deli"), "Crème", 20, 8);
            TestShop.click(root, R.id.mDeviceModelText);
            Screens.pick(settings, "TM-A");
            // Clears the earlier sync_success toast so the wait below sees only the second sync's
            // toast.
            ShadowToast.reset();
            TestShop.click(root, R.id.mSyncButton);
            TestShop.waitFor(() -> settings.getString(R.string.sync_success).equals(TestShop.toast()), 10000);
            assertTrue(received.toString(), received.toString().contains("B" + "067114195168109101" + "CDE"));
        }
    }

    /** A barcode scale on this machine: it answers each command line and keeps the lines it received. */
    private static StringBuffer scale(ServerSocket server) {
        // A StringBuffer, because the scale thread appends while the test thread reads.
        StringBuffer received = new StringBuffer();
        Thread thread = new Thread(() -> {
            // Keeps accepting connections, one at a time, until the test closes the server; accept
            // then throws and the loop ends.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    // Each connection is read as GBK text line by line.
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
                    for (String line; (line = in.readLine()) != null; ) {
                        received.append(line).append('\n');
                        // Answers each line with a bare CRLF.
                        socket.getOutputStream().write("\r\n".getBytes());
                    }
                } catch (IOException ignored) {
                    // the program closed the connection
                }
            }
        }, "loopback-scale");
        // A daemon thread so a scale left waiting in accept does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return received;
    }

    @Test
    public void aPriceTagIsPrintedOnTheLabelPrinterFromTheGoodsPage() throws Exception {
        // Interface 2 makes this a label printer, so price tags are sent to this socket.
        Screens.networkPrinter(2, "label", labels.port());
        Online.goods("Fruit", "Apples", 12.8);
        Online.goods("Drinks", "Cola", 3.5);
        Activity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        Screens.last(root, R.id.mGoodsButton).performClick();
        TestShop.idleFor(200);
        ListView goods = (ListView) Screens.last(root, R.id.mListView);
        TestShop.waitFor(() -> position(goods, "Apples") >= 0 || position(goods, "Cola") >= 0, 5000);
        // One of the two positions may be -1, so the larger one is a row that was found.
        int at = Math.max(position(goods, "Apples"), position(goods, "Cola"));
        // The long-press listener is called directly with the laid-out row view, passing the
        // position as the id.
        goods.getOnItemLongClickListener().onItemLongClick(goods, Screens.row(goods, at), at, at);
        TestShop.idleFor(200);
        Screens.pick(settings, settings.getString(R.string.print_price_tag));
        View tag = TestShop.top(settings);

        // no copies is refused; two copies of the tag go to the store's label printer
        TestShop.type(tag, R.id.mPrintNumberEdit, "0");
        TestShop.click(tag, R.id.mOkButton);
        assertEquals(settings.getString(R.string.input_print_number), TestShop.toast());
        TestShop.type(tag, R.id.mPrintNumberEdit, "2");
        TestShop.click(tag, R.id.mOkButton);
        // Waits for a rendered bitmap, then checks that the copy count 2 was carried into the
        // print command.
        TestShop.waitFor(() -> labels.text().contains("BITMAP"), 10000);
        assertTrue(labels.text(), labels.text().contains("PRINT 2"));
        // the printed model is kept as the store's price tag model
        TestShop.waitFor(() -> !configs().isEmpty(), 5000);
        assertEquals(configs().get(0).modelType, CommonConfigCache.getStoreCommonConfig().priceTagModelType);
    }

    private static java.util.List<StorePriceTagModelConfig> configs() {
        try {
            // Wraps the checked exception in AssertionError so this can be called from waitFor
            // lambdas.
            return DbUtils.queryList(StorePriceTagModelConfig.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows that are not MenuVo items never match; -1 means the name is not in the list
            // yet.
            if (item instanceof MenuVo && name.equals(((MenuVo) item).MenuName)) {
                return i;
            }
        }
        return -1;
    }
}
