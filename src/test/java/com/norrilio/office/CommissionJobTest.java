/*
 * Covers employee commissions in a table store: sales credited to the admin earn commission that
 * is uploaded to the cloud and listed on the commission page, and the menu and recharge commission
 * rules are set on settings screens and shown again when reopened. setUp turns on the commission
 * and commission-see switches before preparing sales, since both pages need them. The tests wait
 * on cloud rows rather than toasts alone, because saving and uploading run off the UI thread.
 */
package com.norrilio.office;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.testing.TestShop;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.ui.activity.CommissionMenuConfigActivity;
import com.norrilio.ui.activity.CommissionRechargeConfigActivity;
import com.norrilio.ui.activity.MainCommissionDetailSeeActivity;
import com.norrilio.ui.activity.MainCommissionSeeActivity;
import com.norrilio.ui.activity.MainSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Commissions: goods sold by an employee earn the goods' commission, seen on the commission page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommissionJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        // Set through the common setting before any screen opens, so the main menu offers the
        // commission tiles.
        Ui.commonSetting(config -> {
            config.commissionSwitch = true;
            config.commissionSeeSwitch = true;
        });
        Sales.setUp();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void commissionIsEarnedAndSeen() throws Exception {
        UserVo admin = TestShop.controller(IUserController.class).getUserByUserID(TestShop.ADMIN);
        // two bills sold by the admin: 3 portions of noodles earn 3.00; a bill without a seller earns nothing
        CheckoutBillVo first = Sales.calculate(Sales.order(2, 1), null, admin);
        Sales.checkout(first, null, Sales.pay(MSubjectEnum.CASH, first.SumToPay));
        CheckoutBillVo second = Sales.calculate(Sales.order(1, 0), null, admin);
        Sales.checkout(second, null, Sales.pay(MSubjectEnum.CASH, second.SumToPay));
        // Checked out without calculate, this bill has no seller and must add no record: the wait
        // below counts three, one per goods line of the first two bills.
        Sales.checkout(Sales.order(1, 0), null, Sales.pay(MSubjectEnum.CASH, 12));

        MainCommissionSeeActivity see = TestShop.openFromMainMenu(shop, "commissionSee", MainCommissionSeeActivity.class);
        // a record for each goods line of the two bills, uploaded by the start's upload thread
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "PosCommissionRecordV2Controller.").size() == 3, 20000);
        // Reopened after the upload so the page reads the records anew; the first open may have
        // loaded before they existed.
        see.finish();
        see = TestShop.openFromMainMenu(shop, "commissionSee", MainCommissionSeeActivity.class);
        ListView list = see.findViewById(R.id.mListView);
        // One row, because all commission is the admin's; it must show the 3.00 total.
        TestShop.idleUntil(() -> Ui.items(list).size() == 1, 5000);
        String row = Ui.rowText(list, 0);
        assertTrue(row, row.contains("3.00"));

        // the employee's detail: each goods line that earned
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MainCommissionDetailSeeActivity detail = Ui.next(see, MainCommissionDetailSeeActivity.class);
        ListView lines = detail.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(lines).size() == 3, 5000);
        // Summing totalCommission over the detail lines must give 3, the row's total, within 0.001
        // for floating-point sums.
        double earned = 0;
        for (Object line : Ui.items(lines)) {
            earned += ((StoreCommissionRecord) line).totalCommission;
        }
        assertEquals(3, earned, 0.001);
    }

    @Test
    public void commissionRulesAreConfiguredAndShownAgain() throws Exception {
        MainSettingActivity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        TestShop.click(root, R.id.mCommSettingButton);
        TestShop.click(root, R.id.mCommissionMenuConfigLayout);
        CommissionMenuConfigActivity config = Ui.next(settings, CommissionMenuConfigActivity.class);

        // rules are kept by position: a position first; no name is refused
        TestShop.click(config.getWindow().getDecorView(), R.id.mAddPositionButton);
        View dialog = TestShop.top(config);
        TestShop.click(dialog, R.id.mOkButton);
        assertEquals(config.getString(R.string.name_null), TestShop.toast());
        TestShop.type(dialog, R.id.mNameEdit, "Waiter");
        TestShop.click(dialog, R.id.mOkButton);
        config.finish();

        // opened again: the waiter's "all employees", the noodles category; the tea earns 1.50 a portion
        // when no seller is picked
        config = reopen(settings);
        View panel = config.getWindow().getDecorView();
        ListView goods = config.findViewById(R.id.mListView);
        // Waits for the three goods rows before picking one by name.
        TestShop.idleUntil(() -> Ui.items(goods).size() == 3, 5000);
        Ui.pick(goods, "Tea");
        // The fixed tab of the unspecified-seller section takes a fixed amount, typed on the
        // number pad as 1, dot, 5 to give 1.5.
        TestShop.click(panel, R.id.mUnspecifyTypeFixTab);
        TestShop.click(panel, R.id.mUnspecifyAmountText);
        View keys = TestShop.top(config);
        TestShop.click(keys, R.id.mNumber1Button);
        TestShop.click(keys, R.id.mDotButton);
        TestShop.click(keys, R.id.mNumber5Button);
        TestShop.click(keys, R.id.mOkButton);
        TestShop.click(panel, R.id.mSaveButton);
        // Saving must write one menu-config row at the cloud; its arrival, not just the toast,
        // shows the save finished.
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "StoreCommissionMenuConfig").size() == 1, 5000);
        assertEquals(config.getString(R.string.operate_success), TestShop.toast());
        config.finish();

        // shown again for the tea, not for the noodles
        config = reopen(settings);
        ListView again = config.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(again).size() == 3, 5000);
        Ui.pick(again, "Tea");
        // The amount shows as 1.5 without trailing zeros, and Noodles has no rule, so its field is
        // empty.
        assertEquals("1.5", Ui.text(config.getWindow().getDecorView(), R.id.mUnspecifyAmountText));
        Ui.pick(again, "Noodles");
        assertEquals("", Ui.text(config.getWindow().getDecorView(), R.id.mUnspecifyAmountText));
        config.finish();

        // the recharge rule of the waiter's "all employees" for all levels: 2.00 a recharge
        TestShop.click(root, R.id.mCommissionRechargeConfigLayout);
        CommissionRechargeConfigActivity recharge = Ui.next(settings, CommissionRechargeConfigActivity.class);
        // A fixed wait, since the recharge screen has no list to poll while it loads its rule.
        TestShop.idleFor(500);
        View form = recharge.getWindow().getDecorView();
        TestShop.click(form, R.id.mTypeFixTab);
        TestShop.click(form, R.id.mAmountText);
        View amount = TestShop.top(recharge);
        TestShop.click(amount, R.id.mNumber2Button);
        TestShop.click(amount, R.id.mOkButton);
        TestShop.click(form, R.id.mSaveButton);
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "StoreCommissionMemberRechargeConfig").size() == 1, 5000);
        recharge.finish();
        TestShop.click(root, R.id.mCommissionRechargeConfigLayout);
        recharge = Ui.next(settings, CommissionRechargeConfigActivity.class);
        TestShop.idleFor(500);
        // Reopened, the saved amount of 2 must be shown as 2.
        assertEquals("2", Ui.text(recharge.getWindow().getDecorView(), R.id.mAmountText));
    }

    /**
     * Opens the menu commission screen from the settings row and idles half a second for it to
     * load before the caller waits on its list.
     */
    private static CommissionMenuConfigActivity reopen(MainSettingActivity settings) {
        TestShop.click(settings.getWindow().getDecorView(), R.id.mCommissionMenuConfigLayout);
        CommissionMenuConfigActivity config = Ui.next(settings, CommissionMenuConfigActivity.class);
        TestShop.idleFor(500);
        return config;
    }
}
