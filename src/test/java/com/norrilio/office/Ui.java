/*
 * Helpers that drive the back-office screens the way a user would, for the Robolectric tests. Each
 * action performs a click or finds a view, then idles the main looper through TestShop for a fixed
 * time so that work posted by the click has run before the test reads the screen. View lookup
 * searches the whole view tree depth first and keeps the last match. This lets a dialog's view win
 * over a page's view that shares its id. List helpers build rows afresh from the adapter instead
 * of reading the rows on screen.
 */
package com.norrilio.office;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.testing.TestShop;

import static org.junit.Assert.assertNotNull;

/** A user's moves through the back-office screens: main menu tiles, clicks, typing, the dialog on top. */
final class Ui {

    private Ui() {
    }

    /** The screen of this class that was started (others started meanwhile are passed over), shown. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // TestShop.next finds the started screen, then the looper runs for 300 ms so that work
        // posted while the screen starts has had time to run before the caller reads it.
        T next = TestShop.next(from, screen);
        TestShop.idleFor(300);
        return next;
    }

    /** Clicks the last view with this id in the tree (a page's own button when its menu uses the same id). */
    static void clickLast(View root, int id) {
        // This goes through last, so a missing id fails the test with the id's resource name. The
        // 200 ms idle lets the click's posted work finish.
        last(root, id).performClick();
        TestShop.idleFor(200);
    }

    /** The last view with this id in the tree (a dialog's, laid over a page that has one too). */
    static View last(View root, int id) {
        // Matches are collected depth first in child order, so a view always comes after its
        // parent and after earlier siblings. With no match, the assertion fails and its message
        // names the id's resource entry.
        java.util.List<View> found = new java.util.ArrayList<>();
        find(root, id, found);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), found.isEmpty() ? null : found);
        return found.get(found.size() - 1);
    }

    private static void find(View view, int id, java.util.List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    static String text(View root, int id) {
        // Unlike last, findViewById returns the first match. The cast fails when that view is not
        // a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the row of a list whose shown text holds this. */
    static void pick(AdapterView<?> list, String text) {
        // Every row is built afresh from the adapter with no recycled view, and the whole of its
        // text is matched. Only the first row that holds the text is clicked, and its position is
        // also passed as the row id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list, i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                TestShop.idleFor(200);
                return;
            }
        }
        // Reached only when no row's text holds the string, so a missing row fails the test
        // instead of passing silently.
        throw new AssertionError("no row " + text);
    }

    /** Clicks a view of a list row as the row's adapter builds it (child click listeners included). */
    static void clickInRow(AdapterView<?> list, int position, int id) {
        // The row is a new view from the adapter, not the one on screen, so this works for a
        // position that is scrolled out of view. TestShop.click finds the id in it and clicks.
        View row = list.getAdapter().getView(position, null, list);
        TestShop.click(row, id);
    }

    /** The items of a list, without the header and footer rows that a load-more list adds. */
    static java.util.List<Object> items(AdapterView<?> list) {
        java.util.List<Object> items = new java.util.ArrayList<>();
        // Only positions whose adapter item is not null are kept. When skipped rows come first, an
        // index into the result is not the adapter position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                items.add(list.getAdapter().getItem(i));
            }
        }
        return items;
    }

    static String rowText(AdapterView<?> list, int i) {
        return TestShop.textOf(list.getAdapter().getView(i, null, list));
    }

    /** A switch of the common setting page (MainSettingCommonFragment), saved as that page saves it. */
    static void commonSetting(java.util.function.Consumer<com.norrilio.model.dao.entity.StoreCommonConfig> change)
            throws com.norrilio.exception.MException {
        // The consumer changes the config object returned by the cache, and that same object is
        // handed to the config controller to be saved.
        com.norrilio.model.dao.entity.StoreCommonConfig config = com.norrilio.cache.CommonConfigCache.getStoreCommonConfig();
        change.accept(config);
        TestShop.controller(com.norrilio.controller.IConfigController.class).saveCommonConfig(config);
    }
}
