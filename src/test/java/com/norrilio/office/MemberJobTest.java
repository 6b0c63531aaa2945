/*
 * Drives the member screens of a table-service test store through the UI under Robolectric and
 * checks the results on screen, in the caches and in the fake cloud's rows. setUp opens the store,
 * switches the member card subject on and then clears SubjectCache. tearDown stops the
 * waiting-recharge check thread before it closes the shop. The long test keeps a fixed order: a
 * level exists before any member is added, the recharge rule is saved before a recharge picks it,
 * and the standard-store trial is granted only after the trial refusal is checked. The second test
 * checks that a points pay ratio of 0 is refused.
 */
package com.norrilio.office;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.manager.OnlinePayWaitingRechargeManager;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.OnlinePayWaitingRechargeRecord;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainMemberActivity;
import com.norrilio.ui.activity.MemberBalanceChangeRecordActivity;
import com.norrilio.ui.activity.MemberDetailActivity;
import com.norrilio.ui.activity.MemberSettingActivity;
import com.norrilio.ui.activity.OnlinePayWaitingRechargeResultActivity;
import com.norrilio.ui.activity.TrialVersionStoreBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Members: from the main menu's member tile through levels, adding, recharge and records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberJobTest {

    /**
     * Opened afresh for each test in setUp and closed in tearDown; shop.cloud and shop.storeId
     * address the fake cloud rows that the base settings are checked against.
     */
    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        // the payment setting's member card switch, which shows the member tile
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.MEMBER_CARD.getId(), true, TestShop.ADMIN);
        // Cleared right after the subject switch, as the long test does again after it switches QR
        // pay on.
        SubjectCache.clear();
    }

    @After
    public void tearDown() {
        // the waiting-recharge check that closing the recharge dialog starts
        OnlinePayWaitingRechargeManager.getInstance().stopCheckThread();
        shop.close();
    }

    @Test
    public void membersAreAddedRechargedAndTheirRecordsShown() throws Exception {
        Activity members = TestShop.openFromMainMenu(shop, "member", MainMemberActivity.class);
        View root = members.getWindow().getDecorView();

        // a level first: the add dialog offers the store's levels
        TestShop.click(root, R.id.mMemberLevelButton);
        TestShop.click(root, R.id.mAddButton);
        View dialog = TestShop.top(members);
        // OK with an empty name gives the name_null toast and leaves the same dialog on top, so
        // the fields below are typed into that view.
        TestShop.click(dialog, R.id.mOkButton);
        assertEquals(members.getString(R.string.name_null), TestShop.toast());
        TestShop.type(dialog, R.id.mNameEditText, "Gold");
        TestShop.type(dialog, R.id.mDiscountEditText, "90");
        TestShop.type(dialog, R.id.mValueEditText, "100");
        TestShop.click(dialog, R.id.mOkButton);
        TestShop.idleFor(500);
        // The discount typed as 90 shows in the level list as "90%".
        assertTrue(TestShop.textOf(root).contains("90%"));

        // two members; the first try without a card id is refused
        TestShop.click(root, R.id.mMemberListButton);
        // An empty card id gives the hint_input_card_id toast and leaves the add dialog open; the
        // Back click below closes it before the next add.
        addMember(members, "", "Li", "13900000001");
        assertEquals(members.getString(R.string.hint_input_card_id), TestShop.toast());
        TestShop.click(TestShop.top(members), R.id.mBackButton);
        addMember(members, "C001", "Li", "13900000001");
        addMember(members, "C002", "Zhao", "13900000002");
        // addMember picks no level, so Gold on Li's row comes from the add dialog's default: the
        // one level created above.
        assertEquals("Gold", ((StoreMember) Ui.items(members.findViewById(R.id.mListView)).get(0)).levelName);

        // a search by card number lists only the member of that card
        TestShop.click(root, R.id.mSearchButton);
        View search = TestShop.top(members);
        TestShop.click(search, R.id.mEditSearchConditionText);
        // The search condition is switched to card id before "C002" is typed; otherwise the word
        // is matched under another condition.
        TestShop.clickDialogItem(members, members.getString(R.string.card_id));
        TestShop.type(search, R.id.mEditSearchEditText, "C002");
        TestShop.click(search, R.id.mEditSearchButton);
        ListView found = TestShop.find(search, ListView.class);
        // The result list can fill after the click, so the test waits up to 5 s for it to be
        // non-empty; a count of 1 then proves the filter and not an early read.
        TestShop.idleUntil(() -> !Ui.items(found).isEmpty(), 5000);
        assertEquals(1, Ui.items(found).size());
        assertEquals("Zhao", ((StoreMember) Ui.items(found).get(0)).memberName);
        TestShop.click(search, R.id.mEditSearchBackButton);

        // a recharge rule for all levels: 100 gives 20
        TestShop.click(root, R.id.mBaseSettingButton);
        TestShop.click(root, R.id.mRechargeSettingButton);
        // The recharge rule and base settings live on a separate MemberSettingActivity, which the
        // next call waits for.
        Activity setting = Ui.next(members, MemberSettingActivity.class);
        TestShop.click(setting.getWindow().getDecorView(), R.id.mAddButton);
        View rule = TestShop.top(setting);
        // With the fixed give type, a 100 recharge adds a flat 20: the balance checked later is
        // 100 + 20 = 120.
        TestShop.click(rule, R.id.mGiveTypeFixedTab);
        TestShop.type(rule, R.id.mRechargeNumEditText, "100");
        TestShop.type(rule, R.id.mGiveNumberEditText, "20");
        TestShop.click(rule, R.id.mOkButton);
        TestShop.idleFor(500);

        // the base settings of the new store: a point for each 2 spent, kept here and in the cloud
        View settingRoot = setting.getWindow().getDecorView();
        TestShop.click(settingRoot, R.id.mBaseSettingButton);
        TestShop.click(settingRoot, R.id.mPointsRuleText);
        // Typing 2 means one point for each 2 spent, which is stored as the ratio 1 / 2 = 0.5. It
        // is checked both in MemberConfigCache and in the first StoreMemberConfig row of the
        // cloud.
        TestShop.keypad(setting, "2");
        TestShop.click(settingRoot, R.id.mSaveButton);
        // The setting screen finishing is the sign that the save completed, so the two checks
        // below run only after it.
        TestShop.idleUntil(setting::isFinishing, 5000);
        assertEquals(0.5, MemberConfigCache.integralRatio(), 0.001);
        assertEquals(0.5, shop.cloud.rows(shop.storeId, "StoreMemberConfig").get(0).get("integralRatio").getAsDouble(), 0.001);
        TestShop.click(root, R.id.mMemberListButton);
        ListView list = members.findViewById(R.id.mListView);
        // After the return from settings the list is waited on until both members are back, before
        // row 0 is taken.
        TestShop.idleUntil(() -> Ui.items(list).size() == 2, 5000);
        // The wait below polls li.balance, a field of this list item, for 120; it therefore needs
        // the recharge to update the object the list holds.
        StoreMember li = (StoreMember) Ui.items(list).get(0);

        // recharge Li by the rule, in cash; no amount first
        Ui.clickInRow(list, 0, R.id.mRechargeButton);
        View recharge = TestShop.top(members);
        TestShop.idleFor(300);
        TestShop.click(recharge, R.id.mOkButton);
        // OK with no rule or amount picked gives the toast_amount_low_0 toast.
        assertEquals(members.getString(R.string.toast_amount_low_0), TestShop.toast());
        // The 100 rule tile and the cash subject are picked in the two grids by their shown text.
        Ui.pick(recharge.findViewById(R.id.mRuleGridView), "100");
        Ui.pick(recharge.findViewById(R.id.mGridView), members.getString(R.string.cash));
        TestShop.click(recharge, R.id.mOkButton);
        TestShop.idleUntil(() -> li.balance == 120, 5000);
        assertTrue(Ui.rowText(list, 0).contains("120.00"));

        // the balance record page is the standard store's: the trial store is sent to buy it
        Ui.clickInRow(list, 0, R.id.mBalanceText);
        // In the trial store the balance cell gives the trial_version_hint toast and opens
        // TrialVersionStoreBuyActivity. After standardStoreTrial, the same click opens the
        // records.
        assertEquals(members.getString(R.string.trial_version_hint), TestShop.toast());
        Ui.next(members, TrialVersionStoreBuyActivity.class);
        shop.standardStoreTrial();
        Ui.clickInRow(list, 0, R.id.mBalanceText);
        Activity records = Ui.next(members, MemberBalanceChangeRecordActivity.class);
        TestShop.idleFor(500);
        // The one record shows the whole recharge: 100 paid plus the 20 gift is +120.00.
        assertTrue(TestShop.screenText(records).contains("+120.00"));
        records.finish();

        // the member's detail: level and balance
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MemberDetailActivity detail = Ui.next(members, MemberDetailActivity.class);
        TestShop.idleFor(500);
        String shown = TestShop.screenText(detail);
        assertTrue(shown, shown.contains("Gold") && shown.contains("120.00"));
        detail.finish();

        // Zhao by the rule, paid by a scanned pay code that the wallet confirms only after the dialog
        // is closed: the recharge waits, and once paid its result shows the rule's gift
        TestShop.controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.QR_PAY.getId(), true, TestShop.ADMIN);
        SubjectCache.clear();
        Ui.clickInRow(list, 1, R.id.mRechargeButton);
        recharge = TestShop.top(members);
        TestShop.idleFor(300);
        Ui.pick(recharge.findViewById(R.id.mRuleGridView), "100");
        Ui.pick(recharge.findViewById(R.id.mGridView), members.getString(R.string.subject_qr_pay));
        TestShop.click(recharge, R.id.mOkButton);
        View barcode = TestShop.top(members);
        EditText code = barcode.findViewById(R.id.mInputEdit);
        code.setText("134567890123456789");
        // The code is typed and ENTER is dispatched, as a barcode scanner would send it.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestShop.idleFor(1000);
        // The barcode dialog and then the recharge dialog are closed while the payment is still
        // unconfirmed; only after that is the bill marked paid in the fake cloud.
        TestShop.click(TestShop.top(members), R.id.mBarcodeCloseButton);
        TestShop.click(recharge, R.id.mBackButton);
        // The bill id comes from the first OnlinePayWaitingRechargeRecord stored in the local
        // database.
        shop.cloud.markPaid(DbUtils.queryList(OnlinePayWaitingRechargeRecord.class).get(0).billId);
        OnlinePayWaitingRechargeResultActivity result = Ui.next(members, OnlinePayWaitingRechargeResultActivity.class);
        // The result screen shows the rule's gift formatted as 20.00 in
        // print_recharge_gift_format.
        assertEquals(members.getString(R.string.print_recharge_gift_format, "20.00"), Ui.text(result.getWindow().getDecorView(), R.id.mRechargeGiftAmountText));
    }

    @Test
    public void aPointsPayRatioOfZeroIsRefused() throws Exception {
        Activity members = TestShop.openFromMainMenu(shop, "member", MainMemberActivity.class);
        TestShop.click(members.getWindow().getDecorView(), R.id.mBaseSettingButton);
        TestShop.click(members.getWindow().getDecorView(), R.id.mRechargeSettingButton);
        Activity setting = Ui.next(members, MemberSettingActivity.class);
        View root = setting.getWindow().getDecorView();
        TestShop.click(root, R.id.mBaseSettingButton);

        // points pay on, then 0 points for each unit of money
        TestShop.click(root, R.id.mIntegralPaySwitch);
        TestShop.click(root, R.id.mIntegralPayRatioText);
        // After the points pay switch is turned on, a ratio of 0 typed on the keypad gives the
        // points_low_0 toast.
        TestShop.keypad(setting, "0");
        assertEquals(setting.getString(R.string.points_low_0), TestShop.toast());
    }

    /**
     * Opens the add dialog and waits 300 ms before typing. It then fills card id, name and phone,
     * presses OK and waits 500 ms. It checks nothing itself: on a refusal the dialog stays open,
     * and the caller reads the toast and closes it.
     */
    private static void addMember(Activity members, String cardId, String name, String phone) {
        TestShop.click(members.getWindow().getDecorView(), R.id.mAddButton);
        View dialog = TestShop.top(members);
        TestShop.idleFor(300);
        TestShop.type(dialog, R.id.mCardIdEditText, cardId);
        TestShop.type(dialog, R.id.mNameEditText, name);
        TestShop.type(dialog, R.id.mPhoneEditText, phone);
        TestShop.click(dialog, R.id.mOkButton);
        TestShop.idleFor(500);
    }
}
