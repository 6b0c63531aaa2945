package com.norrilio.sell;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.testing.TestShop;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableOrderJobTest {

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

    @Test
    public void explore1() throws Exception {
        Printers kitchen = new Printers("kitchen");
        String food = Goods.category("Food", kitchen.departId);
        Goods.add(food, "Green Tea", 3.5);
        Goods.add(food, "Noodles", 10, 14);
        Activity tables = Tables.withHall(shop);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        Tables.order(menu, "Noodles");
        Screen.choose(menu, "u2");
        Tables.order(menu, "Green Tea", "Green Tea");
        AdapterView<?> orders = menu.findViewById(R.id.mOrderListView);
        Screen.child(orders, 0, R.id.mTasteButton);
        System.out.println("== TASTE\n" + Screen.textOf(Screen.top(menu)));
        Screen.find(Screen.top(menu), EditText.class).setText("less ice");
        Screen.click(Screen.onTop(menu, R.id.mOkButton));
        dump("ORDERED", menu);
        Tables.send(menu);
        System.out.println("== KITCHEN\n" + kitchen.await(3000, "less ice"));
        tables = Tables.reopen(tables);
        Tables.tap(tables, "Table A1");
        Activity detail = Screen.next(tables);
        dump("DETAIL", detail);
        AdapterView<?> items = detail.findViewById(R.id.mListView);
        // hurry
        Screen.child(items, 0, R.id.mMenuButton);
        Screen.choose(detail, ResUtils.getString(R.string.menu_hurry));
        TestShop.idleFor(500);
        System.out.println("== HURRY toast=" + Screen.toast() + "\n" + kitchen.await(3000, "Hurry"));
        // back one tea
        Screen.child(items, 0, R.id.mMenuButton);
        Screen.choose(detail, ResUtils.getString(R.string.goods_back));
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        System.out.println("== BACK EMPTY toast=" + Screen.toast());
        Screen.find(Screen.top(detail), EditText.class).setText("too slow");
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(500);
        dump("BACKED", detail);
        // price, discount, free
        Screen.child(items, 0, R.id.mMenuButton);
        Screen.choose(detail, ResUtils.getString(R.string.price));
        Screen.keypad(detail, "12");
        TestShop.idleFor(300);
        dump("PRICE", detail);
        Screen.click(detail.findViewById(R.id.mDiscountButton));
        Screen.keypad(detail, "90");
        TestShop.idleFor(300);
        dump("DISCOUNT", detail);
        Screen.click(detail.findViewById(R.id.mServiceButton));
        Screen.keypad(detail, "10");
        TestShop.idleFor(300);
        dump("SERVICE", detail);
        Screen.click(detail.findViewById(R.id.mWipeZeroButton));
        Screen.keypad(detail, "0.5");
        TestShop.idleFor(300);
        dump("WIPE", detail);
    }

    private static Activity detail(Activity tables, String table) {
        Tables.tap(tables, table);
        return Screen.next(tables);
    }

    private static void tableOp(Activity detail, int op) {
        Screen.click(detail.findViewById(R.id.mMenuButton));
        Screen.choose(detail, ResUtils.getString(op));
    }

    @Test
    public void explore2() throws Exception {
        String food = Goods.category("Food", null);
        Goods.add(food, "Green Tea", 3.5);
        Goods.add(food, "Noodles", 10);
        Activity tables = Tables.withHall(shop);
        Tables.addTable(tables, "A3", 4);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        Tables.order(menu, "Green Tea", "Green Tea");
        Tables.send(menu);
        menu = Tables.openTable(tables, "Table A2", 3);
        Tables.order(menu, "Noodles");
        Tables.send(menu);
        tables = Tables.reopen(tables);
        Activity detail = detail(tables, "Table A1");
        Screen.click(detail.findViewById(R.id.mPeopleCountLayout).findViewById(R.id.mQuantityText));
        Screen.keypad(detail, "4");
        TestShop.idleFor(300);
        AdapterView<?> items = detail.findViewById(R.id.mListView);
        Screen.child(items, 0, R.id.mMenuButton);
        Screen.choose(detail, ResUtils.getString(R.string.free));
        Screen.click(Screen.onTop(detail, R.id.rightButton));
        TestShop.idleFor(300);
        dump("PEOPLE+FREE", detail);
        tableOp(detail, R.string.table_change);
        System.out.println("== CHANGE\n" + Screen.textOf(Screen.top(detail)));
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(300);
        dump("CHANGED finishing=" + detail.isFinishing(), detail);
        tables = Tables.reopen(tables);
        dump("TABLES", tables);
        detail = detail(tables, "Table A3");
        tableOp(detail, R.string.table_copy);
        System.out.println("== COPY\n" + Screen.textOf(Screen.top(detail)));
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(300);
        tables = Tables.reopen(tables);
        dump("COPIED", tables);
        detail = detail(tables, "Table A1");
        dump("A1", detail);
        tableOp(detail, R.string.table_join);
        System.out.println("== JOIN\n" + Screen.textOf(Screen.top(detail)));
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(300);
        System.out.println("== JOINED finishing=" + detail.isFinishing() + " toast=" + Screen.toast());
        tables = Tables.reopen(tables);
        dump("TABLES", tables);
        detail = detail(tables, "Table A2");
        dump("A2", detail);
        tableOp(detail, R.string.table_merge);
        System.out.println("== MERGE\n" + Screen.textOf(Screen.top(detail)));
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(300);
        dump("MERGED", detail);
        tableOp(detail, R.string.table_cancel_merge);
        Screen.click(Screen.onTop(detail, R.id.rightButton));
        TestShop.idleFor(300);
        dump("UNMERGED", detail);
        tableOp(detail, R.string.table_take);
        TestShop.idleFor(300);
        System.out.println("== TAKE\n" + Screen.textOf(Screen.top(detail)));
        Screen.keypad(detail, "2");
        TestShop.idleFor(300);
        Activity sub = Screen.next(detail);
        dump("SUB", sub);
        tables = Tables.reopen(tables);
        dump("TABLES", tables);
        detail = detail(tables, "Table A3");
        tableOp(detail, R.string.table_clean);
        Screen.click(Screen.onTop(detail, R.id.rightButton));
        TestShop.idleFor(300);
        System.out.println("== CLEANED finishing=" + detail.isFinishing() + " toast=" + Screen.toast());
        tables = Tables.reopen(tables);
        dump("TABLES", tables);
    }

    @Test
    public void explore3() throws Exception {
        Printers kitchen = new Printers("kitchen");
        String food = Goods.category("Food", kitchen.departId);
        String tea = Goods.add(food, "Green Tea", 3.5);
        String noodles = Goods.add(food, "Noodles", 10);
        Goods.weighed(food, "Fish", 60);
        Goods.set(food, "Lunch Set", 12, tea, noodles);
        Activity tables = Tables.withHall(shop);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        dump("MENU", menu);
        Tables.order(menu, "Fish");
        System.out.println("== WEIGHT\n" + Screen.textOf(Screen.top(menu)));
        Screen.keypad(menu, "0");
        System.out.println("== toast " + Screen.toast());
        Screen.keypad(menu, "1.5");
        Tables.order(menu, "Lunch Set");
        dump("ORDERED", menu);
        Tables.send(menu);
        System.out.println("== KITCHEN\n" + kitchen.await(3000, "Lunch Set", "Fish"));
        tables = Tables.reopen(tables);
        Activity detail = detail(tables, "Table A1");
        dump("DETAIL", detail);
    }
}
