/*
 * Runs the service market and store-renewal flows against the test cloud: a paid takeout service
 * that stays closed without a trial or a payment, a trial retail store sent to buy the standard
 * store, an ended merchant member service that raises a renewal hint, and the one-time
 * consume-market bind. Each test opens its own shop, puts the cloud rows it needs before the first
 * login so the start reads them, then walks the screens and checks both the toasts and the caches
 * or cloud rows behind them. serviceItem is also used by the help test to click a service's tile
 * in the market.
 */
package com.norrilio.market;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norrilio.R;
import com.norrilio.util.ResUtils;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.SPConstants;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.online.Online;
import com.norrilio.setting.Screens;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainBillActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.RenreriaBusinessBindActivity;
import com.norrilio.ui.activity.ServiceMarket2Activity;
import com.norrilio.ui.activity.ServiceMarketOrderActivity;
import com.norrilio.ui.activity.StartVideoGuideActivity;
import com.norrilio.ui.activity.StoreRenewalHintActivity;
import com.norrilio.ui.activity.TrialVersionStoreBuyActivity;
import com.norrilio.ui.adapter.retail.MainSettingRetailGoodsListAdapter;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Service market and renewal: buying stays unpaid at the stand-in, and the checks hold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceMarketJobTest {

    /**
     * Opened inside each test because each needs its own business type; it stays null if a test
     * fails before opening, which tearDown checks.
     */
    private TestShop shop;

    /** The cloud's price list: takeout for a year. */
    private void takeoutOffer() {
        JsonObject offer = new JsonObject();
        offer.addProperty("id", 71);
        offer.addProperty("serviceProductCode", ValueAddedServiceProductEnum.TAKEOUT.getCode());
        offer.addProperty("serviceType", "time");
        offer.addProperty("price", 300);
        // A validity of 1 with the unit year makes a one-year term at a price of 300.
        offer.addProperty("serviceValidityPeriod", 1);
        offer.addProperty("servicePeriodUnit", "year");
        offer.addProperty("countryCode", "86");
        offer.addProperty("payStoreId", 1);
        // Kept under store id 0 instead of this store's id, as a price-list row rather than a
        // service this store owns.
        shop.cloud.put(0, "ValueAddedServiceConfig", offer);
    }

    @After
    public void tearDown() {
        if (shop != null) {
            shop.close();
        }
    }

    /** Clicks the service market's tile of this service. */
    static void serviceItem(Activity market, ValueAddedServiceProductEnum product) {
        // Every grid on the screen is searched, not just one, and only items that are service
        // config objects are compared by product code. The first match is clicked and the method
        // returns; no match in any grid throws an AssertionError naming the product, failing the
        // calling test.
        for (View v : Screens.all(market.getWindow().getDecorView(), GridView.class)) {
            GridView g = (GridView) v;
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                Object item = g.getAdapter().getItem(i);
                if (item instanceof StoreValueAddedServiceConfigVo
                        && product.getCode().equals(((StoreValueAddedServiceConfigVo) item).serviceProductCode)) {
                    Screens.clickItem(g, i);
                    return;
                }
            }
        }
        throw new AssertionError("no service " + product);
    }

    @Test
    public void servicesStayClosedUntilPaid() throws Exception {
        // A table store; the takeout offer must be in the cloud before login so the market lists
        // it.
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        takeoutOffer();
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "serviceMarket");
        Activity market = TestShop.next(main, ServiceMarket2Activity.class);
        TestShop.click(market.getWindow().getDecorView(), R.id.mTabItemEnhancedButton);

        // takeout offered "for free", but the cloud has no free trial for it: it stays closed
        serviceItem(market, ValueAddedServiceProductEnum.TAKEOUT);
        // The dialog's left key asks for a free trial; with no trial at the cloud it only toasts,
        // and the checks below prove nothing opened: no cached open takeout and no takeout tile on
        // the main menu.
        TestShop.click(TestShop.top(market), R.id.mLeftButton);
        assertEquals("no free trial for this service", TestShop.toast());
        TestShop.click(TestShop.top(market), R.id.mBackButton);
        assertFalse(StoreValueAddedServiceCache.hasOpenTakeout());
        assertFalse(tiles(main).contains("takeout"));

        // the owner opened it elsewhere; renewing here is paid by scanning a code, and stays unpaid
        shop.openService(ValueAddedServiceProductEnum.TAKEOUT);
        TestShop.waitFor(StoreValueAddedServiceCache::hasOpenTakeout, 20000);
        // The old market screen is finished and a new one started so the service list is loaded
        // again with takeout now open.
        market.finish();
        TestShop.clickTile(main, "serviceMarket");
        market = TestShop.next(main, ServiceMarket2Activity.class);
        TestShop.click(market.getWindow().getDecorView(), R.id.mTabItemEnhancedButton);
        serviceItem(market, ValueAddedServiceProductEnum.TAKEOUT);
        TestShop.click(TestShop.top(market), R.id.mLeftButton);
        View buy = TestShop.top(market);
        // The first price option in the buy view's grid is picked before paying; the pay key must
        // then show the code-scan layout.
        Screens.clickItem(buy.findViewById(R.id.mGridView), 0);
        TestShop.click(buy, R.id.mPayButton);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.mPayLayout).getVisibility());
        // Checking the payment finds nothing paid, so the success layout stays hidden, the cached
        // end time stays the one the open service already had, and no service record reaches the
        // cloud.
        TestShop.click(buy, R.id.mPayCheckButton);
        TestShop.waitFor(() -> ResUtils.getString(R.string.check_qr_result_empty).equals(TestShop.toast()), 5000);
        assertEquals(View.GONE, buy.findViewById(R.id.mSuccessLayout).getVisibility());
        assertEquals("2030-12-31 23:59:59", StoreValueAddedServiceCache.getByServiceProductCode(
                ValueAddedServiceProductEnum.TAKEOUT.getCode()).serviceTimeout);
        assertTrue(shop.cloud.rows(shop.storeId, "SystemValueAddedServiceRecord").isEmpty());

        // "my orders": takeout among the opened services, with its old end date
        TestShop.click(buy, R.id.mCloseButton);
        TestShop.click(TestShop.top(market), R.id.mBackButton);
        TestShop.click(market.getWindow().getDecorView(), R.id.mMyOrderButton);
        Activity orders = TestShop.next(market, ServiceMarketOrderActivity.class);
        ListView mine = orders.findViewById(R.id.mListView);
        // The order list loads off the UI thread; its first row must be takeout and the screen
        // must show the unchanged end time to the minute.
        TestShop.waitFor(() -> Screens.items(mine) > 0, 5000);
        assertEquals(ValueAddedServiceProductEnum.TAKEOUT.getCode(),
                ((StoreValueAddedServiceConfigVo) mine.getAdapter().getItem(0)).serviceProductCode);
        assertTrue(TestShop.screenText(orders).contains("2030-12-31 23:59"));
    }

    @Test
    public void anEndedTrialStoreIsSentToBuyTheStandardStore() throws Exception {
        // A retail store with one goods item at the cloud; it must start as a trial store whose
        // standard-store time has ended, shown by the upgrade tile.
        shop = TestShop.open(BusinessTypeEnum.RETAIL);
        Online.goods("Drinks", "Green tea", 3);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        assertTrue(StoreCache.isTrialVersion() && StoreValueAddedServiceCache.hasStandardStoreTimeout());
        assertTrue(tiles(main).contains("upgradeStandard"));
        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        TestShop.click(settings.getWindow().getDecorView(), R.id.mGoodsButton);

        // editing goods is a standard-store feature: refused, and the upgrade screen opens
        ListView goods = goodsList(settings);
        TestShop.waitFor(() -> Screens.items(goods) > 1, 10000);
        // Clicking a goods row is refused for a trial store: the trial hint toasts and the upgrade
        // screen is started.
        Screens.clickItem(goods, 0);
        assertEquals(settings.getString(R.string.trial_version_hint), TestShop.toast());
        Activity buy = TestShop.next(settings, TrialVersionStoreBuyActivity.class);

        View root = buy.getWindow().getDecorView();
        TestShop.click(root, R.id.mTab2Button);
        // The activation key first needs a code: empty gives the empty-code toast, and a 16-digit
        // code is sent on and rejected.
        TestShop.click(root, R.id.mActiveCodeButton);
        assertEquals(buy.getString(R.string.active_code_empty), TestShop.toast());
        TestShop.type(root, R.id.mActiveCodeEdit, "1234567812345678");
        TestShop.click(root, R.id.mActiveCodeButton);
        TestShop.waitFor(() -> "activation code invalid".equals(TestShop.toast()), 10000);

        // still a trial store: the goods stay closed to editing
        assertTrue(StoreCache.isTrialVersion());
        buy.finish();
        Screens.clickItem(goods, 0);
        assertEquals(settings.getString(R.string.trial_version_hint), TestShop.toast());
        TestShop.next(settings, TrialVersionStoreBuyActivity.class);
    }

    @Test
    public void anEndedMerchantMemberServiceAsksForRenewalInTheModules() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.RETAIL);
        // A member service row for this store whose end time has long passed; it is put before
        // login so the start's renewal check reads it.
        JsonObject ended = new JsonObject();
        ended.addProperty("id", 72);
        ended.addProperty("serviceProductCode", ValueAddedServiceProductEnum.RENRERIA_BUSINESS_MEMBER.getCode());
        ended.addProperty("serviceType", "time");
        ended.addProperty("serviceTimeout", "2020-01-01 00:00:00");
        shop.cloud.put(shop.storeId, "StoreValueAddedServiceConfig", ended);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        // The renewal manager decides after login, off the test's thread; the main looper is idled
        // until it reports a needed renewal, or the test fails after 5 seconds.
        TestShop.idleUntil(StoreRenewalManager.getInstance()::needRenewal, 5000);

        // each module's screen puts the renewal hint on top; its OK key leads to the service market
        TestShop.clickTile(main, "bill");
        Activity bills = TestShop.next(main, MainBillActivity.class);
        // The hint is started by the bill screen itself, so it is looked for among that screen's
        // started activities.
        Activity hint = TestShop.next(bills, StoreRenewalHintActivity.class);
        TestShop.click(hint.getWindow().getDecorView(), R.id.mOkButton);
        TestShop.next(hint, ServiceMarket2Activity.class);
        // Cancel still finishes the hint after OK has started the market.
        TestShop.click(hint.getWindow().getDecorView(), R.id.mCancelButton);
        assertTrue(hint.isFinishing());
    }

    @Test
    public void aNewDomesticStoreIsAskedOnceToBindTheConsumeMarket() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.RETAIL);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        Activity bind = TestShop.next(main, RenreriaBusinessBindActivity.class);

        // not bound at the cloud yet: OK keeps the screen with its hint
        TestShop.click(bind.getWindow().getDecorView(), R.id.mOkButton);
        TestShop.waitFor(() -> bind.getString(R.string.please_bind_consume_market).equals(TestShop.toast()), 5000);
        assertFalse(bind.isFinishing());

        // the owner scanned the bind code: OK stores the bind and goes on to the start guide
        shop.cloud.put(shop.storeId, "ConsumeMarketBind", "{}");
        TestShop.click(bind.getWindow().getDecorView(), R.id.mOkButton);
        TestShop.waitFor(bind::isFinishing, 5000);
        assertTrue(SPUtils.getBoolean(null, SPConstants.RENRERIA_CONSUME_MARKET_BIND_STATE, false));
        TestShop.next(bind, StartVideoGuideActivity.class);

        // the next login goes straight on to the guide
        main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        java.util.List<String> started = TestShop.startedScreens(main);
        assertTrue(started.contains(StartVideoGuideActivity.class.getName()));
        assertFalse(started.contains(RenreriaBusinessBindActivity.class.getName()));
    }

    /**
     * A goods list with header or footer views is wrapped in a HeaderViewListAdapter, so the
     * wrapped adapter is tested too; the first list backed by the retail goods adapter is
     * returned, and none fails the test.
     */
    private static ListView goodsList(Activity settings) {
        for (View v : Screens.all(settings.getWindow().getDecorView(), ListView.class)) {
            if (((ListView) v).getAdapter() instanceof android.widget.HeaderViewListAdapter
                    ? ((android.widget.HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter() instanceof MainSettingRetailGoodsListAdapter
                    : ((ListView) v).getAdapter() instanceof MainSettingRetailGoodsListAdapter) {
                return (ListView) v;
            }
        }
        throw new AssertionError("no goods list");
    }

    /**
     * Collects each main-menu tile's tag in grid order; the tests check a tag's presence to tell
     * whether a feature's tile is shown.
     */
    private static java.util.List<String> tiles(MainActivity main) {
        GridView grid = main.findViewById(R.id.mGridView);
        java.util.List<String> tags = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tags.add(((com.norrilio.ui.entity.Menu) grid.getAdapter().getItem(i)).tag);
        }
        return tags;
    }
}
