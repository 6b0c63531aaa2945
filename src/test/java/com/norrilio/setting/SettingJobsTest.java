/*
 * Walks a table-service shop's setting pages from the main menu and checks that each setting
 * reaches the caches, the local database, the cloud rows and the screens that use it. setUp opens
 * a fresh table-type TestShop and tearDown closes it, so every test starts from a new store. Tests
 * that need cloud rows, bought services or a new EventBus put them in place before the launcher
 * starts, because login downloads them. Asynchronous saves are awaited with idleUntil or waitFor
 * before anything is checked. The helpers at the end read one stored menu row and the main menu's
 * tile tags.
 */
package com.norrilio.setting;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.UserGroupEnum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.google.gson.JsonObject;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.manager.AdImageManager;
import com.norrilio.controller.manager.AdvertLaunchManager;
import com.norrilio.controller.entity.advertlaunch.AdvertLaunchConfig;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.setting.MenuSettingDeleteVo;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.testing.TestShop;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.controller.manager.MultiDeviceManager;
import com.norrilio.online.Online;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.TableMenuActivity;
import com.norrilio.ui.activity.MainTableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: from the main menu's setting tile through the setting pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingJobsTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void employeesAreAddedFromTheEmployeePage() throws Exception {
        Activity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        assertTrue(settings instanceof MainSettingActivity);
        TestShop.click(settings.getWindow().getDecorView(), R.id.mEmployeeButton);
        ListView list = settings.findViewById(R.id.mListView);
        // The list holds one employee before any is added, so the counts below go 1, 2, 3.
        TestShop.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);

        TestShop.click(settings.getWindow().getDecorView(), R.id.mAddButton);
        View dialog = TestShop.top(settings);
        TestShop.type(dialog, R.id.mAccountEdit, "2001");
        TestShop.type(dialog, R.id.mNameEdit, "Wang");
        // Account and name alone are refused with the empty-password toast, and the same dialog
        // stays open for the password typed next.
        TestShop.click(dialog, R.id.mOkButton);
        assertEquals(settings.getString(R.string.password_null), TestShop.toast());

        TestShop.type(dialog, R.id.mPasswordEdit, "8888");
        // The cash button picks the role. The privilege text opens a second dialog over this one,
        // which is confirmed first, before the employee dialog's own OK.
        TestShop.click(dialog, R.id.mCashButton);
        TestShop.click(dialog, R.id.mPrivilegeText);
        TestShop.click(TestShop.top(settings), R.id.mOkButton);
        TestShop.click(dialog, R.id.mOkButton);
        // Saving is asynchronous, so the list count is polled. The second employee repeats the
        // same steps with the service role.
        TestShop.idleUntil(() -> list.getAdapter().getCount() == 2, 10000);

        TestShop.click(settings.getWindow().getDecorView(), R.id.mAddButton);
        dialog = TestShop.top(settings);
        TestShop.type(dialog, R.id.mAccountEdit, "2002");
        TestShop.type(dialog, R.id.mNameEdit, "Zhao");
        TestShop.type(dialog, R.id.mPasswordEdit, "6666");
        TestShop.click(dialog, R.id.mServiceButton);
        TestShop.click(dialog, R.id.mPrivilegeText);
        TestShop.click(TestShop.top(settings), R.id.mOkButton);
        TestShop.click(dialog, R.id.mOkButton);
        TestShop.idleUntil(() -> list.getAdapter().getCount() == 3, 10000);
        String screen = TestShop.screenText(settings);
        assertTrue(screen, screen.contains("Wang") && screen.contains("Zhao"));

        List<UserVo> users = TestShop.controller(IUserController.class).queryUserList();
        assertEquals(3, users.size());
        // The cloud then holds three StoreUser rows, one more than the two employees added here.
        assertEquals(2, shop.cloud.rows(shop.storeId, "StoreUser").size() - 1);
        // the login screen then takes the new employee with the password set here
        UserVo waiter = shop.login("2002", "6666");
        assertEquals(UserGroupEnum.WAITER.getId(), waiter.UserGroupID);
    }

    @Test
    public void paymentModesAreAddedAndSwitchedForTheCheckout() throws Exception {
        Activity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        TestShop.click(settings.getWindow().getDecorView(), R.id.mPaymentButton);
        ListView list = settings.findViewById(R.id.mListView);
        // The count is kept because the store starts with default payment modes, and each add is
        // checked as exactly one more.
        int before = list.getAdapter().getCount();
        // a new store starts with the cloud's default payment modes switched on
        assertTrue(SubjectCache.isEnableCreditCard() && SubjectCache.isEnableMemberCard());

        TestShop.click(settings.getWindow().getDecorView(), R.id.mAddButton);
        View dialog = TestShop.top(settings);
        // OK with no name leaves the input_payment toast, and the same dialog then takes the first
        // name.
        TestShop.click(dialog, R.id.mOkButton);
        assertEquals(settings.getString(R.string.input_payment), TestShop.toast());
        TestShop.type(dialog, R.id.mNameEdit, "Voucher A");
        TestShop.click(dialog, R.id.mOkButton);
        TestShop.idleUntil(() -> list.getAdapter().getCount() == before + 1, 10000);
        // The second voucher goes through a new add dialog, reached again through TestShop.top.
        TestShop.click(settings.getWindow().getDecorView(), R.id.mAddButton);
        TestShop.type(TestShop.top(settings), R.id.mNameEdit, "Voucher B");
        TestShop.click(TestShop.top(settings), R.id.mOkButton);
        TestShop.idleUntil(() -> list.getAdapter().getCount() == before + 2, 10000);

        // the member card's switch flipped
        int member = -1;
        // The loop keeps the last row whose SubjectID is the member card's. If there is none,
        // member stays -1 and Screens.row fails its assertion.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (MSubjectEnum.MEMBER_CARD.getId().equals(((SubjectVo) list.getAdapter().getItem(i)).SubjectID)) {
                member = i;
            }
        }
        CompoundButton memberSwitch = Screens.row(list, member).findViewById(R.id.mSwitch);
        // The switch's state is read before the click and must match the cache, so the wait below
        // detects the flip whichever way it starts.
        boolean on = memberSwitch.isChecked();
        assertEquals(on, SubjectCache.isEnableMemberCard());
        memberSwitch.performClick();
        TestShop.idleUntil(() -> SubjectCache.isEnableMemberCard() != on, 10000);

        // what the checkout's payment view lists
        List<String> names = new ArrayList<>();
        // getSubjectVoListNotCash is what the checkout's payment view lists, so both vouchers must
        // appear in it. The names list is the failure message.
        for (SubjectVo vo : SubjectCache.getSubjectVoListNotCash()) {
            names.add(vo.SubjectName);
        }
        assertTrue(names.toString(), names.contains("Voucher A") && names.contains("Voucher B"));
    }

    @Test
    public void tableAreasAndTablesAreSetOnTheTableScreen() throws Exception {
        // The table screen opens from the cashier tile, and its list holds the areas followed by
        // an add entry.
        Activity tables = TestShop.openFromMainMenu(shop, "cashier", MainTableActivity.class);
        View root = tables.getWindow().getDecorView();
        ListView areas = tables.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> areas.getAdapter().getCount() == 1, 5000); // only the "add area" item

        // Position 0 is the add entry while no area exists. After an area is added, the add entry
        // is the last row, hence count - 1 for the second area.
        Screens.clickItem(areas, 0);
        View dialog = TestShop.top(tables);
        TestShop.click(dialog, R.id.mOkButton);
        assertEquals(tables.getString(R.string.name_null), TestShop.toast());
        // A service entry of 10 is stored in the area's attribute JSON as serviceRate 0.1, which
        // the check at the end reads back.
        TestShop.type(dialog, R.id.mNameEdit, "Hall");
        TestShop.type(dialog, R.id.mServiceEdit, "10");
        TestShop.click(dialog, R.id.mOkButton);
        TestShop.idleUntil(() -> areas.getAdapter().getCount() == 2, 10000);
        Screens.clickItem(areas, areas.getAdapter().getCount() - 1);
        TestShop.type(TestShop.top(tables), R.id.mNameEdit, "Garden");
        TestShop.click(TestShop.top(tables), R.id.mOkButton);
        TestShop.idleUntil(() -> areas.getAdapter().getCount() == 3, 10000);

        // the first area chosen, one table and then a batch of three in it
        Screens.clickItem(areas, 0);
        // The last grid cell is the add entry. It opens a menu whose single-table and batch items
        // are picked by their text.
        android.widget.GridView grid = tables.findViewById(R.id.mGridView);
        Screens.clickItem(grid, grid.getAdapter().getCount() - 1);
        Screens.pick(tables, tables.getString(R.string.add_table));
        dialog = TestShop.top(tables);
        TestShop.type(dialog, R.id.mIdEdit, "A1");
        TestShop.type(dialog, R.id.mNameEdit, "A1");
        TestShop.type(dialog, R.id.mPeopleCountEdit, "4");
        TestShop.click(dialog, R.id.mOkButton);
        // The grid then holds table A1 and the add entry, so two cells.
        TestShop.idleUntil(() -> grid.getAdapter().getCount() == 2, 10000);

        Screens.clickItem(grid, grid.getAdapter().getCount() - 1);
        Screens.pick(tables, tables.getString(R.string.batch_add_table));
        dialog = TestShop.top(tables);
        // With 6 and 3 entered, the create button builds the table list before OK. That gives
        // three tables, taking the grid to five cells: four tables and the add entry.
        TestShop.type(dialog, R.id.mTable1Edit, "6");
        TestShop.type(dialog, R.id.mTable2Edit, "3");
        TestShop.click(dialog, R.id.mCreateTableListButton);
        TestShop.click(dialog, R.id.mOkButton);
        TestShop.idleUntil(() -> grid.getAdapter().getCount() == 5, 10000);

        // The two areas may come back in either order, so Hall's JSON is chosen by name.
        List<StoreTableArea> stored = DbUtils.queryList(StoreTableArea.class);
        assertEquals(2, stored.size());
        String hall = stored.get(0).TableAreaName.equals("Hall") ? stored.get(0).attributeConfigJson : stored.get(1).attributeConfigJson;
        assertTrue(hall, hall.contains("\"serviceRate\":0.1"));
        // The cloud holds four tables: A1 plus the batch of three.
        assertEquals(4, shop.cloud.rows(shop.storeId, "StoreTable").size());
    }

    @Test
    public void commonSettingsReachTheMainMenuAndTheTables() throws Exception {
        // A table is put in the cloud before login, so the table screen has one to open at the
        // end.
        Online.table("A1");
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        // The stock tile is missing while stock is off, and it appears once the switch below is
        // turned on.
        assertFalse(tiles(main).contains("stockManage"));
        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();

        // every page of the menu opens
        for (int id : new int[]{R.id.mStoreInfoButton, R.id.mEmployeeButton, R.id.mPaymentButton, R.id.mDeviceButton,
                R.id.mPrinterButton, R.id.mUpdateDataButton, R.id.mAboutButton, R.id.mRecycleBinButton, R.id.mShiftButton,
                R.id.mCommSettingButton}) {
            // Screens.last is needed because the menu and its pages share ids. The loop ends on
            // common settings, so that page's switches are in the tree for the clicks that follow.
            Screens.last(root, id).performClick();
            TestShop.idleFor(100);
        }

        // stock on, diners' count off
        assertTrue(CommonConfigCache.tablePeopleCountSwitch());
        TestShop.click(root, R.id.mStockSwitch);
        TestShop.click(root, R.id.mTablePeopleCountSwitch);
        assertTrue(CommonConfigCache.stockSwitch());
        assertFalse(CommonConfigCache.tablePeopleCountSwitch());
        assertTrue(tiles(main).contains("stockManage"));

        // the table screen now opens a table at once, without asking for the diners' count
        settings.finish();
        TestShop.clickTile(main, "cashier");
        Activity tables = TestShop.next(main, MainTableActivity.class);
        android.widget.GridView grid = tables.findViewById(R.id.mGridView);
        // Table loading is awaited. With the diners' count off, a click on the first cell starts
        // TableMenuActivity without asking anything.
        TestShop.waitFor(() -> grid.getAdapter().getCount() > 1, 5000);
        Screens.clickItem(grid, 0);
        TestShop.waitFor(() -> TestShop.startedScreens(tables).contains(TableMenuActivity.class.getName()), 10000);
    }

    @Test
    public void deletedGoodsAreBroughtBackFromTheRecycleBin() throws Exception {
        String rice = Online.goods("Rice", "Fried rice", 18);
        String soup = Online.goods("Soup", "Egg soup", 9);
        // Both goods are deleted through the menu setting controller as the admin, which empties
        // the local StoreMenu table, as checked next.
        for (String menuId : new String[]{rice, soup}) {
            MenuSettingDeleteVo delete = new MenuSettingDeleteVo();
            delete.menuId = menuId;
            delete.userId = TestShop.ADMIN;
            TestShop.controller(IMenuSettingController.class).deleteMenu(delete);
        }
        assertTrue(DbUtils.queryList(StoreMenu.class).isEmpty());

        Activity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        Screens.last(root, R.id.mRecycleBinButton).performClick();
        TestShop.idleFor(200);
        TestShop.click(root, R.id.mMenuRecycleBinButton);
        View bin = TestShop.top(settings);
        ListView list = bin.findViewById(R.id.mListView);
        // Screens.items leaves out the list's footer, so the wait ends when both deleted goods are
        // listed.
        TestShop.waitFor(() -> Screens.items(list) == 2, 5000);
        assertFalse(bin.findViewById(R.id.mRevertButton).isEnabled()); // nothing chosen yet

        // The bin's order is not fixed, so the soup's row index is chosen by its MenuID.
        int at = ((MenuVo) list.getAdapter().getItem(0)).MenuID.equals(soup) ? 0 : 1;
        Screens.clickItem(list, at);
        TestShop.click(bin, R.id.mRevertButton);
        // Revert asks for confirmation. rightButton on the top dialog confirms it, and the list
        // shrinks to the rice alone.
        TestShop.click(TestShop.top(settings), R.id.rightButton);
        TestShop.waitFor(() -> Screens.items(list) == 1, 5000);
        assertEquals(rice, ((MenuVo) list.getAdapter().getItem(0)).MenuID);
        // the menu download brings the soup back to the selling screens, the rice stays away
        TestShop.waitFor(() -> menu(soup) != null, 10000);
        assertEquals(0, menu(soup).isDeleted);
        assertTrue(menu(rice) == null || menu(rice).isDeleted == 1);
    }

    @Test
    public void secondDisplayAdvertsFollowTheirSwitchAndInterval() throws Exception {
        // Reset before the launcher starts, so this test's screens register on the new bus.
        Screens.freshEventBus();
        // the service bought and two pictures uploaded from the owner's phone: the login's download brings them
        shop.openService(ValueAddedServiceProductEnum.SCREEN_ADVERT);
        for (int i = 1; i <= 2; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("imageUrl", "http://127.0.0.1:9/ad" + i + ".png");
            image.addProperty("sort", i);
            shop.cloud.put(shop.storeId, "StorePosScreenAdvertImage", image);
        }
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.waitFor(() -> StoreValueAddedServiceCache.hasOpenScreenAdvert()
                && AdImageManager.getInstance().getList().size() == 2, 5000);

        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        TestShop.click(root, R.id.mSecondDisplayAdButton);
        // Adverts start off, so one click turns them on before the interval is picked.
        assertFalse(CommonConfigCache.screenAdvertSwitch());
        TestShop.click(root, R.id.mScreenAdvertSwitch);
        TestShop.click(root, R.id.mIntervalLayout);
        // The interval row is matched by its formatted text for 7 seconds, and the config stores
        // it in milliseconds, 7000.
        Screens.pick(settings, settings.getString(R.string.second_format, 7));
        assertEquals(7000, CommonConfigCache.getStoreCommonConfig().screenAdvertInterval);

        // what the second display then plays: the two pictures, seven seconds each; switched off, none
        List<AdvertLaunchConfig> shown = AdvertLaunchManager.getInstance().getAdvertLaunchConfigList();
        assertEquals(2, shown.size());
        assertEquals(7, shown.get(1).intervalTime);
        TestShop.click(root, R.id.mScreenAdvertSwitch);
        assertTrue(AdvertLaunchManager.getInstance().getAdvertLaunchConfigList().isEmpty());
    }

    @Test
    public void takeoutOrdersAreAutoConfirmedOnThePickedCashierAndMealsMadeAfterARestart() throws Exception {
        JsonObject store = new JsonObject();
        // mainNum 2 in the cloud store row leads StoreCache.isMultiMainDevice to report true after
        // login. That is awaited below together with the takeout service.
        store.addProperty("mainNum", 2);
        shop.cloud.put(shop.storeId, "Store", store);
        shop.openService(ValueAddedServiceProductEnum.TAKEOUT);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.waitFor(() -> StoreCache.isMultiMainDevice() && StoreValueAddedServiceCache.hasOpenTakeout(), 20000);

        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        TestShop.click(root, R.id.mTakeoutButton);
        TestShop.click(root, R.id.mTakeoutSwitch);
        TestShop.click(root, R.id.mOrderPushDeviceLayout);
        // The push device, and then the auto-confirm device, are each picked as the first row of
        // the list in the dialog on top.
        Screens.clickItem((ListView) Screens.all(TestShop.top(settings), ListView.class).get(0), 0);
        TestShop.click(root, R.id.mAutoConfirmSwitch);
        TestShop.click(root, R.id.mAutoConfirmDeviceLayout);
        Screens.clickItem((ListView) Screens.all(TestShop.top(settings), ListView.class).get(0), 0);
        // With the switch on and a device picked, the multi-device manager allows auto-confirming
        // takeout orders.
        assertTrue(MultiDeviceManager.getInstance().canAutoConfirmTakeoutOrder());

        Screens.last(root, R.id.mCommSettingButton).performClick();
        TestShop.idleFor(200);
        // The auto make meal switch is on the common settings page, so that page is opened first
        // with Screens.last.
        TestShop.click(root, R.id.mAutoMakeMealSwitch);
        TakeoutConfigCache.clear(); // as after a restart: read back from the database
        // Reading back 1 after the cache is cleared shows the switch reached the database, not
        // only the cache.
        assertEquals(1, TakeoutConfigCache.getTakeoutConfig().autoMakeMealSwitch);
    }

    /**
     * Wraps the checked exception so the lookup works inside waitFor lambdas. The result is null
     * when no row has that id.
     */
    private static StoreMenu menu(String menuId) {
        try {
            return DbUtils.queryObjectByPrimaryKey(StoreMenu.class, menuId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects each tile's tag in grid order, so tests check tags such as setting and stockManage
     * rather than visible text.
     */
    private static List<String> tiles(MainActivity main) {
        android.widget.GridView grid = main.findViewById(R.id.mGridView);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tags.add(((com.norrilio.ui.entity.Menu) grid.getAdapter().getItem(i)).tag);
        }
        return tags;
    }
}
