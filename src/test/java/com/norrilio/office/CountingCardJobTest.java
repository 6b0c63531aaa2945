package com.norrilio.office;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.checkout.BarCheckoutAddVo;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.CountingCardCheckoutActivity;
import com.norrilio.ui.activity.CountingCardListActivity;
import com.norrilio.ui.activity.CountingCardTimesChangeRecordActivity;
import com.norrilio.ui.activity.TrialVersionStoreBuyActivity;
import com.norrilio.ui.activity.MainCountingCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 21, counting cards: a card type, two cards of it sold, listed with their times. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountingCardJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.BAR);
        Ui.commonSetting(config -> config.countingCardSwitch = true);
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

        // use: the bar checkout of an order holding the card (MainBarFragment orders a card as an item of
        // goodsType countingCard) takes one time off it
        String cardId = sold.get(0).get("cardId").getAsString();
        BillItemVo use = new BillItemVo();
        use.BillItemID = IdUtils.newId();
        use.MenuID = cardId;
        use.MenuName = "Wash";
        use.goodsType = "countingCard";
        use.countingCardId = cardId;
        use.countingCardUseCount = 1;
        use.AmountOrder = 1;
        BarCheckoutAddVo bar = new BarCheckoutAddVo();
        bar.BillID = IdUtils.newId();
        bar.billItemVoList = new ArrayList<>(Collections.singletonList(use));
        bar.userPay = 0.0;
        bar.billPaymentList = new ArrayList<>(Collections.singletonList(Sales.pay(MSubjectEnum.CASH, 0)));
        bar.devId = DeviceUtils.devId;
        bar.UserID = TestShop.ADMIN;
        TestShop.controller(ICheckoutController.class).barCheckout(bar);
        assertEquals(9, card(cardId).get("unUsedTimes").getAsInt());
    }

    private JsonObject card(String cardId) {
        for (JsonObject card : shop.cloud.rows(shop.storeId, "CountingCard")) {
            if (cardId.equals(card.get("cardId").getAsString())) {
                return card;
            }
        }
        throw new AssertionError("no card " + cardId);
    }
}
