/*
 * Robolectric tests of the full-number, category and coupon promotions, each set up through
 * MainPromoteActivity and checked with bills from Sales. setUp switches the shop to the standard
 * store trial before Sales.setUp, so the promote screens take new rules without the trial refusal.
 * Each rule is first tried without a required input to see the refusal toast, then completed;
 * bills are calculated with Sales.calculate to check SumToPay and checked out in cash. The coupon
 * test also reads the created codes from the shop's cloud rows and drives PromoteCouponQueryDialog
 * itself to get the PromoteCouponVo the checkout is handed.
 */
package com.norrilio.office;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.controller.manager.data.upload.UploadChange;
import com.norrilio.exception.MException;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainPromoteActivity;
import com.norrilio.ui.activity.PromoteCouponUseRecordActivity;
import com.norrilio.ui.dialog.PromoteCouponQueryDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Promotions: the rules of the other promote screens as the checkout applies them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoteRulesTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        shop.standardStoreTrial();
        Sales.setUp();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void fullNumberAndCategoryDiscountsAtCheckout() throws Exception {
        MainPromoteActivity promote = TestShop.openFromMainMenu(shop, "promote", MainPromoteActivity.class);
        View root = promote.getWindow().getDecorView();

        // 20% off from 3 goods on; no count first
        TestShop.click(root, R.id.mFullNumberDiscountButton);
        TestShop.click(root, R.id.mAddButton);
        View dialog = TestShop.top(promote);
        TestShop.type(dialog, R.id.mDiscountEdit, "80");
        TestShop.click(dialog, R.id.mOkButton);
        // A discount without a goods count is refused with amount_low_0.
        assertEquals(promote.getString(R.string.amount_low_0), TestShop.toast());
        TestShop.type(dialog, R.id.mConsumeEdit, "3");
        TestShop.click(dialog, R.id.mOkButton);
        ListView numbers = promote.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(numbers).size() == 1, 5000);

        // a noodle and a tea are only 2 goods; 2 noodles and a tea are 3: 27.50 less 5.50
        CheckoutBillVo two = Sales.calculate(Sales.order(1, 1), null);
        assertNull(two.promoteActive);
        assertEquals(15.5, two.SumToPay, 0.001);
        Sales.checkout(two, null, Sales.pay(MSubjectEnum.CASH, 15.5));
        // order(2, 1) is 3 goods: 27.50 at 80% is 22.00.
        CheckoutBillVo three = Sales.calculate(Sales.order(2, 1), null);
        assertEquals(22, three.SumToPay, 0.001);
        Sales.checkout(three, null, Sales.pay(MSubjectEnum.CASH, 22));

        // the noodles category at 90%; a category must be picked
        TestShop.click(root, R.id.mCategoryDiscountButton);
        TestShop.click(root, R.id.mAddButton);
        dialog = TestShop.top(promote);
        TestShop.type(dialog, R.id.mDiscountEdit, "90");
        TestShop.click(dialog, R.id.mOkButton);
        // Without a category the rule is refused with select_valid_goods.
        assertEquals(promote.getString(R.string.select_valid_goods), TestShop.toast());
        TestShop.click(dialog, R.id.mValidGoodsText);
        View categories = TestShop.top(promote);
        ListView firsts = categories.findViewById(R.id.mListView);
        // The picker lists first categories, each row holding a grid of its second categories; the
        // first grid item of the first row is the one the test uses as Noodles.
        GridView seconds = firsts.getAdapter().getView(0, null, firsts).findViewById(R.id.mGridView);
        seconds.performItemClick(seconds.getAdapter().getView(0, null, seconds), 0, 0);
        TestShop.click(categories, R.id.mOkButton);
        TestShop.click(dialog, R.id.mOkButton);
        ListView rates = promote.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(rates).size() == 1, 5000);

        // ordered now, both goods (of the noodles category) are 10% off: 15.50 less 1.55
        CheckoutBillVo after = Sales.calculate(Sales.order(1, 1), null);
        assertEquals(13.95, after.SumToPay, 0.001);
        // the upload of the promotion records (one a goods line) is over before the next test's stand-in
        // starts, which a record still on its way would reach: the upload task flags its key when done
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "PosPromoteActiveRecordV2Controller.").size() == 2
                && UploadChange.get(UploadChange.KEY_PROMOTE_ACTIVE_RECORD), 25000);
    }

    @Test
    public void aCouponPaysOnceAndItsUseIsRecorded() throws Exception {
        MainPromoteActivity promote = TestShop.openFromMainMenu(shop, "promote", MainPromoteActivity.class);
        View root = promote.getWindow().getDecorView();

        // a coupon of 5 off, 2 made with it; no name first
        TestShop.click(root, R.id.mCouponButton);
        TestShop.click(root, R.id.mCreateButton);
        View dialog = TestShop.top(promote);
        TestShop.click(dialog, R.id.mOkButton);
        // OK without a name is refused with input_coupon_name.
        assertEquals(promote.getString(R.string.input_coupon_name), TestShop.toast());
        TestShop.type(dialog, R.id.mCouponNameEdit, "Five off");
        TestShop.type(dialog, R.id.mCreateNumberEdit, "2");
        TestShop.type(dialog, R.id.mMoneyAmountEdit, "5");
        TestShop.click(dialog, R.id.mValidDateText);
        // The valid date picker is closed with its OK button before the coupon dialog is
        // confirmed.
        TestShop.clickDialogButton(promote, promote.getString(R.string.ok));
        // Two codes are made with the coupon.
        TestShop.click(dialog, R.id.mOkButton);
        ListView coupons = promote.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(coupons).size() == 1, 5000);

        // one more made from the list
        Ui.pick(coupons, "Five off");
        TestShop.clickDialogItem(promote, promote.getString(R.string.coupon_config_make));
        View keys = TestShop.top(promote);
        TestShop.click(keys, R.id.mNumber1Button);
        TestShop.click(keys, R.id.mOkButton);
        // The row then counts 0 used of 3 made.
        TestShop.idleUntil(() -> Ui.rowText(coupons, 0).contains("0/3"), 5000);
        // All three codes are in the cloud rows; the first one's code is used below.
        List<JsonObject> codes = shop.cloud.rows(shop.storeId, "CouponCode");
        assertEquals(3, codes.size());
        String code = codes.get(0).get("couponCode").getAsString();

        // the checkout's coupon dialog finds the code; 27.50 less 5
        PromoteCouponQueryDialog query = new PromoteCouponQueryDialog(promote);
        AtomicReference<PromoteCouponVo> taken = new AtomicReference<>();
        // The dialog hands the coupon to this listener when its use button is pressed.
        query.setOnSettingListener(taken::set);
        query.show();
        View queryView = TestShop.top(promote);
        ((TextView) queryView.findViewById(R.id.mInputText)).setText(code);
        TestShop.click(queryView, R.id.mConfirmButton);
        // Confirm looks the code up before use can hand it over; the 300 idle lets that finish.
        TestShop.idleFor(300);
        TestShop.click(queryView, R.id.mUseButton);
        assertNotNull(taken.get());
        // The coupon goes into calculate: 27.50 less 5 leaves 22.50, with couponAmount 5.
        CheckoutBillVo bill = Sales.calculate(Sales.order(2, 1), null, null, taken.get());
        assertEquals(5, bill.couponAmount, 0.001);
        assertEquals(22.5, bill.SumToPay, 0.001);
        // The same coupon is passed to checkout so the bill is checked out with it.
        Sales.checkout(bill, null, null, taken.get(), Sales.pay(MSubjectEnum.CASH, 22.5));

        // the same code on another bill: the cloud refuses it and the bill stays open
        CheckoutBillVo again = Sales.calculate(Sales.order(1, 0), null, null, taken.get());
        try {
            Sales.checkout(again, null, null, taken.get(), Sales.pay(MSubjectEnum.CASH, 7));
            fail("a used coupon paid again");
        } catch (MException e) {
            // The refusal's message must mention the coupon as used.
            assertTrue(e.getMessage(), e.getMessage().contains("used"));
        }

        // the coupon list, shown again, counts the use; its use records show the bill the code paid
        TestShop.click(root, R.id.mFullAmountDiscountButton);
        TestShop.click(root, R.id.mCouponButton);
        ListView shownAgain = promote.findViewById(R.id.mListView);
        // Now 1 of the 3 codes counts as used.
        TestShop.idleUntil(() -> Ui.items(shownAgain).size() == 1 && Ui.rowText(shownAgain, 0).contains("1/3"), 5000);
        Ui.clickInRow(shownAgain, 0, R.id.mQuantityText);
        PromoteCouponUseRecordActivity records = Ui.next(promote, PromoteCouponUseRecordActivity.class);
        TestShop.idleFor(500);
        String shown = TestShop.screenText(records);
        // The use record shows the code and the id of the bill it paid.
        assertTrue(shown, shown.contains(code) && shown.contains(bill.BillID));
    }
}
