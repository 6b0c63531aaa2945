/*
 * Tests the restaurant table screen of a table-service shop selling two drinks: adding areas and
 * tables, opening a table with a people count, booking, cancelling and opening bookings, the state
 * filter buttons, and dragging the booking dialog's table wheel. The Tables helpers do the screen
 * work, and after each change a test reopens the table screen so its counters are rebuilt, then
 * checks the screen text and the stored StoreTable and StoreTableBook rows.
 */
package com.norrilio.sell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.TableDetailActivity;
import com.norrilio.ui.activity.TableMenuActivity;
import com.norrilio.ui.view.wheel.WheelView;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Restaurant tables. Areas and tables, their states, opening with a people count, booking. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        String drinks = Goods.category("Drinks", null);
        Goods.add(drinks, "Green Tea", 3.5);
        Goods.add(drinks, "Lemon Soda", 6);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void tablesAreOpenedAndBookedFromTheTableScreen() throws Exception {
        Activity tables = Tables.open(shop);
        // An empty area name is refused with the name_null toast, and the dialog stays up until
        // its back button closes it.
        Tables.addArea(tables, "");
        assertEquals(ResUtils.getString(R.string.name_null), TestShop.toast());
        Screen.click(Screen.onTop(tables, R.id.mBackButton));
        Tables.addArea(tables, "Hall");
        Tables.addTable(tables, "A1", 4);
        Tables.addTable(tables, "A2", 4);
        // The state counters are read from the screen text: both new tables start empty.
        assertTrue(TestShop.screenText(tables).contains("Empty (2)"));

        Tables.tap(tables, "Table A1");
        // A people count of 0 is refused with a toast; 3 then opens the table and starts the menu
        // screen.
        TestShop.keypad(tables, "0");
        assertEquals(ResUtils.getString(R.string.people_count_low_0), TestShop.toast());
        TestShop.keypad(tables, "3");
        TestShop.idleFor(300);
        Activity menu = Screen.next(tables);
        assertTrue(menu instanceof TableMenuActivity);
        // The menu screen's title joins the area name and the table name.
        assertTrue(TestShop.screenText(menu).contains("Hall Table A1"));
        // Finishing the menu leaves the table screen with A1 in use.
        menu.finish();

        // The booking goes on A2, the table tapped below, for 5 people with Lemon Soda ordered
        // ahead.
        Tables.book(tables, 1, "Mr Li", 5, "Lemon Soda");
        tables = Tables.reopen(tables);
        String screen = TestShop.screenText(tables);
        assertTrue(screen, screen.contains("Empty (1)") && screen.contains("Booked (1)") && screen.contains("In use (1)"));
        // 3/4 is A1's 3 people over its 4 seats.
        assertTrue(screen, screen.contains("3/4 people"));

        Tables.tap(tables, "Table A2");
        // Tapping a booked table lays its bookings over the screen; the wait is for the customer's
        // name to show there.
        Screen.awaitOnTop(tables, "Mr Li");
        // Row 0 is the only booking; its menu button opens a pop menu with the booking actions.
        Screen.child(Screen.find(TestShop.top(tables), AdapterView.class), 0, R.id.mMenuButton);
        Screen.choose(tables, ResUtils.getString(R.string.book_open_table));
        // Opening this booking starts the table detail, which already shows the Lemon Soda ordered
        // with it at 6.00.
        TestShop.idleFor(300);
        Activity detail = Screen.next(tables);
        assertTrue(detail instanceof TableDetailActivity);
        String bill = TestShop.screenText(detail);
        assertTrue(bill, bill.contains("Hall Table A2") && bill.contains("Lemon Soda") && bill.contains("6.00"));

        tables = Tables.reopen(tables);
        screen = TestShop.screenText(tables);
        // After opening, the booking is gone from the counters, both tables are in use, and A2
        // shows the booking's 5 people over its 4 seats.
        assertTrue(screen, screen.contains("Booked (0)") && screen.contains("In use (2)") && screen.contains("5/4 people"));
        StoreTable a2 = DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A2");
        assertEquals(0, a2.BookState);
        // TableState only needs to be non-zero; the test fixes no exact in-use value.
        assertTrue(a2.TableState != 0);
    }

    @Test
    public void aStateFilterShowsOnlyTheTablesInThatState() throws Exception {
        Activity tables = Tables.withHall(shop);
        // A1 is opened for 2 people and its menu screen finished at once.
        Tables.openTable(tables, "Table A1", 2).finish();
        tables = Tables.reopen(tables);
        AdapterView<?> grid = tables.findViewById(R.id.mGridView);
        // The in-use filter leaves only A1 in the grid, and the empty filter below only A2.
        Screen.click(tables.findViewById(R.id.mTableUsingButton));
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(TestShop.textOf(grid.getAdapter().getView(0, null, grid)).contains("Table A1"));
        Screen.click(tables.findViewById(R.id.mTableEmptyButton));
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(TestShop.textOf(grid.getAdapter().getView(0, null, grid)).contains("Table A2"));
        // the same filter again shows every table and the "Add" tile
        Screen.click(tables.findViewById(R.id.mTableEmptyButton));
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void aCancelledBookingLeavesTheTableUnbooked() throws Exception {
        Activity tables = Tables.withHall(shop);
        // Books the first table, A1, for 2 people with nothing ordered.
        Tables.book(tables, 0, "Mr Wang", 2);
        tables = Tables.reopen(tables);
        // The stored table's BookState goes from 0 to 1 with the booking and back to 0 on cancel.
        assertEquals(1, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").BookState);

        Tables.tap(tables, "Table A1");
        Screen.awaitOnTop(tables, "Mr Wang");
        Screen.child(Screen.find(TestShop.top(tables), AdapterView.class), 0, R.id.mMenuButton);
        Screen.choose(tables, ResUtils.getString(R.string.book_cancel));
        TestShop.idleFor(300);
        // Checked in the database right after the cancel, before any reopen of the screen.
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").BookState);
        tables = Tables.reopen(tables);
        assertTrue(TestShop.screenText(tables).contains("Booked (0)"));
        // The cancelled booking's name must be gone from the reopened screen.
        assertFalse(TestShop.screenText(tables).contains("Mr Wang"));
    }

    @Test
    public void aBookingWithoutAStoredBillIsOpened() throws Exception {
        Activity tables = Tables.withHall(shop);
        // a booking as the server's booking list brings it: no bill is stored under its id
        StoreTableBook book = new StoreTableBook();
        book.BookID = "B1";
        book.TableID = "A1";
        book.BookPerson = "Mr Zhao";
        book.PeopleCout = 2;
        book.ArriveTime = TimeUtils.nowDateTime();
        // The booking row and the table's BookState are written straight to the database, and
        // reopen makes the screen read them.
        DbUtils.insert(book);
        StoreTable a1 = DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1");
        a1.BookState = 1;
        DbUtils.update(a1);
        tables = Tables.reopen(tables);

        Tables.tap(tables, "Table A1");
        Screen.awaitOnTop(tables, "Mr Zhao");
        Screen.child(Screen.find(TestShop.top(tables), AdapterView.class), 0, R.id.mMenuButton);
        Screen.choose(tables, ResUtils.getString(R.string.book_open_table));
        TestShop.idleFor(300);
        // With no bill under the booking's id, opening goes to the menu screen to order, not to
        // the table detail.
        assertTrue(Screen.next(tables) instanceof TableMenuActivity);
    }

    @Test
    public void theBookingTableWheelFollowsAFingerDrag() throws Exception {
        Activity tables = Tables.withHall(shop);
        // Two more tables give the wheel enough items to move three places.
        Tables.addTable(tables, "A3", 4);
        Tables.addTable(tables, "A4", 4);
        Screen.click(tables.findViewById(R.id.mMenuButton));
        Screen.choose(tables, ResUtils.getString(R.string.book));
        Activity book = Screen.next(tables);
        Tables.order(book, "Green Tea");
        Screen.click(book.findViewById(R.id.mTotalConsumeText));
        // The table field on the booking dialog opens the wheel of tables as a further layer.
        Screen.click(Screen.onTop(book, R.id.mTableText));
        WheelView wheel = Screen.onTop(book, R.id.mTableView);
        // a slow drag up by three tables: one move past the touch slop, then small moves, the
        // screen drawn after each; the finger rests before it is lifted
        int y = 200 - ViewConfiguration.get(book).getScaledTouchSlop() - 1;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        View screen = wheel.getRootView();
        // One bitmap is reused for every frame; only drawing the view tree after each move
        // matters.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Moves go up in 5 px steps until y is three fifths of the wheel's height above 200; a 500
        // px wheel stops the loop once y reaches 200 - 300 = -100.
        while (y > 200 - wheel.getHeight() * 3 / 5) {
            // Each move is 20 ms after the last, t being advanced in place, which keeps the drag
            // slow.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 10, y, 0));
            screen.draw(new Canvas(frame));
            y -= 5;
        }
        // y + 5 is the last position the loop sent, since y was lowered once more after it; the
        // resting move and the lift come 200 and 210 ms after it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, y + 5, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 10, y + 5, 0));
        TestShop.idleFor(150);
        assertEquals(3, wheel.getCurrentItem());
    }
}
