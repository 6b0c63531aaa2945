/*
 * Drives a bar store's help screens end to end under Robolectric: the first login's bind screen
 * and start guide, the guide tile, the service market's help center and feedback, a service's
 * operation guide, and the settings' service agreement page. Each step asserts or waits on the
 * screen the previous click opened, so the steps must run in this order from the one main
 * activity. The shop is opened before and closed after each test. startedIs fills guideIntent so
 * the guide activity can be built from the very intent the market sent.
 */
package com.norrilio.market;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.setting.Screens;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.GuideActivity;
import com.norrilio.ui.activity.HelpCenterActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.activity.RenreriaBusinessBindActivity;
import com.norrilio.ui.activity.ServiceMarket2Activity;
import com.norrilio.ui.activity.StartVideoGuideActivity;
import com.norrilio.ui.activity.base.WebActivity;
import com.norrilio.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help and hints: the start guide of a new store, the main menu's guide tile, the service market's help center and its feedback, the service agreement page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpJobTest {

    /**
     * Opened fresh in setUp and closed in tearDown, so no state carries from one test to the next.
     */
    private TestShop shop;
    /**
     * Set only by startedIs once it finds the guide's start; null before that, so the guide can be
     * built only after that wait succeeds.
     */
    private android.content.Intent guideIntent;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void guidesAndTheAgreementAreShownFromTheirScreens() throws Exception {
        // a new store's first main menu: the consume-market bind screen; closed, the start guide
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        // On a new store's first login the bind screen comes first; its close key skips binding
        // and leads on to the start guide.
        Activity bind = TestShop.next(main, RenreriaBusinessBindActivity.class);
        TestShop.click(bind.getWindow().getDecorView(), R.id.mCloseButton);
        Activity start = TestShop.next(bind, StartVideoGuideActivity.class);
        assertNotNull(((ImageView) start.findViewById(R.id.mWorkOrderImage)).getDrawable());
        TestShop.click(start.getWindow().getDecorView(), R.id.mOkButton);
        assertTrue(start.isFinishing());
        // Confirming the guide must leave the start-guide flag set in shared preferences; it is
        // read with a false default, so an unset flag fails the test.
        assertTrue(SPUtils.getBoolean(null, "START_VIDEO_GUIDE_KEY", false));
        // the guide again from its tile; the service market's help key opens the help center, whose
        // feedback refuses an empty text and sends one to the cloud
        TestShop.clickTile(main, "operationGuide");
        TestShop.next(main, StartVideoGuideActivity.class);
        TestShop.clickTile(main, "serviceMarket");
        Activity market = TestShop.next(main, ServiceMarket2Activity.class);
        TestShop.click(market.getWindow().getDecorView(), R.id.mHelpCenterButton);
        Activity help = TestShop.next(market, HelpCenterActivity.class);
        TestShop.click(help.getWindow().getDecorView(), R.id.mFeedbackButton);
        // The feedback form opens as the top view over the help center, so it is reached through
        // TestShop.top rather than the activity's decor view.
        TestShop.click(TestShop.top(help), R.id.mSubmitButton);
        assertEquals(help.getString(R.string.product_suggestions_hint), TestShop.toast());
        TestShop.type(TestShop.top(help), R.id.mContentEdit, "Print the table name larger");
        TestShop.click(TestShop.top(help), R.id.mSubmitButton);
        // Sending goes to the cloud off the UI thread, so the test waits up to 5 seconds for the
        // success toast before reading the stored suggestion row.
        TestShop.waitFor(() -> help.getString(R.string.submit_success).equals(TestShop.toast()), 5000);
        assertEquals("Print the table name larger",
                shop.cloud.rows(shop.storeId, "PosHelpCenterController.suggestion").get(0).get("content").getAsString());
        // a service's operation guide from its page in the market
        TestShop.click(market.getWindow().getDecorView(), R.id.mTabItemEnhancedButton);
        ServiceMarketJobTest.serviceItem(market, com.norrilio.constant.res.ValueAddedServiceProductEnum.TAKEOUT);
        TestShop.click(TestShop.top(market), R.id.mOperateGuideLayout);
        // The market only starts the guide with an intent; startedIs is polled until that intent
        // turns up or 5 seconds pass.
        TestShop.waitFor(() -> startedIs(market, GuideActivity.class), 5000);
        // Built from the captured intent so the guide gets the same extras the market put in it.
        Activity guide = org.robolectric.Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        assertTrue(TestShop.screenText(guide).length() > 0);

        // the service agreement from the settings' about page
        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        TestShop.click(settings.getWindow().getDecorView(), R.id.mAboutButton);
        TestShop.click(settings.getWindow().getDecorView(), R.id.mServiceAgreeLayout);
        Activity web = TestShop.next(settings, WebActivity.class);
        assertEquals(web.getString(R.string.service_agreement), ((TextView) web.findViewById(R.id.mTitleText)).getText().toString());
        WebView page = web.findViewById(R.id.mWebView);
        assertEquals("file:///android_asset/agreement/service_agreement.html", shadowOf(page).getLastLoadedUrl());
        TestShop.click(web.getWindow().getDecorView(), R.id.mBackButton);
        assertTrue(web.isFinishing());
    }

    /**
     * Consumes the activity's pending started intents one by one, and intents of other classes are
     * dropped for good, so a later call won't see them. It returns true and keeps the match in
     * guideIntent, or false once the queue is empty, which lets waitFor call it again until its
     * limit.
     */
    private boolean startedIs(Activity from, Class<? extends Activity> type) {
        android.content.Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                guideIntent = intent;
                return true;
            }
        }
        return false;
    }
}
