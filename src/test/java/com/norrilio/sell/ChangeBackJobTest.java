package com.norrilio.sell;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.ChangeBackBillOperateActivity;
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

/** Job 13: returning the goods of a paid bill from the returns screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeBackJobTest {

    private TestShop shop;
    private Printers front;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
        // the payment setting: cash is switched on
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.CASH.getId(), true,
                LoginManager.getInstance().getUserID());
        front = new Printers("front");
        String drinks = Goods.category("Drinks", null);
        Goods.add(drinks, "Green Tea", 3.5);
        Goods.add(drinks, "Lemon Soda", 6);
    }

    @After
    public void tearDown() throws Exception {
        front.close();
        shop.close();
    }

    @Test
    public void aPaidBillIsReturnedRefundedAndPrinted() throws Exception {
        Activity main = Screen.login(shop);
        Activity bar = Screen.tile(main, ResUtils.getString(R.string.order));
        Tables.order(bar, "Green Tea", "Green Tea", "Lemon Soda");
        Screen.click(bar.findViewById(R.id.mTotalConsumeText));
        TestShop.idleFor(500);
        Activity checkout = Screen.next(bar);
        Screen.click(checkout.findViewById(R.id.mNumber20));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        TestShop.idleFor(1000);
        Screen.click(Screen.onTop(checkout, R.id.mFinishButton));
        StoreBill sold = DbUtils.queryList(StoreBill.class).get(0);

        Activity returns = Screen.tile(main, ResUtils.getString(R.string.change_back_menu));
        Screen.click(returns.findViewById(R.id.mBillBackButton));
        TestShop.idleFor(500);
        Screen.item(Screen.find(Screen.top(returns), AdapterView.class), 0);
        TestShop.idleFor(700);
        Activity operate = Screen.next(returns);
        assertTrue(operate instanceof ChangeBackBillOperateActivity);
        Screen.click(operate.findViewById(R.id.mAllBackMenuText));
        Screen.click(operate.findViewById(R.id.mTotalConsumeText));
        assertEquals(ResUtils.getString(R.string.select_payment), Screen.toast());
        RecyclerView payments = operate.findViewById(R.id.mPaymentRecyclerView);
        payments.measure(0, 0);
        payments.layout(0, 0, 1000, 200);
        Screen.click(payments.getChildAt(0));
        Screen.click(operate.findViewById(R.id.mTotalConsumeText));
        Screen.click(Screen.onTop(operate, R.id.rightButton));
        TestShop.idleFor(1000);
        assertTrue(operate.isFinishing());

        String ticket = front.await(5000, "Return ticket");
        assertTrue(ticket, ticket.contains("Return ticket") && ticket.contains("-13.00") && ticket.contains("Green Tea"));
        StoreBill back = null;
        for (StoreBill bill : DbUtils.queryList(StoreBill.class)) {
            if (bill.billType == 1) {
                back = bill;
            }
        }
        assertEquals(-13.0, back.SumToPay, 0.001);
        assertEquals(2, DbUtils.queryObjectByPrimaryKey(StoreBill.class, sold.BillID).backState);
        List<StoreBillPayment> refund = DbUtils.queryList(StoreBillPayment.class,
                "SELECT * FROM StoreBillPayment WHERE BillID = ?", back.BillID);
        assertEquals(MSubjectEnum.CASH.getId(), refund.get(0).SubjectID);
        assertEquals(-13.0, refund.get(0).SumPaid, 0.001);
    }
}
