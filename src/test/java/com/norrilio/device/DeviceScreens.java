/*
 * Drives the program's screens under Robolectric the way a tapping user would, and seeds
 * categories and goods straight through the setting controllers. Navigation starts in
 * openFromMainMenu, which clicks a main-menu tile and then hands off to started to build whichever
 * screen that click launched. The printer, goods and list helpers act on the view TestShop.top
 * reports as topmost, so each call expects the dialog or popup from the previous step to be open.
 * Rows and labels are matched by the text that text() gathers, and every click is followed by a
 * short idle so posted work and new windows settle before the next lookup.
 */
package com.norrilio.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.controller.IMenuFirstCategorySettingController;
import com.norrilio.controller.IMenuSecondCategorySettingController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.IdUtils;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.entity.Menu;
import com.norrilio.util.ResUtils;

import org.robolectric.Robolectric;

import static com.norrilio.testing.TestShop.find;
import static com.norrilio.testing.TestShop.toast;
import static com.norrilio.testing.TestShop.top;
import static com.norrilio.testing.TestShop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Moving through the program's screens as a user does, for the device jobs. */
final class DeviceScreens {

    /**
     * Only static helpers; never instantiated.
     */
    private DeviceScreens() {
    }

    /** The main menu as the login opens it, then a click on the tile with this tag; returns the screen it opens. */
    static Activity openFromMainMenu(String tag) {
        // setup() runs the activity through create, start and resume, and the idle lets the grid's
        // adapter fill before it is read.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.idleFor(300);
        AdapterView<?> grid = main.findViewById(R.id.mGridView);
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Menu menu = (Menu) adapter.getItem(i);
            // Tiles are matched by Menu.tag, not by their shown label, and the first match is
            // clicked with its position also used as the row id.
            if (tag.equals(menu.tag)) {
                grid.performItemClick(null, i, i);
                TestShop.idleFor(300);
                // The clicked tile's own tagActivity decides which started screen is built, so a
                // tile whose class is not an Activity fails in asSubclass.
                return started(main, menu.tagActivity.asSubclass(Activity.class));
            }
        }
        // Reached when no tile carries the tag, including when the grid is empty.
        throw new AssertionError("no tile " + tag);
    }

    /** Builds the screen of this type started last (screens of other types started meanwhile are passed over). */
    static <A extends Activity> A started(Activity from, Class<A> type) {
        // The loop drains the whole queue of started intents, so a later call sees none of them;
        // each match overwrites found, so with two starts of the same type the later one wins.
        Intent found = null;
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
             intent = shadowOf(from).getNextStartedActivity()) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        assertNotNull("no " + type.getSimpleName() + " started", found);
        // The found intent is passed on, so the new screen gets the extras its starter put in.
        A next = Robolectric.buildActivity(type, found).setup().get();
        TestShop.idleFor(300);
        return next;
    }

    /**
     * Settings, printers, add: the printer type row of the add list, then the interface type
     * "network ticket", address 127.0.0.1 and this port, saved.
     */
    static void addNetworkPrinter(Activity settings, int printerTypeRes, int port) {
        // The add button pops a list whose printer-type row opens the add dialog, which is then
        // taken as the top view.
        click(settings, R.id.mAddButton);
        pick(settings, ResUtils.getString(printerTypeRes));
        View dialog = top(settings);
        // The interface type is switched only when the dialog's visible text lacks the network
        // ticket name, so a dialog already set to it is left as is.
        if (!text(dialog).contains(PrinterInterfaceTypeEnum.NETWORK_TICKET.getName())) {
            TestShop.click(dialog, R.id.mInterfaceTypeText);
            pick(settings, PrinterInterfaceTypeEnum.NETWORK_TICKET.getName());
        }
        type(dialog, R.id.mIpEdit, "127.0.0.1");
        type(dialog, R.id.mPortEdit, String.valueOf(port));
        TestShop.click(dialog, R.id.mOkButton);
        TestShop.idleFor(300);
        // The toast must equal the add-success string exactly, so a rejected save fails here.
        assertEquals(ResUtils.getString(R.string.add_success), toast());
        // After saving, the left title button of whatever is now on top is clicked.
        TestShop.click(top(settings), R.id.leftButton);
    }

    /** Settings, printers, add: the printer type row of the add list, then the device whose row holds this text; returns the dialog. */
    static View addDevicePrinter(Activity settings, int printerTypeRes, String device) {
        click(settings, R.id.mAddButton);
        pick(settings, ResUtils.getString(printerTypeRes));
        View dialog = top(settings);
        // The device row opens a list; the row whose text contains device is chosen, and the
        // dialog is returned unsaved for the caller to finish.
        TestShop.click(dialog, R.id.mDeviceText);
        pick(settings, device);
        return dialog;
    }

    /** Clicks the goods of this name in the topmost goods grid of a screen, then its first unit if asked for one. */
    static void orderGoods(Activity activity, String name) {
        View root = top(activity);
        // The grid is looked for under the top view first, so goods in an open dialog win; the
        // whole window is the fallback.
        GridView grid = find(root, GridView.class);
        if (grid == null) {
            grid = find(activity.getWindow().getDecorView(), GridView.class);
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Only MenuVo items whose MenuName equals the name exactly count; any other adapter
            // item is skipped.
            if (item instanceof MenuVo && name.equals(((MenuVo) item).MenuName)) {
                grid.performItemClick(null, i, i);
                TestShop.idleFor(200);
                // A unit dialog is recognised only by all three together: a new top view, a list
                // on it, and the select-unit text; otherwise the one click is the whole order.
                if (top(activity) != root && find(top(activity), AdapterView.class) != null
                        && text(top(activity)).contains(ResUtils.getString(R.string.select_unit))) {
                    // the goods' unit
                    pickRow(activity, 0);
                }
                return;
            }
        }
        fail("no goods " + name + " in " + text(root));
    }

    /** A category (first and second level) whose kitchen printer is this printer, as the category setting saves it. */
    static String addCategory(String name, String kitchenPrinterId) throws Exception {
        // The first level gets a fresh id and the logged-in user; its DepartTypeID links the
        // second level to it.
        MenuFirstCategoryVo first = TestShop.controller(IMenuFirstCategorySettingController.class)
                .addMenuFirstCategory(IdUtils.newId(), name, LoginManager.getInstance().getUserID());
        MenuSecondCategorySettingVo second = new MenuSecondCategorySettingVo();
        second.userId = LoginManager.getInstance().getUserID();
        second.departTypeId = first.DepartTypeID;
        second.menuTypeId = IdUtils.newId();
        second.menuTypeName = name;
        // The printer id is passed through as it stands, null included.
        second.partDepartId = kitchenPrinterId;
        TestShop.controller(IMenuSecondCategorySettingController.class).addMenuSecondCategory(second);
        // The second-level id is what addGoods takes as its category.
        return second.menuTypeId;
    }

    /** Goods of one unit, as the goods setting saves them. */
    static void addGoods(String category, String name, double price) throws Exception {
        MenuSettingVo menu = new MenuSettingVo();
        menu.MenuID = IdUtils.newId();
        menu.MenuTypeID = category;
        menu.MenuName = name;
        menu.userId = LoginManager.getInstance().getUserID();
        MenuUnitVo unit = new MenuUnitVo();
        unit.MenuID = menu.MenuID;
        // One unit named cup with both prices set to price, so either price gives the same amount,
        // e.g. 3.5 for both.
        unit.MenuUnit = "cup";
        unit.MenuPrice0 = price;
        unit.MenuPrice1 = price;
        menu.menuUnitList = Lists.newArrayList(unit);
        TestShop.controller(IMenuSettingController.class).addMenu(menu);
    }

    /**
     * Searches the whole window, so a view behind an open dialog can be hit too.
     */
    static void click(Activity activity, int id) {
        TestShop.click(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the row of the top list (a list dialog or a pop menu) whose text holds this. */
    static void pick(Activity activity, String text) {
        AdapterView<?> list = find(top(activity), AdapterView.class);
        assertNotNull("no list on top", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rendered fresh from the adapter rather than read from the list's
            // children, so rows not laid out are still matched; the first row containing the text
            // wins, so a short text may match an earlier row.
            if (text(list.getAdapter().getView(i, null, (ViewGroup) list)).contains(text)) {
                pickRow(activity, i);
                return;
            }
        }
        fail("no row " + text + " in " + text(top(activity)));
    }

    private static void pickRow(Activity activity, int i) {
        AdapterView<?> list = find(top(activity), AdapterView.class);
        // The list is looked up again and the row view rebuilt, so the click reaches the list on
        // top now.
        list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) list), i, i);
        TestShop.idleFor(200);
    }

    /** The visible text under a view, '|' between views. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * A hidden or gone view drops its whole subtree. Buttons and edit fields are TextViews too, so
     * their text is collected, each followed by '|'.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Every visible view under root, root first. */
    static java.util.List<View> all(View root) {
        java.util.List<View> views = new java.util.ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            views.add(root);
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }
}
