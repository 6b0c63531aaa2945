/*
 * Robolectric tests that open a test shop with seeded data, start LoginActivity and then poll
 * until the background checks leave their traces: a stored server time, expired archived bills and
 * late bookings deleted, yesterday's statement date row written, or a hint page launched. setUp
 * resets the singleton checks before each test, and tearDown closes the shop. The helpers insert
 * bills and bookings, read rows back by primary key, and drain the activities the login screen
 * started.
 */
package com.norrilio.device;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.controller.manager.BillStatementDateManager;
import com.norrilio.controller.manager.DataDeleteManager;
import com.norrilio.controller.manager.book.BookCleanTaskManager;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillStatementDate;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.DateSyncHintActivity;
import com.norrilio.ui.activity.DeviceStopHintActivity;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background checks StartUpManager starts when the login screen opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundCheckTest {

    /**
     * Millisecond units for offsets from TimeUtils.nowLong(); for example, 120 * DAY is
     * 10,368,000,000 ms.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    /**
     * Stays null if a test fails before opening the shop, which is why tearDown checks it first.
     */
    private TestShop mShop;

    @Before
    public void setUp() {
        // as after a fresh start of the program: no date hint page open that has paused the check,
        // and none of the checks running (a test before may have left them on, e.g. on a vice device)
        DateSyncManager.getInstance().setIsStartCheck(true);
        DateSyncManager.getInstance().stop();
        BillStatementDateManager.getInstance().stopCheckThread();
        DataDeleteManager.getInstance().stopDataDeleteThread();
        BookCleanTaskManager.getInstance().stop();
    }

    @After
    public void tearDown() {
        if (mShop != null) {
            mShop.close();
        }
    }

    @Test
    public void loginScreenStartsDateSyncStatementDateDataDeleteAndBookClean() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.TABLE);
        // bills of four months ago (one uploaded and archived, one still open) and of yesterday;
        // the upload thread may send the open one meanwhile: only archived bills are deleted
        String oldDone = addBill(TimeUtils.nowLong() - 120 * DAY, 1, 1);
        // Same date as oldDone; only the uploaded and archived flags differ, so the deletion rule
        // alone decides which of the two survives.
        String oldOpen = addBill(TimeUtils.nowLong() - 120 * DAY, 0, 0);
        String recent = addBill(TimeUtils.nowLong() - DAY, 1, 1);
        // a booking whose guests were due three hours ago, kept two hours
        String lateBook = addBook(TimeUtils.nowLong() - 3 * HOUR, "2");
        // Due three hours ahead, so it is not expired and must survive the booking clean.
        String comingBook = addBook(TimeUtils.nowLong() + 3 * HOUR, "2");

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Waits up to 20000 ms for the date sync to store a server time; the next line then
        // requires that time to be within one hour of the local clock.
        TestShop.idleUntil(() -> SPUtils.getLong(MyApp.getInstance(), "LAST_SERVER_TIME") > 0, 20000);
        assertTrue(Math.abs(SPUtils.getLong(MyApp.getInstance(), "LAST_SERVER_TIME") - TimeUtils.nowLong()) < HOUR);
        // The three conditions are polled together because the bill delete, the booking clean and
        // the statement date check run on their own threads in no fixed order. The statement date
        // key is yesterday's date long, turned into a string.
        TestShop.idleUntil(() -> query(StoreBill.class, oldDone) == null
                && query(StoreTableBook.class, lateBook) == null
                && query(StoreBillStatementDate.class, String.valueOf(TimeUtils.yesterdayDateLong())) != null, 20000);
        // These rows are checked only after the poll has seen the deletions happen, so they
        // survived at least one pass.
        assertNotNull(query(StoreBill.class, oldOpen));
        assertNotNull(query(StoreBill.class, recent));
        assertNotNull(query(StoreTableBook.class, comingBook));
        // With the server and local times in step, no date hint page is launched.
        assertFalse(started(login).contains(DateSyncHintActivity.class.getName()));
    }

    @Test
    public void clockSetBackShowsTheDateHintAndKeepsOldData() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.TABLE);
        String oldDone = addBill(TimeUtils.nowLong() - 120 * DAY, 1, 1);
        // the server was last seen three hours ahead of this clock, and is out of reach now
        SPUtils.putLong(MyApp.getInstance(), "LAST_SERVER_TIME", TimeUtils.nowLong() + 3 * HOUR);
        // With the cloud stopped, the stored server time three hours ahead is the only server
        // value the check can compare with.
        mShop.cloud.stop();

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        // started() drains the queue, so each poll adds its intents to this list; without it, an
        // intent read in an earlier poll would be lost.
        TestShop.idleUntil(() -> {
            started.addAll(started(login));
            return started.contains(DateSyncHintActivity.class.getName());
        }, 20000);
        // Gives the other checks half a second after the hint appears, so a deletion that was
        // going to run has had time to do so.
        TestShop.idleFor(500);
        // no expired data is deleted while the date is not in sync
        assertNotNull(query(StoreBill.class, oldDone));
        assertNull(query(StoreBillStatementDate.class, String.valueOf(TimeUtils.yesterdayDateLong())));
    }

    @Test
    public void dateHintOpenedAgainShowsTheNewTimes() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.TABLE);
        long now = TimeUtils.nowLong();
        Intent first = new Intent(MyApp.getInstance(), DateSyncHintActivity.class)
                .putExtra("KEY_LOCAL_TIME", now).putExtra("KEY_SERVER_TIME", now + 3 * HOUR);
        // setup() runs through resume, so the hint text is first filled from the first intent's
        // times.
        ActivityController<DateSyncHintActivity> hint = Robolectric.buildActivity(DateSyncHintActivity.class, first).setup();
        // the open page is launched again with the times of a later check
        hint.newIntent(new Intent(first).putExtra("KEY_LOCAL_TIME", now + DAY).putExtra("KEY_SERVER_TIME", now + DAY + 3 * HOUR));
        // The expected text uses the later times, so this passes only if the page replaces its
        // text on newIntent instead of keeping the first values.
        String shown = ((TextView) hint.get().findViewById(R.id.mHintText)).getText().toString();
        hint.pause().stop().destroy();
        assertEquals(MyApp.getInstance().getString(R.string.date_no_sync_hint2,
                TimeUtils.getDateTime(now + DAY), TimeUtils.getDateTime(now + DAY + 3 * HOUR)), shown);
    }

    @Test
    public void deviceStoppedInTheBackOfficeShowsTheStopHint() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.TABLE);
        // the store has several main cashiers; the login screen's download brings that in
        JsonObject store = new JsonObject();
        store.addProperty("mainNum", 2);
        mShop.cloud.put(mShop.storeId, "Store", store);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Polls until the downloaded Store row makes StoreCache report several main devices; the
        // stop hint must still be absent while the device is enabled.
        TestShop.idleUntil(StoreCache::isMultiMainDevice, 20000);
        assertFalse(started(login).contains(DeviceStopHintActivity.class.getName()));

        // then the owner stops this cashier; the next start of the login screen finds it
        JsonObject device = new JsonObject();
        device.addProperty("devId", DeviceUtils.devId);
        device.addProperty("isEnabled", 0);
        // The record is keyed by this device's devId with isEnabled 0, and the second login
        // screen's checks must turn it into the stop hint.
        mShop.cloud.put(mShop.storeId, "StoreDevice", device);
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        TestShop.idleUntil(() -> {
            started.addAll(started(again));
            return started.contains(DeviceStopHintActivity.class.getName());
        }, 20000);
    }

    /**
     * Pops every intent the activity has started from the Robolectric shadow queue. A second call
     * returns only intents started since the first, so callers that poll must keep what they read.
     */
    private static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
             intent = shadowOf(activity).getNextStartedActivity()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * uploaded and archived are 1/0 flags. The generated BillID is returned so that query() can
     * find the row again.
     */
    private static String addBill(long createTime, int uploaded, int archived) throws Exception {
        StoreBill bill = new StoreBill();
        bill.BillID = IdUtils.newId();
        bill.CreateTime = TimeUtils.getDateTime(createTime);
        bill.IsUploaded = uploaded;
        bill.IsArchived = archived;
        DbUtils.insert(bill);
        return bill.BillID;
    }

    /**
     * reserveHours is stored as text on the booking, at a fixed table T1.
     */
    private static String addBook(long arriveTime, String reserveHours) throws Exception {
        StoreTableBook book = new StoreTableBook();
        book.BookID = IdUtils.newId();
        book.BookPerson = "Guest";
        book.ArriveTime = TimeUtils.getDateTime(arriveTime);
        book.ReserveTime = reserveHours;
        book.TableID = "T1";
        DbUtils.insert(book);
        return book.BookID;
    }

    /**
     * Wraps the checked exception in an AssertionError so the method can be used inside idleUntil
     * lambdas. A deleted row shows up as a null result.
     */
    private static <T> T query(Class<T> type, String id) {
        try {
            return DbUtils.queryObjectByPrimaryKey(type, id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
