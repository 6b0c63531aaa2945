/*
 * Tests counting cards in a bar store: a card type is made, two cards are sold for cash and
 * listed, a card's times record opens once the trial store gets the standard trial, and a card is
 * used at the bar for a tea, taking one use off. A second test sells two cards through the
 * controller for less than their price and checks no sell record goes below zero. setUp turns on
 * the counting-card switch and prepares sales; the first test's steps rely on the rows and screens
 * the one before left.
 */
package com.norrilio.office;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.ICountingCardController;
import com.norrilio.controller.entity.countingCard.CountingCardBatchAddVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCountingCardSellRecord;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.entity.CountingCardAdd;
import com.norrilio.ui.activity.BarCheckoutActivity;
import com.norrilio.ui.activity.CountingCardCheckoutActivity;
import com.norrilio.ui.activity.CountingCardListActivity;
import com.norrilio.ui.activity.CountingCardTimesChangeRecordActivity;
import com.norrilio.ui.activity.TrialVersionStoreBuyActivity;
import com.norrilio.ui.activity.MainBarActivity;
import com.norrilio.ui.activity.MainCountingCardActivity;
import com.norrilio.util.IdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Counting cards: a card type, two cards of it sold, listed with their times, one used at the bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountingCardJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
        Ui.commonSetting(config -> config.countingCardSwitch = true);
        Sales.setUp();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void cardsAreSoldAndListed() throws Exception {
        MainCountingCardActivity cards = TestShop.openFromMainMenu(shop, "countingCard", MainCountingCardActivity.class);
        View root = cards.getWindow().getDecorView();
        AdapterView<?> configs = cards.findViewById(R.id.mGridView);
        // One grid item before any card type exists; after saving, the new type comes first and
        // the count is two.
        TestShop.idleUntil(() -> configs.getAdapter().getCount() == 1, 5000);

        // a card of 10 washes for 100, valid a year; no name first
        configs.performItemClick(null, 0, 0);
        TestShop.idleFor(300);
        View dialog = TestShop.top(cards);
        TestShop.click(dialog, R.id.mOkButton);
        assertEquals(cards.getString(R.string.name_null), TestShop.toast());
        ((TextView) dialog.findViewById(R.id.mNameText)).setText("Wash");
        ((TextView) dialog.findViewById(R.id.mValidityPeriodText)).setText("1");
        TestShop.click(dialog, R.id.mPeriodYearTab);
        TestShop.type(dialog, R.id.mTotalCountEdit, "10");
        TestShop.type(dialog, R.id.mPriceEdit, "100");
        TestShop.click(dialog, R.id.mValidGoodsTypeButton);
        TestShop.clickDialogItem(cards, PromoteValidGoodsTypeEnum.ALL.getName());
        TestShop.click(dialog, R.id.mOkButton);
        TestShop.idleUntil(() -> configs.getAdapter().getCount() == 2, 5000);
        assertEquals("Wash", ((CountingCardConfig) configs.getAdapter().getItem(0)).cardName);

        // two cards numbered by the cloud (the pay key shows once a card is there), paid in cash
        configs.performItemClick(null, 0, 0);
        TestShop.idleFor(300);
        assertEquals(View.GONE, cards.findViewById(R.id.mPayButton).getVisibility());
        TestShop.click(root, R.id.mScanHintLayout);
        TestShop.click(root, R.id.mScanHintLayout);
        TestShop.idleFor(500);
        TestShop.click(root, R.id.mPayButton);
        CountingCardCheckoutActivity checkout = Ui.next(cards, CountingCardCheckoutActivity.class);
        assertTrue(TestShop.screenText(checkout).contains("200.00"));
        TestShop.click(checkout.getWindow().getDecorView(), R.id.mNumberShouldPayLayout);
        TestShop.click(checkout.getWindow().getDecorView(), R.id.mCashProceedsView);
        // Both cards must reach the cloud, each with all 10 uses unused.
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "CountingCard").size() == 2, 10000);
        List<JsonObject> sold = shop.cloud.rows(shop.storeId, "CountingCard");
        assertEquals(10, sold.get(0).get("unUsedTimes").getAsInt());
        checkout.finish();

        // the card list shows both with their 10 times
        TestShop.click(root, R.id.mCountingCardListButton);
        CountingCardListActivity list = Ui.next(cards, CountingCardListActivity.class);
        ListView rows = list.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(rows).size() == 2, 5000);
        assertTrue(Ui.rowText(rows, 0).contains("Wash"));

        // a card's times record is the standard store's: the trial store is sent to buy it
        Ui.clickInRow(rows, 0, R.id.mRemainingCountText);
        assertEquals(list.getString(R.string.trial_version_hint), TestShop.toast());
        Ui.next(list, TrialVersionStoreBuyActivity.class);
        shop.standardStoreTrial();
        Ui.clickInRow(rows, 0, R.id.mRemainingCountText);
        CountingCardTimesChangeRecordActivity times = Ui.next(list, CountingCardTimesChangeRecordActivity.class);
        ListView changes = times.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(changes).size() == 1, 5000);
        assertTrue(Ui.rowText(changes, 0), Ui.rowText(changes, 0).contains("10"));

        // use on the bar screen: the card read by the scanner orders a tea, and its checkout takes one time off
        String cardId = sold.get(0).get("cardId").getAsString();
        MainBarActivity bar = TestShop.openFromMainMenu(shop, "cashier", MainBarActivity.class);
        TestShop.click(bar.getWindow().getDecorView(), R.id.mCountingCardButton);
        View query = TestShop.top(bar);
        EditText scanner = query.findViewById(R.id.mInputEdit);
        scanner.setText(cardId);
        // An Enter key down after setting the text submits it as a scanner read would.
        scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestShop.idleUntil(() -> TestShop.textOf(query).contains("Wash"), 5000);
        TestShop.click(query, R.id.mSendButton);
        // the goods picker of an all-goods card: a tea, by the portion
        View goods = TestShop.top(bar);
        TestShop.idleUntil(() -> TestShop.textOf(goods).contains("Tea"), 5000);
        Ui.pick(TestShop.find(goods, GridView.class), "Tea");
        TestShop.clickDialogItem(bar, "portion3.50");
        TestShop.click(goods, R.id.mOkLayout);
        TestShop.click(bar.getWindow().getDecorView(), R.id.mTotalConsumeText);
        BarCheckoutActivity pay = Ui.next(bar, BarCheckoutActivity.class);
        TestShop.click(pay.getWindow().getDecorView(), R.id.mNumberShouldPayLayout);
        TestShop.click(pay.getWindow().getDecorView(), R.id.mCashProceedsView);
        // Paying the bar checkout lowers the card's unused times at the cloud; the wait ends on
        // any drop, then the value must be exactly 9, one use for the one tea.
        TestShop.idleUntil(() -> card(cardId).get("unUsedTimes").getAsInt() < 10, 10000);
        assertEquals(9, card(cardId).get("unUsedTimes").getAsInt());
    }

    /** Two cards of 100 sold for 80 in all (a member's price): the second card gets 0, not -20. */
    @Test
    public void shortPaymentSellsNoCardBelowZero() throws Exception {
        CountingCardConfig config = new CountingCardConfig();
        config.id = 7;
        config.cardName = "Wash";
        config.totalTimes = 10;
        config.totalAmount = 100;
        config.validityPeriod = 1;
        config.periodUnit = "year";
        // The card type is put at the cloud under this store before the controller sells cards of
        // it.
        shop.cloud.put(shop.storeId, "PosCardPayPerUseV2Controller.config", config);
        CountingCardBatchAddVo sale = new CountingCardBatchAddVo();
        sale.billId = IdUtils.newId();
        sale.userId = Sales.USER;
        // With 80 paid for two cards priced 100 each, taking the full price for the first card
        // would leave 80 - 100 = -20 for the second; every record's total must be at least 0.
        sale.userPay = 80;
        sale.billPayment = Sales.pay(MSubjectEnum.CASH, 80);
        sale.config = config;
        sale.addList = Arrays.asList(newCard("C1"), newCard("C2"));
        TestShop.controller(ICountingCardController.class).addBatchCountingCard(sale);
        // Read straight from the local database: one sell record per card.
        List<StoreCountingCardSellRecord> records = DbUtils.queryList(StoreCountingCardSellRecord.class);
        assertEquals(2, records.size());
        for (StoreCountingCardSellRecord record : records) {
            assertTrue(String.valueOf(record.totalAmount), record.totalAmount >= 0);
        }
    }

    /**
     * A card whose id and number are both the given string.
     */
    private static CountingCardAdd newCard(String cardNo) {
        CountingCardAdd card = new CountingCardAdd();
        card.cardId = cardNo;
        card.cardNo = cardNo;
        return card;
    }

    /**
     * Finds a card's row among this store's cloud cards, reading the current rows on each call so
     * waits see updates; no match fails the test.
     */
    private JsonObject card(String cardId) {
        for (JsonObject card : shop.cloud.rows(shop.storeId, "CountingCard")) {
            if (cardId.equals(card.get("cardId").getAsString())) {
                return card;
            }
        }
        throw new AssertionError("no card " + cardId);
    }
}
