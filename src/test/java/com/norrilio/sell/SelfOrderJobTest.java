/*
 * Runs self order on a bar-type test shop whose QR pay subject and self-order switch are set
 * before any screen opens. The test checks the tile appears only after Services.hold, orders two
 * goods, scans a pay code on the checkout and finds a stored bill waiting for payment. It then has
 * the fake cloud mark the order paid and waits, with no click, for the checkout screen to check
 * the bill out, checking the payment's subject and amount and the bill's items. The paid helper
 * polls the bill table for the checked-out bill with a given id.
 */
package com.norrilio.sell;

import android.app.Activity;

import com.norrilio.R;
import com.norrilio.cache.SelfOrderConfigCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.entity.StoreSelfOrderConfig;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainSelfOrderActivity;
import com.norrilio.ui.activity.SelfOrderCheckoutActivity;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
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
 * Self order. The tile needs the self-order service; the customer orders, the checkout takes the
 * customer's pay code and the bill waits for the online payment; once paid, the screen's pay check names the
 * paying subject and the bill is checked out with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfOrderJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
        // Done before the first login, so the screens built later see the subject on.
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.QR_PAY.getId(), true,
                LoginManager.getInstance().getUserID());
        // the service's switch in the service market: self order on
        StoreSelfOrderConfig config = SelfOrderConfigCache.getData();
        config.openSwitch = 1;
        SelfOrderConfigCache.save(config);
        String food = Goods.category("Food", null);
        Goods.add(food, "Green Tea", 3.5);
        Goods.add(food, "Noodles", 10);
    }

    @After
    public void tearDown() {
        // the switch lives in a static cache: later tests start without it
        SelfOrderConfigCache.mData = null;
        shop.close();
    }

    @Test
    public void aCustomerOrdersAndPaysByCodeOnlyWhenTheStoreHasTheService() throws Exception {
        Activity main = Screen.login(shop);
        // The tile title comes from ResTemplate here, not from a string resource as the phone
        // booking tile does.
        assertFalse(TestShop.screenText(main).contains(ResTemplate.self_order.getString()));

        Services.hold(shop, ValueAddedServiceProductEnum.SELF_ORDER.getCode());
        main = Screen.login(shop);
        Activity self = Screen.tile(main, ResTemplate.self_order.getString());
        assertTrue(self instanceof MainSelfOrderActivity);
        Tables.order(self, "Green Tea", "Noodles");
        Screen.click(self.findViewById(R.id.mTotalConsumeText));
        // The tap starts the checkout screen; the 500 ms idle comes before next reads the started
        // intent.
        TestShop.idleFor(500);
        Activity checkout = Screen.next(self);
        assertTrue(checkout instanceof SelfOrderCheckoutActivity);
        assertTrue(TestShop.screenText(checkout).contains("13.50"));

        Screen.scan(checkout, R.id.mInputEdit, "134567890123456789");
        // The 1000 ms idle lets the waiting bill be stored before the database is read.
        TestShop.idleFor(1000);
        StoreBill waiting = DbUtils.queryList(StoreBill.class).get(0);
        assertEquals(13.5, waiting.SumToPay, 0.001);
        // The waiting bill has IsCheckOuting 1, one step short of the 2 that paid looks for.
        assertEquals(1, waiting.IsCheckOuting);
        assertEquals(1, waiting.onlinePayState);

        // the customer's wallet confirms the payment (the waiting bill points at the order by OriginalID):
        // the screen's pay check names the subject, a 13.. code is WeChat
        shop.cloud.markPaid(waiting.OriginalID);
        // Nothing is clicked: the checkout screen's own pay check must notice the payment within
        // 5000 ms.
        TestShop.idleUntil(() -> paid(waiting.OriginalID) != null, 5000);
        // paid matches BillID against the waiting bill's OriginalID, so the checked-out bill's id
        // equals that value.
        StoreBill paid = paid(waiting.OriginalID);
        assertEquals(13.5, paid.SumPaid, 0.001);
        // The first payment row of that bill holds the subject the pay check chose and the full
        // 13.50.
        StoreBillPayment payment = DbUtils.queryList(StoreBillPayment.class,
                "SELECT * FROM StoreBillPayment WHERE BillID = ?", paid.BillID).get(0);
        assertEquals("008", payment.SubjectID);
        assertEquals(13.5, payment.SumPaid, 0.001);
        assertEquals(2, DbUtils.queryList(StoreBillItem.class, "SELECT * FROM StoreBillItem WHERE BillID = ?", paid.BillID).size());
        // The success text is awaited on its own, up to 5000 ms.
        TestShop.idleUntil(() -> TestShop.screenText(checkout).contains(ResUtils.getString(R.string.checkout_success)), 5000);
    }

    /** The bill once it is checked out (IsCheckOuting 2), else null. */
    private static StoreBill paid(String billId) {
        try {
            for (StoreBill bill : DbUtils.queryList(StoreBill.class)) {
                if (bill.IsCheckOuting == 2 && billId.equals(bill.BillID)) {
                    return bill;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
