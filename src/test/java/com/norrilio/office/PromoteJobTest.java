/*
 * A Robolectric test of the full-amount discount, from setting it to reporting it. A trial store
 * is first refused and sent to the buy screen, then standardStoreTrial lets the promote screen add
 * a 5 off from 20 rule. Sales bills of 27.50 and 12.00 are calculated and checked out in cash, the
 * test waits for the big bill's promotion records to reach the shop's cloud rows, and the finance
 * screen's detail and collect lists are checked against them. Records of other bills may also be
 * listed, so the collect checks compare with sums over the promotion's listed records rather than
 * fixed numbers.
 */
package com.norrilio.office;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.http.entity.PromoteActiveCollect;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainFinanceActivity;
import com.norrilio.ui.activity.MainPromoteActivity;
import com.norrilio.ui.activity.TrialVersionStoreBuyActivity;
import com.norrilio.util.ParseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Promotions: a promotion set on the promote screen is applied at checkout and reported. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoteJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        Sales.setUp();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void aFullAmountDiscountIsAppliedAtCheckout() throws Exception {
        MainPromoteActivity promote = TestShop.openFromMainMenu(shop, "promote", MainPromoteActivity.class);
        View root = promote.getWindow().getDecorView();

        // promotions are the standard store's: the trial store is sent to buy it
        TestShop.click(root, R.id.mAddButton);
        assertEquals(promote.getString(R.string.trial_version_hint), TestShop.toast());
        Ui.next(promote, TrialVersionStoreBuyActivity.class);
        shop.standardStoreTrial();

        // 5 off from 20 spent; no amounts first
        TestShop.click(root, R.id.mAddButton);
        View dialog = TestShop.top(promote);
        // OK with neither amount entered is refused with the amount_low_0 toast, and the dialog
        // stays open for the amounts.
        TestShop.click(dialog, R.id.mOkButton);
        assertEquals(promote.getString(R.string.amount_low_0), TestShop.toast());
        TestShop.type(dialog, R.id.mConsumeEdit, "20");
        TestShop.type(dialog, R.id.mDiscountEdit, "5");
        TestShop.click(dialog, R.id.mOkButton);
        ListView list = promote.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(list).size() == 1, 5000);

        // 2 noodles and a tea, 27.50: the checkout takes 5 off; 12.00 of noodles is below 20
        CheckoutBillVo big = Sales.calculate(Sales.order(2, 1), null);
        assertNotNull(big.promoteActive);
        assertEquals(22.5, big.SumToPay, 0.001);
        Sales.checkout(big, null, Sales.pay(MSubjectEnum.CASH, 22.5));
        // A single noodle is 12.00, under 20, so SumToPay stays 12.
        CheckoutBillVo small = Sales.calculate(Sales.order(1, 0), null);
        assertEquals(12, small.SumToPay, 0.001);
        Sales.checkout(small, null, Sales.pay(MSubjectEnum.CASH, 12));

        // the promotion report lists the discount given, one record a goods line of the big bill, once the
        // start's upload thread (a checkout's keyed upload, else its next round) has sent them; records
        // another test's upload still had on its way may be listed too
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "PosPromoteActiveRecordV2Controller.").stream()
                .filter(row -> big.BillID.equals(row.get("billId").getAsString())).count() == 2, 25000);
        promote.finish();
        MainFinanceActivity finance = TestShop.openFromMainMenu(shop, "finance", MainFinanceActivity.class);
        TestShop.click(finance.getWindow().getDecorView(), R.id.mPromoteActiveDetailButton);
        ListView records = finance.findViewById(R.id.mListView);
        // The detail list is polled until both records of the big bill are listed.
        TestShop.idleUntil(() -> ofBill(Ui.items(records), big.BillID).size() == 2, 10000);
        double given = 0;
        for (StorePromoteActiveRecord record : ofBill(Ui.items(records), big.BillID)) {
            given += record.discount;
        }
        // However the 5 off is split between the two goods lines, their discounts add up to 5.
        assertEquals(5, given, 0.001);
        // The configId, taken from a record of the big bill, picks out this rule's records in the
        // whole list.
        long config = ofBill(Ui.items(records), big.BillID).get(0).configId;
        double ofConfig = 0;
        int bills = 0;
        // Sums over every listed record of that config, other bills' included, so the totals match
        // the collect's per-promotion figures.
        for (Object record : Ui.items(records)) {
            boolean of = ((StorePromoteActiveRecord) record).configId == config;
            ofConfig += of ? ((StorePromoteActiveRecord) record).discount : 0;
            bills += of ? ((StorePromoteActiveRecord) record).billNumber : 0;
        }

        // and its collect sums the day by promotion: the discount given and the bills (1, the big one)
        TestShop.click(finance.getWindow().getDecorView(), R.id.mPromoteActiveCollectButton);
        ListView collect = finance.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> !Ui.items(collect).isEmpty(), 5000);
        StringBuilder day = new StringBuilder();
        String billsShown = null;
        // Every row's text is joined for the discount check, while the bill count is read from the
        // row view of the collect entry with this configId; billsShown stays null if no such entry
        // is listed, which fails the check below.
        for (int i = 0; i < collect.getAdapter().getCount(); i++) {
            day.append(Ui.rowText(collect, i));
            Object row = collect.getAdapter().getItem(i);
            if (row instanceof PromoteActiveCollect && ((PromoteActiveCollect) row).configId == config) {
                billsShown = Ui.text(collect.getAdapter().getView(i, null, collect), R.id.mBillNumberText);
            }
        }
        // ParseUtils.decimal2 of the summed discount must appear somewhere in the collect's text.
        assertTrue(day.toString(), day.toString().contains(ParseUtils.decimal2(ofConfig)));
        // At least the big bill counts toward the promotion.
        assertTrue(bills >= 1);
        assertEquals(String.valueOf(bills), billsShown);
    }

    /**
     * Keeps the records of one bill; every list item is cast to StorePromoteActiveRecord.
     */
    private static List<StorePromoteActiveRecord> ofBill(List<Object> records, String billId) {
        List<StorePromoteActiveRecord> list = new ArrayList<>();
        for (Object record : records) {
            if (billId.equals(((StorePromoteActiveRecord) record).billId)) {
                list.add((StorePromoteActiveRecord) record);
            }
        }
        return list;
    }
}
