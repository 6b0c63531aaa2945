package com.norrilio.setting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norrilio.controller.IPrinterSettingController;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;

import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.norrilio.testing.TestShop.top;

import com.norrilio.testing.TestShop;

/** Moving through the program's screens as a user does: main menu tiles, clicks, the dialogs laid over a screen. */
public final class Screens {

    private Screens() {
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
        config.customContentList = Arrays.asList(com.norrilio.constant.res.PrintCustomContentEnum.STORE_LOGO.getId());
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
}
