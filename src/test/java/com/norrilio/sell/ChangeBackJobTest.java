/*
 * Sells drinks for cash at a bar store through the UI, then returns or exchanges the paid bill on
 * the returns screen under Robolectric. It checks the stored bills, payments and items, and the
 * tickets that reach the saved "front" loopback printer. setUp switches cash on and adds Green Tea
 * at 3.5 and Lemon Soda at 6, so each test's sale is 2 × 3.5 + 6 = 13.00. sell, operate and cash
 * are the shared steps: make the sale, open the operate screen for the first paid bill with all
 * its goods selected, then pick the first payment subject.
 */
package com.norrilio.sell;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.FilterBillTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.testing.LoopbackPrinter;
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

/** Returning the goods of a paid bill from the returns screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeBackJobTest {

    private TestShop shop;
    /**
     * The printer saved under the name "front"; its await calls return the printed text that holds
     * the given words, and tearDown closes it.
     */
    private LoopbackPrinter front;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
        // the payment setting: cash is switched on
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.CASH.getId(), true,
                LoginManager.getInstance().getUserID());
        front = LoopbackPrinter.saved("front");
        String drinks = Goods.category("Drinks", null);
        Goods.add(drinks, "Green Tea", 3.5);
        Goods.add(drinks, "Lemon Soda", 6);
    }

    @After
    public void tearDown() throws Exception {
        front.close();
        shop.close();
    }

    /** Sells 2 Green Tea and a Lemon Soda (13.00) in cash at the bar; returns the paid bill. */
    private static StoreBill sell(Activity main) throws Exception {
        Activity bar = Screen.tile(main, ResUtils.getString(R.string.order));
        Tables.order(bar, "Green Tea", "Green Tea", "Lemon Soda");
        // The total opens the checkout; the 20 key followed by the cash tile pays the 13.00 in
        // cash.
        Screen.click(bar.findViewById(R.id.mTotalConsumeText));
        TestShop.idleFor(500);
        Activity checkout = Screen.next(bar);
        Screen.click(checkout.findViewById(R.id.mNumber20));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        TestShop.idleFor(1000);
        Screen.click(Screen.onTop(checkout, R.id.mFinishButton));
        // Each test calls sell once, before any return, so the first StoreBill row here is the
        // sale.
        return DbUtils.queryList(StoreBill.class).get(0);
    }

    /** On the returns screen: picks the first paid bill with this button, selects all its goods. */
    private static Activity operate(Activity returns, int button) {
        Screen.click(returns.findViewById(button));
        TestShop.idleFor(500);
        // The button's popup lists the paid bills; item 0 is the first of them, and picking it
        // opens the operate screen.
        Screen.item(Screen.find(TestShop.top(returns), AdapterView.class), 0);
        TestShop.idleFor(700);
        Activity operate = Screen.next(returns);
        assertTrue(operate instanceof ChangeBackBillOperateActivity);
        // All the bill's goods are selected, so a return refunds the whole 13.00.
        Screen.click(operate.findViewById(R.id.mAllBackMenuText));
        return operate;
    }

    /** Picks the first payment subject (cash) of the operate screen. */
    private static void cash(Activity operate) {
        RecyclerView payments = operate.findViewById(R.id.mPaymentRecyclerView);
        // Under Robolectric the RecyclerView gets no laid-out child views without a measure and
        // layout pass, so getChildAt(0) would be null without these two calls.
        payments.measure(0, 0);
        payments.layout(0, 0, 1000, 200);
        Screen.click(payments.getChildAt(0));
    }

    @Test
    public void aPaidBillIsReturnedRefundedAndPrinted() throws Exception {
        Activity main = Screen.login(shop);
        StoreBill sold = sell(main);

        Activity returns = Screen.tile(main, ResUtils.getString(R.string.change_back_menu));
        Activity operate = operate(returns, R.id.mBillBackButton);
        Screen.click(operate.findViewById(R.id.mTotalConsumeText));
        // Confirming before a payment subject is picked gives the select_payment toast.
        assertEquals(ResUtils.getString(R.string.select_payment), TestShop.toast());
        cash(operate);
        Screen.click(operate.findViewById(R.id.mTotalConsumeText));
        // rightButton confirms the dialog that then shows on top; after the save the operate
        // screen finishes.
        Screen.click(Screen.onTop(operate, R.id.rightButton));
        TestShop.idleFor(1000);
        assertTrue(operate.isFinishing());

        // Waits up to 5 s for the return ticket. It must show the full refund, -13.00, and the
        // returned Green Tea.
        String ticket = front.await(5000, "Return ticket");
        assertTrue(ticket, ticket.contains("Return ticket") && ticket.contains("-13.00") && ticket.contains("Green Tea"));
        StoreBill back = null;
        // billType 1 marks the return bill; the loop keeps the last such row.
        for (StoreBill bill : DbUtils.queryList(StoreBill.class)) {
            if (bill.billType == 1) {
                back = bill;
            }
        }
        assertEquals(-13.0, back.SumToPay, 0.001);
        // The sale's own row is read again: its backState is 2 once it has been returned.
        assertEquals(2, DbUtils.queryObjectByPrimaryKey(StoreBill.class, sold.BillID).backState);
        List<StoreBillPayment> refund = DbUtils.queryList(StoreBillPayment.class,
                "SELECT * FROM StoreBillPayment WHERE BillID = ?", back.BillID);
        // The refund is one cash payment of -13.00 on the return bill.
        assertEquals(MSubjectEnum.CASH.getId(), refund.get(0).SubjectID);
        assertEquals(-13.0, refund.get(0).SumPaid, 0.001);

        // the returns screen's All tab lists the return, not the sale; so does the list asked with a time filter
        Screen.click(returns.findViewById(R.id.mTabItem1Button));
        TestShop.idleFor(500);
        // The list's adapter is a HeaderViewListAdapter, so the bill adapter is unwrapped before
        // counting. It holds one bill, the return, not the sale.
        ListAdapter listed = ((HeaderViewListAdapter) ((ListView) returns.findViewById(R.id.mListView)).getAdapter()).getWrappedAdapter();
        assertEquals(1, listed.getCount());
        assertEquals(back.BillID, ((BillVo) listed.getItem(0)).BillID);
        // The same query through the controller is asked with a window from time 1 to a minute
        // after now, page 0, 20 rows, and it gives the same single return.
        List<BillVo> timed = TestShop.controller(IBillQueryController.class).queryChangeBackBillVoList(
                FilterBillTypeEnum.ALL.getId(), 1L, System.currentTimeMillis() + 60000, 0, 20);
        assertEquals(1, timed.size());
        assertEquals(back.BillID, timed.get(0).BillID);
    }

    @Test
    public void paidGoodsAreChangedForOthersAndTheDifferenceIsPaid() throws Exception {
        Activity main = Screen.login(shop);
        StoreBill sold = sell(main);

        Activity returns = Screen.tile(main, ResUtils.getString(R.string.change_back_menu));
        Activity operate = operate(returns, R.id.mBillChangeButton);
        cash(operate);
        Screen.click(operate.findViewById(R.id.mTotalConsumeText));
        // Confirming an exchange before any replacement goods are added gives the
        // please_add_src_replace_menu toast.
        assertEquals(ResUtils.getString(R.string.please_add_src_replace_menu), TestShop.toast());
        // the goods given instead: 3 Lemon Soda (18.00) for the 13.00 sold, 5.00 to pay
        Screen.click(operate.findViewById(R.id.mAddReplaceMenuButton));
        GridView menus = Screen.find(TestShop.top(operate), GridView.class);
        Screen.item(menus, "Lemon Soda");
        Screen.item(menus, "Lemon Soda");
        Screen.item(menus, "Lemon Soda");
        Screen.click(Screen.onTop(operate, R.id.mOkLayout));
        // 3 × 6 = 18.00 replaces the 13.00 sold, so 18 − 13 = 5.00 is left to pay.
        assertEquals("5.00", ((TextView) operate.findViewById(R.id.mRealPayText)).getText().toString());
        Screen.click(operate.findViewById(R.id.mTotalConsumeText));
        Screen.click(Screen.onTop(operate, R.id.rightButton));
        TestShop.idleFor(1000);
        assertTrue(TestShop.toast(), operate.isFinishing());

        StoreBill change = null;
        for (StoreBill bill : DbUtils.queryList(StoreBill.class)) {
            // billType 3 marks the exchange bill; backSrcBillID links it to the sale.
            if (bill.billType == 3) {
                change = bill;
            }
        }
        assertEquals(sold.BillID, change.backSrcBillID);
        assertEquals(5.0, change.SumToPay, 0.001);
        List<StoreBillPayment> paid = DbUtils.queryList(StoreBillPayment.class,
                "SELECT * FROM StoreBillPayment WHERE BillID = ?", change.BillID);
        assertEquals(MSubjectEnum.CASH.getId(), paid.get(0).SubjectID);
        assertEquals(5.0, paid.get(0).SumPaid, 0.001);
        // Every line of the sale is exchanged in full, so each line's amountChange equals its
        // AmountOrder: 2 for Green Tea and 1 for Lemon Soda.
        for (StoreBillItem item : DbUtils.queryList(StoreBillItem.class,
                "SELECT * FROM StoreBillItem WHERE BillID = ?", sold.BillID)) {
            assertEquals(item.MenuName, item.AmountOrder, item.amountChange, 0.001);
        }
        String ticket = front.await(5000, "Exchange ticket");
        // The text is cut from "Exchange ticket" on, so the words checked cannot come from the
        // sale's earlier ticket. "x-2" is the Green Tea given back, "x3" the Lemon Soda given
        // instead.
        ticket = ticket.substring(ticket.indexOf("Exchange ticket"));
        assertTrue(ticket, ticket.contains("Green Tea(cup)") && ticket.contains("x-2") && ticket.contains("x3")
                && ticket.contains("18") && ticket.contains("5.00"));
    }

    @Test
    public void aRefundTypedAfterAZeroRefundStaysARefund() throws Exception {
        Activity main = Screen.login(shop);
        sell(main);
        Activity operate = operate(Screen.tile(main, ResUtils.getString(R.string.change_back_menu)), R.id.mBillBackButton);
        // The refund amount is typed twice through the keypad on the real pay text: first 0, then
        // 5.
        for (int key : new int[]{R.id.mNumber0Button, R.id.mNumber5Button}) {
            Screen.click(operate.findViewById(R.id.mRealPayText));
            Screen.click(Screen.onTop(operate, key));
            Screen.click(Screen.onTop(operate, R.id.mOkButton));
        }
        // After a 0 was confirmed, typing 5 must leave the field at 5.00.
        assertEquals("5.00", ((TextView) operate.findViewById(R.id.mRealPayText)).getText().toString());
    }
}
