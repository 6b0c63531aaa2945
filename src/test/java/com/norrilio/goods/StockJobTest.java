package com.norrilio.goods;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.manager.data.upload.StockBillReportUploadTask;
import com.norrilio.controller.manager.data.upload.UploadChange;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.GoodsStockOutInActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MenuStockAlertSettingActivity;
import com.norrilio.ui.activity.StockManageActivity;
import com.norrilio.util.ResUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static com.norrilio.goods.GoodsScreens.click;
import static com.norrilio.goods.GoodsScreens.item;
import static com.norrilio.goods.GoodsScreens.stockOf;
import static com.norrilio.goods.GoodsScreens.text;
import static com.norrilio.goods.GoodsScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock: stock in, out and inventory bills made on the stock screens, the stock query and a stock alert. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockJobTest {

    private TestShop shop;

    @Rule
    public final TestRule store = GoodsScreens.store(BusinessTypeEnum.RETAIL, opened -> shop = opened);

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
        // its records keep the stock before it: none
        for (JsonElement record : shop.cloud.rows(shop.storeId, "StockBill").get(0).getAsJsonArray("records")) {
            assertEquals(record.toString(), 0, record.getAsJsonObject().get("changeBeforeStock").getAsDouble(), 0.001);
        }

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
        // the chips tapped again, their empty high cell selected: a 7 typed is the high number, alone
        item(alert, "Chips");
        click(alert, R.id.mNumber7Button);
        assertEquals("7", ((android.widget.TextView) top(alert, R.id.mHighStockNumberText)).getText().toString());
        click(stock, R.id.mGoodsStockAlertButton);
        TestShop.idleFor(500);
        String alerts = text(top(stock, R.id.mListView));
        assertTrue(alerts, alerts.contains("Chips") && !alerts.contains("Cola"));
    }

    /**
     * The main store of a chain sends goods to a branch: a transfer without the branch picked is refused;
     * the goods leave this store's stock and the transfer is listed with the branch.
     */
    @Test
    public void theChainsMainStoreAllocatesGoodsToABranch() throws Exception {
        GoodsScreens.stockOn();
        String snacks = GoodsScreens.category("Snacks");
        String chips = GoodsScreens.goods(snacks, "Chips", "bag", 3.5, "6900000000011");
        String cola = GoodsScreens.goods(snacks, "Cola", "can", 2, "6900000000028");
        GoodsScreens.stockIn(chips, 5, 2);
        GoodsScreens.stockIn(cola, 4, 1);
        // the cloud makes the store the main store of chain 7, with a branch; the chain service is bought
        shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        JsonObject store = new JsonObject();
        store.addProperty("chainId", 7);
        store.addProperty("isChainMainStore", true);
        shop.cloud.put(shop.storeId, "Store", store);
        chainStore(shop.storeId, "Shop RETAIL");
        chainStore(9001, "Branch East");
        shop.cloud.push(shop.storeId, "update_store", "");
        shop.openService(ValueAddedServiceProductEnum.STORE_CHAIN);
        TestShop.waitFor(() -> StoreCache.isChainMainStore() && !StoreValueAddedServiceCache.hasStoreChainTimeout(), 20000);

        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "stockManage");
        StockManageActivity stock = TestShop.next(main, StockManageActivity.class);
        click(stock, R.id.mGoodsAllocateButton);
        click(stock, R.id.mAddButton);
        Intent request = shadowOf(stock).peekNextStartedActivity();
        GoodsStockOutInActivity transfer = TestShop.next(stock, GoodsStockOutInActivity.class);
        pick(transfer, "Chips", R.id.mPlusButton, 2);
        pick(transfer, "Cola", R.id.mPlusButton, 1);
        click(transfer, R.id.mOkLayout);
        assertEquals(ResUtils.getString(R.string.select_store), ShadowToast.getTextOfLatestToast());
        click(transfer, R.id.mStoreSelectText);
        TestShop.clickDialogItem(transfer, "Branch East");
        click(transfer, R.id.mOkLayout);
        TestShop.idleUntil(() -> stockOfQuietly(chips) == 3, 10000);
        assertEquals(3, stockOf(cola), 0.001);
        // the finished transfer screen's answer reloads the list
        shadowOf(stock).receiveResult(request, Activity.RESULT_OK, null);
        TestShop.idleFor(500);
        String listed = TestShop.screenText(stock);
        assertTrue(listed, listed.contains("Shop RETAIL") && listed.contains("Branch East"));
        assertEquals("9001", shop.cloud.rows(shop.storeId, "StockBill").get(2).get("toStockID").getAsString());
        // the transfer's detail lists its goods
        item(stock, "Branch East");
        TestShop.idleFor(500);
        String detail = TestShop.dialogText(stock);
        assertTrue(detail, detail.contains("Chips") && detail.contains("Cola"));
    }

    /**
     * Stock alert settings of a category of 21 goods (one page is 20): a search's results scrolled to their end stay
     * the search's, and the category, picked again, shows its first page and pages on to its 21st goods.
     */
    @Test
    public void aSearchScrolledToItsEndKeepsItsOwnRows() throws Exception {
        GoodsScreens.stockOn();
        String drinks = GoodsScreens.category("Drinks");
        for (int i = 1; i <= 21; i++) {
            GoodsScreens.goods(drinks, String.format("Drink %02d", i), "can", 2, String.format("69000000001%02d", i));
        }
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "stockManage");
        StockManageActivity stock = TestShop.next(main, StockManageActivity.class);
        click(stock, R.id.mGoodsStockAlertSettingButton);
        MenuStockAlertSettingActivity alert = TestShop.next(stock, MenuStockAlertSettingActivity.class);
        GoodsScreens.recyclerItem(alert, R.id.mFirstCategoryRecyclerView, "Drinks");
        android.widget.ListView rows = top(alert, R.id.mListView);
        TestShop.idleUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 20, 10000);

        click(alert, R.id.mSearchButton);
        GoodsScreens.type(alert, R.id.mEditSearchEditText, "Drink 05");
        click(alert, R.id.mEditSearchButton);
        TestShop.idleUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1, 10000);
        GoodsScreens.swipeUp(alert, R.id.mListView);
        assertEquals(text(rows), 1, rows.getAdapter().getCount() - rows.getFooterViewsCount());

        GoodsScreens.recyclerItem(alert, R.id.mFirstCategoryRecyclerView, "Drinks");
        assertEquals(20, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        GoodsScreens.swipeUp(alert, R.id.mListView);
        TestShop.idleUntil(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 21, 10000);
    }

    /** Leaving the stock-in page for the stock-out page before the stock-in page's employee list has come back. */
    @Test
    public void aPageLeftBeforeItsEmployeesComeBackKeepsTheScreenUp() throws Exception {
        GoodsScreens.stockOn();
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "stockManage");
        StockManageActivity stock = TestShop.next(main, StockManageActivity.class);
        // the background work of the pages waits until the stock-out page shows
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        click(stock, R.id.mInButton);
        click(stock, R.id.mOutButton);
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        TestShop.idleFor(300);
        assertTrue(top(stock, R.id.mOutButton).isSelected());
    }

    /** Stock bills kept for upload: the cloud takes the first and refuses the next; the one taken is not sent again. */
    @Test
    public void aStockBillTheCloudTookIsNotSentAgain() throws Throwable {
        DbUtils.insert(report("in-1", "in", "2026-01-01 10:00:00"));
        // the cancel of a bill the cloud never had
        DbUtils.insert(report("in-0", "cancel", "2026-01-01 10:05:00"));
        XUtils.task().startSync(new StockBillReportUploadTask(UploadChange.KEY_STOCK_BILL_REPORT));
        List<StoreStockBillReport> left = DbUtils.queryList(StoreStockBillReport.class);
        assertEquals(1, left.size());
        assertEquals("cancel", left.get(0).type);
    }

    private static StoreStockBillReport report(String billId, String type, String createTime) {
        StoreStockBillReport report = new StoreStockBillReport();
        report.reportCode = billId + type;
        report.billId = billId;
        report.type = type;
        report.stockJsonString = "[]";
        report.createTime = createTime;
        return report;
    }

    /** A store of chain 7 as the cloud keeps it. */
    private void chainStore(int storeId, String name) {
        JsonObject chain = new JsonObject();
        chain.addProperty("id", storeId);
        chain.addProperty("chainId", 7);
        chain.addProperty("storeId", storeId);
        chain.addProperty("storeName", name);
        shop.cloud.put(0, "StoreChain", chain);
    }

    private static double stockOfQuietly(String menuId) {
        try {
            return stockOf(menuId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
