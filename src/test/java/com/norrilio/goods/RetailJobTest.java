/*
 * Checks the retail cashier: two goods with stock are sold by scanning their bar codes and paid in
 * cash. Along the way, an empty code, a repeated code and an unknown code are scanned, and the
 * order list must merge the repeat and leave out the unknown. After payment, the saved bill, its
 * items, the local stock and the cloud's stock bills all have to match the sale. A second test
 * checks that a member query with no mobile typed is refused.
 */
package com.norrilio.goods;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainRetailActivity;
import com.norrilio.util.ResUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norrilio.goods.GoodsScreens.click;
import static com.norrilio.goods.GoodsScreens.rows;
import static com.norrilio.goods.GoodsScreens.scan;
import static com.norrilio.goods.GoodsScreens.stockOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Retail: goods made in goods management sold at the cashier by bar code, paid in cash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RetailJobTest {

    /**
     * Set by the rule's callback once the store is built.
     */
    private TestShop shop;

    @Rule
    public final TestRule store = GoodsScreens.store(BusinessTypeEnum.RETAIL, opened -> shop = opened);

    @Test
    public void goodsScannedAtTheCashierArePaidAndLeaveTheStock() throws Exception {
        GoodsScreens.stockOn();
        String snacks = GoodsScreens.category("Snacks");
        String chips = GoodsScreens.goods(snacks, "Chips", "bag", 3.5, "6900000000011");
        String cola = GoodsScreens.goods(snacks, "Cola", "can", 2, "6900000000028");
        // Stocks 5 chips and 4 colas, the amounts the checks below subtract the sale from.
        GoodsScreens.stockIn(chips, 5, 2);
        GoodsScreens.stockIn(cola, 4, 1);

        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "cashier");
        MainRetailActivity cashier = TestShop.next(main, MainRetailActivity.class);
        TestShop.idleFor(300);

        // OK with no code in the input field gives the bar-code-null toast and adds nothing.
        click(cashier, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.barcode_null), ShadowToast.getTextOfLatestToast());
        scan(cashier, R.id.mInputEdit, "6900000000011");
        scan(cashier, R.id.mInputEdit, "6900000000028");
        scan(cashier, R.id.mInputEdit, "6900000000011");
        // This code belongs to no goods, so it opens a dialog whose first line names it;
        // cancelling the dialog adds nothing.
        scan(cashier, R.id.mInputEdit, "6900000000099");
        assertEquals(ResUtils.getString(R.string.goods_barcode_not_exist_hint, "6900000000099"), TestShop.dialogText(cashier).split("\n")[0]);
        TestShop.clickDialogButton(cashier, ResUtils.getString(R.string.cancel));
        // The order is read from the list adapter's items, not from the screen text, so the check
        // sees the quantities themselves.
        android.widget.ListView order = cashier.findViewById(R.id.mListView);
        StringBuilder ordered = new StringBuilder();
        for (int i = 0; i < order.getAdapter().getCount(); i++) {
            BillItemVo item = (BillItemVo) order.getAdapter().getItem(i);
            ordered.append(item.MenuName).append(" x").append(item.AmountOrder).append(' ');
        }
        // The second scan of the chips raises the first line to 2 rather than adding a row; the
        // trailing space comes from the loop's appends.
        assertEquals("Chips x2.0 Cola x1.0 ", ordered.toString());
        // 2 chips at 3.5 plus 1 cola at 2 is 7 + 2 = 9.00.
        assertTrue(TestShop.screenText(cashier).contains("￥9.00"));

        click(cashier, R.id.mCheckoutLayout);
        BarCheckoutActivity checkout = TestShop.next(cashier, BarCheckoutActivity.class);
        // The 10 key gives 10 in cash against the 9.00 due.
        click(checkout, R.id.mNumber10);
        click(checkout, R.id.mCashProceedsView);
        // The bill is saved in the background, so the test waits for its row and then idles for
        // the finish dialog.
        TestShop.idleUntil(() -> !rows(StoreBill.class).isEmpty(), 10000);
        TestShop.idleFor(500);
        // the finish dialog shows the change
        assertTrue(TestShop.dialogText(checkout), TestShop.dialogText(checkout).startsWith("1.00\n"));

        // 9 was due and 10 was paid, so the change is 10 - 9 = 1.
        StoreBill bill = rows(StoreBill.class).get(0);
        assertEquals(9, bill.SumToPay, 0.001);
        assertEquals(1, bill.SumOfCashBack, 0.001);
        List<StoreBillItem> items = rows(StoreBillItem.class);
        StringBuilder sold = new StringBuilder();
        for (StoreBillItem item : items) {
            sold.append(item.MenuName).append(" x").append(item.AmountOrder).append(' ');
        }

        assertEquals("Chips x2.0 Cola x1.0 ", sold.toString());
        // the stock moves with the sale, and the sale goes up to the cloud's stock ledger as a "sales" bill
        assertEquals(3, stockOf(chips), 0.001);
        // 5 - 2 chips and 4 - 1 colas both leave 3.
        assertEquals(3, stockOf(cola), 0.001);
        // The two stock-in bills plus the sale make 3 cloud rows, and the sale is read as the
        // third.
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "StockBill").size() == 3, 10000);
        assertEquals("sales", shop.cloud.rows(shop.storeId, "StockBill").get(2).get("type").getAsString());
    }

    @Test
    public void memberQueryWithNothingTypedAsksForTheMobile() throws Exception {
        // Needs no goods or stock: the member dialog's confirm with an empty mobile field only
        // shows the input-mobile toast.
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "cashier");
        MainRetailActivity cashier = TestShop.next(main, MainRetailActivity.class);
        TestShop.idleFor(300);
        click(cashier, R.id.mMemberButton);
        click(cashier, R.id.mConfirmButton);
        assertEquals(ResUtils.getString(R.string.input_mobile), ShadowToast.getTextOfLatestToast());
    }
}
