package com.norrilio.sell;

import android.app.Activity;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BookDishAddActivity;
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
 * Job 12: phone booking of dishes, as far as it runs here: the tile needs the phone booking service, a
 * booking needs dishes and a customer name. (Saving it needs the cloud stand-in's PosBookDishController.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBookJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        String food = Goods.category("Food", null);
        Goods.add(food, "Green Tea", 3.5);
        Goods.add(food, "Noodles", 10);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void aPhoneBookingNeedsTheServiceDishesAndAName() throws Exception {
        Activity main = Screen.login(shop);
        assertFalse(TestShop.screenText(main).contains(ResUtils.getString(R.string.phone_book_dish)));

        Services.hold(shop, ValueAddedServiceProductEnum.PHONE_BOOK_DISH.getCode());
        main = Screen.login(shop);
        Activity book = Screen.tile(main, ResUtils.getString(R.string.phone_book_dish));
        Screen.click(book.findViewById(R.id.mAddButton));
        Activity add = Screen.next(book);
        assertTrue(add instanceof BookDishAddActivity);
        Screen.click(add.findViewById(R.id.mTotalConsumeText));
        assertEquals(ResUtils.getString(R.string.add_book_dish_goods), Screen.toast());

        Tables.order(add, "Green Tea", "Noodles");
        assertTrue(TestShop.screenText(add).contains("13.50"));
        Screen.click(add.findViewById(R.id.mTotalConsumeText));
        ((EditText) Screen.onTop(add, R.id.mPhoneEdit)).setText("13911112222");
        Screen.click(Screen.onTop(add, R.id.mOkButton));
        assertEquals(ResUtils.getString(R.string.name_null), Screen.toast());
        assertFalse(add.isFinishing());
    }
}
