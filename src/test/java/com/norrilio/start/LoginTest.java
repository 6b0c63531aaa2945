/*
 * Exercises employee login against a table-service TestShop with two extra employees: 1001, a
 * waiter with only the cashier module, and 1002, a cashier who also holds BILL_CHANGE. The first
 * test logs out and starts from the launcher. It fails and then succeeds at logging in, logs out
 * through the settings, and logs in as the admin, checking which employee the login screen offers
 * first each time. The second test starts as 1001 and presses a guarded change-goods button, where
 * a dialog asks for an employee who holds the privilege. Success there is judged by whether
 * ChangeBackMenuOperateActivity was started.
 */
package com.norrilio.start;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.UserGroupEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.ChangeBackMenuActivity;
import com.norrilio.ui.activity.ChangeBackMenuOperateActivity;
import com.norrilio.ui.activity.LanguageSelectActivity;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Employee login on LoginActivity, log out from the settings and switch employee, and the
 * privilege prompt of a @LoginPrivilege operation (LoginPrivilegeAspect).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Matched against the names from startedScreens to tell whether the guarded operation went
     * through.
     */
    private static final String OPERATE = ChangeBackMenuOperateActivity.class.getName();

    private TestShop mShop;

    @Before
    public void setUp() throws Exception {
        mShop = TestShop.open(BusinessTypeEnum.TABLE);
        // a waiter who may open the cashier but not change or return goods
        mShop.addEmployee("1001", "Wang", "2222", UserGroupEnum.WAITER, UserPrivilege2Enum.MODULE_CASHIER.getId());
        mShop.addEmployee("1002", "Li", "3333", UserGroupEnum.CASHIER, UserPrivilege2Enum.MODULE_CASHIER.getId(),
                UserPrivilege2Enum.BILL_CHANGE.getId());
    }

    @After
    public void tearDown() {
        mShop.close();
    }

    @Test
    public void employeeLogsInLogsOutAndAnotherLogsIn() {
        // Logging out first makes the launcher lead to LoginActivity.
        mShop.logout();
        LanguageSelectActivity launcher = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        TestShop.idleFor(50);
        LoginActivity login = TestShop.next(launcher, LoginActivity.class);
        // the last employee logged in is offered first; the list holds the three
        TestShop.idleUntil(() -> ((TextView) login.findViewById(R.id.mEmployeeText)).length() > 0, 5000);
        assertEquals(ResUtils.getString(R.string.store_owner), text(login, R.id.mEmployeeText));
        assertEquals(3, ((android.widget.GridView) login.findViewById(R.id.mEmployeeGridView)).getAdapter().getCount());

        // no password, then a wrong one: refused with the code's messages
        TestShop.loginOnScreen(login, "1001", "");
        assertEquals("Wang", text(login, R.id.mEmployeeText));
        assertEquals(ResUtils.getString(R.string.hint_input_password), ShadowToast.getTextOfLatestToast());
        TestShop.loginOnScreen(login, "1001", "2223");
        assertFalse(LoginManager.getInstance().isLogin());
        // A wrong password starts no screen at all, so the started list stays empty.
        assertEquals("[]", TestShop.startedScreens(login).toString());

        TestShop.loginOnScreen(login, "1001", "2222");
        MainActivity main = TestShop.next(login, MainActivity.class);
        assertEquals("1001", LoginManager.getInstance().getUserID());

        // log out from the settings, then the shop owner logs in
        TestShop.clickTile(main, "setting");
        MainSettingActivity setting = TestShop.next(main, MainSettingActivity.class);
        // Exit asks for confirmation; only after OK is the login cleared and LoginActivity
        // started.
        setting.findViewById(R.id.mExitButton).performClick();
        TestShop.clickDialogButton(setting, ResUtils.getString(R.string.ok));
        assertFalse(LoginManager.getInstance().isLogin());
        LoginActivity again = TestShop.next(setting, LoginActivity.class);
        TestShop.idleUntil(() -> ((TextView) again.findViewById(R.id.mEmployeeText)).length() > 0, 5000);
        // Now 1001 is offered first, as the last employee to log in.
        assertEquals("Wang", text(again, R.id.mEmployeeText));
        TestShop.loginOnScreen(again, TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.next(again, MainActivity.class);
        assertEquals(TestShop.ADMIN, LoginManager.getInstance().getUserID());
    }

    @Test
    public void guardedOperationAsksForAnEmployeeWhoHoldsThePrivilege() throws Exception {
        MainActivity main = mShop.startFromLauncher("1001", "2222");
        TestShop.clickTile(main, "changeBackMenu");
        ChangeBackMenuActivity changeBack = TestShop.next(main, ChangeBackMenuActivity.class);

        // Wang lacks "bill.change": the aspect asks for another employee
        changeBack.findViewById(R.id.mMenuChangeButton).performClick();
        // The short idle lets the employee picker dialog appear before its item is clicked.
        TestShop.idleFor(200);
        assertFalse(TestShop.startedScreens(changeBack).contains(OPERATE));
        // Wang himself, with his right password, is refused
        TestShop.clickDialogItem(changeBack, "Wang");
        TestShop.typeDialogEdit(changeBack, "2222");
        TestShop.clickDialogButton(changeBack, ResUtils.getString(R.string.ok));
        // The check is on the chosen employee's privilege, not only the password: a correct
        // password for 1001 still ends in the privilege-failed dialog, which is closed with
        // i_know.
        assertTrue(TestShop.dialogText(changeBack).contains(ResUtils.getString(R.string.title_privilege_failed)));
        assertFalse(TestShop.startedScreens(changeBack).contains(OPERATE));
        TestShop.clickDialogButton(changeBack, ResUtils.getString(R.string.i_know));

        // Li holds it: a wrong password is refused, the right one lets the operation go on
        changeBack.findViewById(R.id.mMenuChangeButton).performClick();
        TestShop.idleFor(200);
        TestShop.clickDialogItem(changeBack, "Li");
        TestShop.typeDialogEdit(changeBack, "3334");
        TestShop.clickDialogButton(changeBack, ResUtils.getString(R.string.ok));
        // For an employee who does hold the privilege, a wrong password gives the
        // incorrect-account toast, and the operation still does not start.
        assertEquals(ResUtils.getString(R.string.exception_account_or_password_incorrect), ShadowToast.getTextOfLatestToast());
        assertFalse(TestShop.startedScreens(changeBack).contains(OPERATE));

        // Each attempt presses the button again to reopen the prompt.
        changeBack.findViewById(R.id.mMenuChangeButton).performClick();
        TestShop.idleFor(200);
        TestShop.clickDialogItem(changeBack, "Li");
        TestShop.typeDialogEdit(changeBack, "3333");
        TestShop.clickDialogButton(changeBack, ResUtils.getString(R.string.ok));
        assertTrue(TestShop.startedScreens(changeBack).contains(OPERATE));
        // the one logged in stays Wang
        assertEquals("1001", LoginManager.getInstance().getUserID());
    }

    private static String text(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
