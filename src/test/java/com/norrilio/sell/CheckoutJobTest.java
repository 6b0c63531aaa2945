package com.norrilio.sell;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    private static void dump(String what, Activity a) {
        System.out.println("== " + what + " toast=" + Screen.toast() + "\n" + TestShop.screenText(a));
    }

    static void payWith(Activity checkout, String subject) {
        ViewGroup payments = checkout.findViewById(R.id.mPaymentLayout);
        for (int i = 0; i < payments.getChildCount(); i++) {
            View row = payments.getChildAt(i);
            if (Screen.textOf(row).contains(subject)) {
                Screen.click(row);
                return;
            }
        }
        throw new AssertionError("no payment " + subject + " in " + Screen.textOf(payments));
    }

    @Test
    public void explore() throws Exception {
        IStoreSubjectController subjects = TestShop.controller(IStoreSubjectController.class);
        subjects.updateSubject(MSubjectEnum.CREDIT_CARD.getId(), true, LoginManager.getInstance().getUserID());
        subjects.updateSubject(MSubjectEnum.ON_ACCOUNT.getId(), true, LoginManager.getInstance().getUserID());
        JsonObject account = new JsonObject();
        account.addProperty("AccountID", "acc1");
        account.addProperty("AccountName", "Hotel Pacific");
        account.addProperty("CreditLimit", 500);
        shop.cloud.put(shop.storeId, "StoreAccount", account);
        Printers front = new Printers("front");
        String food = Goods.category("Food", null);
        Goods.add(food, "Green Tea", 3.5);
        Goods.add(food, "Noodles", 10);
        Activity tables = Tables.withHall(shop);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        Tables.order(menu, "Green Tea", "Green Tea", "Noodles");
        Tables.send(menu);
        menu = Tables.openTable(tables, "Table A2", 2);
        Tables.order(menu, "Noodles");
        Tables.send(menu);
        tables = Tables.reopen(tables);
        Tables.tap(tables, "Table A1");
        Activity detail = Screen.next(tables);
        Screen.click(detail.findViewById(R.id.mCheckoutButton));
        Activity checkout = Screen.next(detail);
        dump("CHECKOUT", checkout);
        payWith(checkout, "Credit card");
        TestShop.idleFor(1000);
        System.out.println("== PAID toast=" + Screen.toast() + "\n" + Screen.textOf(Screen.top(checkout)));
        Screen.click(Screen.onTop(checkout, R.id.mReprintButton));
        TestShop.idleFor(500);
        System.out.println("== FRONT\n" + front.await(3000, "Credit card"));
        Screen.click(Screen.onTop(checkout, R.id.mFinishButton));
        System.out.println("== finishing " + checkout.isFinishing());

        System.out.println("== BILLS " + JsonUtils.to(DbUtils.queryList(StoreBill.class)));
        System.out.println("== PAYMENTS " + JsonUtils.to(DbUtils.queryList(StoreBillPayment.class)));
    }
}
