package com.norrilio.device;

import android.app.Activity;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.ListView;

import com.minipos.device.M11SerialPort;
import com.norrilio.R;
import com.norrilio.cache.PrinterCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePrintBill;
import com.norrilio.model.dao.entity.StorePrinter;
import com.norrilio.support.printer.PrinterDevice;
import com.norrilio.support.printer.UsbPrinterManager;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.LoginActivity;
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

import static com.norrilio.device.DeviceScreens.addCategory;
import static com.norrilio.device.DeviceScreens.addDevicePrinter;
import static com.norrilio.device.DeviceScreens.addGoods;
import static com.norrilio.device.DeviceScreens.addNetworkPrinter;
import static com.norrilio.device.DeviceScreens.click;
import static com.norrilio.testing.TestShop.click;
import static com.norrilio.device.DeviceScreens.openFromMainMenu;
import static com.norrilio.device.DeviceScreens.orderGoods;
import static com.norrilio.device.DeviceScreens.pick;
import static com.norrilio.device.DeviceScreens.started;
import static com.norrilio.device.DeviceScreens.text;
import static com.norrilio.testing.TestShop.toast;
import static com.norrilio.testing.TestShop.top;
import static com.norrilio.testing.TestShop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receipts, kitchen tickets and test pages on the network, serial and cloud printers a store sets up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintJobTest {

    private static final String CUT = "\u001dVB";

    private TestShop mShop;
    private LoopbackPrinter mFront;
    private LoopbackPrinter mKitchen;
    private UsbDevice mUsbPrinter;

    @Before
    public void setUp() throws Exception {
        mFront = new LoopbackPrinter();
        mKitchen = new LoopbackPrinter();
    }

    @After
    public void tearDown() throws Exception {
        mFront.close();
        mKitchen.close();
        // the USB printer is unplugged again: the program's USB printer cache outlives the test
        UsbPrinterManager.getInstance().closeUsbDevice(mUsbPrinter);
        if (mShop != null) {
            mShop.close();
        }
    }

    @Test
    public void barSalePrintsReceiptAndKitchenTickets() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        Activity settings = setUpPrinters();
        // a printer address that is no address is refused
        click(settings, R.id.mAddButton);
        pick(settings, ResUtils.getString(R.string.kitchen_printer));
        type(top(settings), R.id.mIpEdit, "192.168.");
        click(top(settings), R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.ip_invalid), toast());
        assertEquals(2, PrinterCache.getPrinterList().size());

        Activity checkout = sellAtTheBar();
        assertTrue(text(checkout.getWindow().getDecorView()).contains("|7.00|"));

        String receipt = mFront.await(10000, CUT);
        assertTrue(receipt, receipt.startsWith("\u001b@\u001bp\u0000\u0040\u0050"));
        assertTrue(receipt, receipt.matches("(?s).*Green Tea\\(cup\\) +2 +7\\.00\n.*"));
        assertTrue(receipt, receipt.matches("(?s).*Lemon Soda\\(cup\\)\n +1 +6\\.00\n.*"));
        assertTrue(receipt, receipt.matches("(?s).*Total: +13\\.00\n.*Cash +20\\.00\n.*Change: +7\\.00\n.*"));

        // one kitchen ticket a dish, each cut off
        String kitchen = mKitchen.await(10000, "Green Tea", "Lemon Soda");
        assertEquals(2, kitchen.split(CUT, -1).length - 1);
        assertTrue(kitchen, kitchen.matches("(?s).*Green Tea\\(cup\\) +x2\n.*"));
        assertTrue(kitchen, kitchen.matches("(?s).*Lemon Soda\\(cup\\) +x1\n.*"));
    }

    @Test
    public void usbFrontPrinterIsFoundByItsKeyAndPrintsTheReceipt() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        mUsbPrinter = attachUsbPrinter(1803, 1137, "SN-2024-7");
        String category = addCategory("Drinks", null);
        addGoods(category, "Green Tea", 3.5);
        addGoods(category, "Lemon Soda", 6);
        // settings, printers: a front printer on the USB printer picked from the attached devices
        Activity settings = openFromMainMenu("setting");
        click(settings, R.id.mPrinterButton);
        click(addDevicePrinter(settings, R.string.front_printer, "SN-2024-7"), R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.add_success), toast());
        click(top(settings), R.id.leftButton);

        PrinterDevice printer = UsbPrinterManager.getInstance().getPrinterDevice(PrinterCache.getPrinterList().get(0).printerConfig.parseToUsbKey());
        assertEquals(mUsbPrinter, printer.device);
        mFront.keep(shadowOf(printer.connection).getOutgoingDataStream());
        sellAtTheBar();
        String receipt = mFront.await(20000, CUT);
        assertTrue(receipt, receipt.matches("(?s).*Total: +13\\.00\n.*Cash +20\\.00\n.*Change: +7\\.00\n.*"));
    }

    @Test
    public void kitchenTicketsMissedWhileThePrinterIsOffArePrintedLater() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        // the login screen starts the print task of the main cashier
        Robolectric.buildActivity(LoginActivity.class).setup();
        setUpPrinters();
        int kitchenPort = mKitchen.port();
        mKitchen.close();

        sellAtTheBar();
        TestShop.idleUntil(() -> count(StorePrintBill.class) == 2, 20000);
        assertTrue(mFront.await(10000, CUT).contains("13.00"));
        Activity bar = openFromMainMenu("cashier");
        assertEquals(View.VISIBLE, bar.findViewById(R.id.mPrintErrorLayout).getVisibility());

        // the kitchen printer is on again
        mKitchen = new LoopbackPrinter(kitchenPort);
        String kitchen = mKitchen.await(30000, "Green Tea", "Lemon Soda");
        assertTrue(kitchen, kitchen.contains("Green Tea") && kitchen.contains("Lemon Soda"));
        TestShop.idleUntil(() -> count(StorePrintBill.class) == 0, 5000);
    }

    @Test
    public void builtInSerialPrinterPrintsTheTestPageAndACloudPrinterNeedsItsCode() throws Exception {
        // an M11S cashier: the store set-up adds its own printer on the serial port
        ShadowBuild.setModel("M11S");
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        TestShop.idleUntil(() -> count(StorePrinter.class) == 1, 10000);
        Activity settings = openFromMainMenu("setting");
        click(settings, R.id.mPrinterButton);
        ListView printers = settings.findViewById(R.id.mListView);
        assertEquals(1, printers.getAdapter().getCount());
        PrinterVo own = (PrinterVo) printers.getAdapter().getItem(0);
        assertEquals(PrinterInterfaceTypeEnum.M11_TICKET.getId(), own.printerConfig.interfaceType);

        int before = M11SerialPort.received("/dev/ttyS0").length;
        printers.performItemClick(null, 0, 0);
        TestShop.idleFor(200);
        click(top(settings), R.id.mTestButton);
        TestShop.idleUntil(() -> toast().equals(ResUtils.getString(R.string.print_success)), 10000);
        byte[] port = M11SerialPort.received("/dev/ttyS0");
        String page = new String(port, before, port.length - before, "GBK");
        // this printer has no cutter: the page ends in three line feeds
        assertTrue(page, page.matches("(?s)\u001b@.* " + ResUtils.getString(R.string.print_test) + " .*\n\n\n"));
        click(top(settings), R.id.mBackButton);
        click(top(settings), R.id.rightButton);

        // a cloud printer is submitted to its maker's cloud by its device code: without one it is refused
        click(settings, R.id.mAddButton);
        pick(settings, ResUtils.getString(R.string.front_printer));
        View dialog = top(settings);
        click(dialog, R.id.mInterfaceTypeText);
        pick(settings, PrinterInterfaceTypeEnum.GPRS_TICKET.getName());
        type(dialog, R.id.mGPRSDeviceNoEdit, "");
        click(dialog, R.id.mTestButton);
        assertEquals(ResUtils.getString(R.string.device_code_null), toast());
        click(dialog, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.device_code_null), toast());
        assertEquals(1, PrinterCache.getPrinterList().size());
    }

    /** Settings, printers: a front and a kitchen network printer; goods of a category the kitchen makes. */
    private Activity setUpPrinters() throws Exception {
        Activity settings = openFromMainMenu("setting");
        click(settings, R.id.mPrinterButton);
        addNetworkPrinter(settings, R.string.front_printer, mFront.port());
        addNetworkPrinter(settings, R.string.kitchen_printer, mKitchen.port());
        String kitchenId = null;
        for (PrinterVo printer : PrinterCache.getPrinterList()) {
            if ("kitchen".equals(printer.printerConfig.scenarios)) {
                kitchenId = printer.DepartID;
            }
        }
        String category = addCategory("Drinks", kitchenId);
        addGoods(category, "Green Tea", 3.5);
        addGoods(category, "Lemon Soda", 6);
        return settings;
    }

    /** Order screen: two teas and a soda; checkout: 10 in cash is too little, 20 is taken. */
    private static Activity sellAtTheBar() {
        Activity bar = openFromMainMenu("cashier");
        orderGoods(bar, "Green Tea");
        orderGoods(bar, "Green Tea");
        orderGoods(bar, "Lemon Soda");
        click(bar, R.id.mTotalConsumeText);
        TestShop.idleFor(500);
        Activity checkout = started(bar, BarCheckoutActivity.class);
        assertTrue(text(checkout.getWindow().getDecorView()).contains("|13.00|"));
        click(checkout, R.id.mNumber10);
        click(checkout, R.id.mCashProceedsView);
        assertEquals(ResUtils.getString(R.string.get_amount_more_than_receivables), toast());
        click(checkout, R.id.mNumber20);
        click(checkout, R.id.mCashProceedsView);
        TestShop.idleFor(1000);
        return checkout;
    }

    /** A USB printer (printer class, bulk out and in) plugged into the cashier, its use permitted. */
    private static UsbDevice attachUsbPrinter(int productId, int vendorId, String serial) {
        UsbInterface printer = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new UsbInterface[]{printer});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "Maker", "Receipt Printer",
                "1.0", new UsbConfiguration[]{configuration}, serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    private static int count(Class<?> table) {
        try {
            return DbUtils.queryList(table).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
