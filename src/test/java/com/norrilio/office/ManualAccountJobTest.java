/*
 * Exercises the manual account book opened from the main menu, with its switch turned on in the
 * common setting before each test. Entries are added through the add dialog and must appear in the
 * list. A month filter then shows the income and outcome sums in the stat layout. The second test
 * checks that confirming the filter dialog with no criterion hides that layout again.
 */
package com.norrilio.office;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainManualAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The manual account book: income and outcome written by hand, listed and summed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualAccountJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        // The switch is set before either test opens the book from the main menu.
        Ui.commonSetting(config -> config.manualAccountSwitch = true);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void entriesAreWrittenListedAndSummed() throws Exception {
        MainManualAccountActivity book = TestShop.openFromMainMenu(shop, "manualAccount", MainManualAccountActivity.class);
        View root = book.getWindow().getDecorView();
        ListView list = book.findViewById(R.id.mListView);

        // an outcome without a cost name is refused, then rent 300 and a sale of scrap 45.5
        TestShop.click(root, R.id.mAddButton);
        View entry = TestShop.top(book);
        TestShop.click(entry, R.id.mTypeOutTab);
        TestShop.type(entry, R.id.mRecordMoneyEdit, "300");
        TestShop.click(entry, R.id.mOkButton);
        // The refused dialog stays open, so the same entry view is filled in further and confirmed
        // again.
        assertEquals("请输入费用名称", TestShop.toast());
        TestShop.type(entry, R.id.mCostNameEdit, "Rent");
        Ui.pick(entry.findViewById(R.id.mPaymentGridView), book.getString(R.string.cash));
        TestShop.click(entry, R.id.mOkButton);
        // The idle lets the first dialog close before the add button is pressed again, and `entry`
        // is then re-read as the new top dialog.
        TestShop.idleFor(300);
        TestShop.click(root, R.id.mAddButton);
        entry = TestShop.top(book);
        TestShop.click(entry, R.id.mTypeInTab);
        TestShop.type(entry, R.id.mRecordMoneyEdit, "45.5");
        TestShop.type(entry, R.id.mCostNameEdit, "Scrap");
        Ui.pick(entry.findViewById(R.id.mPaymentGridView), book.getString(R.string.cash));
        TestShop.click(entry, R.id.mOkButton);
        // Rows follow entry order. The rent outcome shows as -300, and the income shows with two
        // decimals as 45.50.
        TestShop.idleUntil(() -> Ui.items(list).size() == 2, 5000);
        assertTrue(Ui.rowText(list, 0).contains("-300"));
        assertTrue(Ui.rowText(list, 1).contains("45.50"));

        // filtered to this month, the book shows its sums: outcome 300, income 45.5
        TestShop.click(root, R.id.mFilterButton);
        View filter = TestShop.top(book);
        TestShop.click(filter, R.id.mTimeMonthButton);
        TestShop.click(filter, R.id.mOkButton);
        // The stat layout is polled until visible before its text is read.
        TestShop.idleUntil(() -> book.findViewById(R.id.mStatLayout).getVisibility() == View.VISIBLE, 5000);
        String stat = Ui.text(root, R.id.mStatText);
        assertTrue(stat, stat.contains("300") && stat.contains("45.5"));
    }

    @Test
    public void aFilterWithNoCriterionHidesTheSums() throws Exception {
        MainManualAccountActivity book = TestShop.openFromMainMenu(shop, "manualAccount", MainManualAccountActivity.class);
        View root = book.getWindow().getDecorView();
        // A month filter is applied first so the stat layout is visible, giving the later check
        // something to hide.
        TestShop.click(root, R.id.mFilterButton);
        TestShop.click(TestShop.top(book), R.id.mTimeMonthButton);
        TestShop.click(TestShop.top(book), R.id.mOkButton);
        TestShop.idleUntil(() -> book.findViewById(R.id.mStatLayout).getVisibility() == View.VISIBLE, 5000);

        // the dialog again, with no criterion chosen: the whole book is listed, without the month's sums
        TestShop.click(root, R.id.mFilterButton);
        TestShop.click(TestShop.top(book), R.id.mOkButton);
        // No visible change can be awaited, so a fixed half-second idle comes before the GONE
        // check.
        TestShop.idleFor(500);
        assertEquals(View.GONE, book.findViewById(R.id.mStatLayout).getVisibility());
    }
}
