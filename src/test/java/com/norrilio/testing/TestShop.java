/*
 * Builds one store per test against CloudStandIn on loopback and tears it down again, replaying
 * the first start's Api and controller calls instead of writing to the database. The constructor
 * clears what earlier tests left in static managers, loop threads and the cloud host property,
 * then starts the cloud. open(), cloudWithStore() and cloudOnly() differ only in how much of the
 * first start runs after that. Answer turns callback-style Api calls into blocking ones by idling
 * the main looper until the callback arrives. The static helpers drive the screens: they run the
 * main looper, follow started intents, read text, and find views in the layers HDialog lays over
 * android.R.id.content.
 */
package com.norrilio.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.controller.manager.data.DataUploadTaskManager;
import com.norrilio.controller.manager.data.upload.UploadChange;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.UserGroupEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.setting.UserSettingVo;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.DeviceIdManager;
import com.norrilio.ui.manager.DeviceStopCheckManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.RegisterRsp;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.standin.cloud.CloudStandIn;
import com.norrilio.ui.activity.LanguageSelectActivity;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.entity.Menu;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.SystemUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shared test fixture: the cloud stand-in on loopback and a store set up the way the first start
 * (LanguageSelectActivity, InitActivity) sets it up, through the same Api calls and controllers:
 * language, sms code, register, trial store of a business type, device bind, data download, admin
 * employee "10000", logged in.
 * <pre>
 *   shop = TestShop.open(BusinessTypeEnum.TABLE);   // in @Before
 *   shop.close();                                   // in @After
 * </pre>
 * Robolectric gives each test a fresh application, but the program's database (DbManagerImpl) and
 * caches are static: open() and close() empty them as the program's own reset does
 * (DeviceStopCheckManager.reset: preferences, caches, every table) and close() stops the stand-in.
 */
public final class TestShop {

    /**
     * The admin id that checkAndCreateDefaultAdmin creates; PASSWORD always travels md5-hashed,
     * and PHONE is the boss account's phone.
     */
    public static final String ADMIN = "10000";
    public static final String PASSWORD = "123456";
    public static final String PHONE = "13800138000";

    /**
     * Started in the constructor and stopped only in close(), which every factory also calls when
     * setup fails.
     */
    public final CloudStandIn cloud;
    /**
     * The host property's value from before this shop changed it; null means it was unset, and
     * close() then clears it again.
     */
    private final String mOldHost;
    /**
     * Captured at construction so that close() can restore it, keeping locale changes made during
     * a test out of the next one.
     */
    private final Locale mOldLocale = Locale.getDefault();

    /**
     * Filled from the cloud's replies in registerAndCreateStore; cloudOnly leaves storeId, ownerId
     * and businessType unset.
     */
    public int storeId;
    public int ownerId;
    public BusinessTypeEnum businessType;

    private TestShop() throws Exception {
        // what a test before this one left in the program's static caches (threads still running)
        LoginManager.getInstance().logout();
        // Empties preferences, caches and tables the same way the program's own reset does, before
        // anything of this test is written.
        DeviceStopCheckManager.getInstance().reset();
        // the promotions of an earlier test's store (the program's reset does not clear them)
        com.norrilio.controller.manager.PromoteActiveManager.getInstance().clear();
        // an earlier test's upload thread and its change flags (static, for the life of the process)
        stopUploads();
        // Stops any local server an earlier table-store login left running on the program's port,
        // so this test's login can start one again.
        com.norrilio.model.servlet.ServerRunner.stop();
        // Runs after the stops above, because it only ends threads that are already marked
        // stopped.
        endStoppedThreads();
        cloud = CloudStandIn.start(0);
        mOldHost = System.getProperty(CloudStandIn.HOST_PROPERTY);
        // Set after the cloud has started, since the value is its host(); resetDefault then makes
        // the host cache follow the new property.
        System.setProperty(CloudStandIn.HOST_PROPERTY, cloud.host());
        ServerHostConfigCache.resetDefault();
    }

    private static void stopUploads() throws Exception {
        // Takes the running thread before stop(), so that it can still be interrupted and joined
        // afterwards.
        java.lang.reflect.Field thread = DataUploadTaskManager.class.getDeclaredField("mUploadThread");
        thread.setAccessible(true);
        Thread running = (Thread) thread.get(DataUploadTaskManager.getInstance());
        DataUploadTaskManager.getInstance().stop();
        if (running != null) {
            running.interrupt(); // out of its 20 s sleep
            // Waits at most 5 s; a thread that has not ended by then is left running.
            running.join(5000);
        }
        // The change flags live in UploadChange's static mMap, which is read through null as its
        // instance; clearing it stops an earlier store's pending changes from being uploaded for
        // this one.
        java.lang.reflect.Field flags = UploadChange.class.getDeclaredField("mMap");
        flags.setAccessible(true);
        ((Map<?, ?>) flags.get(null)).clear();
    }

    /**
     * Loop threads that the program told to stop (logout, reset) sleep out their loop time first and may
     * then run once more, into a later test's data: those asleep are woken and ended here.
     */
    private static void endStoppedThreads() throws Exception {
        java.lang.reflect.Field stopped = com.norrilio.util.thread.BaseThread.class.getDeclaredField("mIsStop");
        stopped.setAccessible(true);
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            // Picks only BaseThreads whose mIsStop is set and whose top stack frame is sleep, so
            // running or still-wanted loop threads are left alone.
            if (thread.getKey() instanceof com.norrilio.util.thread.BaseThread && stopped.getBoolean(thread.getKey())
                    && stack.length > 0 && "sleep".equals(stack[0].getMethodName())) {
                // The interrupt wakes the thread from its sleep, and join gives it up to 3 s to
                // end.
                thread.getKey().interrupt();
                thread.getKey().join(3000);
            }
        }
    }

    /** Only the stand-in, started and pointed at: for tests that drive the first start themselves. */
    public static TestShop cloudOnly() throws Exception {
        return new TestShop();
    }

    /**
     * The stand-in holding a boss account (PHONE, PASSWORD) with a trial store of this business type
     * (storeId), as another device made them; this device is not set up: its first start can pick it.
     */
    public static TestShop cloudWithStore(BusinessTypeEnum businessType) throws Exception {
        TestShop shop = new TestShop();
        try {
            // Error is caught as well as Exception, so a failed check() assertion still closes the
            // shop and nothing of it (cloud, host property, locale) outlives the failure.
            shop.registerAndCreateStore(businessType);
        } catch (Exception | Error e) {
            shop.close();
            throw e;
        }
        return shop;
    }

    /** The stand-in and a set-up store of this business type, admin "10000" (password PASSWORD) logged in. */
    public static TestShop open(BusinessTypeEnum businessType) throws Exception {
        TestShop shop = new TestShop();
        try {
            // Same cleanup as cloudWithStore: any failure in the first start closes the shop
            // before it is rethrown.
            shop.firstStart(businessType);
        } catch (Exception | Error e) {
            shop.close();
            throw e;
        }
        return shop;
    }

    private void firstStart(BusinessTypeEnum type) throws Exception {
        // LanguageSelectActivity.startInitAppAsync: its loading text (a ResUtils string, which reads
        // the common config: made now, before any store, as on a real first start) and initApp
        ResUtils.getString(R.string.init_now);
        // Runs before registerAndCreateStore, keeping the first start's order, so the common
        // config exists before any store does.
        MyApp.getInstance().initApp();
        registerAndCreateStore(type);
        // Needs storeId, so it can only come after the trial store exists.
        DeviceIdManager.getInstance().createDeviceId(MyApp.getInstance(), storeId);

        Answer<Result> bind = new Answer<>();
        // This device binds as the main cashier (true) with its own local address.
        Api.deviceBind(storeId, DeviceUtils.devId, true, SystemUtils.getLocalIp(), new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                bind.set(rsp);
            }

            @Override
            public void onFailed(MException e) {
                bind.fail(e);
            }
        });
        // check throws an AssertionError that names the call when the cloud's result is not a
        // success; a failed call arrives instead as the MException thrown by await.
        check(bind.await(), "deviceBind");

        // The new store is put into StoreCache before the download starts, so the download runs
        // against it.
        StoreCache.setStore(storeId, true);
        Answer<Boolean> download = new Answer<>();
        controller(IApiController.class).startInitDataDownload(new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                download.set(true);
            }

            @Override
            public void onFailed(List<AbsDownloadTask> list, MException e) {
                download.fail(e);
            }
        });
        // Only a failure matters here: the MException of a failed download is raised, and the
        // Boolean itself is never read.
        download.await();

        // The admin's password is stored as its md5, matching what login() and the screen send.
        UserVo admin = controller(IUserController.class).checkAndCreateDefaultAdmin(ADMIN, EncryptUtils.md5(PASSWORD), PHONE);
        LoginManager.getInstance().login(admin);
        // Recorded as the last login under the same preference key that login() writes.
        SPUtils.putString(MyApp.getInstance(), "LAST_LOGIN_USER_ID", ADMIN);
        // InitActivity.startMainActivity
        StoreCache.clear();
        // Ends the first start, after which the program treats the store as set up.
        controller(IApiController.class).initDataFinish();
    }

    /** InitActivity's steps on the cloud: language, sms code, register by phone, a trial store. */
    private void registerAndCreateStore(BusinessTypeEnum type) throws Exception {
        // Set first, so the field names the type even when a cloud call below fails.
        businessType = type;
        // LanguageSelectActivity: the language picked; InitActivity then registers by phone
        StoreLocaleManager.getInstance().update(LanguageTypeEnum.SIMPLIFIED_CHINESE.getId(), MyApp.getInstance());
        // The country code sent with every phone-based call below.
        String phoneCode = CountryCodeEnum.CN.getId();

        Answer<StringRsp> sms = new Answer<>();
        // Asks for a register code; the cloud keeps it, and cloud.lastCode(PHONE) reads it back
        // for register.
        Api.getSms(phoneCode, PHONE, "register", new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp rsp) {
                sms.set(rsp);
            }

            @Override
            public void onFailed(MException e) {
                sms.fail(e);
            }
        });
        check(sms.await(), "sendSms");

        Answer<RegisterRsp> register = new Answer<>();
        // The code comes from the cloud's own record of the last code it sent, not from a message.
        Api.register(phoneCode, PHONE, null, cloud.lastCode(PHONE), EncryptUtils.md5(PASSWORD),
                new OnApiCallback<RegisterRsp>() {
                    @Override
                    public void onSuccess(RegisterRsp rsp) {
                        register.set(rsp);
                    }

                    @Override
                    public void onFailed(MException e) {
                        register.fail(e);
                    }
                });
        // The new account's userId becomes ownerId, which the store creation below needs.
        ownerId = check(register.await(), "register").data.userId;

        Answer<IntRsp> create = new Answer<>();
        // The store is named after the enum constant, e.g. "Shop TABLE", and the business type's
        // id decides the kind of store.
        Api.createStoreByTrialVersion(ownerId, "Shop " + type.name(), type.getId(), new OnApiCallback<IntRsp>() {
            @Override
            public void onSuccess(IntRsp rsp) {
                create.set(rsp);
            }

            @Override
            public void onFailed(MException e) {
                create.fail(e);
            }
        });
        // The reply's data is the new store's id.
        storeId = check(create.await(), "createStoreByTrialVersion").data;
    }

    /** Adds an employee through the user controller (as the employee setting does), with these privilege ids. */
    public UserVo addEmployee(String userId, String name, String password, UserGroupEnum group, String... privilegeIds)
            throws MException {
        UserSettingVo vo = new UserSettingVo();
        vo.UserID = userId;
        vo.UserName = name;
        vo.Password = EncryptUtils.md5(password);
        vo.UserGroupID = group.getId();
        // With no ids given the group's default privileges apply; otherwise the employee gets
        // exactly the ids given, e.g. MainMenuTest's waiter gets only the cashier and promote
        // ones.
        vo.privilegeList = privilegeIds.length > 0 ? Arrays.asList(privilegeIds) : CommUtils.getPrivilegeList(group);
        // The operator recorded is whoever is logged in at the time of the call.
        vo.operateUserID = LoginManager.getInstance().getUserID();
        vo.LimitDiscount = 1;
        controller(IUserController.class).addUser(vo);
        // Reads the user back, so the caller gets the record as stored.
        return controller(IUserController.class).getUserByUserID(userId);
    }

    /** Logs an employee in as LoginActivity's OK key does (IUserController.login, LoginManager.login). */
    public UserVo login(String userId, String password) throws MException {
        // Hashes the password as the login screen does before the controller compares it.
        UserVo user = controller(IUserController.class).login(userId, EncryptUtils.md5(password));
        LoginManager.getInstance().login(user);
        SPUtils.putString(MyApp.getInstance(), "LAST_LOGIN_USER_ID", userId);
        return user;
    }

    public void logout() {
        LoginManager.getInstance().logout();
    }

    /**
     * The program's start as a user goes through it on a set-up store: the manifest's launcher
     * screen (LanguageSelectActivity), which opens LoginActivity; there the employee is picked and
     * the password typed on the screen's keyboard; LoginActivity opens MainActivity (the main menu).
     */
    public MainActivity startFromLauncher(String userId, String password) {
        // Logs out first, so the launcher's path starts with nobody logged in.
        LoginManager.getInstance().logout();
        Activity select = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        idleFor(50);
        LoginActivity login = next(select, LoginActivity.class);
        // Each screen is built from the intent the one before it started, so a screen that fails
        // to start the next fails the test with the list of what it did start.
        return next(loginOnScreen(login, userId, password), MainActivity.class);
    }

    /** On LoginActivity: picks the employee from its list (if not already shown), types the password, presses OK. */
    public static LoginActivity loginOnScreen(LoginActivity login, String userId, String password) {
        GridView employees = login.findViewById(R.id.mEmployeeGridView);
        // The employee list loads in the background, so this waits up to 10 s for its first item.
        idleUntil(() -> employees.getAdapter().getCount() > 0, 10000);
        for (int i = 0; i < employees.getAdapter().getCount(); i++) {
            // Picks the employee only when the list holds this id; otherwise the screen's current
            // employee stays and only the password is typed.
            if (userId.equals(((UserVo) employees.getAdapter().getItem(i)).UserID)) {
                // The employee button shows the list, then the item click picks the employee; the
                // row index serves as both position and id.
                login.findViewById(R.id.mEmployeeButton).performClick();
                employees.performItemClick(employees.getAdapter().getView(i, null, employees), i, i);
            }
        }
        typeKeys(login, password);
        login.findViewById(R.id.mNumberOkText).performClick();
        idleFor(50);
        return login;
    }

    /** Presses the digit keys of the login screen's keyboard (KeyboardView). */
    public static void typeKeys(Activity activity, String digits) {
        // The array index is the digit's value, so keys[c - '0'] turns '7' into mNumber7Text; only
        // digit characters are accepted.
        int[] keys = {R.id.mNumber0Text, R.id.mNumber1Text, R.id.mNumber2Text, R.id.mNumber3Text, R.id.mNumber4Text,
                R.id.mNumber5Text, R.id.mNumber6Text, R.id.mNumber7Text, R.id.mNumber8Text, R.id.mNumber9Text};
        for (char c : digits.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Clicks the main menu's tile of this tag (MainMenuManager: "cashier", "bill", "setting", ...). */
    public static void clickTile(MainActivity main, String tag) {
        GridView grid = main.findViewById(R.id.mGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(((Menu) grid.getAdapter().getItem(i)).tag)) {
                // The adapter builds the item's view, so the click goes through the grid's item
                // listener as a tap would; the 50 ms idle lets the tile's screen start.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idleFor(50);
                return;
            }
        }
        throw new AssertionError("no tile '" + tag + "' in the main menu");
    }

    /**
     * The next screen of this class started since the last look (waiting up to 20 s for background
     * work that starts it; other screens started meanwhile, e.g. the start video guide, are passed
     * over), created and shown (setup).
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        List<String> others = new java.util.ArrayList<>();
        // The 20 s budget covers background work, such as the login check, that runs before the
        // screen is started.
        long end = System.currentTimeMillis() + 20000;
        Intent intent;
        while (true) {
            // Each call takes and forgets one started intent, so the intents consumed here are
            // gone for startedScreens.
            intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && expected.getName().equals(intent.getComponent().getClassName())) {
                break;
            }
            if (intent != null) {
                // Screens of other classes are noted for the failure message and passed over.
                others.add(intent.getComponent().getClassName());
            } else if (System.currentTimeMillis() > end) {
                throw new AssertionError(expected.getSimpleName() + " not started (started: " + others
                        + "); latest toast: " + ShadowToast.getTextOfLatestToast());
            } else {
                // Pauses only when nothing is queued, so queued intents are drained without delay.
                idleFor(20);
            }
        }
        // setup() creates, starts, resumes and shows the screen from the intent that was actually
        // started, extras included.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idleFor(50);
        return activity;
    }

    /** Stops the stand-in and clears the program's static state (as DeviceStopCheckManager.reset, plus the login). */
    public void close() {
        try {
            // An exception in any clear step is printed and skips the steps after it, but the
            // finally block always stops the cloud and restores the host property and the locale.
            LoginManager.getInstance().logout();
            // Switched off here as well, so a later test does not start in self-order mode.
            LoginManager.getInstance().setSelfOrderMode(false);
            DeviceStopCheckManager.getInstance().reset();
            // a table store's login starts the main cashier's local server on the program's port
            com.norrilio.model.servlet.ServerRunner.stop();
            endStoppedThreads();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cloud.stop();
            if (mOldHost == null) {
                System.clearProperty(CloudStandIn.HOST_PROPERTY);
            } else {
                System.setProperty(CloudStandIn.HOST_PROPERTY, mOldHost);
            }
            // Rereads the host once the property holds its old value again.
            ServerHostConfigCache.resetDefault();
            Locale.setDefault(mOldLocale);
        }
    }

    /**
     * The trial store takes the standard store's free trial, as TrialVersionStoreBuyActivity's free-trial key
     * does (IValueAddedServiceController.valueAddedServiceFreeTrial): the cloud offers it free for 30 days.
     * After this the @StandardStorePrivilege screens open instead of refusing the trial store.
     */
    public void standardStoreTrial() throws MException {
        // An offer for the standard-store product, 30 days at price 0, put in the cloud before the
        // controller asks for it.
        com.google.gson.JsonObject offer = new com.google.gson.JsonObject();
        offer.addProperty("id", 1);
        offer.addProperty("serviceProductCode", com.norrilio.constant.res.ValueAddedServiceProductEnum.STANDARD_STORE.getCode());
        offer.addProperty("serviceType", "Store");
        offer.addProperty("serviceValidityPeriod", 30);
        offer.addProperty("servicePeriodUnit", "day");
        offer.addProperty("price", 0);
        cloud.put(0, "ValueAddedServiceConfig", offer);
        // Uses the same controller call as the free-trial key, with the CN country code used at
        // registration.
        controller(com.norrilio.controller.IValueAddedServiceController.class).valueAddedServiceFreeTrial(
                com.norrilio.constant.res.ValueAddedServiceProductEnum.STANDARD_STORE.getCode(), CountryCodeEnum.CN.getId());
    }

    // ---- helpers for tests ----

    /** The program's implementation of a controller interface, as @Autowired fields get it. */
    @SuppressWarnings("unchecked")
    public static <T> T controller(Class<T> type) {
        try {
            // Asks AutowiredAspect for the implementation, so tests get the same object that
            // injected fields get; a failed lookup becomes an unchecked exception.
            return (T) AutowiredAspect.aspectOf().getImplementation(type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class names of the screens started since the last look (and forgets them). */
    public static List<String> startedScreens(Activity from) {
        List<String> started = new java.util.ArrayList<>();
        Intent intent;
        // Drains the queue, so a second call right after this one returns an empty list.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    /** Runs the main looper until the condition holds (background threads and the stand-in answer meanwhile). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Idles before testing, so the condition sees whatever the posted callbacks have done.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms; latest toast: "
                        + ShadowToast.getTextOfLatestToast());
            }
            try {
                // The 10 ms pause lets background threads and the cloud answer between looper
                // runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, so that background work and its callbacks finish. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while loop, so even millis 0 gives one idle and one pause, plus a last idle after
        // the deadline; idleFor(50) runs about five rounds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All visible text of a screen, one view a line. */
    public static String screenText(Activity activity) {
        return textOf(activity.getWindow().getDecorView());
    }

    /**
     * Clicks the item showing this text (one of its lines) in the topmost of the program's own
     * dialogs that holds a list (ListDialog, UserQueryDialog and the like: views laid over
     * android.R.id.content by HDialog); waits a while for a list that is still loading.
     */
    public static void clickDialogItem(Activity activity, String text) {
        long end = System.currentTimeMillis() + 5000;
        while (!tryClickDialogItem(activity, text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no item '" + text + "' in a dialog's list: " + dialogText(activity));
            }
            idleFor(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tryClickDialogItem(Activity activity, String text) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Index 0 is the screen's own layout and later children are the layers HDialog adds, so
        // walking down from the last one meets the topmost dialog first.
        for (int i = content.getChildCount() - 1; i > 0; i--) {
            AdapterView<?> list = find(content.getChildAt(i), AdapterView.class);
            if (list == null) {
                continue;
            }
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                View item = list.getAdapter().getView(p, null, list);
                // Matches whole lines of the item's text, so "1" does not match an item showing
                // "10".
                if (Arrays.asList(textOf(item).split("\n")).contains(text)) {
                    list.performItemClick(item, p, list.getAdapter().getItemId(p));
                    return true;
                }
            }
            // Only the topmost dialog that holds a list is searched; an item in a dialog below it
            // is never clicked.
            return false;
        }
        return false;
    }

    /** The topmost of the program's own dialogs (HDialog lays them over android.R.id.content), null if none. */
    public static View topDialog(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // More than one child means some layer lies over the screen's own layout at index 0.
        return content.getChildCount() > 1 ? content.getChildAt(content.getChildCount() - 1) : null;
    }

    /** All visible text of the topmost dialog, "" if none. */
    public static String dialogText(Activity activity) {
        View dialog = topDialog(activity);
        return dialog == null ? "" : textOf(dialog);
    }

    /** Clicks the view showing this text (a button) in the topmost dialog. */
    public static void clickDialogButton(Activity activity, String text) {
        // Takes the first visible TextView, in tree order, whose shown text has exactly these
        // characters; contentEquals also compares styled text by its characters.
        View view = first(topDialog(activity), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (view == null) {
            throw new AssertionError("no '" + text + "' in the top dialog: " + dialogText(activity));
        }
        view.performClick();
        idleFor(50);
    }

    /** Types into the first EditText of the topmost dialog. */
    public static void typeDialogEdit(Activity activity, String text) {
        android.widget.EditText edit = find(topDialog(activity), android.widget.EditText.class);
        if (edit == null) {
            throw new AssertionError("no text field in the top dialog: " + dialogText(activity));
        }
        // Sets the text directly without key presses, so the field's text watchers see a single
        // change.
        edit.setText(text);
    }

    private static void collectText(View view, StringBuilder out) {
        // Views that are not visible are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Binds a device to the store on the cloud as InitActivity.startDeviceBind does (main or vice cashier, its LAN address). */
    public void bindDevice(String devId, boolean isMain, String lanIp) throws MException {
        Answer<Result> bind = new Answer<>();
        // Binds another device id, as main or vice cashier, to this shop's store on the cloud.
        Api.deviceBind(storeId, devId, isMain, lanIp, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result rsp) {
                bind.set(rsp);
            }

            @Override
            public void onFailed(MException e) {
                bind.fail(e);
            }
        });
        check(bind.await(), "deviceBind");
    }

    /**
     * A value-added service the store's owner bought outside this device: the cloud keeps it for the
     * store, and its push "update_value_added_service" tells the running program.
     */
    public void openService(ValueAddedServiceProductEnum product) {
        JsonObject service = new JsonObject();
        // Ids differ by product ordinal, so opening two products stores two separate records.
        service.addProperty("id", 900 + product.ordinal());
        service.addProperty("storeId", storeId);
        service.addProperty("serviceProductCode", product.getCode());
        service.addProperty("serviceType", "time");
        service.addProperty("openTime", "2026-01-01 00:00:00");
        service.addProperty("serviceTimeout", "2030-12-31 23:59:59");
        service.addProperty("serviceUsedCount", -1);
        cloud.put(storeId, "StoreValueAddedServiceConfig", service);
        // The record is stored before the push, so the program finds it when the push makes it
        // look.
        cloud.push(storeId, "update_value_added_service", "");
    }

    /**
     * The program's start on the set-up store (launcher screen, login as the admin, main menu), then a
     * click on the main menu's tile with this tag; returns the screen it opens.
     */
    public static <T extends Activity> T openFromMainMenu(TestShop shop, String tag, Class<T> screen) {
        MainActivity main = shop.startFromLauncher(ADMIN, PASSWORD);
        clickTile(main, tag);
        T next = next(main, screen);
        // The 300 ms idle lets the opened screen finish its loading.
        idleFor(300);
        return next;
    }

    /** All visible text under a view, one view a line. */
    public static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    /** The layer on top of the screen: the last view laid over its content (HDialog adds dialogs and pop menus there). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T top(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no dialog open, this returns the screen's own layout at index 0; the cast to T is
        // unchecked.
        return (T) content.getChildAt(content.getChildCount() - 1);
    }

    /** The first visible view of this type under root, root first; null if none. */
    public static <T extends View> T find(View root, Class<T> type) {
        // type.cast lets a null result through as null and otherwise fails fast on the wrong type.
        return type.cast(first(root, type::isInstance));
    }

    private static View first(View root, java.util.function.Predicate<View> match) {
        // A null root, such as topDialog with no dialog open, gives null, so callers fail with
        // their own message.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        // Depth-first search: the root is tested before its children, and the children in order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            // The message names the resource entry of the missing id.
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        }
        view.performClick();
        // The 200 ms idle lets the click's work, and any screen it starts, settle.
        idleFor(200);
    }

    public static void type(View root, int id, String text) {
        android.widget.EditText edit = root.findViewById(id);
        if (edit == null) {
            throw new AssertionError("no edit " + root.getResources().getResourceEntryName(id));
        }
        edit.setText(text);
    }

    /** Types a number on the numeric keyboard dialog on top (NumericKeyboardDialog) and presses its OK. */
    public static void keypad(Activity activity, String number) {
        View dialog = top(activity);
        for (int i = 0; i < 10; i++) {
            // Ten presses of delete clear up to ten characters already shown, so the number
            // replaces the old value.
            dialog.findViewById(R.id.mDeleteButton).performClick();
        }
        int[] keys = {R.id.mNumber0Button, R.id.mNumber1Button, R.id.mNumber2Button, R.id.mNumber3Button,
                R.id.mNumber4Button, R.id.mNumber5Button, R.id.mNumber6Button, R.id.mNumber7Button,
                R.id.mNumber8Button, R.id.mNumber9Button};
        for (char c : number.toCharArray()) {
            // '.' goes to the dot key and each digit to its own key, e.g. "12.5" presses 1, 2,
            // dot, 5.
            dialog.findViewById(c == '.' ? R.id.mDotButton : keys[c - '0']).performClick();
        }
        click(dialog, R.id.mOkButton);
    }

    /** The latest toast's text ("null" if none). */
    public static String toast() {
        // String.valueOf turns a missing toast into "null", so failure messages can always embed
        // it.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits as time passes for the program: the looper clock moves on with the wall clock, so that
     * delayed messages (the push wake-up's 500 ms, retries) come due while background threads work.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before each step, so one that already holds returns without
        // moving the clock.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms; latest toast: " + toast());
            }
            // Moves the looper clock on 50 ms so delayed messages come due, then idleFor lets real
            // time pass for the background threads.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            idleFor(50);
        }
    }

    private static <R extends Result> R check(R rsp, String call) {
        // ResultHelper.isSuccess decides, and the cloud's message goes into the failure text.
        if (!ResultHelper.isSuccess(rsp)) {
            throw new AssertionError(call + " failed: " + rsp.message);
        }
        return rsp;
    }

    /** One answer of a callback, waited for while the main looper runs. */
    private static final class Answer<T> {
        /**
         * Volatile because set and fail run on a callback thread while await reads on the test
         * thread; it is written after mValue or mError, so seeing it true publishes them.
         */
        private volatile boolean mDone;
        private T mValue;
        private MException mError;

        void set(T value) {
            mValue = value;
            mDone = true;
        }

        void fail(MException e) {
            mError = e;
            mDone = true;
        }

        /**
         * Waits up to 30 s, and a timeout surfaces as idleUntil's AssertionError; if both fail and
         * set were called, the error is thrown.
         */
        T await() throws MException {
            idleUntil(() -> mDone, 30000);
            if (mError != null) {
                throw mError;
            }
            return mValue;
        }
    }
}
