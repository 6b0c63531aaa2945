/*
 * Checks the customer display end to end: with an external display registered, the program's
 * PresentationService is built from the intent the program started, and its Presentation is found
 * among the shown dialogs. Adverts seeded in the shop's cloud reach the display after a login
 * screen's download; ordering in the bar cashier then hides them in favour of the order, and a
 * cash checkout shows the payment and change. The service controller and the shop are shared with
 * tearDown, which releases them in that order.
 */
package com.norrilio.device;

import android.app.Activity;
import android.app.Dialog;
import android.app.Presentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.SystemAdvertConfig;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.presentation.PresentationService;
import com.norrilio.util.TimeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import static com.norrilio.device.DeviceScreens.addCategory;
import static com.norrilio.device.DeviceScreens.addGoods;
import static com.norrilio.device.DeviceScreens.click;
import static com.norrilio.testing.TestShop.click;
import static com.norrilio.device.DeviceScreens.openFromMainMenu;
import static com.norrilio.device.DeviceScreens.orderGoods;
import static com.norrilio.device.DeviceScreens.started;
import static com.norrilio.device.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer display on a second screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayJobTest {

    /**
     * One day in milliseconds, 86,400,000; the L makes the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private TestShop mShop;
    private ServiceController<PresentationService> mService;

    @After
    public void tearDown() {
        // Null when the test failed before the service was built.
        if (mService != null) {
            // the display service ends with the program: its presentation is dismissed
            mService.destroy();
        }
        if (mShop != null) {
            mShop.close();
        }
    }

    @Test
    public void secondScreenPlaysAdvertsShowsTheOrderAndTheChange() throws Exception {
        // a cashier with a customer display of 800 x 480
        ShadowDisplayManager.addDisplay("w800dp-h480dp", Display.TYPE_EXTERNAL);
        ShadowSettings.setCanDrawOverlays(true);
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        // Null: the category gets no kitchen printer.
        String category = addCategory("Drinks", null);
        addGoods(category, "Green Tea", 3.5);
        addGoods(category, "Lemon Soda", 6);
        // adverts launched to the store: one for this screen now, one for a larger screen, one over
        long now = TimeUtils.nowLong();
        // Advert 1 runs from yesterday to tomorrow at exactly this display's 800 x 480, with two
        // pictures.
        advert(1, TimeUtils.getDateTime(now - DAY), TimeUtils.getDateTime(now + DAY), 800, 480, "[\"ad/1a.png\",\"ad/1b.png\"]");
        // Advert 2 is current but sized for 1920 x 1080.
        advert(2, TimeUtils.getDateTime(now - DAY), TimeUtils.getDateTime(now + DAY), 1920, 1080, "[\"ad/2.png\"]");
        // Advert 3 fits the screen but ended a day ago.
        advert(3, TimeUtils.getDateTime(now - 2 * DAY), TimeUtils.getDateTime(now - DAY), 800, 480, "[\"ad/3.png\"]");
        // the service the program starts runs on the second display
        Intent service = null;
        // Drains every started service; intents without a component are skipped, and the last
        // matching one is kept.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (i.getComponent() != null && PresentationService.class.getName().equals(i.getComponent().getClassName())) {
                service = i;
            }
        }
        assertNotNull(service);
        // Only create() is run; the presentation it shows is then picked from the shown dialogs,
        // the last Presentation winning.
        mService = Robolectric.buildService(PresentationService.class, service).create();
        Presentation display = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof Presentation) {
                display = (Presentation) dialog;
            }
        }
        assertNotNull(display);
        View screen = display.getWindow().getDecorView();
        // shown to the customer: the presentation's window is attached to the second display
        assertTrue(display.isShowing() && screen.isAttachedToWindow());
        // Before any download the advert area is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.mAdvertContentLayout).getVisibility());
        // the login screen's download brings them to the display
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Polls, with a limit of 20000, until the advert area turns visible.
        TestShop.idleUntil(() -> screen.findViewById(R.id.mAdvertContentLayout).getVisibility() == View.VISIBLE, 20000);
        // All three adverts are stored, the larger-screen and expired ones too, so the two
        // pictures in the pager show that the display itself chooses only advert 1.
        assertEquals(3, count(SystemAdvertConfig.class));
        // idle: the two pictures of the advert for this screen
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.mBannerViewPager)).getAdapter().getCount());

        Activity bar = openFromMainMenu("cashier");
        orderGoods(bar, "Green Tea");
        orderGoods(bar, "Green Tea");
        orderGoods(bar, "Lemon Soda");
        assertEquals(View.GONE, screen.findViewById(R.id.mAdvertContentLayout).getVisibility());
        // The pipes from text() make this an exact match on a text of x3, the three items ordered:
        // two teas and one soda.
        assertTrue(text(screen), text(screen).contains("|x3|"));
        // 2 × 3.5 + 6 = 13.00.
        assertTrue(text(screen), text(screen).contains("|￥13.00|"));

        // The total opens the checkout; the idle lets the start be recorded before started()
        // drains it.
        click(bar, R.id.mTotalConsumeText);
        TestShop.idleFor(500);
        Activity checkout = started(bar, BarCheckoutActivity.class);
        click(checkout, R.id.mNumber10);
        // 10 is below the 13.00 owed, so no change of 7.00 may appear.
        click(checkout, R.id.mCashProceedsView);
        // too little: no success on the display
        assertFalse(text(screen).contains("|￥7.00|"));
        click(checkout, R.id.mNumber20);
        click(checkout, R.id.mCashProceedsView);
        TestShop.idleFor(1000);
        // 20 − 13 gives 7.00 change, shown after Cash and before the 20.00 received.
        assertTrue(text(screen), text(screen).contains("|Cash|￥7.00|￥20.00|"));
    }

    /**
     * Builds one advert as the shop's cloud holds it: every weekday, the whole day, one screen
     * size; launchRecordId is 100 + id, e.g. 102 for advert 2, and mediaList stays a JSON string
     * rather than an array.
     */
    private void advert(long id, String start, String end, int width, int height, String media) {
        JsonObject advert = new JsonObject();
        advert.addProperty("id", id);
        advert.addProperty("name", "Advert " + id);
        advert.addProperty("launchRecordId", 100 + id);
        advert.addProperty("startTime", start);
        advert.addProperty("endTime", end);
        advert.addProperty("week", "1,2,3,4,5,6,7");
        advert.addProperty("dayBeginTime", "00:00:00");
        advert.addProperty("dayEndTime", "23:59:59");
        advert.addProperty("intervalTime", 5);
        advert.addProperty("mediaList", media);
        JsonArray screens = new JsonArray();
        JsonObject size = new JsonObject();
        size.addProperty("width", width);
        size.addProperty("height", height);
        size.addProperty("allowGap", 10);
        screens.add(size);
        advert.add("screenConfigList", screens);
        // Stored under the shop's store id and the key AdvertConfigData, where the login download
        // finds it.
        mShop.cloud.put(mShop.storeId, "AdvertConfigData", advert);
    }

    private static int count(Class<?> table) {
        try {
            // A failing query becomes an AssertionError, so the test fails carrying the cause.
            return DbUtils.queryList(table).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
