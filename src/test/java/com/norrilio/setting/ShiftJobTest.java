/*
 * Drives the settings screen of a table-service shop under Robolectric from start to finish. It
 * renames the store, sets the received and reserved spare cash on the shift page, and hands the
 * shift over. It then reads what a loopback network printer received and what the database holds.
 * setUp registers the printer before any screen opens, so the handover has somewhere to send its
 * ticket, and tearDown closes both the printer and the shop. Every wait polls the UI or the
 * printer text with a timeout, because saving, printing and the cash-box kick all finish after the
 * click that starts them.
 */
package com.norrilio.setting;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shift handover: the store renamed, the shift page's spare cash, the handover and its ticket under the new name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShiftJobTest {

    private TestShop shop;
    /**
     * Receives whatever the app sends to the shift printer; the assertions read its text().
     */
    private LoopbackPrinter front;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        front = new LoopbackPrinter();
        // a front printer for the shift ticket, as the printer page stores it
        Screens.networkPrinter("front", front.port(), PrintTypeEnum.SHIFT.getId());
    }

    @After
    public void tearDown() throws Exception {
        front.close();
        shop.close();
    }

    @Test
    public void shiftIsHandedOverPrintedAndLogsOut() throws Exception {
        Activity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        // Read before the handover because the test ends logged out; the ticket's user line below
        // is built from this name.
        String user = LoginManager.getInstance().getUserName();

        // the store renamed on the store info page: an empty name is refused
        TestShop.click(root, R.id.mStoreInfoButton);
        // The name field is filled only once the store info has loaded, so clearing and typing
        // wait until it holds that name.
        TestShop.waitFor(() -> ((TextView) settings.findViewById(R.id.mNameEdit)).getText().length() > 0, 5000);
        TestShop.type(root, R.id.mNameEdit, "");
        TestShop.click(root, R.id.mSaveButton);
        assertEquals(settings.getString(R.string.name_null), TestShop.toast());
        TestShop.type(root, R.id.mNameEdit, "Dragon Noodles");
        TestShop.click(root, R.id.mSaveButton);
        // Saving finishes asynchronously; the cached store name changing shows it is done, and the
        // ticket header later carries this name.
        TestShop.waitFor(() -> "Dragon Noodles".equals(StoreCache.getStoreName()), 10000);
        Screens.last(root, R.id.mShiftButton).performClick();
        TestShop.waitFor(() -> settings.findViewById(R.id.mReceiveSpareCashText) != null, 5000);
        TextView receive = settings.findViewById(R.id.mReceiveSpareCashText);
        TextView reserve = settings.findViewById(R.id.mReserveSpareCashText);
        // The page counts as ready once the received amount shows text; its cash buttons are
        // pressed only after that.
        TestShop.idleUntil(() -> receive.getText().length() > 0, 5000);

        TestShop.click(root, R.id.mReceiveSpareCashButton);
        TestShop.keypad(settings, "200");
        TestShop.click(root, R.id.mReserveSpareCashButton);
        TestShop.keypad(settings, "50.5");
        // The keypad's 50.5 is shown with two decimals as 50.50, just as 200 becomes 200.00.
        TestShop.idleUntil(() -> "50.50".equals(reserve.getText().toString()), 5000);
        assertEquals("200.00", receive.getText().toString());
        // keeping back more cash than came in is refused
        TestShop.click(root, R.id.mHandOverCashButton);
        // 99999 is far above the 200 received, so the handover is refused with a message
        // containing a bracket.
        TestShop.keypad(settings, "99999");
        assertTrue(TestShop.toast(), TestShop.toast().contains("("));

        // Pressing the shift button again starts the real handover; rightButton confirms the
        // dialog on top, and the next top view is the confirmation.
        Screens.last(root, R.id.mShiftButton).performClick();
        TestShop.idleFor(200);
        TestShop.click(TestShop.top(settings), R.id.rightButton);
        View confirm = TestShop.top(settings);
        // mExitButton becomes enabled only when the handover has finished, which may take up to 20
        // seconds here.
        TestShop.idleUntil(() -> confirm.findViewById(R.id.mExitButton).isEnabled(), 20000);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.mSuccessText).getVisibility());
        String userLine = ResUtils.getString(R.string.print_shift_user_format, user);
        TestShop.idleUntil(() -> front.text().contains(userLine), 20000);
        // 149.50 is the cash handed over: 200 received minus the 50.50 kept back.
        assertTrue(front.text(), front.text().contains("149.50"));
        assertTrue(front.text(), front.text().contains("Dragon Noodles")); // the ticket's header is the new name
        // the cash box, kicked through the same printer after the handover
        TestShop.idleUntil(() -> front.text().contains("\u001bp"), 10000);
        // There is a single shift row, marked archived (1), holding the amounts typed above; its
        // SumInCash of 149.5 matches the ticket.
        List<StoreShift> shifts = DbUtils.queryList(StoreShift.class);
        assertEquals(1, shifts.size());
        assertEquals(1, shifts.get(0).IsArchived);
        assertEquals(200.0, shifts.get(0).receiveSpareCash, 0.001);
        assertEquals(50.5, shifts.get(0).reserveSpareCash, 0.001);
        assertEquals(149.5, shifts.get(0).SumInCash, 0.001);

        // the confirm dialog's exit: back to the login screen
        TestShop.click(confirm, R.id.mExitButton);
        // The exit leads to LoginActivity, and after it nobody is logged in.
        TestShop.next(settings, LoginActivity.class);
        assertTrue(!LoginManager.getInstance().isLogin());
    }
}
