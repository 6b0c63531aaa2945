/*
 * Drives the purchase screens of a fresh retail store: a supplier is added through its form, two
 * goods are bought from it into stock, the supplier's page and bills tab are read, and a goods is
 * linked to it and then unlinked. The rule opens the store before each test, hands the TestShop to
 * the field and closes it after. The steps depend on their order: stock is switched on and the
 * goods are made through controllers before the first start, and the bought service is opened
 * after a start.
 */
package com.norrilio.goods;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.ISupplierController;
import com.norrilio.controller.entity.supplier.SupplierMenuAddVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.GoodsStockOutInActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.PurchaseManageActivity;
import com.norrilio.ui.activity.SupplierDetailActivity;
import com.norrilio.util.ResUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.norrilio.goods.GoodsScreens.click;
import static com.norrilio.goods.GoodsScreens.item;
import static com.norrilio.goods.GoodsScreens.rows;
import static com.norrilio.goods.GoodsScreens.stockOf;
import static com.norrilio.goods.GoodsScreens.top;
import static com.norrilio.goods.GoodsScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Purchase and suppliers: a supplier added, goods bought from it into stock, its bills shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseJobTest {

    /**
     * Set by the rule's callback in before(), so it is null until the rule has run.
     */
    private TestShop shop;

    @Rule
    public final TestRule store = GoodsScreens.store(BusinessTypeEnum.RETAIL, opened -> shop = opened);

    /** On the purchase screen: the goods picked, the supplier chosen for it, its quantity set with the plus key. */
    private static void buy(GoodsStockOutInActivity bill, String goods, String supplier, int times) {
        // item() searches lists from the topmost down and clicks the first row whose text contains
        // the name, so goods and supplier names must not contain one another.
        item(bill, goods);
        click(bill, R.id.mSupplierText);
        // The list that mSupplierText opens is now the topmost one, so the same search finds the
        // supplier there.
        item(bill, supplier);
        for (int i = 0; i < times; i++) {
            // Each press adds one to the quantity, so 10 presses buy 10; these presses skip
            // click's 100 ms idle.
            top(bill, R.id.mPlusButton).performClick();
        }
        click(bill, R.id.mOkButton);
    }

    @Test
    public void goodsBoughtFromASupplierComeIntoStock() throws Exception {
        GoodsScreens.stockOn();
        String snacks = GoodsScreens.category("Snacks");
        String chips = GoodsScreens.goods(snacks, "Chips", "bag", 3.5, "6900000000011");
        String cola = GoodsScreens.goods(snacks, "Cola", "can", 2, "6900000000028");

        // the owner buys purchase management: the running program hears of it, the next login shows it
        shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        shop.openService(ValueAddedServiceProductEnum.PURCHASE_MANAGE);
        // Polls the cache for up to 20 s; the second startFromLauncher below is the login that
        // shows the purchase tile.
        TestShop.waitFor(StoreValueAddedServiceCache::hasOpenPurchaseManage, 20000);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "purchaseManage");
        PurchaseManageActivity purchase = TestShop.next(main, PurchaseManageActivity.class);

        // a supplier: without a name it is refused
        click(purchase, R.id.mAddButton);
        click(purchase, R.id.mOkButton);
        // The first OK, with every field still blank, is refused with the full-name toast.
        assertEquals(ResUtils.getString(R.string.full_name_null), ShadowToast.getTextOfLatestToast());
        type(purchase, R.id.mCompanyNameEdit, "Snack Wholesale Ltd");
        type(purchase, R.id.mShortNameEdit, "Snack Co");
        type(purchase, R.id.mContactEdit, "Li Lei");
        type(purchase, R.id.mMobileEdit, "13900139000");
        click(purchase, R.id.mOkButton);
        // The save finishes later, so the supplier table is polled for up to 10 s before its only
        // row is read.
        TestShop.idleUntil(() -> !rows(StoreStockSupplier.class).isEmpty(), 10000);
        assertEquals("Snack Co", rows(StoreStockSupplier.class).get(0).shortName);

        // a purchase from it: 10 bags of chips at their cost and 6 cans of cola
        click(purchase, R.id.mPurchaseInButton);
        click(purchase, R.id.mAddButton);
        GoodsStockOutInActivity in = TestShop.next(purchase, GoodsStockOutInActivity.class);
        buy(in, "Chips", "Snack Co", 10);
        buy(in, "Cola", "Snack Co", 6);
        click(in, R.id.mOkLayout);
        // The success toast shows the bill was handled; the goods had no stock before, so stock
        // equals the presses: 0 + 10 chips and 0 + 6 cola.
        TestShop.idleUntil(() -> ResUtils.getString(R.string.operate_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(10, stockOf(chips), 0.001);
        assertEquals(6, stockOf(cola), 0.001);

        // the supplier's page: its details, and on its bills tab the purchase of 16 goods
        click(purchase, R.id.mSupplierButton);
        item(purchase, "Snack Co");
        SupplierDetailActivity supplier = TestShop.next(purchase, SupplierDetailActivity.class);
        assertTrue(TestShop.screenText(supplier).contains("Snack Wholesale Ltd"));
        click(supplier, R.id.mTabItem2Button);
        TestShop.idleFor(500);
        String bills = TestShop.screenText(supplier);
        // 16 is 10 chips plus 6 cola; the message is the whole screen text, so a failure shows
        // what was seen.
        assertTrue(bills, bills.contains("16") && bills.contains(ResUtils.getString(R.string.purchase_stock_in)));

        // chips linked to the supplier on its goods tab, then unlinked with the request its delete sends: no supplier kept
        int supplierId = rows(StoreStockSupplier.class).get(0).supplierId;
        click(supplier, R.id.mTabItem1Button);
        click(supplier, R.id.mLoadMenuButton);
        item(supplier, "Chips");
        click(supplier, R.id.mOkLayout);
        // Polls the goods' StoreMenu row until its supplierId equals that of the only supplier
        // row.
        TestShop.idleUntil(() -> supplierOf(chips) == supplierId, 10000);
        SupplierMenuAddVo unlink = new SupplierMenuAddVo();
        unlink.supplierId = supplierId;
        unlink.menuIdList = Lists.newArrayList(chips);
        // The unlink goes to the controller directly, not through the screen.
        TestShop.controller(ISupplierController.class).deleteSupplierMenu(unlink);
        assertEquals(0, supplierOf(chips));
    }

    /**
     * Looks the goods up by its menu id as primary key; a checked exception becomes an
     * AssertionError, so this can run inside idleUntil's lambda.
     */
    private static int supplierOf(String menuId) {
        try {
            return DbUtils.queryObjectByPrimaryKey(StoreMenu.class, menuId).supplierId;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
