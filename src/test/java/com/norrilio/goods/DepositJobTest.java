/*
 * Exercises the menu deposit service of a retail store. A wine with a bar code is made first, and
 * the service is opened for the store through the shop's cloud. After a fresh login, the deposit
 * screen keeps three bottles for a new member. It checks the refusals for missing days and a
 * missing depositor, and that the cloud stores one DepositOrder. Then one bottle is picked up with
 * the pickup code read from that cloud row, and the remaining number, the change records and the
 * deposit stock screen are checked.
 */
package com.norrilio.goods;

import com.google.gson.JsonObject;
import com.norrilio.R;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MenuDepositActivity;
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
import static com.norrilio.goods.GoodsScreens.item;
import static com.norrilio.goods.GoodsScreens.top;
import static com.norrilio.goods.GoodsScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Menu deposit: goods a member leaves in the store, picked up in part with the member's pickup code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DepositJobTest {

    private TestShop shop;

    @Rule
    public final TestRule store = GoodsScreens.store(BusinessTypeEnum.RETAIL, opened -> shop = opened);

    @Test
    public void depositedWineIsPickedUpInPart() throws Exception {
        String drinks = GoodsScreens.category("Drinks");
        GoodsScreens.goods(drinks, "Wine", "bottle", 88, "6900000000035");
        // the owner buys the menu deposit service: the next login shows it
        shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        shop.openService(ValueAddedServiceProductEnum.MENU_DEPOSIT);
        // The second login must wait until the cache reports the deposit service open, or the
        // menuDeposit tile the test clicks next may not be there. The wait is bounded at 20000 ms.
        TestShop.waitFor(StoreValueAddedServiceCache::hasOpenMenuDeposit, 20000);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "menuDeposit");
        MenuDepositActivity deposit = TestShop.next(main, MenuDepositActivity.class);

        // three bottles of wine kept for 30 days: a deposit without days is refused
        click(deposit, R.id.mMenuDepositButton);
        // Picking the wine starts it at one bottle. The two plus taps then raise it to three.
        item(deposit, "Wine");
        click(deposit, R.id.mPlusButton);
        click(deposit, R.id.mPlusButton);
        click(deposit, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.input_deposit_date), ShadowToast.getTextOfLatestToast());
        // The days of keeping are typed only after the refusal is seen. The second OK then accepts
        // the goods.
        type(deposit, R.id.mDepositTimeEdit, "30");
        click(deposit, R.id.mOkButton);
        // whose they are: without a depositor the deposit is refused
        click(deposit, R.id.mOkLayout);
        assertEquals(ResUtils.getString(R.string.add_deposit_person), ShadowToast.getTextOfLatestToast());
        // A depositor is added as a new member by mobile number and name, and then the deposit is
        // confirmed in the dialog.
        click(deposit, R.id.mAddMemberButton);
        type(deposit, R.id.mMobileEdit, "13700137000");
        type(deposit, R.id.mNameText, "Wang Fang");
        click(deposit, R.id.mOkButton);
        TestShop.idleFor(500);
        click(deposit, R.id.mOkLayout);
        TestShop.clickDialogButton(deposit, ResUtils.getString(R.string.ok));
        // The deposit counts as saved only once the cloud holds exactly one DepositOrder row for
        // this store.
        TestShop.waitFor(() -> shop.cloud.rows(shop.storeId, "DepositOrder").size() == 1, 10000);
        TestShop.idleFor(500);
        String orders = TestShop.screenText(deposit);
        assertTrue(orders, orders.contains("Wang Fang") && orders.contains("Wine"));

        // one of the three bottles picked up with the code the member was sent
        JsonObject order = shop.cloud.rows(shop.storeId, "DepositOrder").get(0);
        click(deposit, R.id.mPickupButton);
        // The pickup code is taken from the cloud's stored order, the same code the member would
        // have received.
        type(deposit, R.id.mPickupCodeEdit, order.get("pickupCode").getAsString());
        // The pickup starts at all three bottles, and two minus taps leave one to pick up. The
        // remainNumber on the cloud row then drops from 3 to 2.
        click(deposit, R.id.mMinusButton);
        click(deposit, R.id.mMinusButton);
        click(deposit, R.id.mOkButton);
        TestShop.waitFor(() -> shop.cloud.rows(shop.storeId, "DepositOrder").get(0).get("remainNumber").getAsDouble() == 2, 10000);

        // the deposited stock: two bottles of wine
        click(deposit, R.id.mDepositMenuStockButton);
        TestShop.idleFor(500);
        // Two change records are expected: one for the deposit and one for the pickup.
        List<JsonObject> rows = shop.cloud.rows(shop.storeId, "DepositNumberChangeRecord");
        assertEquals(2, rows.size());
        String stock = TestShop.screenText(deposit);
        // The stock screen has to name the wine and show the two bottles left.
        assertTrue(stock, stock.contains("Wine") && stock.contains("2"));
    }
}
