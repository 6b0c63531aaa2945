package com.norrilio.sell;

import android.app.Activity;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.testing.TestShop;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    private static void dump(String what, Activity a) {
        System.out.println("== " + what + " toast=" + Screen.toast() + "\n" + TestShop.screenText(a));
    }

    private static void menu(Activity bar, int item) {
        Screen.click(bar.findViewById(R.id.mMenuButton));
        Screen.choose(bar, ResUtils.getString(item));
    }

    @Test
    public void explore() throws Exception {
        Printers front = new Printers("front");
        Printers kitchen = new Printers("kitchen");
        String drinks = Goods.category("Drinks", kitchen.departId);
        Goods.add(drinks, "Green Tea", 3.5);
        Goods.add(drinks, "Lemon Soda", 6);
        Activity main = Screen.login(shop);
        Activity bar = Screen.tile(main, ResUtils.getString(R.string.order));
        dump("BAR " + bar.getClass().getSimpleName(), bar);
        menu(bar, R.string.hang_bill);
        System.out.println("== hang empty toast=" + Screen.toast());
        Tables.order(bar, "Green Tea", "Green Tea", "Lemon Soda");
        menu(bar, R.string.hang_bill);
        System.out.println("== HANG\n" + Screen.textOf(Screen.top(bar)));
        Screen.find(Screen.top(bar), EditText.class).setText("Window seat");
        Screen.click(Screen.onTop(bar, R.id.mOkButton));
        TestShop.idleFor(500);
        dump("HUNG", bar);
        Tables.order(bar, "Lemon Soda");
        menu(bar, R.string.obtain_bill);
        System.out.println("== OBTAIN?\n" + Screen.textOf(Screen.top(bar)));
        Screen.click(Screen.onTop(bar, R.id.rightButton));
        TestShop.idleFor(500);
        System.out.println("== OBTAIN LIST\n" + Screen.textOf(Screen.top(bar)));
        Screen.child(Screen.find(Screen.top(bar), android.widget.AdapterView.class), 0, R.id.mObtainBillButton);
        TestShop.idleFor(500);
        dump("OBTAINED", bar);
        Screen.click(bar.findViewById(R.id.mTotalConsumeText));
        TestShop.idleFor(1000);
        Activity checkout = Screen.next(bar);
        dump("CHECKOUT " + checkout.getClass().getSimpleName(), checkout);
        Screen.click(checkout.findViewById(R.id.mNumber20));
        Screen.click(checkout.findViewById(R.id.mCashProceedsView));
        TestShop.idleFor(1500);
        System.out.println("== PAID toast=" + Screen.toast() + "\n" + Screen.textOf(Screen.top(checkout)));
        System.out.println("== FRONT\n" + front.await(3000, "Change"));
        System.out.println("== KITCHEN\n" + kitchen.await(3000, "Lemon Soda"));
        Screen.click(Screen.onTop(checkout, R.id.mFinishButton));
        menu(bar, R.string.open_money_box);
        TestShop.idleFor(1000);
        System.out.println("== BOXFRONT " + front.await(3000, "\u001bp").contains("\u001bp"));
        System.out.println("== BOX toast=" + Screen.toast());
        System.out.println("== BILLS " + JsonUtils.to(DbUtils.queryList(StoreBill.class)));
        System.out.println("== PAYMENTS " + JsonUtils.to(DbUtils.queryList(StoreBillPayment.class)));
    }
}
