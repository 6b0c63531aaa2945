package com.norrilio.sell;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.manager.LoginManager;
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

/** Job 6: checkout of a table's bill. Cash with change, a payment subject, the receipt, reverse checkout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutJobTest {

    private TestShop shop;
    private Printers front;
    private Activity tables;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        front = new Printers("front");
        String food = Goods.category("Food", null);
        Goods.add(food, "Green Tea", 3.5);
        Goods.add(food, "Noodles", 10);
        tables = Tables.withHall(shop);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        Tables.order(menu, "Green Tea", "Green Tea", "Noodles");
        Tables.send(menu);
        tables = Tables.reopen(tables);
    }

    @After
    public void tearDown() throws Exception {
        front.close();
        shop.close();
    }

    private Activity checkout(String table) {
        Tables.tap(tables, table);
        Activity detail = Screen.next(tables);
        Screen.click(detail.findViewById(R.id.mCheckoutButton));
        return Screen.next(detail);
    }

    private static StoreBill bill(String table, int isCheckOuting) throws Exception {
        for (StoreBill bill : DbUtils.queryList(StoreBill.class)) {
            if (table.equals(bill.TableID) && bill.IsCheckOuting == isCheckOuting) {
                return bill;
            }
        }
        return null;
    }

    @Test
    public void aTableIsPaidInCashPrintedStoredFreedAndReversed() throws Exception {
        Activity checkout = checkout("Table A1");
        assertTrue(TestShop.screenText(checkout).contains("17.00"));
        Screen.click(checkout.findViewById(R.id.mNumber5));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        assertEquals(ResUtils.getString(R.string.get_amount_more_than_receivables), Screen.toast());
        Screen.click(checkout.findViewById(R.id.mNumber20));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        TestShop.idleFor(1000);
        assertEquals("3.00", ((TextView) Screen.onTop(checkout, R.id.mChangeBackText)).getText().toString());
        String receipt = front.await(5000, "Change:");
        assertTrue(receipt, receipt.contains("Hall Table A1") && receipt.contains("Noodles") && receipt.contains("Green Tea")
                && receipt.contains("20.00") && receipt.contains("Change:") && receipt.contains("3.00"));
        Screen.click(Screen.onTop(checkout, R.id.mFinishButton));
        assertTrue(checkout.isFinishing());

        StoreBill paid = bill("A1", 2);
        assertEquals(17.0, paid.SumToPay, 0.001);
        assertEquals(3.0, paid.SumOfCashBack, 0.001);
        List<StoreBillItem> items = DbUtils.queryList(StoreBillItem.class, "SELECT * FROM StoreBillItem WHERE BillID = ?", paid.BillID);
        assertEquals(2, items.size());
        List<StoreBillPayment> payments = DbUtils.queryList(StoreBillPayment.class, "SELECT * FROM StoreBillPayment WHERE BillID = ?", paid.BillID);
        assertEquals(1, payments.size());
        assertEquals(MSubjectEnum.CASH.getId(), payments.get(0).SubjectID);
        assertEquals(17.0, payments.get(0).SumPaid, 0.001);
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").TableState);

        // reverse checkout from the bills screen: the bill is closed, a new open bill takes the table again
        Activity bills = Screen.tile(Screen.login(shop), ResUtils.getString(R.string.bill));
        TestShop.idleFor(500);
        AdapterView<?> list = Screen.find(bills.findViewById(android.R.id.content), AdapterView.class);
        Screen.child(list, "Table A1", R.id.mCancelButton);
        Screen.click(Screen.onTop(bills, R.id.rightButton));
        TestShop.idleFor(500);
        assertEquals(3, DbUtils.queryObjectByPrimaryKey(StoreBill.class, paid.BillID).IsCheckOuting);
        StoreBill reopened = bill("A1", 0);
        assertEquals(17.0, reopened.SumOfConsume, 0.001);
        assertEquals(1, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").TableState);
    }

    @Test
    public void aPaymentSubjectPaysTheWholeBillAndAWipedMantissaIsNotCharged() throws Exception {
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.CREDIT_CARD.getId(), true,
                LoginManager.getInstance().getUserID());
        Tables.tap(tables, "Table A1");
        Activity detail = Screen.next(tables);
        Screen.click(detail.findViewById(R.id.mWipeZeroButton));
        Screen.keypad(detail, "2");
        TestShop.idleFor(300);
        Screen.click(detail.findViewById(R.id.mCheckoutButton));
        Activity checkout = Screen.next(detail);
        ViewGroup payments = checkout.findViewById(R.id.mPaymentLayout);
        View card = null;
        for (int i = 0; i < payments.getChildCount(); i++) {
            if (Screen.textOf(payments.getChildAt(i)).contains(ResUtils.getString(R.string.subject_credit_card))) {
                card = payments.getChildAt(i);
            }
        }
        Screen.click(card);
        TestShop.idleFor(1000);
        Screen.click(Screen.onTop(checkout, R.id.mReprintButton));
        String receipt = front.await(5000, "Reprint");
        assertTrue(receipt, receipt.contains(ResUtils.getString(R.string.subject_credit_card)) && receipt.contains("15.00"));

        StoreBill paid = bill("A1", 2);
        assertEquals(2.0, paid.ReduceMantissa, 0.001);
        assertEquals(15.0, paid.SumToPay, 0.001);
        StoreBillPayment payment = DbUtils.queryList(StoreBillPayment.class,
                "SELECT * FROM StoreBillPayment WHERE BillID = ?", paid.BillID).get(0);
        assertEquals(MSubjectEnum.CREDIT_CARD.getId(), payment.SubjectID);
        assertEquals(15.0, payment.SumPaid, 0.001);
    }
}
