/*
 * Plays a user on Robolectric activities: login builds LoginActivity, types the admin credentials
 * and builds MainActivity from the intent it started, while tile and next follow a click to the
 * screen it started by reading the shadow's next started intent and building that class. Every
 * click is followed by a short TestShop idle so posted work and dialogs settle before the caller
 * reads the screen. Dialogs are reached as children of the content view: onTop searches those
 * layers from the last added down, and find searches a view tree depth first. A missing tile, row,
 * item, list or view fails the test with an AssertionError that tells what was on screen.
 */
package com.norrilio.sell;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static com.norrilio.testing.TestShop.textOf;
import static com.norrilio.testing.TestShop.top;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the selling screens as a user does: the login keypad, main menu tiles, the dialogs that the
 * program lays over a screen's content view, list items and keys.
 */
final class Screen {

    private Screen() {
    }

    /** Logs the admin in on LoginActivity (the screen after the first start) and returns the main menu. */
    static Activity login(TestShop shop) {
        // Logging out first lets a test log in again, after holding a service, and get a new main
        // menu.
        shop.logout();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The idle lets the login screen finish starting before its fields are filled.
        TestShop.idleFor(200);
        ((TextView) login.findViewById(R.id.mAccountText)).setText(TestShop.ADMIN);
        ((TextView) login.findViewById(R.id.mPasswordText)).setText(TestShop.PASSWORD);
        click(login.findViewById(R.id.mNumberOkText));
        Intent next = shadowOf(login).getNextStartedActivity();
        // When no screen started, the latest toast goes into the failure message to show why.
        assertNotNull("login did not open the main menu: " + ShadowToast.getTextOfLatestToast(), next);
        // The main menu is built from the very intent the login started, so whatever the login put
        // in it reaches MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Clicks the main menu tile with this tag ("cashier", ...) and opens the screen it starts. */
    static Activity tile(Activity main, String title) {
        AdapterView<?> grid = main.findViewById(R.id.mGridView);
        // Each tile is rendered through the adapter and matched with contains, so a title that is
        // part of a longer one matches the first tile holding it.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            if (textOf(view).contains(title)) {
                // The position is passed as the item id too, unlike item, which asks the adapter
                // for it.
                grid.performItemClick(view, i, i);
                TestShop.idleFor(100);
                return next(main);
            }
        }
        throw new AssertionError("no tile " + title + " in " + TestShop.screenText(main));
    }

    /** Opens the screen that this one started last. */
    static Activity next(Activity from) {
        // Robolectric's getNextStartedActivity takes the intent off the started list, so each
        // started screen can be opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName() + ": " + ShadowToast.getTextOfLatestToast(), intent);
        try {
            // The class is loaded by the name in the intent's component; asSubclass throws
            // ClassCastException when it is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            TestShop.idleFor(300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T onTop(Activity activity, int id) {
        // the topmost layer over the screen that holds the view (a loading layer may lie above it)
        ViewGroup content = activity.findViewById(android.R.id.content);
        T view = null;
        // Walks the content view's children from the last down and stops at the first that holds
        // the id, so a dialog added over the screen wins over the same id in the screen below.
        for (int i = content.getChildCount() - 1; i >= 0 && view == null; i--) {
            view = content.getChildAt(i).findViewById(id);
        }
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id) + " on top", view);
        return view;
    }

    /** Clicks the child view with this id in the list row at position (a row's menu button, ...). */
    static void child(AdapterView<?> list, int position, int id) {
        // The row is rendered fresh by the adapter with no recycled view, and the click lands on
        // that rendered copy.
        View row = list.getAdapter().getView(position, null, list);
        click(row.findViewById(id));
    }

    /** Clicks the child view with this id in the first list row that shows this text. */
    static void child(AdapterView<?> list, String text, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (textOf(list.getAdapter().getView(i, null, list)).contains(text)) {
                child(list, i, id);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Clicks the item holding this text in the list of the dialog or pop menu on top. */
    static void choose(Activity activity, String text) {
        // The first AdapterView found depth first in the top layer is used, whatever its kind.
        AdapterView<?> list = find(top(activity), AdapterView.class);
        assertNotNull("no list on top: " + textOf(top(activity)), list);
        item(list, text);
    }

    /**
     * Depth-first search from view, the view itself included; returns the first match in child
     * order, or null when there is none, leaving the null check to callers as choose does.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View view) {
        // performClick runs the listener at once; the 150 ms idle then lets work the listener
        // posted run.
        view.performClick();
        TestShop.idleFor(150);
    }

    /** Clicks the list item of this AdapterView at position, as a tap on it does. */
    static void item(AdapterView<?> list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        // The adapter's own item id is passed, so listeners that read the id see what a real tap
        // gives.
        list.performItemClick(view, position, list.getAdapter().getItemId(position));
        TestShop.idleFor(150);
    }

    /** Clicks the first item whose text holds this text. */
    static void item(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (textOf(list.getAdapter().getView(i, null, list)).contains(text)) {
                item(list, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Waits until the layer on top of the screen shows this text. */
    static void awaitOnTop(Activity activity, String text) {
        try {
            // idleUntil fails with an AssertionError after 5000 ms; it is caught only to rethrow
            // with the top layer's text and the whole screen's text.
            TestShop.idleUntil(() -> textOf(top(activity)).contains(text), 5000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " on top: " + textOf(top(activity)) + "\n" + TestShop.screenText(activity), e);
        }
    }

    /** A scanner's input: the code typed into the screen's scanner field, then Enter. */
    static void scan(Activity activity, int inputId, String code) {
        android.widget.EditText input = activity.findViewById(inputId);
        input.setText(code);
        // Only the Enter key down is sent, with no key up; the 300 ms idle lets the screen act on
        // the code.
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        TestShop.idleFor(300);
    }
}
