package com.norrilio.sell;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.DatePicker;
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

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void explore() throws Exception {
        String drinks = Goods.category("Drinks", null);
        Goods.add(drinks, "Green Tea", 3.5);
        Goods.add(drinks, "Lemon Soda", 6);
        Activity tables = Tables.withHall(shop);
        Screen.click(tables.findViewById(R.id.mMenuButton));
        Screen.choose(tables, ResUtils.getString(R.string.book));
        Activity book = Screen.next(tables);
        System.out.println("== BOOKMENU " + book.getClass().getSimpleName() + "\n" + TestShop.screenText(book));
        Tables.order(book, "Lemon Soda");
        Screen.click(book.findViewById(R.id.mTotalConsumeText));
        System.out.println("== BOOK\n" + Screen.textOf(Screen.top(book)));
        Screen.click(Screen.onTop(book, R.id.mOkButton));
        System.out.println("== toast " + Screen.toast());
        Screen.click(Screen.onTop(book, R.id.mTimeText));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) Screen.onTop(book, R.id.mDatePicker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        Screen.click(Screen.onTop(book, R.id.rightButton));
        Screen.click(Screen.onTop(book, R.id.mTableText));
        System.out.println("== TABLESELECT\n" + Screen.textOf(Screen.top(book)));
        Screen.click(Screen.onTop(book, R.id.rightButton));
        ((EditText) Screen.onTop(book, R.id.mNameEditText)).setText("Mr Li");
        ((EditText) Screen.onTop(book, R.id.mPhoneEditText)).setText("13900000000");
        ((EditText) Screen.onTop(book, R.id.mNumberEditText)).setText("5");
        Screen.click(Screen.onTop(book, R.id.mOkButton));
        TestShop.idleFor(500);
        System.out.println("== BOOKED toast=" + Screen.toast() + " finishing=" + book.isFinishing());
        tables = Tables.reopen(tables);
        System.out.println("== TABLES\n" + TestShop.screenText(tables));
        Tables.tap(tables, "Table A1");
        System.out.println("== BOOKLIST\n" + Screen.textOf(Screen.top(tables)));
        AdapterView<?> books = Screen.find(Screen.top(tables), AdapterView.class);
        Screen.child(books, 0, R.id.mMenuButton);
        Screen.choose(tables, ResUtils.getString(R.string.book_open_table));
        TestShop.idleFor(500);
        Activity detail = Screen.next(tables);
        System.out.println("== OPENED " + detail.getClass().getSimpleName() + "\n" + TestShop.screenText(detail));
        tables = Tables.reopen(tables);
        System.out.println("== TABLES " + TestShop.screenText(tables));
    }
}
