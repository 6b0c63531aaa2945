/*
 * Drives the real start path through TestShop (launcher screen, on-screen login, main menu) for a
 * retail, a table and a fresh store, and checks the tiles held by the main menu's GridView
 * adapter. Each test opens its own store into the shared mShop field, and tearDown closes it, so
 * every test starts from emptied static state. The private helpers read the adapter's Menu items
 * and their non-null tags. Tile clicks are checked by draining the activity's started intents
 * before and after each click, so only the screen that click opened is compared.
 */
package com.norrilio.start;

import android.widget.GridView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.UserGroupEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainFreshActivity;
import com.norrilio.ui.activity.MainRetailActivity;
import com.norrilio.ui.activity.MainTableActivity;
import com.norrilio.ui.activity.WeighingAreaActivity;
import com.norrilio.ui.entity.Menu;
import com.norrilio.ui.manager.MainMenuManager;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The main menu (MainActivity, MainMenuManager): the modules of the store's business type
 * and of the employee's privileges; each tile opens its module.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    /**
     * Set by each test before anything that can fail, so tearDown closes whatever store was
     * opened; it stays null when TestShop.open throws, because open then closes its half-made
     * store itself.
     */
    private TestShop mShop;

    @After
    public void tearDown() {
        if (mShop != null) {
            mShop.close();
        }
    }

    @Test
    public void retailMenuOpensEachModule() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.RETAIL);
        MainActivity main = mShop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        List<Menu> tiles = tiles(main);
        // (no stock tile: the common config was made on the launcher screen, before the store, with
        // the stock switch off)
        // (member and on account: the store's default member-card and on-account payment modes are on)
        assertEquals("[cashier, goodsManage, changeBackMenu, bill, member, finance, promote, onAccount, setting, "
                + "serviceMarket, upgradeStandard, operationGuide]", tags(tiles).toString());
        // In a retail store the first tile opens the retail cashier and carries the plain cashier
        // label.
        assertEquals(MainRetailActivity.class, tiles.get(0).tagActivity);
        assertEquals(ResUtils.getString(R.string.cashier), tiles.get(0).itemName);
        // the grid is filled up to three rows of four; the blank cells open nothing
        assertEquals(MainMenuManager.DEFAULT_LENGTH, tiles.size());
        for (Menu tile : tiles) {
            // Drains the intents left by startup or by the previous tile's click, so the assertion
            // below sees only what this tile started.
            TestShop.startedScreens(main);
            // Blank filler cells have no target activity, so there is nothing to click or check
            // for them.
            if (tile.tagActivity == null) {
                continue;
            }
            TestShop.clickTile(main, tile.tag);
            // The tag is the assertion message, so a failure names the tile that opened the wrong
            // screen, or more than one screen.
            assertEquals(tile.tag, "[" + tile.tagActivity.getName() + "]", TestShop.startedScreens(main).toString());
        }
    }

    @Test
    public void tableStoreWaiterSeesOnlyWhatHeMayUse() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.TABLE);
        // Passing privilege ids replaces the waiter group's default list; addEmployee falls back
        // to CommUtils.getPrivilegeList only when none are given.
        mShop.addEmployee("1001", "Wang", "2222", UserGroupEnum.WAITER, UserPrivilege2Enum.MODULE_CASHIER.getId(),
                UserPrivilege2Enum.SETTING_PROMOTE.getId());
        MainActivity main = mShop.startFromLauncher("1001", "2222");
        List<Menu> tiles = tiles(main);
        // the cashier of a table store is its tables; no goods, bills, finance or stock for him
        assertEquals("[cashier, changeBackMenu, promote, setting, serviceMarket, upgradeStandard, operationGuide]",
                tags(tiles).toString());
        // The cashier tile keeps its tag "cashier" in a table store, but it is labelled with the
        // table string and opens MainTableActivity.
        assertEquals(ResUtils.getString(R.string.table), tiles.get(0).itemName);
        // Clears the intents started so far, so the comparison below holds only the cashier tile's
        // screen.
        TestShop.startedScreens(main);
        TestShop.clickTile(main, "cashier");
        assertEquals("[" + MainTableActivity.class.getName() + "]", TestShop.startedScreens(main).toString());
    }

    @Test
    public void freshStoreHasItsWeighingArea() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.FRESH);
        MainActivity main = mShop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        List<Menu> tiles = tiles(main);
        assertEquals(MainFreshActivity.class, tiles.get(0).tagActivity);
        // In a fresh store the weighing area comes right after the cashier, at index 1.
        assertEquals("weighingArea", tiles.get(1).tag);
        TestShop.startedScreens(main);
        TestShop.clickTile(main, "weighingArea");
        assertEquals("[" + WeighingAreaActivity.class.getName() + "]", TestShop.startedScreens(main).toString());
    }

    /**
     * Reads every adapter item in grid order, filler cells included; the cast relies on the main
     * menu's adapter serving Menu items.
     */
    private static List<Menu> tiles(MainActivity main) {
        GridView grid = main.findViewById(R.id.mGridView);
        List<Menu> list = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            list.add((Menu) grid.getAdapter().getItem(i));
        }
        return list;
    }

    /**
     * Drops the filler cells, whose tag is null, so the expected strings list only real modules.
     */
    private static List<String> tags(List<Menu> tiles) {
        List<String> list = new ArrayList<>();
        for (Menu tile : tiles) {
            if (tile.tag != null) {
                list.add(tile.tag);
            }
        }
        return list;
    }
}
