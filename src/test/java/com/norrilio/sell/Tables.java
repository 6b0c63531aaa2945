/*
 * Helpers that use the table screens the way a waiter does, shared by the table-service tests.
 * Each helper takes the activity it acts on and returns the next one, so calls chain from open or
 * withHall through openTable, order and send to reopen. They work only through views, dialogs and
 * the keypad, and they idle the looper after steps whose result the next call reads.
 */
package com.norrilio.sell;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;

import com.norrilio.R;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.view.wheel.WheelView;
import com.norrilio.util.ResUtils;

import org.robolectric.Robolectric;

import java.util.Calendar;

/** The table screens as a waiter uses them: the tables tile, areas and tables, open, order, send. */
final class Tables {

    private Tables() {
    }

    /** From the login to the main menu's tables tile; the table screen. */
    static Activity open(TestShop shop) {
        Activity main = Screen.login(shop);
        return Screen.tile(main, ResUtils.getString(R.string.table));
    }

    static void addArea(Activity tables, String name) {
        // The area list's add entry opens a name dialog, and OK saves the area that later tables
        // are added to.
        Screen.item((AdapterView<?>) tables.findViewById(R.id.mListView), ResUtils.getString(R.string.add_table_area));
        ((EditText) Screen.onTop(tables, R.id.mNameEdit)).setText(name);
        Screen.click(Screen.onTop(tables, R.id.mOkButton));
    }

    /** Adds a table (code no, name "Table no") to the selected area with the "Add" tile. */
    static void addTable(Activity tables, String no, int seats) {
        AdapterView<?> grid = tables.findViewById(R.id.mGridView);
        // The grid's last item is the add tile, so the index is count − 1; choosing the add entry
        // opens a dialog for code, name and seats.
        Screen.item(grid, grid.getAdapter().getCount() - 1);
        Screen.choose(tables, ResUtils.getString(R.string.add_table));
        ((EditText) Screen.onTop(tables, R.id.mIdEdit)).setText(no);
        ((EditText) Screen.onTop(tables, R.id.mNameEdit)).setText("Table " + no);
        ((EditText) Screen.onTop(tables, R.id.mPeopleCountEdit)).setText(String.valueOf(seats));
        Screen.click(Screen.onTop(tables, R.id.mOkButton));
    }

    /** The table screen with area "Hall" and tables A1, A2 (4 seats each). */
    static Activity withHall(TestShop shop) {
        Activity tables = open(shop);
        addArea(tables, "Hall");
        addTable(tables, "A1", 4);
        addTable(tables, "A2", 4);
        return tables;
    }

    static void tap(Activity tables, String table) {
        // Picks the grid item by its text, so table is the shown name, such as "Table A1", not the
        // code used by the StoreTable lookups.
        Screen.item((AdapterView<?>) tables.findViewById(R.id.mGridView), table);
    }

    /** Opens an empty table for this many people and returns the order screen it leads to. */
    static Activity openTable(Activity tables, String table, int people) {
        tap(tables, table);
        // The people count is typed on the keypad that tapping an empty table opens; the idle lets
        // the order screen start before Screen.next looks for it.
        TestShop.keypad(tables, String.valueOf(people));
        TestShop.idleFor(300);
        return Screen.next(tables);
    }

    /** Taps goods on the order screen, one tap each. */
    static void order(Activity menu, String... goods) {
        // The dishes grid is the GridView found inside the menu container, and goods are matched
        // by their shown names.
        GridView grid = Screen.find(menu.findViewById(R.id.mTableMenuContainer), GridView.class);
        for (String name : goods) {
            Screen.item(grid, name);
        }
    }

    /** Places the order (sends it to the kitchen); the order screen closes. */
    static void send(Activity menu) {
        // The total text opens the confirm dialog, and OK places the order; the 500 ms idle gives
        // the ticket and the closing screen time to finish.
        Screen.click(menu.findViewById(R.id.mTotalConsumeText));
        Screen.click(Screen.onTop(menu, R.id.mOkButton));
        TestShop.idleFor(500);
    }

    /** The table screen again, as it shows after the order screen closes. */
    static Activity reopen(Activity tables) {
        // The old instance is finished, and a new one of the same class is taken through its full
        // lifecycle, so it loads the tables again.
        tables.finish();
        Activity again = Robolectric.buildActivity(tables.getClass()).setup().get();
        TestShop.idleFor(300);
        return again;
    }

    /**
     * Books a table for tomorrow from the table screen's menu: the booking's dish screen (goods tapped
     * there), then the booking dialog; tableIndex is the table's place in the dialog's table wheel.
     */
    static void book(Activity tables, int tableIndex, String person, int people, String... goods) {
        Screen.click(tables.findViewById(R.id.mMenuButton));
        Screen.choose(tables, ResUtils.getString(R.string.book));
        Activity book = Screen.next(tables);
        order(book, goods);
        Screen.click(book.findViewById(R.id.mTotalConsumeText));
        Screen.click(Screen.onTop(book, R.id.mTimeText));
        // Adding one day also rolls over the month and year. DatePicker counts months from 0 just
        // as Calendar does, so the month is passed on unchanged.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) Screen.onTop(book, R.id.mDatePicker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        Screen.click(Screen.onTop(book, R.id.rightButton));
        Screen.click(Screen.onTop(book, R.id.mTableText));
        ((WheelView) Screen.onTop(book, R.id.mTableView)).setCurrentItem(tableIndex);
        Screen.click(Screen.onTop(book, R.id.rightButton));
        ((EditText) Screen.onTop(book, R.id.mNameEditText)).setText(person);
        ((EditText) Screen.onTop(book, R.id.mPhoneEditText)).setText("13900000000");
        ((EditText) Screen.onTop(book, R.id.mNumberEditText)).setText(String.valueOf(people));
        Screen.click(Screen.onTop(book, R.id.mOkButton));
        TestShop.idleFor(300);
    }
}
