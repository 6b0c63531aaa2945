/*
 * Robolectric tests of on-account sales. Accounts are added through MainOnAccountActivity or the
 * Api, a bill from Sales is checked out on an account, and the amount owed is then read from the
 * list rows or from the shop's cloud rows. setUp turns the on-account subject on and clears
 * SubjectCache before Sales.setUp builds the hall and goods, and each test closes the shop
 * afterwards. The first test follows a sale, a cash repayment typed on the keypad and both record
 * screens; the second checks the credit limit and that reversing a bill takes its debt back.
 */
package com.norrilio.office;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainOnAccountActivity;
import com.norrilio.ui.activity.OnAccountAmountChangeRecordActivity;
import com.norrilio.ui.activity.OnAccountRepaymentRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.norrilio.testing.TestShop.controller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicReference;

/** On account: accounts, a sale on account, its repayment and the account's records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnAccountJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        // the payment setting's on-account switch, which shows the on-account tile
        controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.ON_ACCOUNT.getId(), true, TestShop.ADMIN);
        // Cleared after the switch is saved, so subjects read later come from the updated setting
        // rather than from anything cached before it.
        SubjectCache.clear();
        Sales.setUp();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void aSaleOnAccountIsOwedRepaidAndRecorded() throws Exception {
        MainOnAccountActivity accounts = TestShop.openFromMainMenu(shop, "onAccount", MainOnAccountActivity.class);
        View root = accounts.getWindow().getDecorView();
        ListView list = accounts.findViewById(R.id.mListView);

        // two accounts; the first try without a name is refused
        addAccount(accounts, "", "13800138001", "100");
        assertEquals(accounts.getString(R.string.input_on_account_person), TestShop.toast());
        // The refused dialog stays on top, so its back button closes it before addAccount opens a
        // fresh one.
        TestShop.click(TestShop.top(accounts), R.id.mBackButton);
        addAccount(accounts, "Wang", "13800138001", "100");
        addAccount(accounts, "Zhou", "13800138002", "50");
        // Two rows, since the nameless try added nothing.
        TestShop.idleUntil(() -> Ui.items(list).size() == 2, 5000);

        // 2 noodles and a tea, 27.50, on Wang's account, as the checkout's on-account dialog hands it over
        StoreAccount wang = account(list, "Wang");
        // order(2, 1) is 2 × 12.00 + 3.50 = 27.50, all paid with the on-account subject and no
        // member.
        Sales.checkout(Sales.order(2, 1), null, wang, Sales.pay(MSubjectEnum.ON_ACCOUNT, 27.5));
        // The activity is finished and opened again so its list is loaded afresh with the new
        // balance; the new ListView must be taken from the new activity.
        accounts.finish();
        accounts = TestShop.openFromMainMenu(shop, "onAccount", MainOnAccountActivity.class);
        ListView owed = accounts.findViewById(R.id.mListView);
        // Balance on the account row is what it owes: 27.5 after the sale.
        TestShop.idleUntil(() -> Ui.items(owed).size() == 2 && account(owed, "Wang").Balance == 27.5, 5000);

        // Wang repays 10 in cash
        int row = Ui.items(owed).indexOf(account(owed, "Wang"));
        Ui.clickInRow(owed, row, R.id.mRepaymentButton);
        View repay = TestShop.top(accounts);
        // The edit button opens a keypad on top of the repay dialog; 1, 0 and OK enter 10, shown
        // as 10.00.
        TestShop.click(repay, R.id.mEditButton);
        View keys = TestShop.top(accounts);
        TestShop.click(keys, R.id.mNumber1Button);
        TestShop.click(keys, R.id.mNumber0Button);
        TestShop.click(keys, R.id.mOkButton);
        assertEquals("10.00", Ui.text(repay, R.id.mAmountText));
        TestShop.click(repay, R.id.mOkButton);
        // 27.50 owed less the 10.00 repaid leaves 17.50.
        TestShop.idleUntil(() -> account(owed, "Wang").Balance == 17.5, 5000);
        assertTrue(Ui.rowText(owed, row).contains("17.50"));

        Ui.clickInRow(owed, row, R.id.mRepaymentRecordText);
        // Ui.next takes the repayment record screen started from the row.
        OnAccountRepaymentRecordActivity repayments = Ui.next(accounts, OnAccountRepaymentRecordActivity.class);
        assertTrue(TestShop.screenText(repayments).contains("10.00"));
        Ui.clickInRow(owed, row, R.id.mOnAccountAmountText);
        OnAccountAmountChangeRecordActivity changes = Ui.next(accounts, OnAccountAmountChangeRecordActivity.class);
        String shown = TestShop.screenText(changes);
        // The change record lists both the 27.50 sale and the 10.00 repayment.
        assertTrue(shown, shown.contains("27.50") && shown.contains("10.00"));
    }

    @Test
    public void aSaleBeyondTheCreditIsRefusedAndAReverseTakesTheDebtBack() throws Exception {
        AtomicReference<Object> added = new AtomicReference<>();
        // This account is added through the Api directly, with 30 as its credit limit.
        Api.onAccountAdd(shop.storeId, "13800138003", "Li", 30, "", TestShop.ADMIN, "admin", new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                added.set(result);
            }

            @Override
            public void onFailed(MException e) {
                added.set(e);
            }
        });
        TestShop.idleUntil(() -> added.get() != null, 5000);
        // Carries the same id, name and limit as the account just added, which is what the
        // checkout is handed as the account.
        StoreAccount li = new StoreAccount();
        li.AccountID = "13800138003";
        li.AccountName = "Li";
        li.CreditLimit = 30;

        // order(2, 0) puts 24.00 on the account, within the 30 limit; its bill id is kept for the
        // reverse.
        String billId = Sales.checkout(Sales.order(2, 0), null, li, Sales.pay(MSubjectEnum.ON_ACCOUNT, 24));
        try {
            // Another 12.00 would bring the debt to 36, over the 30 limit, so this checkout must
            // throw MException.
            Sales.checkout(Sales.order(1, 0), null, li, Sales.pay(MSubjectEnum.ON_ACCOUNT, 12));
            fail("sold beyond the credit limit");
        } catch (MException e) {
            // The refused sale leaves the account's cloud balance at the 24 of the first bill.
            assertEquals(24, owed("13800138003"), 0.001);
        }
        ReverseCheckoutVo reverse = new ReverseCheckoutVo();
        reverse.BillID = billId;
        reverse.UserID = TestShop.ADMIN;
        reverse.reason = "cancel";
        // Reversing the first bill takes its 24 back, leaving 0 owed.
        controller(ICheckoutController.class).reverseCheckout(reverse);
        assertEquals(0, owed("13800138003"), 0.001);
    }

    /**
     * Reads an account's Balance from the shop's cloud rows of StoreAccount by AccountID; a
     * missing account fails the test instead of reading as 0.
     */
    private double owed(String accountId) {
        for (com.google.gson.JsonObject account : shop.cloud.rows(shop.storeId, "StoreAccount")) {
            if (accountId.equals(account.get("AccountID").getAsString())) {
                return account.get("Balance").getAsDouble();
            }
        }
        throw new AssertionError("no account " + accountId);
    }

    private static void addAccount(MainOnAccountActivity accounts, String name, String mobile, String limit) {
        TestShop.click(accounts.getWindow().getDecorView(), R.id.mAddButton);
        View dialog = TestShop.top(accounts);
        TestShop.type(dialog, R.id.mNameEdit, name);
        TestShop.type(dialog, R.id.mMobileEdit, mobile);
        TestShop.type(dialog, R.id.mCreditLimitEdit, limit);
        TestShop.click(dialog, R.id.mOkButton);
        // The 300 idle runs after every OK, whether the dialog accepted the account or refused it
        // with a toast.
        TestShop.idleFor(300);
    }

    /**
     * Returns the first list row with that AccountName; every item is cast to StoreAccount, and no
     * match fails the test.
     */
    private static StoreAccount account(ListView list, String name) {
        for (Object item : Ui.items(list)) {
            if (name.equals(((StoreAccount) item).AccountName)) {
                return (StoreAccount) item;
            }
        }
        throw new AssertionError("no account " + name);
    }
}
