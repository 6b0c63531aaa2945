/*
 * Drives the phone booking flow through the screens of a table-service test shop stocked with two
 * goods at 3.5 and 10. The test checks the tile is absent, grants the service with Services.hold
 * and logs in again so a new main menu offers it, then books through the add screen, hitting both
 * the no-dishes and the no-name toasts on the way. It reads the saved booking from the fake
 * cloud's rows, finds it on a freshly opened list, and pays it at checkout in cash, checking the
 * change, the cloud order again and the bill and items in the local database.
 */
package com.norrilio.sell;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BookDishCheckoutActivity;
import com.norrilio.ui.activity.BookOrderDetailActivity;
import com.norrilio.ui.activity.BookDishAddActivity;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Phone booking of dishes: the tile needs the phone booking service, a booking needs dishes and a
 * customer name; it is saved in the cloud, listed, and paid at checkout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBookJobTest {

    /**
     * Opened fresh before each test and closed after it, so no test sees another's goods, bookings
     * or bills.
     */
    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        // The prices 3.5 and 10 give the 3.5 + 10 = 13.50 total that the booking, detail and
        // checkout assertions expect.
        String food = Goods.category("Food", null);
        Goods.add(food, "Green Tea", 3.5);
        Goods.add(food, "Noodles", 10);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void aPhoneBookingIsSavedListedAndPaid() throws Exception {
        Activity main = Screen.login(shop);
        // Without the service the main menu must not offer the phone booking tile.
        assertFalse(TestShop.screenText(main).contains(ResUtils.getString(R.string.phone_book_dish)));

        Services.hold(shop, ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode());
        // A new login builds a new main menu that reads the service just fetched; the earlier main
        // activity is not reused.
        main = Screen.login(shop);
        Activity book = Screen.tile(main, ResUtils.getString(R.string.phone_book_dish));
        Screen.click(book.findViewById(R.id.mAddButton));
        Activity add = Screen.next(book);
        assertTrue(add instanceof BookDishAddActivity);
        // Tapping the total before any dish is ordered only shows a toast; no customer dialog
        // opens.
        Screen.click(add.findViewById(R.id.mTotalConsumeText));
        assertEquals(ResUtils.getString(R.string.add_book_dish_goods), TestShop.toast());

        Tables.order(add, "Green Tea", "Noodles");
        assertTrue(TestShop.screenText(add).contains("13.50"));
        // With dishes ordered the same tap lays a customer dialog over the screen, so its fields
        // are found with onTop.
        Screen.click(add.findViewById(R.id.mTotalConsumeText));
        ((EditText) Screen.onTop(add, R.id.mPhoneEdit)).setText("13911112222");
        // A phone number without a name is refused: the name_null toast shows and the add screen
        // stays open.
        Screen.click(Screen.onTop(add, R.id.mOkButton));
        assertEquals(ResUtils.getString(R.string.name_null), TestShop.toast());
        assertFalse(add.isFinishing());
        ((EditText) Screen.onTop(add, R.id.mNameEdit)).setText("Mr Zhao");
        Screen.click(Screen.onTop(add, R.id.mOkButton));
        // Saving with a name finishes the add screen; up to 5000 ms are allowed for that.
        TestShop.idleUntil(add::isFinishing, 5000);

        // the booking is kept by the cloud and listed on the phone booking screen
        JsonObject order = shop.cloud.rows(shop.storeId, "PosBookDishController.order").get(0);
        assertEquals("Mr Zhao", order.get("userName").getAsString());
        assertEquals(13.5, order.get("totalConsume").getAsDouble(), 0.001);
        assertTrue(order.get("itemList").toString().contains("Noodles"));
        // A fresh login and tile open rebuild the list from the cloud, and the 500 ms idle leaves
        // time for it to load before the text is read.
        book = Screen.tile(Screen.login(shop), ResUtils.getString(R.string.phone_book_dish));
        TestShop.idleFor(500);
        String list = TestShop.screenText(book);
        assertTrue(list, list.contains("Mr Zhao") && list.contains("13911112222"));

        // the customer comes and pays: detail, checkout in cash; the bill is stored, the booking finished
        Screen.item(Screen.find(book.findViewById(android.R.id.content), GridView.class), "Mr Zhao");
        Activity detail = Screen.next(book);
        assertTrue(detail instanceof BookOrderDetailActivity);
        AdapterView<?> items = detail.findViewById(R.id.mListView);
        // The detail screen fills its list after it opens, so the test waits until both dishes are
        // in the adapter before rendering rows 0 and 1.
        TestShop.idleUntil(() -> items.getAdapter().getCount() == 2, 5000);
        String rows = TestShop.textOf(items.getAdapter().getView(0, null, items)) + TestShop.textOf(items.getAdapter().getView(1, null, items));
        assertTrue(rows, rows.contains("Green Tea") && rows.contains("Noodles"));
        assertEquals("13.50", ((TextView) detail.findViewById(R.id.mReceivablesText)).getText().toString());
        Screen.click(detail.findViewById(R.id.mCheckoutButton));
        Activity checkout = Screen.next(detail);
        assertTrue(checkout instanceof BookDishCheckoutActivity);
        // Keys 20 as cash tendered; 20 - 13.50 gives the 6.50 change checked below.
        Screen.click(checkout.findViewById(R.id.mNumber20));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        TestShop.idleFor(1000);
        // The change text sits on a layer over the checkout screen, hence onTop rather than
        // findViewById.
        assertEquals("6.50", ((TextView) Screen.onTop(checkout, R.id.mChangeBackText)).getText().toString());
        // Read from the cloud again, since the earlier object still holds the order as it was
        // before payment.
        order = shop.cloud.rows(shop.storeId, "PosBookDishController.order").get(0);
        assertEquals(1, order.get("orderState").getAsInt());
        assertEquals(13.5, order.get("totalPaid").getAsDouble(), 0.001);
        // The local database then holds the bill for 13.50 with one StoreBillItem per ordered
        // dish.
        StoreBill bill = DbUtils.queryList(StoreBill.class).get(0);
        assertEquals(13.5, bill.SumToPay, 0.001);
        assertEquals(2, DbUtils.queryList(StoreBillItem.class, "SELECT * FROM StoreBillItem WHERE BillID = ?", bill.BillID).size());
    }
}
