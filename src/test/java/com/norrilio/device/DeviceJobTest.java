/*
 * Runs whole cashier jobs against the device classes on the test classpath. These count drawer
 * opens, take scale readings and scanned codes, hold NFC cards and talk to a pay box terminal.
 * Each test sets a device model through ShadowBuild, opens a TestShop of a business type, sets
 * printers up through the settings screens with the DeviceScreens helpers, then works the order
 * and checkout screens. It asserts on toasts, the order list, bytes received by the
 * LoopbackPrinter or the Bluetooth socket, and rows kept locally or sent to the cloud. tearDown
 * releases the printer, the pay platform and terminal, the NFC card and the Bluetooth socket
 * before closing the shop.
 */
package com.norrilio.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.common.apiutil.nfc.CardTypeEnum;
import com.common.apiutil.nfc.NfcUtil;
import com.eldalix.payboxservice.PayBoxService;
import com.eldalix.payboxservice.PayPlatform;
import com.eldalix.payboxservice.PosTerminal;
import com.google.common.collect.Lists;
import com.google.gson.JsonObject;
import com.lanrolor.hcdpos.cashbox.Cashbox;
import com.lanrolor.hcdpos.scannermanager.scannerdecode.ScannerDecode;
import com.minipos.device.CashDrawer;
import com.neostra.electronic.Electronic;
import com.norrilio.R;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.OpenCashBoxRecordTypeEnum;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.support.thirdpart.TelpoManager;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreBillYunPos;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.util.BluetoothUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.norrilio.device.DeviceScreens.addCategory;
import static com.norrilio.device.DeviceScreens.addDevicePrinter;
import static com.norrilio.device.DeviceScreens.addNetworkPrinter;
import static com.norrilio.device.DeviceScreens.click;
import static com.norrilio.testing.TestShop.click;
import static com.norrilio.device.DeviceScreens.openFromMainMenu;
import static com.norrilio.device.DeviceScreens.orderGoods;
import static com.norrilio.device.DeviceScreens.pick;
import static com.norrilio.device.DeviceScreens.text;
import static com.norrilio.testing.TestShop.toast;
import static com.norrilio.testing.TestShop.top;
import static com.norrilio.testing.TestShop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cash drawer, the scale and its label printer, the scanner head. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobTest {

    /**
     * A fresh loopback printer for every test; its port is what the front printer settings are
     * given.
     */
    private TestShop mShop;
    private LoopbackPrinter mFront;
    /**
     * The pay platform and terminal are created by the pay box test only, which is why tearDown
     * checks them for null.
     */
    private PayPlatform mPlatform;
    private PosTerminal mTerminal;

    @Before
    public void setUp() throws Exception {
        mFront = new LoopbackPrinter();
    }

    @After
    public void tearDown() throws Exception {
        mFront.close();
        if (mPlatform != null) {
            mPlatform.close();
        }
        if (mTerminal != null) {
            mTerminal.release();
        }
        // NFC state is held statically, so the card is removed and the reader closed or the next
        // test would still see them.
        NfcUtil.removeCard();
        TelpoManager.getInstance().closeNfc();
        // the program keeps its one Bluetooth printer socket open between prints: the next test's
        // Bluetooth is another one
        BluetoothUtils.close();
        if (mShop != null) {
            mShop.close();
        }
    }

    @Test
    public void cashDrawerOpensFromTheOrderScreen() throws Exception {
        // an HCD cashier: its own cash box, and the front printer's drawer port
        ShadowBuild.setModel("HD3A");
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        // Cashbox.opens is a static counter that keeps counting across tests, so only the change
        // from this baseline is checked.
        int opens = Cashbox.opens.get();
        Activity bar = openFromMainMenu("cashier");

        // no front printer yet: the cash box of the device opens, the printer's is not found
        openCashBox(bar);
        assertEquals(ResUtils.getString(R.string.exception_front_printer_not_found), toast());
        assertEquals(opens + 1, Cashbox.opens.get());
        // No drawer record is kept when the printer's drawer could not be opened.
        assertTrue(DbUtils.queryList(StoreOpenCashBoxRecord.class).isEmpty());

        Activity settings = openFromMainMenu("setting");
        click(settings, R.id.mPrinterButton);
        // The loopback printer's port is given as the front printer's address, so the program
        // prints to it over the network.
        addNetworkPrinter(settings, R.string.front_printer, mFront.port());

        openCashBox(bar);
        TestShop.idleUntil(() -> toast().equals(ResUtils.getString(R.string.operate_success)), 10000);
        // Two more opens than the baseline: the device's own box opened on both attempts.
        assertEquals(opens + 2, Cashbox.opens.get());
        // ESC p 0: a pulse on the drawer pin 2 of the front printer
        assertTrue(indexOf(mFront.bytes(), new byte[]{0x1B, 0x70, 0x00, 0x40, 0x50}) >= 0);
        // the record is kept until the upload task (when running) has sent it to the cloud and deleted it
        TestShop.idleUntil(() -> cashBoxRecords() == 1, 5000);
        List<StoreOpenCashBoxRecord> records = DbUtils.queryList(StoreOpenCashBoxRecord.class);
        List<JsonObject> sent = mShop.cloud.rows(mShop.storeId, "PosOpenCashBoxRecordV2Controller.");
        // Reads the record from the local table while it is still there, otherwise from the first
        // row the cloud received.
        String type = records.isEmpty() ? sent.get(0).get("type").getAsString() : records.get(0).type;
        String employee = records.isEmpty() ? sent.get(0).get("employeeId").getAsString() : records.get(0).employeeId;
        assertEquals(OpenCashBoxRecordTypeEnum.MANUAL.getId(), type);
        assertEquals(TestShop.ADMIN, employee);
    }

    @Test
    public void pesCashierOpensItsOwnDrawerThroughItsOwnPrinter() throws Exception {
        // a PES1250 cashier: the store set-up adds its own printer, whose drawer the SDK kicks
        ShadowBuild.setModel("PES1250");
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        // The store set-up adds the cashier's own printer asynchronously, so the test waits until
        // the cache holds exactly that one.
        TestShop.idleUntil(() -> PrinterCache.getPrinterList() != null && PrinterCache.getPrinterList().size() == 1, 10000);
        // CashDrawer.kicks also accumulates across tests, so its size is taken as a baseline.
        int kicks = CashDrawer.kicks.size();

        openCashBox(openFromMainMenu("cashier"));
        TestShop.idleUntil(() -> toast().equals(ResUtils.getString(R.string.operate_success)), 10000);
        assertEquals(kicks + 1, CashDrawer.kicks.size());
        TestShop.idleUntil(() -> cashBoxRecords() == 1, 5000);
    }

    @Test
    public void scaleWeighsRetailGoodsAndTheLabelPrinterPrintsThem() throws Exception {
        // a Neostra W22 cashier with its built-in scale
        ShadowBuild.setModel("NEO W22");
        mShop = TestShop.open(BusinessTypeEnum.RETAIL);
        // addCategory returns the new category's id, which the goods are filed under.
        String category = addCategory("Fruit", null);
        MenuVo apples = new MenuVo();
        apples.MenuTypeID = category;
        apples.MenuID = IdUtils.newId();
        apples.MenuName = "Apples";
        apples.MenuUnit = "kg";
        apples.goodsType = "weight";
        apples.menuUnitType = 1;
        apples.MenuPrice1 = 12.8;
        apples.MenuPrice3 = 12.8;
        apples.MenuPrice0 = 12.8;
        // as the weight goods setting makes them: a PLU and a weight barcode
        apples.plu = 1;
        StoreMenuBarCode barCode = new StoreMenuBarCode();
        // The weight barcode is derived from the PLU set just above, as the weight goods setting
        // would derive it.
        barCode.barCode = CommUtils.parseAutoBarCode(1);
        apples.barCodeList = Lists.newArrayList(barCode);
        RetailGoodsAddVo add = new RetailGoodsAddVo();
        add.MenuTypeID = category;
        add.menuList = Lists.newArrayList(apples);
        add.userId = TestShop.ADMIN;
        TestShop.controller(IMenuSettingController.class).addRetailGoodsList(add);

        // a paired Bluetooth label printer, set up in the printer settings
        BluetoothDevice labelPrinter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(labelPrinter).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(labelPrinter));
        Activity settings = openFromMainMenu("setting");
        click(settings, R.id.mPrinterButton);
        View dialog = addDevicePrinter(settings, R.string.bluetooth_tag_printer, "00:11:22:33:44:55");
        type(dialog, R.id.mPagerWidthEdit, "40");
        // An empty paper height is refused with a toast, and the same dialog then accepts 30.
        type(dialog, R.id.mPagerHeightEdit, "");
        click(dialog, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.pager_height_low_0), toast());
        type(dialog, R.id.mPagerHeightEdit, "30");
        click(dialog, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.add_success), toast());

        Activity retail = openFromMainMenu("cashier");
        click(retail, R.id.mAddWeightButton);
        orderGoods(retail, "Apples");
        View input = top(retail);
        // nothing on the scale yet: the weight is refused
        click(input, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.weight_low_0), toast());

        // half a kilo on the scale: weight and price follow it
        Electronic.weigh(0.5, "stable");
        TestShop.idleFor(200);
        // The reading of 0.5 kg gives 0.5 × 12.8 = 6.40 as the price.
        assertTrue(text(input), text(input).contains("0.500kg|6.40|"));
        // its label
        click(input, R.id.mPrintButton);
        ByteArrayOutputStream label = new ByteArrayOutputStream();
        // Every poll drains what the socket has received into label, so the bytes accumulate until
        // the print success toast appears.
        TestShop.idleUntil(() -> {
            readBluetooth(label);
            return toast().equals(ResUtils.getString(R.string.print_success));
        }, 20000);
        // the label goes as one TSPL job of the paper size set, the goods drawn as a bitmap
        String tspl = new String(label.toByteArray(), "ISO-8859-1");
        assertTrue(tspl.startsWith("SIZE 40 mm,30 mm\r\n"));
        assertTrue(tspl.endsWith("PRINT 1,1\r\n"));
        int bitmap = tspl.indexOf("BITMAP 0,0,40,");
        assertTrue(bitmap > 0);
        // The dots start after the first ",0," past the 14-character "BITMAP 0,0,40," header and
        // run up to the last PRINT; more than one distinct byte value there means something was
        // drawn.
        String dots = tspl.substring(tspl.indexOf(",0,", bitmap + 14) + 3, tspl.lastIndexOf("PRINT"));
        assertTrue("no ink on the label", dots.chars().distinct().count() > 1);
        // Confirming the weight, then the next dialog's OK, puts the weighed goods on the order.
        click(input, R.id.mOkButton);
        click(top(retail), R.id.mOkLayout);

        ListView order = retail.findViewById(R.id.mListView);
        assertEquals(1, order.getAdapter().getCount());
        BillItemVo item = (BillItemVo) order.getAdapter().getItem(0);
        assertTrue(item.MenuName, item.MenuName.startsWith("Apples"));
        // The order line carries the weighed amount of 0.5 rather than a count of one.
        assertEquals(0.5, item.AmountOrder, 0.0001);
        assertTrue(text(retail.getWindow().getDecorView()).contains("￥6.40"));
    }

    @Test
    public void scannerHeadOfTheCashierAddsRetailGoodsByBarcode() throws Exception {
        // an HCD HD22 cashier with its scanner head
        ShadowBuild.setModel("HD22");
        mShop = TestShop.open(BusinessTypeEnum.RETAIL);
        String category = addCategory("Snacks", null);
        MenuSettingVo chips = new MenuSettingVo();
        chips.MenuID = IdUtils.newId();
        chips.MenuTypeID = category;
        chips.MenuName = "Potato Chips";
        chips.userId = TestShop.ADMIN;
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuID = chips.MenuID;
        unit.MenuUnit = "bag";
        unit.MenuPrice0 = 4.5;
        unit.MenuPrice1 = 4.5;
        StoreMenuBarCode barCode = new StoreMenuBarCode();
        barCode.barCode = "6901234567892";
        unit.menuBarCodeList = Lists.newArrayList(barCode);
        chips.menuUnitList = Lists.newArrayList(unit);
        TestShop.controller(IMenuSettingController.class).addMenu(chips);

        Activity retail = openFromMainMenu("cashier");
        ListView order = retail.findViewById(R.id.mListView);
        // a code of no goods: the screen offers to add them, and is let be
        ScannerDecode.scan("6900000000000\r\n");
        TestShop.idleFor(500);
        assertTrue(text(top(retail)), text(top(retail)).contains("6900000000000"));
        // The left button turns down the offer to add the unknown goods, so the order stays empty.
        click(top(retail), R.id.leftButton);
        assertEquals(0, order.getAdapter().getCount());

        ScannerDecode.scan("6901234567892\r\n");
        TestShop.idleFor(500);
        ScannerDecode.scan("6901234567892\r\n");
        TestShop.idleFor(500);
        // Scanning the same code twice raises one line's amount to 2 instead of adding a second
        // line, so the total is 2 × 4.5 = 9.00.
        assertEquals(1, order.getAdapter().getCount());
        BillItemVo item = (BillItemVo) order.getAdapter().getItem(0);
        assertEquals("Potato Chips", item.MenuName);
        assertEquals(2, item.AmountOrder, 0.0001);
        assertTrue(text(retail.getWindow().getDecorView()).contains("|￥9.00|"));
    }

    @Test
    public void priceTagOfRetailGoodsPrintsOnTheBluetoothTagPrinter() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.RETAIL);
        String category = addCategory("Snacks", null);
        MenuSettingVo chips = new MenuSettingVo();
        chips.MenuID = IdUtils.newId();
        chips.MenuTypeID = category;
        chips.MenuName = "Potato Chips";
        chips.userId = TestShop.ADMIN;
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuID = chips.MenuID;
        unit.MenuUnit = "bag";
        unit.MenuPrice0 = 4.5;
        unit.MenuPrice1 = 4.5;
        StoreMenuBarCode barCode = new StoreMenuBarCode();
        barCode.barCode = "6901234567892";
        unit.menuBarCodeList = Lists.newArrayList(barCode);
        chips.menuUnitList = Lists.newArrayList(unit);
        TestShop.controller(IMenuSettingController.class).addMenu(chips);
        // a paired Bluetooth tag printer, set up in the printer settings
        BluetoothDevice tagPrinter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(tagPrinter).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(tagPrinter));
        Activity settings = openFromMainMenu("setting");
        click(settings, R.id.mPrinterButton);
        // Here the printer is added by hand through the add button, the type list and the device
        // list, rather than through the addDevicePrinter helper.
        click(settings, R.id.mAddButton);
        pick(settings, ResUtils.getString(R.string.bluetooth_tag_printer));
        View setting = top(settings);
        click(setting, R.id.mDeviceText);
        pick(settings, "00:11:22:33:44:66");
        type(setting, R.id.mPagerWidthEdit, "40");
        type(setting, R.id.mPagerHeightEdit, "30");
        click(setting, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.add_success), toast());
        // The left button leaves the printer page so the goods button can be reached.
        click(top(settings), R.id.leftButton);

        // the goods settings: a long press on the goods offers its price tag
        click(settings, R.id.mGoodsButton);
        ListView goods = null;
        // The goods list fills in asynchronously, so this polls for up to 10 seconds, idling 50 ms
        // between passes, for a ListView whose first item is a MenuVo.
        for (long end = System.currentTimeMillis() + 10000; goods == null && System.currentTimeMillis() < end; TestShop.idleFor(50)) {
            for (View view : DeviceScreens.all(settings.getWindow().getDecorView())) {
                if (view instanceof ListView && ((ListView) view).getAdapter().getCount() > 0
                        && ((ListView) view).getAdapter().getItem(0) instanceof MenuVo) {
                    goods = (ListView) view;
                }
            }
        }
        assertTrue("no goods list", goods != null);
        // The long-click listener is called directly for position 0; no item view is passed.
        goods.getOnItemLongClickListener().onItemLongClick(goods, null, 0, 0);
        TestShop.idleFor(200);
        pick(settings, ResUtils.getString(R.string.print_price_tag));
        TestShop.idleFor(1500);
        View tag = top(settings);
        // no number of tags: refused
        type(tag, R.id.mPrintNumberEdit, "");
        click(tag, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.input_print_number), toast());
        type(tag, R.id.mPrintNumberEdit, "2");
        click(tag, R.id.mOkButton);
        ByteArrayOutputStream label = new ByteArrayOutputStream();
        // The wait ends when "PRINT 2" appears, the number of tags entered above.
        TestShop.idleUntil(() -> {
            readBluetooth(label);
            return new String(label.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1).contains("PRINT 2");
        }, 20000);
        String tspl = new String(label.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(tspl.substring(0, Math.min(80, tspl.length())), tspl.startsWith("SIZE "));
        assertTrue(tspl.contains("BITMAP 0,0,"));
    }

    @Test
    public void cardTerminalOfThePayBoxPaysTheCheckout() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        String category = addCategory("Drinks", null);
        DeviceScreens.addGoods(category, "Green Tea", 3.5);
        DeviceScreens.addGoods(category, "Lemon Soda", 6);
        // a store sold with the pay box: the login screen's download brings its origin in
        JsonObject store = new JsonObject();
        store.addProperty("storeOrderFrom", "yunzhuo");
        mShop.cloud.put(mShop.storeId, "Store", store);
        // Opening the login screen is what downloads the store row placed in the cloud.
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestShop.idleUntil(StoreCache::isYunZhuoFrom, 20000);
        // the pay box service on this cashier, its platform; the terminal is not plugged in yet
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PayBoxService.ACTION).setPackage(PayBoxService.PACKAGE),
                new ComponentName(PayBoxService.PACKAGE, PayBoxService.class.getName()), new PayBoxService());
        mPlatform = new PayPlatform("M100");
        mTerminal = new PosTerminal("SN0001", "T0001", "6222021234567890123");

        Activity bar = openFromMainMenu("cashier");
        orderGoods(bar, "Green Tea");
        // Two Green Tea and one Lemon Soda make 2 × 3.5 + 6 = 13.00.
        orderGoods(bar, "Green Tea");
        orderGoods(bar, "Lemon Soda");
        click(bar, R.id.mTotalConsumeText);
        Activity checkout = DeviceScreens.started(bar, BarCheckoutActivity.class);
        // The payment subjects are found by their SubjectVo tag, and the first view carrying the
        // pay box bank pay id is clicked.
        for (View view : DeviceScreens.all(checkout.getWindow().getDecorView())) {
            if (view.getTag() instanceof SubjectVo
                    && MSubjectEnum.YUN_POS_BANK_PAY.getId().equals(((SubjectVo) view.getTag()).SubjectID)) {
                view.performClick();
                break;
            }
        }
        View dialog = top(checkout);
        // no terminal answers the box: the dialog says so and offers to retry
        TestShop.idleUntil(() -> text(dialog).contains("设备未连接"), 20000);
        assertTrue(mPlatform.received.isEmpty());

        mTerminal.plugIn();
        // With the terminal plugged in, the retry runs the payment, and the wait ends once a
        // payment row exists.
        click(dialog, R.id.mRetryButton);
        TestShop.idleUntil(() -> count(StoreBillPayment.class) > 0, 30000);
        // the terminal had the box's settings loaded, then read the card for 13.00
        assertEquals("0200|1|M100|TSN0001|00112233445566778899aabbccddeeff|1|1", mTerminal.received.get(0));
        assertEquals("0210|1|1006|1", mTerminal.received.get(1));
        assertTrue(mTerminal.received.toString(), mTerminal.received.contains("0506|1|SN000100000001|000000001300|1006"));
        // the platform approved the card's request, and got the result with the card number masked
        assertTrue(mPlatform.received.toString(), mPlatform.received.get(mPlatform.received.size() - 1)
                .matches("0552\\|1\\|SN0001\\|SN000100000001\\|1\\|622202\\*{9}0123\\|000001\\|000001\\|A00\\|RSN000100000001\\|3"));
        // the bill is paid by bank card on the pay box, the trade kept with it
        StoreBillPayment payment = DbUtils.queryList(StoreBillPayment.class).get(0);
        // The kept payment carries the full 13 and is filed under the bank card subject, not the
        // subject that was clicked.
        assertEquals(13, payment.SumPaid, 0.001);
        assertEquals(MSubjectEnum.YUN_POS_BANK_CARD_PAY.getId(), payment.SubjectID);
        // The trade record is written after the payment, so it is waited for separately.
        TestShop.idleUntil(() -> count(StoreBillYunPos.class) > 0, 5000);
        StoreBillYunPos trade = DbUtils.queryList(StoreBillYunPos.class).get(0);
        assertEquals(payment.BillID, trade.billId);
        assertEquals("SN000100000001", trade.tradeNum);
        assertEquals("M100", trade.merchantCode);
        assertEquals(13, trade.payAmount, 0.001);
    }

    @Test
    public void nfcReaderFindsTheMemberOfACardTappedAtTheCheckout() throws Exception {
        // a Telpo D2M cashier with its NFC reader
        ShadowBuild.setModel("D2M");
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        String category = addCategory("Drinks", null);
        DeviceScreens.addGoods(category, "Green Tea", 3.5);
        DeviceScreens.addGoods(category, "Lemon Soda", 6);
        // a member whose card number is that of the card 1A 2B 3C 4D (first byte lowest)
        AtomicReference<Object> added = new AtomicReference<>();
        Api.memberAdd(StoreCache.getStoreId(), "1295788826", "Li Lei", 0, "86", "13900139000", null, "", "", 0, null,
                new OnApiCallback<ResultData<StoreMember>>() {
                    @Override
                    public void onSuccess(ResultData<StoreMember> rsp) {
                        added.set(rsp.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        added.set(e);
                    }
                });
        TestShop.idleUntil(() -> added.get() != null, 5000);
        assertTrue(String.valueOf(added.get()), added.get() instanceof StoreMember);

        Activity bar = openFromMainMenu("cashier");
        orderGoods(bar, "Green Tea");
        orderGoods(bar, "Lemon Soda");
        click(bar, R.id.mTotalConsumeText);
        Activity checkout = DeviceScreens.started(bar, BarCheckoutActivity.class);
        // a card of no member: said so, the checkout stays open
        NfcUtil.putCard(CardTypeEnum.TYPE_A, new byte[]{0x11, 0x22, 0x33, 0x44, 0x01, 0x02, 0x03});
        // A card with no member behind it only brings up the member_null toast.
        TestShop.idleUntil(() -> toast().equals(ResUtils.getString(R.string.member_null)), 10000);
        NfcUtil.removeCard();
        // The card is removed and 700 ms are allowed to pass, so the next card is read as a new
        // tap.
        TestShop.idleFor(700);
        // the member's card (a type A card of seven bytes: the last three are not its number)
        NfcUtil.putCard(CardTypeEnum.TYPE_A, new byte[]{0x1A, 0x2B, 0x3C, 0x4D, 0x55, 0x66, 0x77});
        TestShop.idleUntil(() -> text(checkout.getWindow().getDecorView()).contains("|Li Lei|"), 10000);
        // The checkout shows the total of 3.5 + 6 = 9.50 next to the member's name.
        assertTrue(text(checkout.getWindow().getDecorView()).contains("|9.50|"));
    }

    /**
     * What the Bluetooth printer connected last has received since the last call: the program keeps
     * its one socket in BluetoothUtils, Robolectric's socket hands on what is written to it.
     */
    private static void readBluetooth(ByteArrayOutputStream out) {
        try {
            // mSocket is a private static field, and it stays null until the program has connected
            // a Bluetooth printer, in which case there is nothing to read.
            Field field = BluetoothUtils.class.getDeclaredField("mSocket");
            field.setAccessible(true);
            BluetoothSocket socket = (BluetoothSocket) field.get(null);
            if (socket == null) {
                return;
            }
            InputStream in = shadowOf(socket).getOutputStreamSink();
            // Reads whatever the sink has available at this moment, so each call takes only the
            // bytes that arrived since the previous one.
            byte[] buffer = new byte[in.available()];
            out.write(buffer, 0, in.read(buffer, 0, buffer.length));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void openCashBox(Activity orderScreen) {
        // Opens the drawer through the order screen's menu, then allows half a second for the work
        // this starts.
        click(orderScreen, R.id.mMenuButton);
        pick(orderScreen, ResUtils.getString(R.string.open_money_box));
        TestShop.idleFor(500);
    }

    /** The drawer records kept here and those the upload task has sent to the cloud. */
    private int cashBoxRecords() {
        // Adding the local rows to the cloud rows gives the same count whether or not the upload
        // task has sent and deleted the record yet.
        return count(StoreOpenCashBoxRecord.class) + mShop.cloud.rows(mShop.storeId, "PosOpenCashBoxRecordV2Controller.").size();
    }

    /**
     * The checked exception is rethrown as an AssertionError so the count can be used inside
     * idleUntil lambdas.
     */
    private static int count(Class<?> table) {
        try {
            return DbUtils.queryList(table).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int indexOf(byte[] data, byte[] part) {
        // Tries every start index at which part still fits, stops comparing at the first
        // mismatched byte, and returns the first full match or -1; a 5-byte pattern starting at
        // index 3 of 10 bytes returns 3.
        for (int i = 0; i + part.length <= data.length; i++) {
            boolean same = true;
            for (int j = 0; j < part.length && same; j++) {
                same = data[i + j] == part[j];
            }
            if (same) {
                return i;
            }
        }
        return -1;
    }
}
