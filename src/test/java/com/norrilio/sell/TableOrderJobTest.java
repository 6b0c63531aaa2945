/*
 * Drives ordering and bill operations on a table-service shop under Robolectric and checks the
 * totals shown, the kitchen tickets and the stored bills and table states. setUp makes a Food
 * category tied to the kitchen printer's department, with Green Tea at 3.50, Noodles priced 10 and
 * 14, Fish weighed at 60 a kilo and a Lunch Set of tea and noodles at 12. Tests open a table from
 * the hall, order on its menu screen and send, then reopen the hall and work on the table's detail
 * screen through a row's menu (itemOp) or the table menu (tableOp). Table state 0 is empty and 1
 * in use.
 */
package com.norrilio.sell;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.IMenuTasteTypeSettingController;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.setting.MenuSettingVo;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreMenuTasteRelated;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The table order (units, tastes, weights, sets, send, hurry) and the operations on a table's bill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableOrderJobTest {

    private TestShop shop;
    /**
     * Kitchen printer; its department is given to the categories, and sent dishes and hurries
     * print on it.
     */
    private LoopbackPrinter kitchen;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        kitchen = LoopbackPrinter.saved("kitchen");
        String food = Goods.category("Food", kitchen.departId);
        String tea = Goods.add(food, "Green Tea", 3.5);
        // Two prices: the order test's u2 unit is charged 14.
        String noodles = Goods.add(food, "Noodles", 10, 14);
        Goods.weighed(food, "Fish", 60);
        // A set of tea and noodles at 12; the kitchen ticket shows it as "Lunch Set(set)".
        Goods.set(food, "Lunch Set", 12, tea, noodles);
    }

    @After
    public void tearDown() throws Exception {
        kitchen.close();
        shop.close();
    }

    /**
     * Taps the table on the hall and returns the detail screen it opens.
     */
    private static Activity detail(Activity tables, String table) {
        Tables.tap(tables, table);
        return Screen.next(tables);
    }

    /**
     * Opens the menu button of the list row showing the dish and chooses the operation by its
     * string resource's text.
     */
    private static void itemOp(Activity detail, String item, int op) {
        Screen.child((AdapterView<?>) detail.findViewById(R.id.mListView), item, R.id.mMenuButton);
        Screen.choose(detail, ResUtils.getString(op));
    }

    /**
     * Opens the detail screen's own menu button, for operations on the whole table, and chooses by
     * text.
     */
    private static void tableOp(Activity detail, int op) {
        Screen.click(detail.findViewById(R.id.mMenuButton));
        Screen.choose(detail, ResUtils.getString(op));
    }

    /**
     * The amount due as the detail screen shows it, such as "123.00".
     */
    private static String receivables(Activity detail) {
        return ((android.widget.TextView) detail.findViewById(R.id.mReceivablesText)).getText().toString();
    }

    @Test
    public void dishesAreOrderedSentAndChangedOnTheBill() throws Exception {
        Activity tables = Tables.withHall(shop);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        Tables.order(menu, "Noodles");
        // Noodles are taken in unit u2.
        Screen.choose(menu, "u2");
        Tables.order(menu, "Green Tea", "Green Tea");
        // Row 0 of the order list gets the free-text taste "less ice".
        Screen.child((AdapterView<?>) menu.findViewById(R.id.mOrderListView), 0, R.id.mTasteButton);
        Screen.find(TestShop.top(menu), EditText.class).setText("less ice");
        Screen.click(Screen.onTop(menu, R.id.mOkButton));
        Tables.order(menu, "Fish");
        // A weight of 0 is refused with a toast; 1.5 kg is then accepted.
        TestShop.keypad(menu, "0");
        assertEquals(ResUtils.getString(R.string.weight_low_0), TestShop.toast());
        TestShop.keypad(menu, "1.5");
        Tables.order(menu, "Lunch Set");
        String ordered = ((android.widget.TextView) menu.findViewById(R.id.mTotalCountText)).getText().toString();
        // 14 + 2 × 3.5 + 1.5 × 60 + 12 = 123.00.
        assertTrue(ordered, ordered.contains("123.00"));
        Tables.send(menu);
        // Waits up to 5000 ms for a ticket containing every listed text; units show in brackets
        // and the table's name is printed.
        String ticket = kitchen.await(5000, "Noodles(u2)", "less ice", "Fish(kg)", "Lunch Set(set)");
        assertTrue(ticket, ticket.contains("Noodles(u2)") && ticket.contains("less ice")
                && ticket.contains("Fish(kg)") && ticket.contains("Lunch Set(set)") && ticket.contains("Hall Table A1"));

        tables = Tables.reopen(tables);
        Activity detail = detail(tables, "Table A1");
        assertEquals("123.00", receivables(detail));
        // Hurry on a sent dish prints a ticket containing "Hurry".
        itemOp(detail, "Green Tea", R.string.menu_hurry);
        assertTrue(kitchen.await(5000, "Hurry").contains("Hurry"));

        itemOp(detail, "Green Tea", R.string.goods_back);
        // OK with no reason is refused with the reason toast; with "too slow" the return goes
        // through and 123 − 7 = 116, both Green Tea off.
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        assertEquals(ResUtils.getString(R.string.reason_null), TestShop.toast());
        Screen.find(TestShop.top(detail), EditText.class).setText("too slow");
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(300);
        assertEquals("116.00", receivables(detail));

        // Repricing Noodles from 14 to 12 gives 116 − 2 = 114.
        itemOp(detail, "Noodles", R.string.price);
        TestShop.keypad(detail, "12");
        TestShop.idleFor(300);
        assertEquals("114.00", receivables(detail));
        // Freeing the Fish takes its 90 off, leaving 24.00.
        itemOp(detail, "Fish", R.string.free);
        Screen.click(Screen.onTop(detail, R.id.rightButton));
        TestShop.idleFor(300);
        assertEquals("24.00", receivables(detail));
        // 22.80 = 12 × 0.9 + 12, not 24 × 0.9 = 21.60, so the 90 discount does not cover the whole
        // 24.
        Screen.click(detail.findViewById(R.id.mDiscountButton));
        TestShop.keypad(detail, "90");
        TestShop.idleFor(300);
        assertEquals("22.80", receivables(detail));
        // A service of 10 takes the total from 22.80 to 34.40.
        Screen.click(detail.findViewById(R.id.mServiceButton));
        TestShop.keypad(detail, "10");
        TestShop.idleFor(300);
        assertEquals("34.40", receivables(detail));
        // The people count is edited through the quantity text in the people-count layout.
        Screen.click(detail.findViewById(R.id.mPeopleCountLayout).findViewById(R.id.mQuantityText));
        TestShop.keypad(detail, "4");
        TestShop.idleFor(300);
        // get(0) relies on this test making one bill; it keeps the rates as fractions (90 → 0.9,
        // 10 → 0.1) and the final 34.40.
        StoreBill bill = DbUtils.queryList(StoreBill.class).get(0);
        assertEquals(4, bill.PeopleCount);
        assertEquals(0.9, bill.DiscountRate, 0.001);
        assertEquals(0.1, bill.ServiceRate, 0.001);
        assertEquals(34.40, bill.SumToPay, 0.001);
    }

    /**
     * Reads a table's stored TableState by its id, such as "A1".
     */
    private static int state(String table) throws Exception {
        return DbUtils.queryObjectByPrimaryKey(StoreTable.class, table).TableState;
    }

    @Test
    public void aCurrencySymbolWithADollarSignShowsInTheOrderTotal() throws Exception {
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        // The symbol contains "$"; the total must show it literally before the amount, as
        // "HK$3.50".
        config.currencySymbol = "HK$";
        TestShop.controller(IConfigController.class).saveCommonConfig(config);
        Activity menu = Tables.openTable(Tables.withHall(shop), "Table A1", 2);
        Tables.order(menu, "Green Tea");
        String ordered = ((android.widget.TextView) menu.findViewById(R.id.mTotalCountText)).getText().toString();
        assertTrue(ordered, ordered.contains("HK$3.50"));
    }

    @Test
    public void aDishFoundBySearchShowsTheTypedLettersMarkedInItsName() throws Exception {
        // a name typed with a space before it: its spelling (the initials) has no such space
        Goods.add(Goods.category("Staples", null), " Rice", 2);
        Activity menu = Tables.openTable(Tables.withHall(shop), "Table A1", 2);
        Screen.click(menu.findViewById(R.id.mSearchButton));
        android.view.ViewGroup dialog = TestShop.top(menu);
        AdapterView<?> found = Screen.find(dialog, AdapterView.class);
        // The search list's adapter is a wrapper, so rows are built from the adapter it wraps.
        android.widget.ListAdapter dishes = ((android.widget.WrapperListAdapter) found.getAdapter()).getWrappedAdapter();
        Screen.find(dialog, EditText.class).setText("Ri");
        // Waits up to 5000 ms for results after typing.
        TestShop.waitFor(() -> dishes.getCount() > 0, 5000);
        android.widget.TextView name = dishes.getView(0, null, found).findViewById(R.id.mNameText);
        android.text.Spanned text = (android.text.Spanned) name.getText();
        // The first colour span is the mark; it must cover "Ri" at positions 1–3 of " Rice",
        // skipping the leading space.
        Object mark = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals("Ri", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());
    }

    @Test
    public void billsMoveBetweenTablesAndTablesAreCleaned() throws Exception {
        Activity tables = Tables.withHall(shop);
        // A3 seats 4 and stays empty until A1's bill moves to it.
        Tables.addTable(tables, "A3", 4);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        Tables.order(menu, "Green Tea", "Green Tea");
        Tables.send(menu);
        menu = Tables.openTable(tables, "Table A2", 3);
        Tables.order(menu, "Fish");
        // A2 gets 1 kg of Fish, 60.00, while A1 holds 7.00 of tea.
        TestShop.keypad(menu, "1");
        Tables.send(menu);
        tables = Tables.reopen(tables);

        // change A1's bill to the only empty table, A3
        Activity detail = detail(tables, "Table A1");
        tableOp(detail, R.string.table_change);
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(300);
        // The detail screen now shows A3; A1 is empty and A3 in use.
        assertTrue(TestShop.screenText(detail).contains("Hall Table A3"));
        assertEquals(0, state("A1"));
        assertEquals(1, state("A3"));
        // copy A3's dishes to the empty A1
        tableOp(detail, R.string.table_copy);
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(300);
        // A1 is in use again, holding the copy.
        assertEquals(1, state("A1"));

        // join A1 into A2 (the first table in use): A1 is free, A2 holds both bills' dishes
        tables = Tables.reopen(tables);
        detail = detail(tables, "Table A1");
        tableOp(detail, R.string.table_join);
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(300);
        assertTrue(detail.isFinishing());
        assertEquals(0, state("A1"));
        tables = Tables.reopen(tables);
        detail = detail(tables, "Table A2");
        // 67.00 = 60 + 7: A2's Fish plus the teas joined from A1.
        assertEquals("67.00", receivables(detail));

        // merge A2 with A3 for one checkout, then undo it
        tableOp(detail, R.string.table_merge);
        Screen.click(Screen.onTop(detail, R.id.mOkButton));
        TestShop.idleFor(300);
        // Merging in A3's 7.00 of tea gives 74.00; cancelling the merge brings A2 back to 67.00.
        assertEquals("74.00", receivables(detail));
        tableOp(detail, R.string.table_cancel_merge);
        // Cancel merge is confirmed with the right button, as cleaning is, not the OK button.
        Screen.click(Screen.onTop(detail, R.id.rightButton));
        TestShop.idleFor(300);
        assertEquals("67.00", receivables(detail));

        // clean A3: its bill closes and the table is empty again
        tables = Tables.reopen(tables);
        detail = detail(tables, "Table A3");
        tableOp(detail, R.string.table_clean);
        Screen.click(Screen.onTop(detail, R.id.rightButton));
        TestShop.idleFor(300);
        // Cleaning closes the detail screen.
        assertTrue(detail.isFinishing());
        assertEquals(0, state("A3"));
    }

    @Test
    public void aPricedTasteIsChargedOnTheBill() throws Exception {
        // a taste type "Spice": mild (free) or hot (+2.00), linked to beef soup as the goods dialog links it
        MenuTasteTypeSettingVo spice = new MenuTasteTypeSettingVo();
        spice.TasteTypeID = IdUtils.newId();
        spice.TasteTypeName = "Spice";
        spice.Taste1 = "Mild";
        spice.Taste2 = "Hot";
        // Only the second taste has a price, so choosing Hot adds 2.00 a bowl.
        spice.Price2 = 2;
        spice.userId = LoginManager.getInstance().getUserID();
        TestShop.controller(IMenuTasteTypeSettingController.class).addMenuTasteType(spice);
        MenuSettingVo soup = new MenuSettingVo();
        soup.MenuID = IdUtils.newId();
        soup.MenuTypeID = Goods.category("Soup", kitchen.departId);
        soup.MenuName = "Beef Soup";
        soup.userId = spice.userId;
        // menuUnitType 2 with one bowl unit at 12 for both prices.
        soup.menuUnitType = 2;
        MenuUnitVo bowl = new MenuUnitVo();
        bowl.MenuUnit = "bowl";
        bowl.MenuPrice0 = 12;
        bowl.MenuPrice1 = 12;
        soup.menuUnitList = Lists.newArrayList(bowl);
        StoreMenuTasteRelated related = new StoreMenuTasteRelated();
        related.menuId = soup.MenuID;
        related.menuTasteTypeId = spice.TasteTypeID;
        // The relation ties the Spice taste type to the soup, as the goods dialog would.
        soup.menuTasteRelatedList = Lists.newArrayList(related);
        TestShop.controller(IMenuSettingController.class).addMenu(soup);

        Activity tables = Tables.withHall(shop);
        Activity menu = Tables.openTable(tables, "Table A1", 2);
        Tables.order(menu, "Beef Soup", "Beef Soup");
        Screen.child((AdapterView<?>) menu.findViewById(R.id.mOrderListView), 0, R.id.mTasteButton);
        AdapterView<?> types = Screen.onTop(menu, R.id.mTasteListView);
        // Hot is picked in the grid of the first taste-type row.
        Screen.item((AdapterView<?>) types.getAdapter().getView(0, null, types).findViewById(R.id.mGridView), "Hot");
        Screen.click(Screen.onTop(menu, R.id.mOkButton));
        String ordered = ((android.widget.TextView) menu.findViewById(R.id.mTotalCountText)).getText().toString();
        // Two bowls with Hot: 2 × (12 + 2) = 28.00, so the taste price counts for both.
        assertTrue(ordered, ordered.contains("28.00"));
        Tables.send(menu);
        assertTrue(kitchen.await(5000, "Hot").contains("Beef Soup"));
        // After sending, the detail screen charges the same 28.00.
        assertEquals("28.00", receivables(detail(Tables.reopen(tables), "Table A1")));
    }
}
