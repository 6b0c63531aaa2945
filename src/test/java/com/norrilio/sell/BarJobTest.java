/*
 * Drives the bar cashier through its screens under Robolectric, then checks the local database and
 * the text that two loopback printers receive. Each test starts from a BAR shop that setUp opens
 * with two drinks: Green Tea at 3.5 and Lemon Soda at 6. Their category carries the kitchen
 * printer's department id, and tearDown closes both printers and the shop. The Screen, Tables and
 * Goods helpers do the taps, and the TestShop idle calls let posted work and dialogs settle, so
 * each assertion has to come after its wait.
 */
package com.norrilio.sell;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.MainBarPlusActivity;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bar and fast food. Order, hang and obtain a bill, checkout, the cash box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarJobTest {

    /**
     * Replaced in the plus cashier test, so tearDown closes whichever shop was opened last.
     */
    private TestShop shop;
    /**
     * Receives the receipts and the cash box command.
     */
    private LoopbackPrinter front;
    /**
     * Receives the order tickets, because setUp gives the Drinks category the kitchen's department
     * id.
     */
    private LoopbackPrinter kitchen;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
        front = LoopbackPrinter.saved("front");
        kitchen = LoopbackPrinter.saved("kitchen");
        // The first test expects the drinks' tickets on kitchen, not on front, because the
        // category carries kitchen.departId.
        String drinks = Goods.category("Drinks", kitchen.departId);
        Goods.add(drinks, "Green Tea", 3.5);
        Goods.add(drinks, "Lemon Soda", 6);
    }

    @After
    public void tearDown() throws Exception {
        front.close();
        kitchen.close();
        shop.close();
    }

    /**
     * Opens the bar's menu button and picks the entry labelled with the given string resource;
     * hanging, obtaining and the cash box all go through it.
     */
    private static void menu(Activity bar, int item) {
        Screen.click(bar.findViewById(R.id.mMenuButton));
        Screen.choose(bar, ResUtils.getString(item));
    }

    @Test
    public void aHungBillIsObtainedPaidPrintedAndTheCashBoxOpens() throws Exception {
        Activity bar = Screen.tile(Screen.login(shop), ResUtils.getString(R.string.order));
        // Hanging an empty order is refused with a toast; the later get(0) relies on the hung bill
        // being the first stored.
        menu(bar, R.string.hang_bill);
        assertEquals(ResUtils.getString(R.string.please_select_goods), TestShop.toast());

        Tables.order(bar, "Green Tea", "Green Tea", "Lemon Soda");
        menu(bar, R.string.hang_bill);
        Screen.find(TestShop.top(bar), EditText.class).setText("Window seat");
        Screen.click(Screen.onTop(bar, R.id.mOkButton));
        TestShop.idleFor(300);
        StoreBill hung = DbUtils.queryList(StoreBill.class).get(0);
        assertEquals("Window seat", hung.TableFullName);
        // 2 × 3.5 + 6 = 13.0 is stored on the hung bill, and hanging also empties the order list.
        assertEquals(13.0, hung.SumOfConsume, 0.001);
        assertEquals(0, ((AdapterView<?>) bar.findViewById(R.id.mOrderListView)).getAdapter().getCount());

        menu(bar, R.string.obtain_bill);
        Screen.awaitOnTop(bar, "Window seat");
        Screen.child(Screen.find(TestShop.top(bar), AdapterView.class), 0, R.id.mObtainBillButton);
        TestShop.idleFor(300);
        // The three units come back as two rows, so the two Green Tea share one row.
        assertEquals(2, ((AdapterView<?>) bar.findViewById(R.id.mOrderListView)).getAdapter().getCount());

        Screen.click(bar.findViewById(R.id.mTotalConsumeText));
        TestShop.idleFor(500);
        Activity checkout = Screen.next(bar);
        assertTrue(checkout instanceof BarCheckoutActivity);
        // One tap on the 20 key followed by cash proceeds gives change of 20 − 13 = 7.00.
        Screen.click(checkout.findViewById(R.id.mNumber20));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        TestShop.idleFor(1000);
        assertEquals("7.00", ((TextView) Screen.onTop(checkout, R.id.mChangeBackText)).getText().toString());
        // Waits for the receipt on front, found by its change line; the drink tickets must reach
        // kitchen as well.
        String receipt = front.await(5000, "Change:");
        assertTrue(receipt, receipt.contains("Lemon Soda") && receipt.contains("13.00") && receipt.contains("7.00"));
        String tickets = kitchen.await(5000, "Green Tea", "Lemon Soda");
        assertTrue(tickets, tickets.contains("Green Tea") && tickets.contains("Lemon Soda"));
        Screen.click(Screen.onTop(checkout, R.id.mFinishButton));

        // the hung bill is closed; the paid bill holds its dishes and the cash
        assertEquals(3, DbUtils.queryObjectByPrimaryKey(StoreBill.class, hung.BillID).IsCheckOuting);
        // The paid bill is found by IsCheckOuting 2, and only the last match is kept, so the test
        // assumes there is exactly one.
        StoreBill paid = null;
        for (StoreBill bill : DbUtils.queryList(StoreBill.class)) {
            if (bill.IsCheckOuting == 2) {
                paid = bill;
            }
        }
        assertEquals(13.0, paid.SumToPay, 0.001);
        assertEquals(7.0, paid.SumOfCashBack, 0.001);
        List<StoreBillPayment> payments = DbUtils.queryList(StoreBillPayment.class,
                "SELECT * FROM StoreBillPayment WHERE BillID = ?", paid.BillID);
        // The payment records the 13.0 due, not the 20 handed over; the change is kept on the
        // bill.
        assertEquals(13.0, payments.get(0).SumPaid, 0.001);

        // the cash box: the front printer gets the drawer kick (ESC p)
        int kicks = front.count("\u001bp");
        menu(bar, R.string.open_money_box);
        // Passes only when a new kick has reached front and the success toast shows, within 5000
        // ms.
        TestShop.idleUntil(() -> front.count("\u001bp") > kicks
                && TestShop.toast().equals(ResUtils.getString(R.string.operate_success)), 5000);
    }

    @Test
    public void anObtainedBillHungAgainAfterALeftCheckoutKeepsTheChange() throws Exception {
        Activity bar = Screen.tile(Screen.login(shop), ResUtils.getString(R.string.order));
        Tables.order(bar, "Green Tea");
        menu(bar, R.string.hang_bill);
        Screen.find(TestShop.top(bar), EditText.class).setText("Window seat");
        Screen.click(Screen.onTop(bar, R.id.mOkButton));
        TestShop.idleFor(300);
        menu(bar, R.string.obtain_bill);
        Screen.awaitOnTop(bar, "Window seat");
        Screen.child(Screen.find(TestShop.top(bar), AdapterView.class), 0, R.id.mObtainBillButton);
        TestShop.idleFor(300);

        // checkout is opened and left without paying, then a soda is added and the bill hung again
        Screen.click(bar.findViewById(R.id.mTotalConsumeText));
        TestShop.idleFor(500);
        // Finishing the checkout activity without paying returns to the bar, which still holds the
        // obtained bill.
        Screen.next(bar).finish();
        Tables.order(bar, "Lemon Soda");
        menu(bar, R.string.hang_bill);
        Screen.click(Screen.onTop(bar, R.id.mOkButton));
        TestShop.idleFor(300);

        // Every bill with IsCheckOuting below 2 must hold 3.5 + 6 = 9.5, and there must be exactly
        // one. The Green Tea-only bill must not stay open beside a new one.
        int hung = 0;
        for (StoreBill bill : DbUtils.queryList(StoreBill.class)) {
            if (bill.IsCheckOuting < 2) {
                hung++;
                assertEquals(9.5, bill.SumOfConsume, 0.001);
            }
        }
        assertEquals(1, hung);
    }

    @Test
    public void thePlusCashierSellsWithOneCategoryLevel() throws Exception {
        // Closes the BAR shop from setUp before opening a BAR_PLUS one; the printers from setUp
        // stay open until tearDown.
        shop.close();
        shop = TestShop.open(BusinessTypeEnum.BAR_PLUS);
        // This category gets no department id.
        String drinks = Goods.category("Juice", null);
        Goods.add(drinks, "Orange Juice", 8);
        Activity bar = Screen.tile(Screen.login(shop), ResUtils.getString(R.string.cashier));
        assertTrue(bar instanceof MainBarPlusActivity);
        // 2 × 8 = 16.00 is due, so paying 20 gives 4.00 change.
        Tables.order(bar, "Orange Juice", "Orange Juice");
        Screen.click(bar.findViewById(R.id.mTotalConsumeText));
        TestShop.idleFor(500);
        Activity checkout = Screen.next(bar);
        assertTrue(TestShop.screenText(checkout).contains("16.00"));
        Screen.click(checkout.findViewById(R.id.mNumber20));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        TestShop.idleFor(1000);
        assertEquals("4.00", ((TextView) Screen.onTop(checkout, R.id.mChangeBackText)).getText().toString());
        // The fresh shop holds only this bill, so get(0) returns the paid one.
        StoreBill paid = DbUtils.queryList(StoreBill.class).get(0);
        assertEquals(2, paid.IsCheckOuting);
        assertEquals(16.0, paid.SumToPay, 0.001);
    }
}
