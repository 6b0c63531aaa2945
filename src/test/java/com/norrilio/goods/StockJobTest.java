package com.norrilio.goods;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.GoodsStockOutInActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MenuStockAlertSettingActivity;
import com.norrilio.ui.activity.StockManageActivity;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.norrilio.goods.GoodsScreens.click;
import static com.norrilio.goods.GoodsScreens.item;
import static com.norrilio.goods.GoodsScreens.stockOf;
import static com.norrilio.goods.GoodsScreens.text;
import static com.norrilio.goods.GoodsScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 25, stock: stock in, out and inventory bills made on the stock screens, the stock query and a stock alert. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.RETAIL);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    /** On the bill screen: the goods picked from the goods list, its quantity set with the plus or minus key. */
    private static void pick(GoodsStockOutInActivity bill, String goods, int key, int times) {
        item(bill, goods);
        for (int i = 0; i < times; i++) {
            top(bill, key).performClick();
        }
        click(bill, R.id.mOkButton);
    }

    @Test
    public void stockBillsMoveTheStockThatTheQueryAndTheAlertsShow() throws Exception {
        GoodsScreens.stockOn();
        String snacks = GoodsScreens.category("Snacks");
        String chips = GoodsScreens.goods(snacks, "Chips", "bag", 3.5, "6900000000011");
        String cola = GoodsScreens.goods(snacks, "Cola", "can", 2, "6900000000028");

        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "stockManage");
        StockManageActivity stock = TestShop.next(main, StockManageActivity.class);

        // stock in: a bill of nothing is refused, then 5 bags of chips and 2 cans of cola
        click(stock, R.id.mInButton);
        click(stock, R.id.mAddButton);
        GoodsStockOutInActivity in = TestShop.next(stock, GoodsStockOutInActivity.class);
        click(in, R.id.mOkLayout);
        assertEquals(ResUtils.getString(R.string.goods_null), ShadowToast.getTextOfLatestToast());
        pick(in, "Chips", R.id.mPlusButton, 5);
        pick(in, "Cola", R.id.mPlusButton, 2);
        click(in, R.id.mOkLayout);
        TestShop.idleUntil(() -> ResUtils.getString(R.string.operate_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(5, stockOf(chips), 0.001);
        assertEquals(2, stockOf(cola), 0.001);

        // stock out: one bag of chips
        click(stock, R.id.mOutButton);
        click(stock, R.id.mAddButton);
        GoodsStockOutInActivity out = TestShop.next(stock, GoodsStockOutInActivity.class);
        pick(out, "Chips", R.id.mPlusButton, 1);
        click(out, R.id.mOkLayout);
        TestShop.idleUntil(() -> stockOfQuietly(chips) == 4, 10000);

        // inventory: one can of cola fewer is counted than the stock says
        click(stock, R.id.mInventoryButton);
        click(stock, R.id.mAddButton);
        GoodsStockOutInActivity count = TestShop.next(stock, GoodsStockOutInActivity.class);
        pick(count, "Cola", R.id.mMinusButton, 1);
        click(count, R.id.mOkLayout);
        click(count, R.id.mOkButton);
        TestShop.idleUntil(() -> stockOfQuietly(cola) == 1, 10000);

        // the bills are listed, and the query sums the stock: 4 + 1
        click(stock, R.id.mInButton);
        TestShop.idleFor(500);
        assertTrue(TestShop.screenText(stock), TestShop.screenText(stock).contains("Store owner"));
        click(stock, R.id.mQueryButton);
        TestShop.idleFor(500);
        assertTrue(TestShop.screenText(stock), TestShop.screenText(stock).contains("Goods 2  Stock 5"));

        // a low stock number of 6 for the chips: they show among the stock alerts
        click(stock, R.id.mGoodsStockAlertSettingButton);
        MenuStockAlertSettingActivity alert = TestShop.next(stock, MenuStockAlertSettingActivity.class);
        GoodsScreens.recyclerItem(alert, R.id.mFirstCategoryRecyclerView, "Snacks");
        item(alert, "Chips");
        click(alert, R.id.mLowStockNumberLayout);
        click(alert, R.id.mNumber6Button);
        click(alert, R.id.mSaveButton);
        TestShop.idleFor(300);
        assertEquals(ResUtils.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
        click(stock, R.id.mGoodsStockAlertButton);
        TestShop.idleFor(500);
        String alerts = text(top(stock, R.id.mListView));
        assertTrue(alerts, alerts.contains("Chips") && !alerts.contains("Cola"));
    }

    private static double stockOfQuietly(String menuId) {
        try {
            return stockOf(menuId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
