/*
 * Checks weighed goods in a fresh store whose cashier model has a built-in scale. Scale readings
 * are pushed through Electronic.weigh and the loopers are idled so the program sees them. The
 * cashier orders Apples by a confirmed weight and Bananas by a stable held weight, and the paid
 * bill and the change are checked. The weighing area screen is then checked to refuse goods with
 * nothing on the scale and to show the weight and price of goods that are weighed. Each test gets
 * its own shop, opened in setUp and closed in tearDown.
 */
package com.norrilio.goods;

import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neostra.electronic.Electronic;
import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainFreshActivity;
import com.norrilio.ui.activity.WeighingAreaActivity;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.norrilio.goods.GoodsScreens.click;
import static com.norrilio.goods.GoodsScreens.item;
import static com.norrilio.goods.GoodsScreens.rows;
import static com.norrilio.goods.GoodsScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fresh and weighing: weighed goods sold with the weight of the scale, and priced in the weighing area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshJobTest {

    /**
     * Opened in setUp and closed in tearDown, so every test starts from a new store.
     */
    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        // a Neostra W22 cashier: its built-in scale is the stand-in com.neostra.electronic
        ShadowBuild.setModel("NEO W22");
        // The model is set before the shop opens, so any code that reads it while opening sees
        // this model.
        shop = TestShop.open(BusinessTypeEnum.FRESH);
    }

    @After
    public void tearDown() {
        // Closes the shop opened in setUp, so the next test starts on a fresh store.
        shop.close();
    }

    /** The scale reads the same weight for more than a second (RetailWeightScaleManager's stable time). */
    private static void holdOnScale(double kg) {
        // Two equal readings are followed by an advance of the main looper's clock by 1100 ms,
        // just over one second. A third reading is then sent, so the same weight is seen again
        // after the stable time has passed.
        Electronic.weigh(kg, "stable");
        Electronic.weigh(kg, "stable");
        TestShop.idleFor(50);
        // Only the main looper's clock is moved here. TestShop.idleFor alone is used for the short
        // waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Electronic.weigh(kg, "stable");
        TestShop.idleFor(100);
    }

    @Test
    public void weighedGoodsAreSoldAndPricedByTheScale() throws Exception {
        String fruit = GoodsScreens.category("Fruit");
        // Apples sell at 12.80 and Bananas at 6.00. These prices give the totals asserted below.
        GoodsScreens.weighed(fruit, "Apples", 12.8, 1);
        GoodsScreens.weighed(fruit, "Bananas", 6, 2);

        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "cashier");
        MainFreshActivity cashier = TestShop.next(main, MainFreshActivity.class);
        // nothing on the scale: the goods ask for their weight, and none is refused
        item(cashier, "Apples");
        click(cashier, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.weight_low_0), ShadowToast.getTextOfLatestToast());
        Electronic.weigh(0.5, "stable");
        TestShop.idleFor(300);
        click(cashier, R.id.mOkButton);
        // a weight held on the scale for a second is stable: a tap orders the goods at that weight
        holdOnScale(1.2);
        // With 1.2 held stable, tapping Bananas orders them at once, without an OK.
        item(cashier, "Bananas");
        AdapterView<?> order = top(cashier, R.id.mOrderListView);
        StringBuilder ordered = new StringBuilder();
        for (int i = 0; i < order.getAdapter().getCount(); i++) {
            BillItemVo line = (BillItemVo) order.getAdapter().getItem(i);
            ordered.append(line.MenuName).append(" ").append(line.AmountOrder).append(' ');
        }
        // Only the presence of each line is checked, not the order of the lines.
        assertTrue(ordered.toString(), ordered.toString().contains("Apples 0.5") && ordered.toString().contains("Bananas 1.2"));

        click(cashier, R.id.mTotalConsumeText);
        BarCheckoutActivity checkout = TestShop.next(cashier, BarCheckoutActivity.class);
        click(checkout, R.id.mNumber20);
        click(checkout, R.id.mCashProceedsView);
        TestShop.idleUntil(() -> !rows(StoreBill.class).isEmpty(), 10000);
        // 0.5 kg at 12.80 and 1.2 kg at 6.00
        assertEquals(13.6, rows(StoreBill.class).get(0).SumToPay, 0.001);
        TestShop.idleFor(300);
        // 0.5 × 12.80 = 6.40 and 1.2 × 6.00 = 7.20 make 13.60, and 20.00 - 13.60 = 6.40 change.
        assertEquals("6.40", ((TextView) top(checkout, R.id.mChangeBackText)).getText().toString());

        // the weighing area: goods with nothing on the scale are refused; weighed, their price shows
        checkout.finish();
        cashier.finish();
        TestShop.clickTile(main, "weighingArea");
        WeighingAreaActivity area = TestShop.next(main, WeighingAreaActivity.class);
        // A zero reading means nothing is placed, so the Apples tap has to bring up the not-placed
        // hint.
        Electronic.weigh(0, "stable");
        TestShop.idleFor(300);
        item(area, "Apples");
        assertTrue(TestShop.dialogText(area), TestShop.dialogText(area).contains(ResUtils.getString(R.string.goods_not_placed_hint)));
        Electronic.weigh(0.75, "stable");
        TestShop.idleFor(300);
        item(area, "Apples");
        String shown = TestShop.dialogText(area);
        // 0.75 kg is shown with three decimals, and 0.75 × 12.80 = 9.60 is shown as its price.
        assertTrue(shown, shown.contains("0.750") && shown.contains("9.60"));
    }
}
