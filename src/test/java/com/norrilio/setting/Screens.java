package com.norrilio.setting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.norrilio.controller.IPrinterSettingController;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;

import java.util.Arrays;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.norrilio.testing.TestShop;

/** Moving through the program's screens as a user does: main menu tiles, clicks, the dialogs laid over a screen. */
public final class Screens {

    private Screens() {
    }

    /**
     * The program's start on the set-up store (launcher screen, login as the admin, main menu), then a
     * click on the main menu's tile with this tag; returns the screen it opens.
     */
    public static <T extends Activity> T openFromMainMenu(TestShop shop, String tag, Class<T> screen) {
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, tag);
        T next = TestShop.next(main, screen);
        TestShop.idleFor(300);
        return next;
    }

    /**
     * Waits as time passes for the program: the looper clock moves on with the wall clock, so that
     * delayed messages (the push wake-up's 500 ms, retries) come due while background threads work.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms; latest toast: " + toast());
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog on top: the last view laid over the screen's content (HDialog adds its views there). */
    public static View top(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        TestShop.idleFor(200);
    }

    /** The last view with this id in the tree (a page's own button when the menu uses the same id). */
    public static View last(View root, int id) {
        View found = root.getId() == id ? root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = last(((ViewGroup) root).getChildAt(i), id);
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }

    public static void type(View root, int id, String text) {
        EditText edit = root.findViewById(id);
        assertNotNull("no edit " + id, edit);
        edit.setText(text);
    }

    /** Clicks the row of the top dialog's list (a ListDialog or any AdapterView in it) whose text holds this. */
    public static void pick(Activity activity, String text) {
        java.util.List<View> lists = all(top(activity), AdapterView.class);
        assertTrue("no list on top", !lists.isEmpty());
        AdapterView<?> list = (AdapterView<?>) lists.get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)
                    || rowText(list, i).contains(text)) {
                clickItem(list, i);
                return;
            }
        }
        fail("no row " + text);
    }

    private static String rowText(AdapterView<?> list, int i) {
        View row = list.getAdapter().getView(i, null, (ViewGroup) list);
        StringBuilder out = new StringBuilder();
        collect(row, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The rows of a list, without its header and footer views (a load-more footer). */
    public static int items(android.widget.ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A click on the row at this position, with its row view as a user's tap gives it. */
    public static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        TestShop.idleFor(200);
    }

    /** The row view of a list at this position, laid out as the screen shows it. */
    public static View row(AdapterView<?> list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    /** Every shown view of this type in the tree. */
    public static java.util.List<View> all(View root, Class<? extends View> type) {
        java.util.List<View> found = new java.util.ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Types a number on the numeric keyboard dialog on top (its keys) and presses its OK. */
    public static void keypad(Activity activity, String number) {
        View dialog = top(activity);
        for (int i = 0; i < 10; i++) {
            dialog.findViewById(com.norrilio.R.id.mDeleteButton).performClick();
        }
        int[] keys = {com.norrilio.R.id.mNumber0Button, com.norrilio.R.id.mNumber1Button, com.norrilio.R.id.mNumber2Button,
                com.norrilio.R.id.mNumber3Button, com.norrilio.R.id.mNumber4Button, com.norrilio.R.id.mNumber5Button,
                com.norrilio.R.id.mNumber6Button, com.norrilio.R.id.mNumber7Button, com.norrilio.R.id.mNumber8Button,
                com.norrilio.R.id.mNumber9Button};
        for (char c : number.toCharArray()) {
            dialog.findViewById(c == '.' ? com.norrilio.R.id.mDotButton : keys[c - '0']).performClick();
        }
        click(dialog, com.norrilio.R.id.mOkButton);
    }

    /** A network printer (interface 1) stored as the printer page stores it, for these scenarios and tickets. */
    public static void networkPrinter(String scenarios, int port, String... ticketIds) throws Exception {
        networkPrinter(1, scenarios, port, ticketIds);
    }

    /** A network printer of interface 1 (tickets) or 2 (labels, 40 x 30 mm). */
    public static void networkPrinter(int interfaceType, String scenarios, int port, String... ticketIds) throws Exception {
        PrinterAttributeConfig config = new PrinterAttributeConfig();
        config.devId = DeviceUtils.devId;
        config.scenarios = scenarios;
        config.interfaceType = interfaceType;
        config.pagerWidth = 40;
        config.pagerHeight = 30;
        config.ip = "127.0.0.1";
        config.port = port;
        config.lineCharNumber = 48;
        config.ticketList = Arrays.asList(ticketIds);
        PrinterSettingVo printer = new PrinterSettingVo();
        printer.departID = IdUtils.newId();
        printer.departName = scenarios + " " + port;
        printer.attributeConfigJson = JsonUtils.to(config);
        printer.userId = TestShop.ADMIN;
        TestShop.controller(IPrinterSettingController.class).addPrinter(printer);
    }

    /**
     * A fresh EventBus for this test: the default bus is a static that outlives a test, with its main
     * thread poster bound to an earlier test's main looper and subscribers of its closed screens.
     */
    public static void freshEventBus() {
        try {
            java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's speaker: every sound the program plays is a short clip that plays through. */
    public static void speaker() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                dataSource -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
