/*
 * Drives checkout of a table-service shop's bill end to end under Robolectric, then checks the
 * local database, the shop.cloud rows and the printed receipt. Every test starts from the bill
 * made in setUp: Table A1 ordered two Green Tea at 3.50 and one Noodles at 10. The helpers go from
 * the hall through the table's detail screen to its checkout screen, find a payment key by its
 * SubjectVo tag, and look a bill up by table id and IsCheckOuting. In these tests IsCheckOuting 0
 * is the open bill, 1 a bill waiting for pay, 2 paid and 3 reversed.
 */
package com.norrilio.sell;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreBillQrPayResponseRecord;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.activity.MainFinanceActivity;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Checkout of a table's bill. Cash with change, a payment subject, QR pay, the receipt, reverse checkout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutJobTest {

    /**
     * Shop under test, opened as the table business type; closed in tearDown.
     */
    private TestShop shop;
    /**
     * Receipt printer whose printed text the tests wait for with await.
     */
    private LoopbackPrinter front;
    /**
     * Hall screen; setUp replaces it with the reopened one, and checkout() taps tables on it.
     */
    private Activity tables;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        front = LoopbackPrinter.saved("front");
        String food = Goods.category("Food", null);
        Goods.add(food, "Green Tea", 3.5);
        Goods.add(food, "Noodles", 10);
        tables = Tables.withHall(shop);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        // 2 × 3.5 + 10 = 17.00, the amount every test expects to be due.
        Tables.order(menu, "Green Tea", "Green Tea", "Noodles");
        Tables.send(menu);
        // The hall is opened again after sending, and the tests tap Table A1 on this new screen.
        tables = Tables.reopen(tables);
    }

    @After
    public void tearDown() throws Exception {
        front.close();
        shop.close();
    }

    /**
     * Walks hall → table detail → checkout, passing Screen.next the screen the click was made on;
     * the table must already hold a bill for its detail to offer checkout.
     */
    private Activity checkout(String table) {
        Tables.tap(tables, table);
        Activity detail = Screen.next(tables);
        Screen.click(detail.findViewById(R.id.mCheckoutButton));
        return Screen.next(detail);
    }

    /**
     * Scans every StoreBill row and returns the first whose TableID (the table id, such as "A1",
     * not the shown "Table A1") and IsCheckOuting both match, or null when none does; the tests
     * use that null to assert no bill has reached a state yet.
     */
    private static StoreBill bill(String table, int isCheckOuting) throws Exception {
        for (StoreBill bill : DbUtils.queryList(StoreBill.class)) {
            if (table.equals(bill.TableID) && bill.IsCheckOuting == isCheckOuting) {
                return bill;
            }
        }
        return null;
    }

    /** The payment subject's key on the checkout screen (tagged with its SubjectVo). */
    private static View payment(Activity checkout, MSubjectEnum subject) {
        ViewGroup payments = checkout.findViewById(R.id.mPaymentLayout);
        for (int i = 0; i < payments.getChildCount(); i++) {
            Object tag = payments.getChildAt(i).getTag();
            // Keys with no SubjectVo tag are skipped, and the match is by subject id, not by the
            // key's label.
            if (tag instanceof SubjectVo && subject.getId().equals(((SubjectVo) tag).SubjectID)) {
                return payments.getChildAt(i);
            }
        }
        // Failing with the layout's text shows which payment keys were offered.
        throw new AssertionError("no payment " + subject + " in " + TestShop.textOf(payments));
    }

    /** An on-account customer kept by the cloud (AcManager), as the on-account screen adds one. */
    private void account(String mobile, String name, double creditLimit) {
        JsonObject account = new JsonObject();
        // The mobile number serves as both the row id and the AccountID.
        account.addProperty("id", mobile);
        account.addProperty("AccountID", mobile);
        account.addProperty("AccountName", name);
        account.addProperty("CreditLimit", creditLimit);
        // Balance starts at 0, so the on-account test can check that it rises by exactly the
        // amount charged.
        account.addProperty("Balance", 0);
        account.addProperty("IsStop", 0);
        shop.cloud.put(shop.storeId, "StoreAccount", account);
    }

    /**
     * Opens the on-account dialog from the checkout's payment key, searches for the customer by
     * name and picks the row.
     */
    private static void pickAccount(Activity checkout, String name) {
        Screen.click(payment(checkout, MSubjectEnum.ON_ACCOUNT));
        ViewGroup dialog = TestShop.top(checkout);
        EditText search = Screen.find(dialog, EditText.class);
        AdapterView<?> found = Screen.find(dialog, AdapterView.class);
        search.setText(name);
        // the keyboard's search key
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits up to 5000 ms until the first result row contains the name, so the pick never runs
        // on an empty or older list.
        TestShop.idleUntil(() -> found.getAdapter().getCount() > 0
                && TestShop.textOf(found.getAdapter().getView(0, null, found)).contains(name), 5000);
        Screen.item(found, name);
    }

    @Test
    public void aBillGoesOnAnAccountOnlyWithinItsCredit() throws Exception {
        // Switches the on-account subject on for the logged-in user before the checkout screen
        // opens, so that its key is offered.
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.ON_ACCOUNT.getId(), true,
                LoginManager.getInstance().getUserID());
        // Wang's credit of 10 is below the 17.00 due, and Zhou's 100 covers it.
        account("13800138001", "Wang", 10);
        account("13800138002", "Zhou", 100);
        Activity checkout = checkout("Table A1");
        pickAccount(checkout, "Wang");
        // With Wang picked, the not-enough text shows and the on-account checkout button stays
        // hidden.
        assertTrue(checkout.findViewById(R.id.mOnAccountNotBalanceText).isShown());
        assertFalse(checkout.findViewById(R.id.mOnAccountCheckoutButton).isShown());
        // Back leaves Wang's card, so a second customer can be picked on the same checkout screen.
        Screen.click(checkout.findViewById(R.id.mOnAccountBackButton));
        pickAccount(checkout, "Zhou");
        Screen.click(checkout.findViewById(R.id.mOnAccountCheckoutButton));
        TestShop.idleFor(1000);

        // A1 now has a paid bill (state 2) with one on-account payment of the whole 17.00.
        StoreBill paid = bill("A1", 2);
        StoreBillPayment payment = DbUtils.queryList(StoreBillPayment.class,
                "SELECT * FROM StoreBillPayment WHERE BillID = ?", paid.BillID).get(0);
        assertEquals(MSubjectEnum.ON_ACCOUNT.getId(), payment.SubjectID);
        assertEquals(17.0, payment.SumPaid, 0.001);
        // Only Zhou's cloud balance grows, by 17; Wang's stays 0, so the refused account is not
        // charged.
        for (JsonObject account : shop.cloud.rows(shop.storeId, "StoreAccount")) {
            assertEquals(account.get("AccountName").getAsString(), "Zhou".equals(account.get("AccountName").getAsString()) ? 17 : 0,
                    account.get("Balance").getAsDouble(), 0.001);
        }
    }

    @Test
    public void aTableIsPaidInCashPrintedStoredFreedAndReversed() throws Exception {
        Activity checkout = checkout("Table A1");
        assertTrue(TestShop.screenText(checkout).contains("17.00"));
        // A tender of 5 is below 17.00, so cash proceeds is refused with a toast.
        Screen.click(checkout.findViewById(R.id.mNumber5));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        assertEquals(ResUtils.getString(R.string.get_amount_more_than_receivables), TestShop.toast());
        // After the 20 key the change shown is 3.00 = 20 − 17, so the refused 5 is not added to
        // this tender.
        Screen.click(checkout.findViewById(R.id.mNumber20));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        TestShop.idleFor(1000);
        assertEquals("3.00", ((TextView) Screen.onTop(checkout, R.id.mChangeBackText)).getText().toString());
        // Waits up to 5000 ms for a receipt containing "Change:", then checks that it names the
        // table, both dishes, the 20.00 tendered and the change.
        String receipt = front.await(5000, "Change:");
        assertTrue(receipt, receipt.contains("Hall Table A1") && receipt.contains("Noodles") && receipt.contains("Green Tea")
                && receipt.contains("20.00") && receipt.contains("Change:") && receipt.contains("3.00"));
        Screen.click(Screen.onTop(checkout, R.id.mFinishButton));
        assertTrue(checkout.isFinishing());

        // The stored bill keeps 17 to pay and 3 cash back, while its single cash payment records
        // 17, not the 20 tendered.
        StoreBill paid = bill("A1", 2);
        assertEquals(17.0, paid.SumToPay, 0.001);
        assertEquals(3.0, paid.SumOfCashBack, 0.001);
        List<StoreBillItem> items = DbUtils.queryList(StoreBillItem.class, "SELECT * FROM StoreBillItem WHERE BillID = ?", paid.BillID);
        // Two item rows hold the three dishes ordered.
        assertEquals(2, items.size());
        List<StoreBillPayment> payments = DbUtils.queryList(StoreBillPayment.class, "SELECT * FROM StoreBillPayment WHERE BillID = ?", paid.BillID);
        assertEquals(1, payments.size());
        assertEquals(MSubjectEnum.CASH.getId(), payments.get(0).SubjectID);
        assertEquals(17.0, payments.get(0).SumPaid, 0.001);
        // Table state 0 after checkout: A1 is free.
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").TableState);

        // reverse checkout from the bills screen: the bill is closed, a new open bill takes the table again
        Activity bills = Screen.tile(Screen.login(shop), ResUtils.getString(R.string.bill));
        TestShop.idleFor(500);
        AdapterView<?> list = Screen.find(bills.findViewById(android.R.id.content), AdapterView.class);
        // Taps the cancel button inside the Table A1 row, then confirms with the dialog's right
        // button.
        Screen.child(list, "Table A1", R.id.mCancelButton);
        Screen.click(Screen.onTop(bills, R.id.rightButton));
        TestShop.idleFor(500);
        // The paid bill becomes state 3, and a new open bill (state 0) carries the same 17.00
        // consumed, so A1 is in use again (state 1).
        assertEquals(3, DbUtils.queryObjectByPrimaryKey(StoreBill.class, paid.BillID).IsCheckOuting);
        StoreBill reopened = bill("A1", 0);
        assertEquals(17.0, reopened.SumOfConsume, 0.001);
        assertEquals(1, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").TableState);
    }

    @Test
    public void aQrPaymentChecksOutOnlyOnceTheCustomerHasPaid() throws Exception {
        // The QR subject is switched on before checkout so its payment key is offered.
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.QR_PAY.getId(), true,
                LoginManager.getInstance().getUserID());
        Activity checkout = checkout("Table A1");
        // The bill id is read while the bill is still open (state 0); markPaid later takes this
        // id.
        String billId = bill("A1", 0).BillID;
        Screen.click(payment(checkout, MSubjectEnum.QR_PAY));
        // the customer has the code but has not paid: the dialog keeps checking, nothing is checked out
        TestShop.idleFor(2000);
        // After 2000 ms the dialog still shows 17.00 and A1 has no paid bill.
        assertTrue(TestShop.textOf(TestShop.top(checkout)).contains("17.00"));
        assertEquals(null, bill("A1", 2));

        // Marking the bill paid in the cloud is what lets the waiting dialog check out; the wait
        // allows up to 5000 ms.
        shop.cloud.markPaid(billId);
        TestShop.idleUntil(() -> paid("A1"), 5000);
        StoreBill paid = bill("A1", 2);
        StoreBillPayment payment = DbUtils.queryList(StoreBillPayment.class,
                "SELECT * FROM StoreBillPayment WHERE BillID = ?", paid.BillID).get(0);
        assertEquals("28", payment.SubjectID);
        assertEquals(17.0, payment.SumPaid, 0.001);
        // The QR checkout frees the table as the cash checkout does.
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").TableState);
        Screen.click(Screen.onTop(checkout, R.id.mBarcodeFinishButton));
        assertTrue(checkout.isFinishing());

        // the finance's QR pay report lists the payment the cloud took, and sums it
        MainFinanceActivity finance = TestShop.openFromMainMenu(shop, "finance", MainFinanceActivity.class);
        TestShop.click(finance.getWindow().getDecorView(), R.id.mQrCodePayButton);
        ListView records = finance.findViewById(R.id.mListView);
        // Data rows come after any header views, so the first record sits at
        // getHeaderViewsCount().
        int first = records.getHeaderViewsCount();
        TestShop.idleUntil(() -> records.getItemAtPosition(first) != null, 5000);
        assertEquals(billId, ((StoreBillQrPayResponseRecord) records.getItemAtPosition(first)).billId);
        assertTrue(TestShop.textOf(records).contains("17.00"));
        TextView collect = finance.findViewById(R.id.mTotalCollectText);
        // The collected total is awaited on its own, up to 5000 ms, apart from the list's rows.
        TestShop.idleUntil(() -> collect.getText().toString().contains("17.00"), 5000);
    }

    @Test
    public void aPayProviderStoreOpensItsQrPaymentForTheLoadedBill() throws Exception {
        // a store sold by a pay provider: the login screen's download brings its origin in
        JsonObject store = new JsonObject();
        store.addProperty("storeOrderFrom", "sxpay");
        shop.cloud.put(shop.storeId, "Store", store);
        // Running the login screen brings the Store row in; the wait allows up to 20000 ms for
        // StoreCache to report that origin.
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestShop.idleUntil(StoreCache::isSxPayFrom, 20000);
        // its checkout goes straight to the QR payment of the bill, kept as a bill waiting for pay
        Activity checkout = checkout("Table A1");
        TestShop.idleFor(1000);
        // No payment key is clicked: the barcode receivables already reads 17.00, and the bill is
        // in state 1 with 17 to pay.
        assertEquals(ResUtils.getString(R.string.money_format, "17.00"),
                ((TextView) Screen.onTop(checkout, R.id.mBarcodeReceivablesText)).getText().toString());
        assertEquals(17.0, bill("A1", 1).SumToPay, 0.001);
    }

    /**
     * Turns bill's checked exception into an AssertionError, so the lookup can serve as a wait
     * condition and a database error fails the test instead of reading as not yet paid.
     */
    private static boolean paid(String table) {
        try {
            return bill(table, 2) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPaymentSubjectPaysTheWholeBillAndAWipedMantissaIsNotCharged() throws Exception {
        // Credit card is switched on so its payment key is offered at checkout.
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.CREDIT_CARD.getId(), true,
                LoginManager.getInstance().getUserID());
        Tables.tap(tables, "Table A1");
        Activity detail = Screen.next(tables);
        // Wipes 2 off on the detail screen before checkout, so 17 − 2 = 15 is then charged.
        Screen.click(detail.findViewById(R.id.mWipeZeroButton));
        TestShop.keypad(detail, "2");
        TestShop.idleFor(300);
        Screen.click(detail.findViewById(R.id.mCheckoutButton));
        Activity checkout = Screen.next(detail);
        Screen.click(payment(checkout, MSubjectEnum.CREDIT_CARD));
        TestShop.idleFor(1000);
        // Reprint is pressed, and the receipt awaited by "Reprint" must show the credit-card
        // subject and 15.00.
        Screen.click(Screen.onTop(checkout, R.id.mReprintButton));
        String receipt = front.await(5000, "Reprint");
        assertTrue(receipt, receipt.contains(ResUtils.getString(R.string.subject_credit_card)) && receipt.contains("15.00"));

        StoreBill paid = bill("A1", 2);
        // The wiped 2 is stored as ReduceMantissa and is in neither SumToPay nor the card payment.
        assertEquals(2.0, paid.ReduceMantissa, 0.001);
        assertEquals(15.0, paid.SumToPay, 0.001);
        StoreBillPayment payment = DbUtils.queryList(StoreBillPayment.class,
                "SELECT * FROM StoreBillPayment WHERE BillID = ?", paid.BillID).get(0);
        assertEquals(MSubjectEnum.CREDIT_CARD.getId(), payment.SubjectID);
        assertEquals(15.0, payment.SumPaid, 0.001);
    }
}
