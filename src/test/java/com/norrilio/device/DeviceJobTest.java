package com.norrilio.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.lanrolor.hcdpos.cashbox.Cashbox;
import com.lanrolor.hcdpos.scannermanager.scannerdecode.ScannerDecode;
import com.minipos.device.CashDrawer;
import com.neostra.electronic.Electronic;
import com.norrilio.R;
import com.norrilio.cache.PrinterCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.OpenCashBoxRecordTypeEnum;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.testing.TestShop;
import com.norrilio.util.BluetoothUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static com.norrilio.device.DeviceScreens.addCategory;
import static com.norrilio.device.DeviceScreens.addNetworkPrinter;
import static com.norrilio.device.DeviceScreens.click;
import static com.norrilio.device.DeviceScreens.openFromMainMenu;
import static com.norrilio.device.DeviceScreens.orderGoods;
import static com.norrilio.device.DeviceScreens.pick;
import static com.norrilio.device.DeviceScreens.text;
import static com.norrilio.device.DeviceScreens.toast;
import static com.norrilio.device.DeviceScreens.top;
import static com.norrilio.device.DeviceScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 38: the cash drawer, the scale and its label printer, the scanner head. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobTest {

    private TestShop mShop;
    private PrinterStandIn mFront;

    @Before
    public void setUp() throws Exception {
        mFront = new PrinterStandIn();
    }

    @After
    public void tearDown() throws Exception {
        mFront.close();
        if (mShop != null) {
            mShop.close();
        }
    }

    @Test
    public void cashDrawerOpensFromTheOrderScreen() throws Exception {
        // an HCD cashier: its own cash box, and the front printer's drawer port
        ShadowBuild.setModel("HD3A");
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        int opens = Cashbox.opens.get();
        Activity bar = openFromMainMenu("cashier");

        // no front printer yet: the cash box of the device opens, the printer's is not found
        openCashBox(bar);
        assertEquals(ResUtils.getString(R.string.exception_front_printer_not_found), toast());
        assertEquals(opens + 1, Cashbox.opens.get());
        assertTrue(DbUtils.queryList(StoreOpenCashBoxRecord.class).isEmpty());

        Activity settings = openFromMainMenu("setting");
        click(settings, R.id.mPrinterButton);
        addNetworkPrinter(settings, R.string.front_printer, mFront.port());

        openCashBox(bar);
        TestShop.idleUntil(() -> toast().equals(ResUtils.getString(R.string.operate_success)), 10000);
        assertEquals(opens + 2, Cashbox.opens.get());
        // ESC p 0: a pulse on the drawer pin 2 of the front printer
        assertTrue(indexOf(mFront.bytes(), new byte[]{0x1B, 0x70, 0x00, 0x40, 0x50}) >= 0);
        List<StoreOpenCashBoxRecord> records = DbUtils.queryList(StoreOpenCashBoxRecord.class);
        assertEquals(1, records.size());
        assertEquals(OpenCashBoxRecordTypeEnum.MANUAL.getId(), records.get(0).type);
        assertEquals(TestShop.ADMIN, records.get(0).employeeId);
    }

    @Test
    public void pesCashierOpensItsOwnDrawerThroughItsOwnPrinter() throws Exception {
        // a PES1250 cashier: the store set-up adds its own printer, whose drawer the SDK kicks
        ShadowBuild.setModel("PES1250");
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        TestShop.idleUntil(() -> PrinterCache.getPrinterList() != null && PrinterCache.getPrinterList().size() == 1, 10000);
        int kicks = CashDrawer.kicks.size();

        openCashBox(openFromMainMenu("cashier"));
        TestShop.idleUntil(() -> toast().equals(ResUtils.getString(R.string.operate_success)), 10000);
        assertEquals(kicks + 1, CashDrawer.kicks.size());
        assertEquals(1, DbUtils.queryList(StoreOpenCashBoxRecord.class).size());
    }

    @Test
    public void scaleWeighsRetailGoodsAndTheLabelPrinterPrintsThem() throws Exception {
        // a Neostra W22 cashier with its built-in scale
        ShadowBuild.setModel("NEO W22");
        mShop = TestShop.open(BusinessTypeEnum.RETAIL);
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
        click(settings, R.id.mAddButton);
        pick(settings, ResUtils.getString(R.string.bluetooth_tag_printer));
        View dialog = top(settings);
        click(dialog, R.id.mDeviceText);
        pick(settings, "00:11:22:33:44:55");
        type(dialog, R.id.mPagerWidthEdit, "40");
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
        assertTrue(text(input), text(input).contains("0.500kg|6.40|"));
        // its label
        click(input, R.id.mPrintButton);
        ByteArrayOutputStream label = new ByteArrayOutputStream();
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
        String dots = tspl.substring(tspl.indexOf(",0,", bitmap + 14) + 3, tspl.lastIndexOf("PRINT"));
        assertTrue("no ink on the label", dots.chars().distinct().count() > 1);
        click(input, R.id.mOkButton);
        click(top(retail), R.id.mOkLayout);

        ListView order = retail.findViewById(R.id.mListView);
        assertEquals(1, order.getAdapter().getCount());
        BillItemVo item = (BillItemVo) order.getAdapter().getItem(0);
        assertTrue(item.MenuName, item.MenuName.startsWith("Apples"));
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
        click(top(retail), R.id.leftButton);
        assertEquals(0, order.getAdapter().getCount());

        ScannerDecode.scan("6901234567892\r\n");
        TestShop.idleFor(500);
        ScannerDecode.scan("6901234567892\r\n");
        TestShop.idleFor(500);
        assertEquals(1, order.getAdapter().getCount());
        BillItemVo item = (BillItemVo) order.getAdapter().getItem(0);
        assertEquals("Potato Chips", item.MenuName);
        assertEquals(2, item.AmountOrder, 0.0001);
        assertTrue(text(retail.getWindow().getDecorView()).contains("|￥9.00|"));
    }

    /**
     * What the Bluetooth printer connected last has received since the last call: the program keeps
     * its one socket in BluetoothUtils, Robolectric's socket hands on what is written to it.
     */
    private static void readBluetooth(ByteArrayOutputStream out) {
        try {
            Field field = BluetoothUtils.class.getDeclaredField("mSocket");
            field.setAccessible(true);
            BluetoothSocket socket = (BluetoothSocket) field.get(null);
            if (socket == null) {
                return;
            }
            InputStream in = shadowOf(socket).getOutputStreamSink();
            byte[] buffer = new byte[in.available()];
            out.write(buffer, 0, in.read(buffer, 0, buffer.length));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void openCashBox(Activity orderScreen) {
        click(orderScreen, R.id.mMenuButton);
        pick(orderScreen, ResUtils.getString(R.string.open_money_box));
        TestShop.idleFor(500);
    }

    private static int indexOf(byte[] data, byte[] part) {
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
