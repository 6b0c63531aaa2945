/*
 * Tests the waiting-payment flow of a table shop with QR payment switched on. A table bill paid
 * with a scanned code that the cloud has not confirmed stays open and is listed among the waiting
 * bills. Each test builds that bill with unconfirmed, opens the list with waitingBills, and works
 * on the list's first row. shop.cloud.markPaid marks the bill as paid on the cloud side before a
 * check or verify code. The state checked is IsCheckOuting on the StoreBill row: 0 while the bill
 * waits, 2 once it is checked out.
 */
package com.norrilio.sell;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.manager.OnlinePayWaitingCheckoutManager;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.OnlinePayWaitingRechargeResultActivity;
import com.norrilio.ui.activity.WaitingPayBillListActivity;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bill whose online payment is not confirmed waits in the waiting bills until the payment is checked; the check shows the pay result. A waiting bill is checked by verify code or deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaitingPayJobTest {

    private TestShop shop;
    /**
     * Receives the receipt printed once a waiting bill is checked out.
     */
    private LoopbackPrinter front;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        // the payment setting: QR payment switched on
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.QR_PAY.getId(), true,
                LoginManager.getInstance().getUserID());
        front = LoopbackPrinter.saved("front");
        String food = Goods.category("Food", null);
        Goods.add(food, "Green Tea", 3.5);
        // A1's bill is 3.50 + 10.00 = 13.50.
        Goods.add(food, "Noodles", 10);
    }

    @After
    public void tearDown() throws Exception {
        // the waiting-bill checks that login and the result screen start
        OnlinePayWaitingCheckoutManager.getInstance().stopCheckThread();
        // Both check threads and any pending countdowns are stopped before the shop closes, so
        // none of them keeps running after the test.
        OnlinePayWaitingCheckoutManager.getInstance().stopQrPayCheckThread();
        CountDownManager.getInstance().clear();
        front.close();
        shop.close();
    }

    /** Table A1's bill, paid by a scanned code that is not confirmed: it waits. */
    private StoreBill unconfirmed() {
        Activity tables = Tables.withHall(shop);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        Tables.order(menu, "Green Tea", "Noodles");
        Tables.send(menu);
        tables = Tables.reopen(tables);
        Tables.tap(tables, "Table A1");
        Activity detail = Screen.next(tables);
        // The detail screen's checkout button starts the checkout screen, where the customer's
        // code is scanned.
        Screen.click(detail.findViewById(R.id.mCheckoutButton));
        Activity checkout = Screen.next(detail);
        // the customer's payment code, scanned; the payment is not confirmed yet
        Screen.scan(checkout, R.id.mInputEdit, "134567890123456789");
        // The one-second idle lets the payment attempt end unconfirmed; the scan dialog is then
        // closed and the checkout screen finished by hand, leaving the bill open.
        TestShop.idleFor(1000);
        Screen.click(Screen.onTop(checkout, R.id.mBarcodeCloseButton));
        checkout.finish();
        // The table's bill is still the only StoreBill at this point, so waiting() returns it; 0
        // shows it is not checked out.
        StoreBill bill = waiting();
        assertEquals(0, bill.IsCheckOuting);
        return bill;
    }

    /** The waiting bills screen, from the bills tile, once it lists the bill. */
    private Activity waitingBills(StoreBill bill) {
        // A fresh login leads to the bills tile, and its waiting button opens the waiting list.
        Activity bills = Screen.tile(Screen.login(shop), ResUtils.getString(R.string.bill));
        Screen.click(bills.findViewById(R.id.mWaitingPayBillButton));
        Activity waiting = Screen.next(bills);
        assertTrue(waiting instanceof WaitingPayBillListActivity);
        // The list fills in on its own, so this waits up to 5 s for the bill's ID to appear.
        TestShop.idleUntil(() -> TestShop.screenText(waiting).contains(bill.BillID), 5000);
        return waiting;
    }

    @Test
    public void anUnconfirmedScanPaymentWaitsAndIsCheckedOutOncePaid() throws Exception {
        StoreBill bill = unconfirmed();
        Activity waiting = waitingBills(bill);
        // The list is the first AdapterView under the content view, and row 0 is the only waiting
        // bill.
        AdapterView<?> list = Screen.find(waiting.findViewById(android.R.id.content), AdapterView.class);
        Screen.child(list, 0, R.id.mCheckButton);
        // Before markPaid, a check finds no result, shows a toast and leaves the bill at 0.
        TestShop.idleUntil(() -> TestShop.toast().equals(ResUtils.getString(R.string.check_qr_result_empty)), 5000);
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreBill.class, bill.BillID).IsCheckOuting);

        // Marked as paid on the cloud side, so the second check below finds the payment.
        shop.cloud.markPaid(bill.BillID);
        Screen.child(list, 0, R.id.mCheckButton);
        // A failing query is rethrown as an AssertionError, so it fails the test instead of being
        // swallowed by the wait.
        TestShop.idleUntil(() -> {
            try {
                return DbUtils.queryObjectByPrimaryKey(StoreBill.class, bill.BillID).IsCheckOuting == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
        // the pay result screen that the check opens
        Intent next;
        // getNextStartedActivity takes started intents off the queue in order, so this skips every
        // other screen the check started and stops at the result screen, or at null if none is
        // left.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(OnlinePayWaitingRechargeResultActivity.class.getName()));
        assertNotNull("no pay result screen", next);
        // Built from that intent, so the screen shows the bill data the check passed to it.
        Activity result = Robolectric.buildActivity(OnlinePayWaitingRechargeResultActivity.class, next).setup().get();
        String shown = TestShop.screenText(result);
        // 13.50 = 3.50 + 10.00, shown together with the table and the bill ID.
        assertTrue(shown, shown.contains("Hall Table A1") && shown.contains("13.50") && shown.contains(bill.BillID));
        Screen.click(result.findViewById(R.id.mCheckoutOkButton));
        // Confirming closes the result screen; the bill is then paid in full and A1 is empty
        // again.
        assertTrue(result.isFinishing());
        StoreBill paid = DbUtils.queryObjectByPrimaryKey(StoreBill.class, bill.BillID);
        assertEquals(13.5, paid.SumPaid, 0.001);
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").TableState);
        // The receipt goes to the front printer and names the table and the 13.50 paid.
        String receipt = front.await(5000, "13.50");
        assertTrue(receipt, receipt.contains("Hall Table A1") && receipt.contains("13.50"));
    }

    @Test
    public void aWaitingBillRefusesAnUnpaidVerifyCodeAndCanBeDeleted() throws Exception {
        StoreBill bill = unconfirmed();
        Activity waiting = waitingBills(bill);
        AdapterView<?> list = Screen.find(waiting.findViewById(android.R.id.content), AdapterView.class);
        // the verify code the customer's wallet shows: the payment is not confirmed, nothing is checked out
        Screen.child(list, 0, R.id.mPayCodeCheckoutButton);
        // The code is typed on the keypad opened by the row's verify button; with no markPaid, the
        // reply toast is "not paid".
        TestShop.keypad(waiting, "1234");
        TestShop.idleUntil(() -> TestShop.toast().equals("not paid"), 5000);
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreBill.class, bill.BillID).IsCheckOuting);

        waiting = waitingBills(bill);
        list = Screen.find(waiting.findViewById(android.R.id.content), AdapterView.class);
        // Before the delete, exactly one waiting-payment row points at the table bill through
        // OriginalID.
        assertEquals(1, waitingFor(bill).size());
        Screen.child(list, 0, R.id.mDeleteButton);
        // Deleting takes a confirmation with the right button.
        Screen.click(Screen.onTop(waiting, R.id.rightButton));
        // A lambda can only capture an effectively final local, and waiting was reassigned above,
        // so it is copied into shown.
        Activity shown = waiting;
        TestShop.idleUntil(() -> !TestShop.screenText(shown).contains(bill.BillID), 5000);
        // the waiting payment is gone; the table's own bill stays open to be paid another way
        assertTrue(waitingFor(bill).isEmpty());
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreBill.class, bill.BillID).IsCheckOuting);
        assertEquals(1, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").TableState);
    }

    @Test
    public void aPaidVerifyCodeChecksOutAndClosesTheKeypad() throws Exception {
        StoreBill bill = unconfirmed();
        Activity waiting = waitingBills(bill);
        shop.cloud.markPaid(bill.BillID);
        Screen.child(Screen.find(waiting.findViewById(android.R.id.content), AdapterView.class), 0, R.id.mPayCodeCheckoutButton);
        TestShop.keypad(waiting, "1234");
        // A fixed 2 s idle rather than a polled condition; after it the bill must be checked out
        // (2).
        TestShop.idleFor(2000);
        assertEquals(2, DbUtils.queryObjectByPrimaryKey(StoreBill.class, bill.BillID).IsCheckOuting);
        View keypad = waiting.findViewById(R.id.mNumericText);
        // The keypad view is either gone from the window or no longer shown.
        assertTrue(keypad == null || !keypad.isShown());
    }

    /** The waiting-payment bills kept for this bill (they point at it by OriginalID). */
    private static java.util.List<StoreBill> waitingFor(StoreBill bill) throws Exception {
        // Plain SQL with the bill ID bound as its one parameter.
        return DbUtils.queryList(StoreBill.class, "SELECT * FROM StoreBill WHERE OriginalID = ?", bill.BillID);
    }

    private static StoreBill waiting() {
        try {
            // Only called from unconfirmed, when the table's bill is the one StoreBill; a query
            // failure becomes an AssertionError because this helper declares no checked exception.
            return DbUtils.queryList(StoreBill.class).get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
