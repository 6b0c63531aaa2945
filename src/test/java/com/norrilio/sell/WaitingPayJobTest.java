package com.norrilio.sell;

import android.app.Activity;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.WaitingPayBillListActivity;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 14: a bill whose online payment is not confirmed waits in the waiting bills until the payment is checked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaitingPayJobTest {

    private TestShop shop;
    private Printers front;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        // the payment setting: QR payment switched on
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.QR_PAY.getId(), true,
                LoginManager.getInstance().getUserID());
        front = new Printers("front");
        String food = Goods.category("Food", null);
        Goods.add(food, "Green Tea", 3.5);
        Goods.add(food, "Noodles", 10);
    }

    @After
    public void tearDown() throws Exception {
        front.close();
        shop.close();
    }

    @Test
    public void anUnconfirmedScanPaymentWaitsAndIsCheckedOutOncePaid() throws Exception {
        Activity tables = Tables.withHall(shop);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        Tables.order(menu, "Green Tea", "Noodles");
        Tables.send(menu);
        tables = Tables.reopen(tables);
        Tables.tap(tables, "Table A1");
        Activity detail = Screen.next(tables);
        Screen.click(detail.findViewById(R.id.mCheckoutButton));
        Activity checkout = Screen.next(detail);
        // the customer's payment code, scanned; the payment is not confirmed yet
        Screen.scan(checkout, R.id.mInputEdit, "134567890123456789");
        TestShop.idleFor(1000);
        Screen.click(Screen.onTop(checkout, R.id.mBarcodeCloseButton));
        checkout.finish();
        StoreBill bill = waiting();
        assertEquals(0, bill.IsCheckOuting);

        Activity bills = Screen.tile(Screen.login(shop), ResUtils.getString(R.string.bill));
        Screen.click(bills.findViewById(R.id.mWaitingPayBillButton));
        Activity waiting = Screen.next(bills);
        assertTrue(waiting instanceof WaitingPayBillListActivity);
        TestShop.idleUntil(() -> TestShop.screenText(waiting).contains(bill.BillID), 10000);
        AdapterView<?> list = Screen.find(waiting.findViewById(android.R.id.content), AdapterView.class);
        Screen.child(list, 0, R.id.mCheckButton);
        TestShop.idleUntil(() -> Screen.toast().equals("not paid"), 5000);
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreBill.class, bill.BillID).IsCheckOuting);

        shop.cloud.markPaid(bill.BillID);
        Screen.child(list, 0, R.id.mCheckButton);
        TestShop.idleUntil(() -> {
            try {
                return DbUtils.queryObjectByPrimaryKey(StoreBill.class, bill.BillID).IsCheckOuting == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
        StoreBill paid = DbUtils.queryObjectByPrimaryKey(StoreBill.class, bill.BillID);
        assertEquals(13.5, paid.SumPaid, 0.001);
        assertEquals(0, DbUtils.queryObjectByPrimaryKey(StoreTable.class, "A1").TableState);
        String receipt = front.await(5000, "13.50");
        assertTrue(receipt, receipt.contains("Hall Table A1") && receipt.contains("13.50"));
    }

    private static StoreBill waiting() {
        try {
            return DbUtils.queryList(StoreBill.class).get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
