/*
 * Runs one process as both cashiers. setUp builds a table shop with an area, table A1 (id 101, 4
 * seats) and two dishes, makes vice-side controllers while the stored store says vice, sets it
 * back to main and starts the local server on its fixed port. The tests drive the vice through its
 * screens or through those controllers and proxy services, then check the main's database, screens
 * and push messages. The store's isMain flag is shared state toggled by device(), and every switch
 * to 0 is paired with a return to 1.
 */
package com.norrilio.cashier;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.ITableAreaSettingController;
import com.norrilio.controller.ITableController;
import com.norrilio.controller.ITableSettingController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.TableAreaSettingVo;
import com.norrilio.controller.entity.setting.TableSettingVo;
import com.norrilio.controller.impl.BillControllerImpl;
import com.norrilio.controller.impl.MenuQueryControllerImpl;
import com.norrilio.controller.impl.TableControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.controller.entity.account.RepaymentAddVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.controller.entity.setting.MenuSettingStateVo;
import com.norrilio.controller.entity.setting.PrinterSettingDeleteVo;
import com.norrilio.controller.entity.stock.ClothingGoodsStockVo;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.model.service.IAccountService;
import com.norrilio.model.service.IBillItemService;
import com.norrilio.model.service.IBillQueryService;
import com.norrilio.model.service.ICheckoutService;
import com.norrilio.model.service.IClothingGoodsStockService;
import com.norrilio.model.service.IMenuQueryService;
import com.norrilio.model.service.IMenuSalesLimitPlanService;
import com.norrilio.model.service.IMenuSettingService;
import com.norrilio.model.service.IPrintKitchenService;
import com.norrilio.model.service.IPrintQueryService;
import com.norrilio.model.service.IPrinterSettingService;
import com.norrilio.model.service.IQrPayResultService;
import com.norrilio.model.service.ITableBookService;
import com.norrilio.model.service.ITableQueryService;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.impl.TableServiceImplProxy;
import com.norrilio.util.JsonUtils;
import com.norrilio.model.servlet.HTTPServer;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.model.servlet.ServerApi;
import com.norrilio.model.servlet.ServerRunner;
import com.norrilio.model.servlet.manager.LocalServerPushManager;
import com.norrilio.testing.TestShop;
import com.norrilio.model.servlet.manager.LocalServerRunningManager;
import com.norrilio.ui.activity.CheckoutActivity;
import com.norrilio.ui.activity.LanguageSelectActivity;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainTableActivity;
import com.norrilio.ui.activity.TableDetailActivity;
import com.norrilio.ui.activity.TableMenuActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * One program as the main cashier (its local server on HTTPServer.PORT, the main cashier's address
 * 127.0.0.1) and, in the same test, a vice cashier whose controllers got the *ServiceImplProxy
 * services and call that server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the other job tests' sandbox: a server one of them left is stopped here
public class MainViceCashierTest {

    /**
     * Opened anew for each test by setUp as a table-business shop, and closed last in tearDown.
     */
    private TestShop shop;
    /**
     * The id of the one table set up, "101". The screens show it by its name A1.
     */
    private String tableId;
    /**
     * Every screen this test builds, in the order built, so tearDown can destroy them newest
     * first.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    // the vice cashier's controllers, injected while the store said "vice"
    private TableControllerImpl viceTables;
    private BillControllerImpl viceBills;
    private MenuQueryControllerImpl viceMenus;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        // the main cashier's address, as the cloud tells it to the devices: this machine
        shop.bindDevice(DeviceUtils.devId, true, "127.0.0.1");
        // The logged-in user's id is stamped on every setting record below.
        String user = LoginManager.getInstance().getUserID();

        // the main cashier's set-up, as the setting dialogs make it
        TableAreaSettingVo area = new TableAreaSettingVo();
        area.tableAreaID = IdUtils.newId();
        area.tableAreaName = "Hall";
        // Rate 1 on the area, as on the second category below. The checkout later expects the
        // plain sum 2 x 12 + 3.5 = 27.50.
        area.discountRate = 1;
        area.userId = user;
        controller(ITableAreaSettingController.class).addTableArea(area);
        TableSettingVo table = new TableSettingVo();
        table.tableAreaID = area.tableAreaID;
        // Also assigns the field. The id is fixed rather than generated, so the tests can look the
        // table and its bill up by it.
        table.tableID = tableId = "101";
        table.tableName = "A1";
        // Four seats is the 4 in the 2/4 that the main's table screen is later expected to show.
        table.seatsNum = 4;
        table.userId = user;
        controller(ITableSettingController.class).addTable(table);

        // The returned vo carries the generated DepartTypeID that the second category links to.
        MenuFirstCategoryVo first = controller(IMenuFirstCategorySettingController.class).addMenuFirstCategory(IdUtils.newId(), "Food", user);
        MenuSecondCategorySettingVo second = new MenuSecondCategorySettingVo();
        second.departTypeId = first.DepartTypeID;
        second.menuTypeId = IdUtils.newId();
        second.menuTypeName = "Noodles";
        second.discountRate = 1;
        second.userId = user;
        controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(second);
        // Both dishes go in the same second category. The vice's ordering loop reads only each
        // first category's first second category, so it finds exactly these two.
        addMenu(second.menuTypeId, "Beef noodles", 12);
        addMenu(second.menuTypeId, "Tea", 3.5);

        // a vice cashier's injection, then the same store back as the main cashier at 127.0.0.1
        device(0);
        // These objects are kept and reused after device(1) below, so the tests rely on them
        // having taken their services at construction.
        viceTables = new TableControllerImpl();
        viceBills = new BillControllerImpl();
        viceMenus = new MenuQueryControllerImpl();
        device(1);

        // the main cashier's local server, as StartUpManager.startLocalServer starts it; the port is
        // the program's own (HTTPServer.PORT): a server an earlier test left must be gone first
        ServerRunner.stop();
        // Waits up to 5 s, checking every 50 ms, for the port to bind. If it stays held, the
        // assertion fails and lists this JVM's NanoHttpd threads.
        long end = System.currentTimeMillis() + 5000;
        while (!portFree()) {
            assertTrue("port " + HTTPServer.PORT + " is held by another server (this JVM's server threads: "
                    + serverThreads() + ")", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // Started only once the port is free, so its bind cannot collide with the previous server.
        ServerRunner.start();
        // it registers for the table events when first made; an earlier test may have put a fresh bus
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(LocalServerPushManager.getInstance())) {
            // EventBus refuses a second registration of the same subscriber, hence the check.
            org.greenrobot.eventbus.EventBus.getDefault().register(LocalServerPushManager.getInstance());
        }
        // A heartbeat code of 1 from the running server is required before any test goes on.
        assertEquals(1, ServerApi.heartbeat().code);
        pushTypes(); // what an earlier test's events left for this device
    }

    @After
    public void tearDown() {
        try {
            // the screens are closed, so that none stays subscribed to the program's events
            for (int i = screens.size() - 1; i >= 0; i--) {
                // Newest first, the reverse of building order. Each screen goes through pause,
                // stop and destroy.
                screens.get(i).pause().stop().destroy();
            }
            LocalServerRunningManager.getInstance().stop(); // started by the main's login with its server
            ServerRunner.stop();
        } finally {
            // In finally, so the shop is closed even when stopping a server throws.
            shop.close();
        }
    }

    /** The store's device setting, as stored: main (1) or vice (0), the main cashier at this machine. */
    private static void device(int isMain) throws MException {
        // Changes the cached Store object itself and writes it to the database, so both the cache
        // and the stored row change. Every call with 0 must be followed by a call with 1.
        Store store = StoreCache.getStore();
        store.isMain = isMain;
        store.mainDevIp = "127.0.0.1";
        DbUtils.update(store);
    }

    /**
     * Names of live threads starting with NanoHttpd, used only in the failure message of the port
     * wait.
     */
    private static List<String> serverThreads() {
        List<String> names = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("NanoHttpd")) {
                names.add(thread.getName());
            }
        }
        return names;
    }

    /**
     * True when a fresh socket can bind the port. SO_REUSEADDR keeps a closed connection's
     * lingering state from counting as held, and try-with-resources releases the port at once.
     */
    private static boolean portFree() {
        try (ServerSocket socket = new ServerSocket()) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(HTTPServer.PORT));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void tableOrderedOnTheViceIsSeenAndCheckedOutOnTheMain() throws Exception {
        // The vice orders on its own screens. The bill is then looked up in the main's database,
        // which is this process's.
        orderOnViceScreens();
        StoreBill sent = null;
        // Keeps the last bill of table 101 whose IsCheckOuting is 0. The same bill is expected to
        // read 2 after the cash checkout below, and a null fails the next assertion.
        for (StoreBill bill : DbUtils.queryList(StoreBill.class)) {
            if (tableId.equals(bill.TableID) && bill.IsCheckOuting == 0) {
                sent = bill;
            }
        }
        assertNotNull("the vice's order is not in the main's database", sent);
        String billId = sent.BillID;

        // main: its tables screen shows the table in use by 2 of 4 people
        screens.add(Robolectric.buildActivity(MainTableActivity.class).setup());
        Activity tables = screens.get(screens.size() - 1).get();
        // Lets the tables screen fill in the background before its text is read.
        TestShop.idleFor(300);
        String screen = TestShop.screenText(tables);
        // 2/4 is 2 people at the 4-seat table. "A1" followed by a newline is the name standing as
        // its own text line.
        assertTrue(screen, screen.contains("A1\n") && screen.contains("2/4"));

        // main: checked out there in cash on its checkout screen; 20 is less than the 27.50 to pay
        item(tables.findViewById(R.id.mGridView), "A1");
        Activity detail = open(tables, TableDetailActivity.class);
        detail.findViewById(R.id.mCheckoutButton).performClick();
        TestShop.idleFor(150);
        Activity checkout = open(detail, CheckoutActivity.class);
        assertTrue(TestShop.screenText(checkout).contains("27.50")); // 2 x 12 + 3.5
        // First 20 is entered, below the 27.50 to pay, so cash proceeds must be refused with the
        // get_amount_more_than_receivables toast.
        checkout.findViewById(R.id.mNumber20).performClick();
        checkout.findViewById(R.id.mCashProceedsView).performClick();
        TestShop.idleFor(150);
        assertEquals(ResUtils.getString(R.string.get_amount_more_than_receivables), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Then 50 is entered. The change asserted next, 22.50 = 50 - 27.50, shows the 50 replaced
        // the 20 rather than adding to it.
        checkout.findViewById(R.id.mNumber50).performClick();
        checkout.findViewById(R.id.mCashProceedsView).performClick();
        TestShop.idleFor(1000);
        // The change text sits in a layer over the checkout screen, which is why it is found with
        // onTop.
        assertEquals("22.50", ((TextView) onTop(checkout, R.id.mChangeBackText)).getText().toString());
        onTop(checkout, R.id.mFinishButton).performClick();
        TestShop.idleFor(150);

        // The stored records, not only the screen, must show the checkout: bill state 2, 27.5 to
        // pay, 22.5 cash back, and table state 0.
        StoreBill stored = DbUtils.queryObjectByPrimaryKey(StoreBill.class, billId);
        assertEquals(2, stored.IsCheckOuting);
        assertEquals(27.5, stored.SumToPay, 0.001);
        assertEquals(22.5, stored.SumOfCashBack, 0.001);
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreTable.class, tableId).TableState);

        // vice: its push poll (as LocalServerPushPollingManager polls) learns that the tables changed, once
        TestShop.idleUntil(() -> pushTypes().contains("query_table"), 5000);
        // The wait stops at the first read holding query_table. The next read must be empty.
        assertEquals("[]", pushTypes().toString());
    }

    /**
     * The vice device's table screens, from the program's start and login: while the store says
     * vice its controllers are built anew (with the *ServiceImplProxy services), as a vice's process
     * builds them; this process then answers their calls as the main (the main's objects come back
     * afterwards). On the table screen A1 is opened for 2 and 2 x Beef noodles and 1 x Tea are sent.
     */
    private void orderOnViceScreens() throws Exception {
        LoginManager.getInstance().logout();
        screens.add(Robolectric.buildActivity(LanguageSelectActivity.class).setup());
        TestShop.idleFor(50);
        LoginActivity login = open(screens.get(0).get(), LoginActivity.class);
        MainActivity main = open(TestShop.loginOnScreen(login, TestShop.ADMIN, TestShop.PASSWORD), MainActivity.class);

        // Reads AutowiredAspect's private static map by reflection; get(null) works only because
        // the field is static. Its lock is held while copying and clearing.
        Field field = AutowiredAspect.class.getDeclaredField("mInstanceMap");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Class<?>, Object> instances = (Map<Class<?>, Object>) field.get(null);
        Map<Class<?>, Object> mains;
        // The main's entries are saved and the map is emptied, so whatever is put in while the
        // store says vice replaces none of them. The finally block restores exactly the saved set.
        synchronized (instances) {
            mains = new HashMap<>(instances);
            instances.clear();
        }
        try {
            device(0);
            // The directory holding the compiled controller interfaces. new File from a URI needs
            // a file URI, so this works only when the classes lie in a directory, not in a jar.
            java.io.File dir = new java.io.File(ITableController.class.getResource("ITableController.class").toURI()).getParentFile();
            for (String name : dir.list()) {
                // Each interface named I...Controller in that package is requested once through
                // controller, while the store says vice.
                if (name.matches("I\\w+Controller\\.class")) {
                    controller(Class.forName("com.norrilio.controller." + name.replace(".class", "")));
                }
            }
            synchronized (instances) {
                // Of what was put in the map, only controller implementations and ImplProxy
                // classes are kept. Every other type is dropped.
                instances.keySet().removeIf(type -> !type.getName().startsWith("com.norrilio.controller.impl.")
                        && !type.getSimpleName().endsWith("ImplProxy"));
            }
            device(1); // this process serves the vice's calls as the main

            // Checks that the table controller now returned holds a TableServiceImplProxy in its
            // private mTableService, so the screens below really go through the proxy.
            Field service = TableControllerImpl.class.getDeclaredField("mTableService");
            service.setAccessible(true);
            assertTrue(service.get(controller(ITableController.class)) instanceof TableServiceImplProxy);
            TestShop.clickTile(main, "cashier");
            Activity tables = open(main, MainTableActivity.class);
            item(tables.findViewById(R.id.mGridView), "A1");
            ViewGroup keypad = top(tables); // the people count
            // Four delete presses, then 2, so the entered people count is 2, as the main's screen
            // later shows 2/4.
            for (int i = 0; i < 4; i++) {
                keypad.findViewById(R.id.mDeleteButton).performClick();
            }
            keypad.findViewById(R.id.mNumber2Button).performClick();
            onTop(tables, R.id.mOkButton).performClick();
            TestShop.idleFor(300);
            Activity menu = open(tables, TableMenuActivity.class);
            // The dish grid has no id the test uses, so it is found by type inside the menu
            // container.
            GridView dishes = find(menu.findViewById(R.id.mTableMenuContainer), GridView.class);
            // Beef noodles is clicked twice and Tea once, which gives 2 x 12 + 3.5 = 27.50 at the
            // main's checkout.
            item(dishes, "Beef noodles");
            item(dishes, "Beef noodles");
            item(dishes, "Tea");
            menu.findViewById(R.id.mTotalConsumeText).performClick();
            TestShop.idleFor(150);
            onTop(menu, R.id.mOkButton).performClick();
            // The longer 500 ms wait after OK gives the send time to reach the main before its
            // database is read.
            TestShop.idleFor(500);
        } finally {
            device(1);
            synchronized (instances) {
                instances.clear();
                instances.putAll(mains);
            }
        }
    }

    /** The next screen of this class that the screen started (others started meanwhile are passed over), shown. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Polls for up to 5 s. Each getNextStartedActivity call takes one intent off the screen's
        // queue, so intents for other classes are dropped for good.
        long end = System.currentTimeMillis() + 5000;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            assertTrue(type.getSimpleName() + " not started; toast: " + ShadowToast.getTextOfLatestToast(),
                    System.currentTimeMillis() < end);
            TestShop.idleFor(20);
        }
        // The found intent is passed on so the new screen gets its extras. Its controller is added
        // to screens for tearDown.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        TestShop.idleFor(50);
        return screen.get();
    }

    /** Clicks the item that shows this text, once the list holds it (the screens fill their lists in the background). */
    private static void item(AdapterView<?> list, String text) {
        // Polls for up to 5 s, 20 ms apart, because the list is filled in the background.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A fresh view is built for each position with no convertView, so its text can be
                // read even when the item is not laid out. That same view is passed to the click.
                View view = list.getAdapter().getView(i, null, list);
                StringBuilder shown = new StringBuilder();
                collect(view, shown);
                // The match uses contains, so the first item whose text includes the string wins.
                // "Tea" would also match a longer name that holds it.
                if (shown.toString().contains(text)) {
                    list.performItemClick(view, i, list.getAdapter().getItemId(i));
                    TestShop.idleFor(150);
                    return;
                }
            }
            assertTrue("no item " + text + "; toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            TestShop.idleFor(20);
        }
    }

    /**
     * Depth-first, appending each TextView's text and a newline. Buttons and edit fields count
     * because they subclass TextView; other leaf views add nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The dialog on top of the screen (the program adds it to the content view). */
    private static ViewGroup top(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /** The view of this id in the topmost layer that has one (a loading layer may lie above it). */
    private static View onTop(Activity activity, int id) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Searches from the last child down and returns the first match, so a view in a higher
        // layer wins over one with the same id below.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View view = content.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // The failure names the id's resource, the screen text and the last toast, to show what
        // was on screen instead.
        throw new AssertionError("no " + activity.getResources().getResourceEntryName(id) + " on "
                + TestShop.screenText(activity) + "; toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pre-order, depth-first: the view itself first, then each child in turn. Returns null when
     * nothing under it is of the type.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The vice opens table A1 for 2 and orders 2 x the first dish and 1 x the second from the menus the main serves. */
    private String orderOnVice(String user) throws Exception {
        // openTable returns the bill id the items are built for. vice-1 is the same device id the
        // push reads use.
        String billId = viceTables.openTable(tableId, 2, user, "vice-1");
        assertNotNull(billId);
        List<BillItemVo> order = new ArrayList<>();
        // For each first category only the first second category is read, with arguments 0 and 20.
        // setUp put both dishes there, so exactly two items result.
        for (MenuFirstCategoryVo first : viceMenus.queryMenuFirstAndSecondCategoryList()) {
            for (MenuVo menu : viceMenus.queryMenuVoListByMenuTypeID(first.DepartTypeID, first.secondCategoryList.get(0).MenuTypeID, 0, 20)) {
                // Each dish is ordered with its first unit and an amount of 1.0.
                BillItemVo item = BillBuilder.buildBillItemVo(menu, menu.menuUnitList.get(0), billId, 1.0);
                order.add(item);
            }
        }
        assertEquals(2, order.size());
        order.get(0).AmountOrder = 2; // as the quantity keys set it
        // The stock check goes through the vice's menu controller before sending. An MException
        // from it fails the test.
        viceMenus.checkMenuStockEnough(order);
        // as TableMenuFragment.startSendBill: bill, items, employee, adding dishes, pre-send, device, remark
        viceBills.sendBill(billId, order, user, false, false, "vice-1", null);
        return billId;
    }

    /**
     * Reads the pushes waiting for vice-1 and keeps their handler types. MException is rethrown as
     * AssertionError so the method can be used in the lambda given to idleUntil.
     */
    private static List<String> pushTypes() {
        List<String> types = new ArrayList<>();
        try {
            for (MessagePush push : ServerApi.getMessagePushListSync("vice-1").data) {
                types.add(push.handlerType);
            }
        } catch (MException e) {
            throw new AssertionError(e);
        }
        return types;
    }

    /**
     * One call through each remaining server class: the vice's proxy (as injected while the store
     * says vice) and the main's own service must give the same answer, a result or a refusal.
     */
    @Test
    public void everyServerClassAnswersAsTheMainsService() throws Exception {
        String user = LoginManager.getInstance().getUserID();
        String billId = orderOnVice(user);
        // The main's own query returns the stored items. Item 1 is Tea, the second item built in
        // orderOnVice.
        BillVo bill = controller(IBillQueryService.class).queryBill(billId);
        BillItemVo tea = bill.billItemList.get(1);

        sameAnswer(IBillQueryService.class, s -> s.queryBill(billId));
        // Also checks that the search finds the dish, so an empty answer on both sides cannot
        // pass.
        assertTrue(sameAnswer(IMenuQueryService.class, s -> s.queryMenuVoListBySearchText("Beef", false, 0, 20)).contains("Beef noodles"));
        sameAnswer(ITableQueryService.class, ITableQueryService::queryTableAreaList);
        sameAnswer(IQrPayResultService.class, s -> s.getQrPayResultByBillId(billId));
        // Void calls return null, which serializes the same on both sides, so only a refusal or an
        // exception would differ.
        sameAnswer(IPrintKitchenService.class, s -> {
            s.deletePrintBillVo("none");
            return null;
        });
        // refusals: the main's service checks, its message comes back to the vice
        ReverseCheckoutVo reverse = new ReverseCheckoutVo();
        // "none" is an id no record has, so these calls are expected to fail with an MException on
        // both sides, with the same message.
        reverse.BillID = "none";
        reverse.UserID = user;
        assertTrue(sameAnswer(ICheckoutService.class, s -> s.reverseCheckout(reverse)).startsWith("refused"));
        MenuSettingStateVo saleOut = new MenuSettingStateVo();
        saleOut.menuId = "none";
        saleOut.userId = user;
        saleOut.state = 1;
        assertTrue(sameAnswer(IMenuSettingService.class, s -> {
            s.updateMenuSaleOut(saleOut);
            return null;
        }).startsWith("refused"));
        assertTrue(sameAnswer(IClothingGoodsStockService.class, s -> {
            s.stockIn(new ClothingGoodsStockVo());
            return null;
        }).startsWith("refused"));
        assertTrue(sameAnswer(ITableBookService.class, s -> {
            s.cancelBook("none", user);
            return null;
        }).startsWith("refused"));
        assertTrue(sameAnswer(IPrintQueryService.class, s -> s.queryTotalPrintBillVo("none", user, "vice-1")).startsWith("refused"));
        assertTrue(sameAnswer(IPrinterSettingService.class, s -> {
            s.deletePrinter(new PrinterSettingDeleteVo());
            return null;
        }).startsWith("refused"));
        assertTrue(sameAnswer(IAccountService.class, s -> s.repayment(new RepaymentAddVo())).startsWith("refused"));

        // changes made on the vice are stored by the main
        vice(IBillItemService.class).amountOrder(billId, tea.BillItemID, 2.0, user, "vice-1");
        // The result is 3, not 2: Tea was ordered once and the call added 2, so 1 + 2 = 3.
        assertEquals(3, DbUtils.queryObjectByPrimaryKey(StoreBillItem.class, tea.BillItemID).AmountOrder, 0.001);
        // The returned plan id is the primary key of the stored plan, whose remaining number must
        // be the 5 given.
        String plan = vice(IMenuSalesLimitPlanService.class).addPlanNumber(tea.MenuID, tea.menuUnitPriceCode, 5);
        assertEquals(5, DbUtils.queryObjectByPrimaryKey(StoreMenuSalesLimitPlan.class, plan).remainNumber, 0.001);
    }

    /**
     * Like a function but allowed to throw checked exceptions, so service calls declaring
     * MException fit in a lambda.
     */
    private interface Call<S> {
        Object on(S service) throws Exception;
    }

    /** The answer of the vice's proxy equals the main's service's; returns it. */
    private static <S> String sameAnswer(Class<S> type, Call<S> call) throws MException {
        // The main's answer is taken first, while the store says main. The vice's answer comes
        // through vice, which flips the store only while getting the proxy.
        String main = answer(controller(type), call);
        String vice = answer(vice(type), call);
        // The type's simple name is the failure message, naming the service whose answers differ.
        assertEquals(type.getSimpleName(), main, vice);
        return vice;
    }

    private static <S> String answer(S service, Call<S> call) {
        try {
            // Answers are compared as text: a result as JSON, an MException as "refused: " plus
            // its message, any other exception by its toString. A different kind of failure
            // therefore also shows up as a mismatch.
            return JsonUtils.to(call.on(service));
        } catch (MException e) {
            return "refused: " + e.getMessage();
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** The service a vice cashier's @Autowired field gets (its *ServiceImplProxy). */
    private static <S> S vice(Class<S> type) throws MException {
        // Sets vice, gets the service and checks its class name ends with ImplProxy. The finally
        // sets main again, so a failed check still leaves the store as main.
        device(0);
        try {
            S proxy = controller(type);
            assertTrue(proxy.getClass().getSimpleName().endsWith("ImplProxy"));
            return proxy;
        } finally {
            device(1);
        }
    }

    @Test
    public void refusedCallsComeBackAsErrors() throws Exception {
        String user = LoginManager.getInstance().getUserID();
        // The first open succeeds. The same table opened again from device vice-2 must be refused
        // with the table-in-use message.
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
            // The database here holds the menus, so the expected MException can only come from the
            // vice's call needing the stopped server.
            viceMenus.queryMenuFirstAndSecondCategoryList();
            fail("the vice must ask the main cashier");
        } catch (MException expected) {
            // the request found no server
        }

        // A heartbeat request built as a map and handed to ProxyUtils.accessRequest directly while
        // the server is stopped. Each call gets its own copy, so nothing accessRequest does to its
        // map carries into the next.
        Map<String, String> call = new HashMap<>();
        call.put("action", "HeartbeatServer");
        call.put("cmd", "heartbeat");
        call.put("versionCode", String.valueOf(DeviceUtils.appVersionCode));
        call.put("storeId", String.valueOf(StoreCache.getStoreId()));
        // The store's own id gives code 1. The next id up gives -1, and an unknown cmd with the
        // right store id also gives -1.
        assertTrue(ProxyUtils.accessRequest(new HashMap<>(call)).contains("\"code\":1"));
        call.put("storeId", String.valueOf(StoreCache.getStoreId() + 1));
        assertTrue(ProxyUtils.accessRequest(new HashMap<>(call)).contains("\"code\":-1"));
        call.put("storeId", String.valueOf(StoreCache.getStoreId()));
        call.put("cmd", "noSuchCmd");
        assertTrue(ProxyUtils.accessRequest(new HashMap<>(call)).contains("\"code\":-1"));
    }

    private static void addMenu(String menuTypeId, String name, double price) throws MException {
        // One unit named portion, with its first price set to the dish price. The menu id is made
        // first so the unit can point to it.
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuUnit = "portion";
        unit.MenuPrice1 = price;
        MenuSettingVo menu = new MenuSettingVo();
        menu.MenuID = IdUtils.newId();
        unit.MenuID = menu.MenuID;
        menu.MenuTypeID = menuTypeId;
        menu.MenuName = name;
        menu.menuUnitType = 2; // the goods dialog's unit type: every unit in the unit list
        menu.menuUnitList = Collections.singletonList(unit);
        menu.userId = LoginManager.getInstance().getUserID();
        // Added through the settings controller as the main, with the logged-in user's id.
        controller(IMenuSettingController.class).addMenu(menu);
    }
}
